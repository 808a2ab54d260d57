/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Every
 * public method goes through activeNetwork, so a missing service and no active network both read
 * as offline.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Connectivity checks. getNetworkType answers TYPE_NONE, TYPE_WIFI or TYPE_MOBILE.
 */
public final class NetworkUtils {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 4;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. That case is treated the same as having no active
        // network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Same check; with showToast an unavailable network also shows the network-error toast. */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = isNetworkAvailable(context);
        if (!available && showToast) {
            ToastUtils.show(R.string.durec_network_error);
        }
        return available;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not yet connected still counts as TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Only a mobile connection maps to TYPE_MOBILE. Any other connected type reports
        // TYPE_WIFI, not just Wi-Fi.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }
}
