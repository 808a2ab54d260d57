/*
 * Logs connection repair and live tools events under the LiveToolsAnalytics tag, one fixed line
 * per call.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Live connection repair and live tools events: one log line each. */
public final class LiveToolsAnalytics {
    private static final String TAG = "LiveToolsAnalytics";

    private LiveToolsAnalytics() {
    }

    public static void reportRepairClick() {
        LogUtils.log(TAG, "repair_click");
    }

    public static void reportConnectFailedShown() {
        LogUtils.log(TAG, "connect_failed_show");
    }

    public static void reportBrushTip() {
        LogUtils.log(TAG, "brush_tip");
    }

    public static void reportComponentsAdjust(boolean portrait) {
        // The flag becomes the word "portrait" or "landscape" in the line.
        LogUtils.log(TAG, "components_adjust " + (portrait ? "portrait" : "landscape"));
    }
}
