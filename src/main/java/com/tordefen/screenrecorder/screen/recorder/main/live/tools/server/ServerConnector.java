/*
 * Posts the stream key to the server's live/connect path through YoutubeLiveReporter on a
 * background thread and reports the outcome on the UI thread. connected is true only when the
 * reply's code is 0; a missing code reads as -1 and any exception counts as failure.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.server;

import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.report.YoutubeLiveReporter;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import org.json.JSONObject;

/** Connects the live tools' server to a live by its stream key, so the tools follow that live. */
public class ServerConnector {
    public interface ConnectCallback {
        void onResult(boolean connected);
    }

    private static final ServerConnector INSTANCE = new ServerConnector();

    public static ServerConnector getInstance() {
        return INSTANCE;
    }

    public void connect(String key, ConnectCallback callback) {
        ThreadUtils.runInBackground(() -> {
            boolean connected;
            try {
                connected = YoutubeLiveReporter.post("live/connect", new JSONObject().put("key", key)).optInt("code", -1) == 0;
            } catch (Exception e) {
                LogUtils.log("ServerConnector", "connect failed: " + e);
                connected = false;
            }
            // With a null callback the request is still sent and the result is dropped.
            if (callback != null) {
                // Copied into a final local because connected is assigned in two branches and so
                // cannot be captured by the lambda.
                boolean result = connected;
                ThreadUtils.runOnUiThread(() -> callback.onResult(result));
            }
        });
    }
}
