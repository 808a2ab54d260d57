/*
 * Writes one log line per promotion event through LogUtils under the tag PromotionTracker: the
 * event name, then its arguments joined by single spaces. Every method is static, and the private
 * constructor keeps the class from being instantiated.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/**
 * The promotion's analytics: one log line an event.
 */
public final class PromotionTracker {
    private static final String TAG = "PromotionTracker";

    private PromotionTracker() {
    }

    /**
     * App recommendation exposure and click are keyed by the link alone, with no promotion id.
     */
    public static void trackAppRecExposure(String link) {
        LogUtils.log(TAG, "app_rec_show " + link);
    }

    public static void trackAppRecClick(String link) {
        LogUtils.log(TAG, "app_rec_click " + link);
    }

    public static void trackRulesClick(String promotionId, String source) {
        LogUtils.log(TAG, "rules_click " + promotionId + " " + source);
    }

    public static void trackVideoShow(String promotionId, String source, String description) {
        LogUtils.log(TAG, "video_show " + promotionId + " " + source + " " + description);
    }

    public static void trackVideoClick(String promotionId, String source, String description) {
        LogUtils.log(TAG, "video_click " + promotionId + " " + source + " " + description);
    }

    public static void trackShareClick(String promotionId, String source) {
        LogUtils.log(TAG, "share_click " + promotionId + " " + source);
    }

    /**
     * String concatenation prints a null argument as "null", and an argument that itself holds
     * spaces cannot be told apart from the next one in the line.
     */
    public static void trackShareResult(String promotionId, String source, String channel, String extra) {
        LogUtils.log(TAG, "share_result " + promotionId + " " + source + " " + channel + " " + extra);
    }
}
