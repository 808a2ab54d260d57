/*
 * Chooses the follow-up tip when a question tip finishes, using the shared QuizEventListener
 * state. It clears the selected option and dismisses the current tip. A revive result calls
 * onRevive and shows a revive tip, incorrect or timeout shows an error tip naming the question
 * number, and any other result shows no tip. Each follow-up tip dismisses itself on click.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom;

import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.AnswerErrorView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.QuestionTipView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.ReviveTipView;

import smart.screen.recoder.screenshot.sound.R;

class QuizCallback implements QuestionTipView.OnFinishListener {

    final QuizEventListener owner;

    QuizCallback(QuizEventListener owner) {
        super();
        this.owner = owner;
    }

    // Shows the tip that matches the answer result once the question tip is done
    @Override
    public void onFinish() {
        owner.selectedOption = -1;
        owner.dismissTip();
        // answerResult must be non-null here, because equals is called on it.
        if (owner.answerResult.equals("revive")) {
            owner.onRevive();
            ReviveTipView reviveTipView = new ReviveTipView(owner.activity);
            reviveTipView.setOnClickListener(view -> owner.dismissTip());
            owner.showTip(reviveTipView, false);
        } else if (owner.answerResult.equals("incorrect") || owner.answerResult.equals("timeout")) {
            AnswerErrorView errorView = new AnswerErrorView(owner.activity);
            // questionNumber is turned into a string for the format argument; the message differs
            // between a wrong answer and no answer.
            errorView.setErrorText(owner.answerResult.equals("incorrect") ? owner.activity.getString(R.string.durec_wrong_answer_a_quertion, owner.questionNumber + "") : owner.activity.getString(R.string.durec_no_answer_to_a_question, owner.questionNumber + ""));
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner.dismissTip();
                }
            });
            owner.showTip(errorView, false);
        }
    }
}
