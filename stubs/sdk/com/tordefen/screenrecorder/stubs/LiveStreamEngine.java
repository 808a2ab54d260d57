package com.tordefen.screenrecorder.stubs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN: the screen-capture and RTMP streaming engine behind LiveManager. It checks the ingest URL the way the
 * engine does before connecting (an rtmp/rtmps address with a host and a stream name) and reports started, failed
 * or stopped on the main thread; it captures and sends no media.
 */
public class LiveStreamEngine {
    public interface Listener {
        void onStarted();

        void onFailed(String reason);

        void onStopped();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean running;

    public void start(String url, Listener listener) {
        this.listener = listener;
        Uri uri = url == null ? null : Uri.parse(url);
        boolean valid = uri != null && ("rtmp".equals(uri.getScheme()) || "rtmps".equals(uri.getScheme()))
                && uri.getHost() != null && uri.getPathSegments().size() >= 2;
        main.post(() -> {
            if (valid) {
                running = true;
                listener.onStarted();
            } else {
                listener.onFailed("invalid ingest address: " + url);
            }
        });
    }

    public void stop() {
        if (running) {
            running = false;
            main.post(listener::onStopped);
        }
    }

    public boolean isRunning() {
        return running;
    }
}
