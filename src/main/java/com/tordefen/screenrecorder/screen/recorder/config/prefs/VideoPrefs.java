/*
 * Removes per-video keys from the video_prefs preferences. Each removal is either written at once
 * or collected in one shared static editor between beginBatch and endBatch.
 */
package com.tordefen.screenrecorder.screen.recorder.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * Values stored per video, under a key prefix followed by the video's path. Between
 * beginBatch and endBatch the changes are written once, at endBatch.
 */
public final class VideoPrefs {
    /**
     * Holds the open batch editor, or null outside a batch; every method locks on the class, so
     * the editor is never swapped in the middle of a call.
     */
    private static SharedPreferences.Editor batch;

    private VideoPrefs() {
    }

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("video_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized void beginBatch() {
        // A second beginBatch keeps the open editor, so nested begins share one batch, and the
        // first endBatch applies it.
        if (batch == null) {
            batch = prefs().edit();
        }
    }

    public static synchronized void endBatch() {
        if (batch != null) {
            batch.apply();
            batch = null;
        }
    }

    public static synchronized void remove(String videoPath, String keyPrefix) {
        if (batch != null) {
            // Inside a batch the removal is only written when endBatch runs.
            batch.remove(keyPrefix + videoPath);
        } else {
            prefs().edit().remove(keyPrefix + videoPath).apply();
        }
    }
}
