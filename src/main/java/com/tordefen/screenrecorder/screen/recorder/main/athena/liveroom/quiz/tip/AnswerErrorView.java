/*
 * Shows a fixed error layout with one line of text that the caller fills through setErrorText.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip;

import android.content.Context;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipBaseView;

import smart.screen.recoder.screenshot.sound.R;

/** Tells the player a wrong or missing answer ended their game. */
public class AnswerErrorView extends TipBaseView {
    private TextView errorText;

    public AnswerErrorView(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.durec_athena_tip_error;
    }

    @Override
    public void initViews() {
        // Runs from the base constructor, so errorText is bound before any caller can reach
        // setErrorText.
        errorText = findViewById(R.id.athena_error_text);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }
}
