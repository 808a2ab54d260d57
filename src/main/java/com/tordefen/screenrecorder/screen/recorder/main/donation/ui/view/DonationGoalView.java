/*
 * A vertical pair of a white caption and a horizontal progress bar, both filled in through
 * setGoal. The amounts arrive as ready-formatted strings, so the view does no currency work.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One live goal: what is reached of the target ("$30 / $100") and a progress bar. */
public class DonationGoalView extends LinearLayout {
    /** The goals were expanded (true) or collapsed to their switch (false). */
    public interface StateChangeListener {
        void onStateChanged(boolean enable);
    }

    private final TextView textView;
    private final ProgressBar progressBar;

    public DonationGoalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 lets the percent argument map straight onto the bar: 30 fills 30 % of it.
        progressBar.setMax(100);
        addView(textView);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setGoal(String target, String reached, int percent) {
        // The reached amount comes first: setGoal("$100", "$30", 30) shows "$30 / $100".
        textView.setText(reached + " / " + target);
        progressBar.setProgress(percent);
    }
}
