/*
 * Names detail events and sends them through ReportManager.reportEvent, so each one ends up as a
 * single log line.
 */
package com.tordefen.screenrecorder.screen.recorder.report.detail;

import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

/**
 * Detailed reports, on top of ReportManager's log.
 */
public final class DetailReporter {
    private DetailReporter() {
    }

    public static void reportAppStart() {
        // Logs "record_details/app_start/null", because the label is null.
        ReportManager.reportEvent("record_details", "app_start", null);
    }
}
