/*
 * The single debug-level log sink, used by EventTracker.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.util.Log;

/**
 * The app's log. Reports have no server here, so they end up in this log too, one line an event.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }
}
