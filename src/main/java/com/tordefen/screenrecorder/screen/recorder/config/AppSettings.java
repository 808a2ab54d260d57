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
        return prefs().getBoolean("show_heads_up_guide", true);
    }

    public static void setShowHeadsUpGuide(boolean show) {
        prefs().edit().putBoolean("show_heads_up_guide", show).apply();
    }

    public static void setShowWhatIsNew(boolean show) {
        prefs().edit().putBoolean("show_what_is_new", show).apply();
    }

    public static void setUpdateShown(boolean shown) {
        prefs().edit().putBoolean("update_shown", shown).apply();
    }

    public static long getLastUpdateDialogTime() {
        return prefs().getLong("last_update_dialog_time", 0);
    }

    public static void setLastUpdateDialogTime(long time) {
        prefs().edit().putLong("last_update_dialog_time", time).apply();
    }
}
