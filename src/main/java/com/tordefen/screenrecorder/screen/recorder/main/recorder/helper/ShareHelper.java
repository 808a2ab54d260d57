/*
 * Logs a share_click event with its source, then opens sharing for the file path through
 * ActivityLauncher.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.helper;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

/**
 * Shares a saved file from outside a screen (a notification...): the file goes to ShareDialog,
 * the place it was shared from to the reports.
 */
public class ShareHelper {

    public static void share(Context context, String path, String from) {
        // Reported before launching, so the event is logged even if the share screen then fails to
        // open.
        ReportManager.reportEvent("share", "share_click", from);
        ActivityLauncher.shareMedia(context, path, null);
    }
}
