/*
 * Eager singleton that tells which window type the app's overlay windows should use.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * Settings the app's windows depend on.
 */
public final class SettingsHelper {
    private static final SettingsHelper INSTANCE = new SettingsHelper();

    private SettingsHelper() {
    }

    public static SettingsHelper getInstance() {
        return INSTANCE;
    }

    /** The window type for the app's overlays over other apps on this Android version. */
    @SuppressWarnings("deprecation")
    public int getWindowType(Context context) {
        // From Android 8.0 (API 26) overlays must use TYPE_APPLICATION_OVERLAY. Older versions get
        // the deprecated TYPE_PHONE, hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
