/*
 * Static helpers that log one watermark event per call under the tag WatermarkAnalytics: the event
 * name, a space, and the mode string passed in. The private constructor keeps the class from being
 * instantiated.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** The watermark events, one log line each; mode is "live" or "record". */
public final class WatermarkAnalytics {
    private static final String TAG = "WatermarkAnalytics";

    private WatermarkAnalytics() {
    }

    public static void reportTextInput(String mode) {
        LogUtils.log(TAG, "text_input " + mode);
    }

    public static void reportTextSaved(String mode) {
        LogUtils.log(TAG, "text_saved " + mode);
    }

    public static void reportOrientationClicked(String mode) {
        LogUtils.log(TAG, "orientation_click " + mode);
    }

    public static void reportFullscreenClicked(String mode) {
        LogUtils.log(TAG, "fullscreen_click " + mode);
    }
}
