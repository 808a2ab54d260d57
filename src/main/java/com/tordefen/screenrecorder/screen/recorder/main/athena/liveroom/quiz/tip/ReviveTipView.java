/*
 * Shows a fixed layout with nothing to fill in, so initViews binds no views.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipBaseView;

import smart.screen.recoder.screenshot.sound.R;

/** Tells the player an extra life kept them in the game. */
public class ReviveTipView extends TipBaseView {
    public ReviveTipView(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.durec_athena_tip_revive;
    }

    @Override
    public void initViews() {
    }
}
