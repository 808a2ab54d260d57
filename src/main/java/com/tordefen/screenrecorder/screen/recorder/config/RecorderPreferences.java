/*
 * Static getters and setters over the recorder_preferences file, for the mobile-data prompt flag
 * and the stored choice.
 */
package com.tordefen.screenrecorder.screen.recorder.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** The player's remembered answers: the mobile-data prompt shown once, and the choice made (1 watch, 0 cancel). */
public class RecorderPreferences {
    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("recorder_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isMobileDialogShown() {
        return prefs().getBoolean("mobile_dialog_shown", false);
    }

    public static void setMobileDialogShown(boolean shown) {
        prefs().edit().putBoolean("mobile_dialog_shown", shown).apply();
    }

    public static int getMobileChoice() {
        // Reads 0 when no choice was stored, the same value that a cancel stores.
        return prefs().getInt("mobile_choice", 0);
    }

    public static void setMobileChoice(int choice) {
        prefs().edit().putInt("mobile_choice", choice).apply();
    }
}
