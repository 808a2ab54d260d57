/*
 * Sends each named event to the debug log through LogUtils, under the EventTracker tag. The
 * Context argument is not used.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.content.Context;

/**
 * Tracks a named app event. There is no tracking back end here: the event goes to the log.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void track(Context context, String event) {
        LogUtils.log("EventTracker", event);
    }
}
