/*
 * Lays out, left to right, a tappable arrow and a column holding two DonationGoalView rows, all
 * created once in the constructor. Tapping the arrow flips the column's visibility and reports the
 * new state to the listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

/** The live goals (0 donation, 1 subscribe) beside a switch that expands or collapses them. */
public class DonationGoalViewGroup extends LinearLayout {
    private final LinearLayout goals;
    private final DonationGoalView[] goalViews = new DonationGoalView[2];
    private DonationGoalView.StateChangeListener listener;

    public DonationGoalViewGroup(Context context) {
        this(context, null);
    }

    public DonationGoalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.durec_live_overlay_bg);
        TextView toggle = new TextView(context);
        toggle.setText("<");
        toggle.setTextColor(getResources().getColor(R.color.durec_white));
        toggle.setPadding(16, 16, 16, 16);
        goals = new LinearLayout(context);
        goals.setOrientation(VERTICAL);
        // 0 and 1 are the only goal slots, so setGoal with any other index throws.
        for (int i = 0; i < goalViews.length; i++) {
            goalViews[i] = new DonationGoalView(context);
            goals.addView(goalViews[i]);
        }
        addView(toggle);
        // Zero width with weight 1 gives the column all the width left after the arrow.
        addView(goals, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggle.setOnClickListener(v -> {
            // The column starts visible, so the first tap collapses it: enable is false, the arrow
            // turns to ">" and the listener gets false.
            boolean enable = goals.getVisibility() != VISIBLE;
            goals.setVisibility(enable ? VISIBLE : GONE);
            toggle.setText(enable ? "<" : ">");
            if (listener != null) {
                listener.onStateChanged(enable);
            }
        });
    }

    public void setGoal(int index, String target, String reached, int percent) {
        goalViews[index].setGoal(target, reached, percent);
    }

    public void setStateChangeListener(DonationGoalView.StateChangeListener listener) {
        this.listener = listener;
    }
}
