/*
 * Subclasses implement three callbacks, and dispatch() picks one from NetworkUtils' current
 * network type. register() listens for connectivity broadcasts, and start() reports the current
 * network once. setActive() holds broadcasts back while inactive, remembering only that one
 * arrived, so that a single dispatch follows on reactivation. Both register() and start() store
 * the context that dispatch() reads, so one of them must come first.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;

/**
 * Tells which network the device is on: at start, and on each change while active. A change while inactive is
 * told when it becomes active again.
 */
public abstract class NetworkMonitor {
    private BroadcastReceiver receiver;
    private Context context;
    /**
     * Starts true, so changes are dispatched at once until setActive(false) is called.
     */
    private boolean active = true;
    private boolean changedWhileInactive;

    protected abstract void onMobileNetwork();

    protected abstract void onWifiNetwork();

    protected abstract void onInvalidNetwork();

    public void register(Context context) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (active) {
                    dispatch();
                } else {
                    // Only a flag is kept, so several changes while inactive collapse into one
                    // callback that reports the network at the moment of reactivation.
                    changedWhileInactive = true;
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void start(Context context) {
        this.context = context;
        dispatch();
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active && changedWhileInactive) {
            changedWhileInactive = false;
            dispatch();
        }
    }

    public void unregister(Context context) {
        // A second call, or a call without register(), does nothing because receiver is null.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void dispatch() {
        int type = NetworkUtils.getNetworkType(context);
        if (type == NetworkUtils.TYPE_WIFI) {
            onWifiNetwork();
        } else if (type == NetworkUtils.TYPE_MOBILE) {
            onMobileNetwork();
        } else {
            onInvalidNetwork();
        }
    }
}
