/*
 * Each public method passes a fixed event name to report, which writes one LogUtils line under the
 * tag "EditReporter".
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** The video edit events, one log line each. */
public final class EditReporter {
    private EditReporter() {
    }

    private static void report(String event) {
        LogUtils.log("EditReporter", event);
    }

    public static void reportPreciseEdit() {
        report("precise_edit");
    }

    public static void reportRangeInteraction() {
        report("range_interaction");
    }

    public static void reportGifConvertCancel() {
        report("gif_convert_cancel");
    }

    public static void reportGifConvertSuccess() {
        report("gif_convert_success");
    }
}
