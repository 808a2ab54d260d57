package com.tordefen.screenrecorder.screen.recorder.main.recorder.helper;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

/**
 * Shares a recorded file through the share dialog and reports the app picked, with where the
 * share started.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(Context context, String path, final String from) {
        ActivityLauncher.shareMedia(context, path, new ShareDialog.RedeemCallback() {
            @Override
            public void onSuccess(String channel, String packageName) {
                ReportManager.reportEvent("record_details", "share_" + channel, from);
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
