/*
 * Reads screen geometry from display metrics, the window manager and the system configuration. It
 * also sets an activity's status bar colour and closes the notification shade.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * Screen sizes and the status bar.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        // These values follow the current orientation, so width and height swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The longer side of the screen. */
    public static int getScreenSize(Context context) {
        // Taking the max gives the same value in both orientations. For example, 1080x1920 and
        // 1920x1080 both give 1920.
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    /** The whole display, system bars included. */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static String getScreenInfo() {
        DisplayMetrics dm = DuRecorderApplication.getAppContext().getResources().getDisplayMetrics();
        // Formats the size as width x height @ density, for example 1080x1920@480. It uses the
        // application context, not a caller's.
        return dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi;
    }

    public static boolean isTablet() {
        // Masks the size bits of the system configuration, so large and xlarge layouts both count
        // as tablets.
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id. It is resolved through the activity's resources before
        // it is applied.
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** Closes the notification shade after a notification action. */
    public static void collapseStatusBar(Context context) {
        context.sendBroadcast(new android.content.Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }
}
