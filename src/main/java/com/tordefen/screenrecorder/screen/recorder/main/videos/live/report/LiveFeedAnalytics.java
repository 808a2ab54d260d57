/*
 * Static analytics hooks for the live feed and detail screen, all passing through event(), which
 * writes one line under the "LiveReport" tag via LogUtils. Each public method only fixes the event
 * name and passes its arguments in order. Nothing is buffered, counted or sent elsewhere here, and
 * the class keeps no state between calls.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.report;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Analytics of the live feed and the live detail screen: one log line per event. */
public class LiveFeedAnalytics {
    /**
     * Builds "name v1 v2 ..." with single spaces; for example, trackLoadTime(350) gives
     * "trackLoadTime 350". StringBuilder.append turns a null argument into "null" rather than
     * failing.
     */
    private static void event(String name, Object... values) {
        StringBuilder line = new StringBuilder(name);
        for (Object value : values) {
            line.append(' ').append(value);
        }
        LogUtils.log("LiveReport", line.toString());
    }

    public static void trackLoadTime(long ms) {
        event("trackLoadTime", ms);
    }

    public static void trackClick(String id) {
        event("trackClick", id);
    }

    public static void reportCommentInput(String stage) {
        event("reportCommentInput", stage);
    }

    public static void reportFullscreenClick() {
        event("reportFullscreenClick");
    }

    public static void reportPlayError(String error) {
        event("reportPlayError", error);
    }

    public static void reportVideoLoaded() {
        event("reportVideoLoaded");
    }

    public static void reportLiveLoadTime(long ms) {
        event("reportLiveLoadTime", ms);
    }

    public static void reportCommentSend(String stage) {
        event("reportCommentSend", stage);
    }

    public static void reportReplay(String kind) {
        event("reportReplay", kind);
    }

    public static void reportLoadError(String error) {
        event("reportLoadError", error);
    }

    public static void reportCommentSendFailed(String stage) {
        event("reportCommentSendFailed", stage);
    }

    public static void reportDonateClick(String stage) {
        event("reportDonateClick", stage);
    }

    public static void reportSubscribeFailed() {
        event("reportSubscribeFailed");
    }

    public static void reportUnsubscribeFailed() {
        event("reportUnsubscribeFailed");
    }

    public static void reportUnsubscribeSuccess() {
        event("reportUnsubscribeSuccess");
    }

    public static void reportUnsubscribeClick(String stage) {
        event("reportUnsubscribeClick", stage);
    }

    public static void reportSubscribeSuccess() {
        event("reportSubscribeSuccess");
    }

    /**
     * Fields are logged by position: reportSubscribeSource("v1", "c1", "full", true) logs
     * "reportSubscribeSource v1 c1 full true", so their order is the only way to tell them apart
     * in the log.
     */
    public static void reportSubscribeSource(String videoId, String channelId, String stage, boolean defaultChannel) {
        event("reportSubscribeSource", videoId, channelId, stage, defaultChannel);
    }

    public static void reportSubscribeClick(String stage) {
        event("reportSubscribeClick", stage);
    }

    public static void reportShareTarget(String target) {
        event("reportShareTarget", target);
    }

    public static void reportShareClick() {
        event("reportShareClick");
    }

    public static void reportCommentLoginFailed(String stage, String reason) {
        event("reportCommentLoginFailed", stage, reason);
    }

    public static void reportRetryClick() {
        event("reportRetryClick");
    }

    public static void reportCommentDelete() {
        event("reportCommentDelete");
    }

    /**
     * Logs the key and then the duration in milliseconds, with no unit suffix.
     */
    public static void reportWatchTime(String key, long ms) {
        event("reportWatchTime", key, ms);
    }

    public static void reportCommentSuccess(String key) {
        event("reportCommentSuccess", key);
    }
}
