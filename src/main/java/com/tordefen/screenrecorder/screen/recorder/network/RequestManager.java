/*
 * Keeps one Volley request queue for the whole process, created on first use and shared by every
 * caller that adds or cancels requests.
 */
package com.tordefen.screenrecorder.screen.recorder.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** The app's one Volley request queue. */
public class RequestManager {
    private static RequestQueue queue;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a queue. The
     * application context keeps the queue from holding any activity.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(DuRecorderApplication.getAppContext());
        }
        return queue;
    }

    public static void addRequest(Request<?> request) {
        queue().add(request);
    }

    /**
     * This also creates the queue if it does not exist yet. Only requests carrying this tag are
     * cancelled.
     */
    public static void cancelRequests(Object tag) {
        queue().cancelAll(tag);
    }
}
