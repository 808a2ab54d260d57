/*
 * Reports the channel of a successful share to analytics. A failure does nothing, and owner is
 * kept but not read here.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;

/** The outcome of sharing a win: the app picked is reported. */
class TipWinShareCallback implements ShareDialog.ShareCallback {
    final TipWinListener owner;

    TipWinShareCallback(TipWinListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String channel, String packageName) {
        AthenaAnalytics.reportShareTarget(channel);
    }

    @Override
    public void onFailure() {
    }
}
