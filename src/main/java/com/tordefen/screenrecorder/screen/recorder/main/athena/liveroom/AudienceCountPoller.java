/*
 * Polls the audience endpoint from the main looper, one request at a time. Each reply or error
 * posts the next request five seconds later while running is true, and each reply reports its
 * count to the listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import android.os.Handler;
import android.os.Looper;

import com.tordefen.screenrecorder.screen.recorder.main.athena.api.AthenaServer;

import org.json.JSONObject;

/** Asks the Athena server for the live room's audience every five seconds while started. */
public class AudienceCountPoller {
    private static final long INTERVAL_MILLIS = 5000;

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fetch = this::fetch;
    private OnCountChangedListener listener;
    /**
     * Checked both when a reply arrives and before rescheduling. A request already in flight when
     * stop is called therefore neither reports a count nor starts another round.
     */
    private boolean running;

    public void setOnCountChangedListener(OnCountChangedListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        fetch();
    }

    public void stop() {
        running = false;
        // Removes a round that is waiting in the handler. A request already sent is stopped
        // instead by the running checks.
        handler.removeCallbacks(fetch);
    }

    private void fetch() {
        AthenaServer.request("athena/audience", null, new AthenaServer.Callback() {
            @Override
            public void onData(JSONObject data) {
                if (running && listener != null) {
                    listener.onCountChanged(data.optInt("count"));
                }
                reschedule();
            }

            @Override
            public void onError(String message) {
                reschedule();
            }
        });
    }

    private void reschedule() {
        if (running) {
            handler.postDelayed(fetch, INTERVAL_MILLIS);
        }
    }
}
