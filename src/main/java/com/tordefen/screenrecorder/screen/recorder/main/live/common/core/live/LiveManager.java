/*
 * Drives a start through three hops. prepare runs on a background thread, and its result returns
 * to the main thread, where the engine starts streaming. Once the engine reports it has started,
 * goLive runs in the background, and success is announced on the main thread. The starting, living
 * and task fields are the shared state: each hop first checks that task is still the same
 * StartTask and starting is still true, so results of a cancelled start are dropped.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.message.LiveMessage;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;
import com.tordefen.screenrecorder.stubs.LiveStreamEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one live at a time: the platform task creates the live, the engine streams to its address, then the
 * task puts it on air. Start failures: 1 no live created, 4 the platform refused (the exception), 5 the engine
 * failed. Callbacks run on the main thread.
 */
public class LiveManager {
    public interface StartTask {
        /** Creates the live on the platform and returns it with its stream address (blocking). */
        LiveInfo prepare() throws Exception;

        /** Puts the streaming live on air (blocking). */
        void goLive(LiveInfo info) throws Exception;

        /** Ends the live on the platform (blocking). */
        void end(LiveInfo info) throws Exception;
    }

    public interface LiveStartCallback {
        void onStartCancelled();

        void onLiveStopped(LiveInfo info);

        void onMessage(LiveMessage message, String text);

        void onPermissionDenied();

        void onConnectServerFailed();

        void onNeedLogin();

        void onLiveStarted(LiveInfo info);

        void onStartFailed(int reason, Exception e);
    }

    private static LiveManager instance;
    private final List<LiveStartCallback> callbacks = new ArrayList<>();
    private final LiveStreamEngine engine = new LiveStreamEngine();
    private LiveInfo liveInfo;
    private StartTask task;
    private boolean starting;
    private boolean living;

    public static synchronized LiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    /**
     * stream replaces this value when a start reaches the engine.
     */
    public void setLiveInfo(LiveInfo info) {
        liveInfo = info;
    }

    public boolean isStarting() {
        return starting;
    }

    public boolean isLiving() {
        return living;
    }

    /**
     * A callback added twice is kept only once.
     */
    public void addCallback(LiveStartCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LiveStartCallback callback) {
        callbacks.remove(callback);
    }

    public void startLive(StartTask startTask) {
        // A second start while one is starting or running is ignored, with no callback.
        if (starting || living) {
            return;
        }
        starting = true;
        task = startTask;
        ThreadUtils.runInBackground(() -> {
            try {
                LiveInfo info = startTask.prepare();
                ThreadUtils.runOnUiThread(() -> stream(startTask, info));
            } catch (Exception e) {
                // An exception from prepare reports reason 4, while a null result reaches stream
                // and reports 1.
                ThreadUtils.runOnUiThread(() -> fail(startTask, 4, e));
            }
        });
    }

    private void stream(StartTask startTask, LiveInfo info) {
        if (task != startTask || !starting) {
            return;
        }
        if (info == null) {
            fail(startTask, 1, null);
            return;
        }
        liveInfo = info;
        // The engine streams to the address prepare returned. On its started event goLive runs,
        // and only after that do living and onLiveStarted follow.
        engine.start(info.getStreamUrl(), new LiveStreamEngine.Listener() {
            @Override
            public void onStarted() {
                ThreadUtils.runInBackground(() -> {
                    try {
                        startTask.goLive(info);
                        ThreadUtils.runOnUiThread(() -> {
                            if (task == startTask && starting) {
                                starting = false;
                                living = true;
                                // Iterating over a copy lets a callback add or remove callbacks
                                // during the notification.
                                for (LiveStartCallback c : new ArrayList<>(callbacks)) {
                                    c.onLiveStarted(info);
                                }
                            }
                        });
                    } catch (Exception e) {
                        ThreadUtils.runOnUiThread(() -> {
                            // The engine is stopped before reason 4 is reported, so a refused live
                            // leaves nothing streaming.
                            engine.stop();
                            fail(startTask, 4, e);
                        });
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                LogUtils.log("livemgr", "engine failed: " + reason);
                fail(startTask, 5, null);
            }

            @Override
            public void onStopped() {
                // Checking living means an engine stop during a start, or after stopLive has
                // already ended the live, does not end it again.
                if (living && task == startTask) {
                    stopped(startTask, info);
                }
            }
        });
    }

    /**
     * Ignored when the start was cancelled or replaced, so each start reports at most one failure
     * or success.
     */
    private void fail(StartTask startTask, int reason, Exception e) {
        if (task != startTask || !starting) {
            return;
        }
        starting = false;
        for (LiveStartCallback c : new ArrayList<>(callbacks)) {
            c.onStartFailed(reason, e);
        }
    }

    /** Cancels a start in progress, or ends the running live. */
    public void stopLive() {
        if (starting) {
            starting = false;
            // Clearing task makes every pending result of this start fail the identity check and
            // be dropped.
            task = null;
            engine.stop();
            for (LiveStartCallback c : new ArrayList<>(callbacks)) {
                c.onStartCancelled();
            }
        } else if (living) {
            // stopped runs first and clears living, so an onStopped that engine.stop triggers
            // finds living false and does not end the live twice.
            stopped(task, liveInfo);
            engine.stop();
        }
    }

    private void stopped(StartTask startTask, LiveInfo info) {
        living = false;
        task = null;
        // end runs in the background and a failure there is only logged; listeners get
        // onLiveStopped at once, without waiting for it.
        ThreadUtils.runInBackground(() -> {
            try {
                startTask.end(info);
            } catch (Exception e) {
                LogUtils.log("livemgr", "end failed: " + e);
            }
        });
        for (LiveStartCallback c : new ArrayList<>(callbacks)) {
            c.onLiveStopped(info);
        }
    }
}
