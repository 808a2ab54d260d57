/*
 * Two executors shared by the whole process: a cached thread pool for background work, and a
 * handler on the main looper for UI work and delays.
 */
package com.tordefen.screenrecorder.screen.recorder.utils.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work on a small pool, UI work on the main looper.
 */
public final class ThreadUtils {
    /**
     * A cached pool starts a new thread when none is idle, so background tasks run at the same
     * time and never queue.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runInBackgroundDelayed(Runnable runnable, long delayMillis) {
        // The delay is timed on the main looper, and only then is the task handed to the pool. The
        // main thread never runs the task itself.
        MAIN.postDelayed(() -> runInBackground(runnable), delayMillis);
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
