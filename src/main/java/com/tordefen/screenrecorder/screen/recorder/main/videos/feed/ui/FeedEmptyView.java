/*
 * Stacks a spinner, an icon and a tip text vertically, centred, in that order. startLoading shows
 * only the spinner and showEmpty shows only the icon and tip. Until either is called, all three
 * are visible.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A list's empty state: a spinner while loading, else an icon and a tip. */
public class FeedEmptyView extends LinearLayout {
    private final ImageView icon;
    private final TextView tip;
    private final ProgressBar progress;

    public FeedEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        icon = new ImageView(context);
        tip = new TextView(context);
        addView(progress);
        addView(icon);
        addView(tip);
    }

    /**
     * Changing the tip or the icon does not change which views are shown.
     */
    public void setEmptyTip(int resId) {
        tip.setText(resId);
    }

    public void setEmptyIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void showEmpty() {
        progress.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        tip.setVisibility(View.VISIBLE);
    }

    public void startLoading() {
        progress.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        tip.setVisibility(View.GONE);
    }
}
