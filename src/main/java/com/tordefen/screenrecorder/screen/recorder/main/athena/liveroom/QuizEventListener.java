/*
 * Keeps the state of the question on screen in selectedOption, answerResult and questionNumber,
 * which each onQuestion resets. questionTip holds that question's tip until its result arrives.
 * QuizCallback and TipWinListener receive this object and reach the activity through dismissTip,
 * showTip and onRevive.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.QuizController;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.QuestionTipView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipWinView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.reward.RewardInfo;

import java.util.List;

/**
 * Shows the live quiz in the room: the room's stage, each question (the first option tapped is sent as the
 * answer), the question's result through QuizCallback, and the win tip with the prize.
 */
class QuizEventListener implements QuizController.Listener {
    final AthenaLiveActivity activity;
    int selectedOption = -1;
    String answerResult = "";
    int questionNumber;
    private QuestionTipView questionTip;

    QuizEventListener(AthenaLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStageChanged(String stage) {
        // Any other stage string leaves the activity's stage as it was.
        if ("waiting".equals(stage)) {
            activity.liveStage = AthenaLiveActivity.LiveStage.READY;
        } else if ("progress".equals(stage)) {
            activity.liveStage = AthenaLiveActivity.LiveStage.PROGRESS;
        } else if ("finish".equals(stage)) {
            activity.liveStage = AthenaLiveActivity.LiveStage.FINISH;
        }
    }

    @Override
    public void onQuestion(int number, String text, List<String> options, long remainingMillis) {
        questionNumber = number;
        selectedOption = -1;
        answerResult = "";
        final QuestionTipView tip = new QuestionTipView(activity);
        tip.setQuestion(number, text, options, remainingMillis, option -> {
            // Guards against a second tap: only the first option picked is marked and sent. Later
            // taps do nothing until the next question resets selectedOption to -1.
            if (selectedOption < 0) {
                selectedOption = option;
                tip.markSelected(option);
                activity.chatController.answer(number, option);
            }
        });
        tip.setOnFinishListener(new QuizCallback(this));
        questionTip = tip;
        showTip(tip, true);
    }

    @Override
    public void onAnswerResult(int number, int rightOption, String result) {
        // A result applies only to the question on screen. With questionNumber 4, a late result
        // for 3 is dropped, and because questionTip is cleared afterwards, a repeated result for 4
        // is ignored too.
        if (questionTip != null && number == questionNumber) {
            answerResult = result;
            questionTip.showAnswer(rightOption);
            questionTip = null;
        }
    }

    @Override
    public void onReward(RewardInfo reward) {
        TipWinView winView = new TipWinView(activity);
        winView.setMoney(reward.getAmount());
        winView.setOnTipWinListener(new TipWinListener(this, reward));
        showTip(winView, false);
    }

    void dismissTip() {
        activity.overlayView.hideActivityContent();
    }

    /** A revive card was spent on the question just closed. */
    void onRevive() {
        // Clamped at zero, so a revive with no cards left keeps the count at 0 instead of going to
        // -1. The new count is then shown and broadcast.
        activity.reviveCount = Math.max(0, activity.reviveCount - 1);
        activity.updateReviveCount();
        activity.broadcastReviveCount(activity.reviveCount);
    }

    void showTip(View view, boolean fullScreen) {
        activity.overlayView.showActivityContent(view, fullScreen);
    }
}
