/*
 * Sends numbered events app-wide as local broadcasts on the application context, and keeps a
 * static live-state value set through setState.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * Events for the recorder's floating controls and the live session, as the local broadcast "action_live_event"
 * (extra "event": the code; the extras given ride along).
 */
public class LiveEvents {
    public static final String ACTION = "action_live_event";
    private static int state;

    public static void post(int event) {
        post(event, null);
    }

    /**
     * extras may be null, in which case only the event code is sent.
     */
    public static void post(int event, Bundle extras) {
        Intent intent = new Intent(ACTION);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // "event" is written after the extras are copied, so an "event" key inside extras is
        // replaced by the code.
        intent.putExtra("event", event);
        LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).sendBroadcast(intent);
    }

    /** The live session's state (e.g. 2 = live). */
    public static void setState(int liveState) {
        state = liveState;
    }

}
