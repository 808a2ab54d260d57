package com.tordefen.screenrecorder.screen.recorder.main.videos.live.stats;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Viewing statistics of the live detail screen: one log line per event. */
public class LiveStats {
    public static void reportVideoView(String videoId, String channelId) {
        LogUtils.log("LiveStats", "view " + videoId + " " + channelId);
    }

    public static void reportSubscribe(String videoId, String channelId) {
        LogUtils.log("LiveStats", "subscribe " + videoId + " " + channelId);
    }

    public static void reportWatchDuration(String videoId, long seconds) {
        LogUtils.log("LiveStats", "watch " + videoId + " " + seconds);
    }

    public static void reportComment(String videoId, String channelId) {
        LogUtils.log("LiveStats", "comment " + videoId + " " + channelId);
    }
}
