/*
 * Overlay built in code around one horizontal ProgressBar scaled 0 to 100. It starts hidden,
 * show() and hide() only toggle its visibility, and setProgress passes a percent straight to the
 * bar, which keeps its value across hide and show.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A bar over the screen that shows how far an edit has come, in percent.
 */
public class VideoEditProgressView extends FrameLayout {
    private final ProgressBar bar;

    public VideoEditProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Because it is clickable, the visible overlay takes taps, so the views beneath it can't
        // be used while it shows.
        setClickable(true);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }
}
