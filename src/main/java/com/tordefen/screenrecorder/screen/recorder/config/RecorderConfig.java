/*
 * Reads one string from the recorder_config preferences through the application context.
 */
package com.tordefen.screenrecorder.screen.recorder.config;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** The recorder's stored settings (prefs "recorder_config"). */
public final class RecorderConfig {
    private RecorderConfig() {
    }

    /**
     * Returns null when nothing was stored under stored_value.
     */
    public static String getStoredValue() {
        return DuRecorderApplication.getAppContext()
                .getSharedPreferences("recorder_config", Context.MODE_PRIVATE).getString("stored_value", null);
    }
}
