/*
 * Handles the two buttons of the win tip for one reward. Share dismisses the tip and shares the
 * app name plus a link whose amount is the reward formatted by AthenaUtils.formatCents, with
 * TipWinShareCallback receiving the result. Withdrawal dismisses the tip, opens BalanceActivity,
 * finishes the live activity and reports the click with its videoId.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.reward.RewardInfo;
import com.tordefen.screenrecorder.screen.recorder.main.athena.balance.BalanceActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.report.AthenaAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipWinView;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;

import smart.screen.recoder.screenshot.sound.R;

class TipWinListener implements TipWinView.OnTipWinListener {

    final QuizEventListener owner;
    final RewardInfo reward;

    TipWinListener(QuizEventListener owner, RewardInfo reward) {
        super();
        this.owner = owner;
        this.reward = reward;
    }

    @Override
    public void onShareClick() {
        owner.dismissTip();
        String appName = owner.activity.getString(R.string.app_name);
        String shareUrl = "http://donate.example/wap/qa/share/cash.html?amount=" + AthenaUtils.formatCents(reward.getAmount());
        String shareText = owner.activity.getString(R.string.durec_athena_activity_share_text, appName) + shareUrl;
        ActivityLauncher.shareText(owner.activity, shareText, new TipWinShareCallback(this));
        AthenaAnalytics.reportShareClick("athena_quiz_win");
    }

    @Override
    public void onWithdrawalClick() {
        owner.dismissTip();
        BalanceActivity.launch(owner.activity);
        // The live room closes after the balance screen is launched; videoId is still read from
        // the finishing activity for the report.
        owner.activity.finish();
        AthenaAnalytics.reportWithdrawClick(owner.activity.videoId);
    }
}
