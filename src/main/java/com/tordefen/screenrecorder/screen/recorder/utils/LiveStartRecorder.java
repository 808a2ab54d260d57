/*
 * Keeps one counter per key in the app's private live_start_recorder preferences, opened through
 * the application context.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** Counts the lives started, under a key. */
public final class LiveStartRecorder {
    public static final String KEY = "youtube_live_start";

    private LiveStartRecorder() {
    }

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("live_start_recorder", Context.MODE_PRIVATE);
    }

    public static void record(String key) {
        // apply writes to disk in the background. The in-memory preferences change at once, so a
        // getCount right after this already sees the new value.
        prefs().edit().putInt(key, getCount(key) + 1).apply();
    }

    public static int getCount(String key) {
        // A key that was never recorded reads as 0.
        return prefs().getInt(key, 0);
    }
}
