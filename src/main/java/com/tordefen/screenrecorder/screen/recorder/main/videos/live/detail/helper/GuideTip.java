/*
 * Schedules the subscribe tip on the main looper, three seconds after setOnShowListener. A shared
 * preference flag makes it fire at most once per install. dismiss cancels the tip if it has not
 * fired yet.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * The subscribe tip: offered once per install, a few seconds after a video first plays. The show listener places
 * the guide; dismiss() withdraws a tip not yet shown.
 */
public class GuideTip {
    public interface OnShowListener {
        void onShow();
    }

    private static final long DELAY_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void setOnShowListener(final OnShowListener listener) {
        final SharedPreferences prefs = DuRecorderApplication.getAppContext().getSharedPreferences("live_guide", Context.MODE_PRIVATE);
        // Once the flag is set, later calls return without scheduling anything.
        if (prefs.getBoolean("subscribe_tip_shown", false)) {
            return;
        }
        // The flag is written only when the tip really fires, so a tip cancelled within the three
        // seconds is offered again on the next call.
        pending = () -> {
            // Cleared first, so calling dismiss after the tip has fired does nothing.
            pending = null;
            prefs.edit().putBoolean("subscribe_tip_shown", true).apply();
            listener.onShow();
        };
        handler.postDelayed(pending, DELAY_MS);
    }

    public void dismiss() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
