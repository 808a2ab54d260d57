/*
 * Static accessors over the app_settings preferences, reached through the application instance, so
 * they only work after the application's onCreate. Each flag has its own key and default. The
 * scene guide flags are keyed per app type, and the one-time tips read and clear their flag in a
 * single call.
 */
package com.tordefen.screenrecorder.screen.recorder.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * The app's own settings, kept in shared preferences.
 */
public final class AppSettings {
    private AppSettings() {
    }

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowHeadsUpGuide() {
        // The default is true, so the guide keeps showing until false is stored.
        return prefs().getBoolean("show_heads_up_guide", true);
    }

    public static void setShowHeadsUpGuide(boolean show) {
        prefs().edit().putBoolean("show_heads_up_guide", show).apply();
    }

    public static void setShowWhatIsNew(boolean show) {
        prefs().edit().putBoolean("show_what_is_new", show).apply();
    }

    /** Remote switch: look launched apps up by package. */
    public static boolean isPackageCheckEnabled() {
        return prefs().getBoolean("scene_package_check", true);
    }

    /** Remote switch: look launched apps up by their activity's class name. */
    public static boolean isClassNameCheckEnabled() {
        return prefs().getBoolean("scene_class_name_check", false);
    }

    /** Whether the scene guide of this app type was shown. */
    public static boolean hasShown(String type) {
        // Type x is stored under scene_shown_x, and a type that was never set reads false.
        return prefs().getBoolean("scene_shown_" + type, false);
    }

    public static void setShown(String type, boolean shown) {
        prefs().edit().putBoolean("scene_shown_" + type, shown).apply();
    }

    public static void setUpdateShown(boolean shown) {
        prefs().edit().putBoolean("update_shown", shown).apply();
    }

    public static long getLastUpdateDialogTime() {
        // This reads 0 when no time was stored.
        return prefs().getLong("last_update_dialog_time", 0);
    }

    public static void setLastUpdateDialogTime(long time) {
        prefs().edit().putLong("last_update_dialog_time", time).apply();
    }

    /** True the first time only: the GIF length-limit tip is shown once. */
    public static boolean shouldShowGifLimitTip() {
        return showOnce("show_gif_limit_tip");
    }

    /** True the first time only: the precise-cut tip is shown once. */
    public static boolean shouldShowPreciseCutTip() {
        return showOnce("show_precise_cut_tip");
    }

    /**
     * Reads the flag, true when it is absent, then writes false, so only the first call returns
     * true and the second returns false. apply changes the in-memory value at once, so even an
     * immediate second call already sees false.
     */
    private static boolean showOnce(String key) {
        boolean show = prefs().getBoolean(key, true);
        prefs().edit().putBoolean(key, false).apply();
        return show;
    }
}
