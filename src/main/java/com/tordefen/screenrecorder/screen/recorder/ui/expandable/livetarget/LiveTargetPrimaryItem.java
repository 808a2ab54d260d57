/*
 * Displays a group header row in the expandable live-target list. Tapping a collapsed header swaps
 * the arrow for a progress bar and asks OnExpandClickListener to expand it; tapping an expanded
 * header calls reset, which brings the arrow back and then runs the base reset. bindData rotates
 * the arrow to match the node's expanded state and keeps the bound LiveTargetData for the name,
 * count and child count. showArrow ends the loading state started by a click.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.ui.expandable.base.LiveTargetBaseItem;

import smart.screen.recoder.screenshot.sound.R;

public class LiveTargetPrimaryItem extends LiveTargetBaseItem {
    private TextView nameView;
    private ImageView arrowView;
    private ProgressBar progressBar;

    /**
     * Set in bindData; the click handler reads item.name from it.
     */
    private LiveTargetData item;
    private int count;

    /**
     * Hides the progress bar and restores the arrow icon after the loading state a click started.
     */
    public void showArrow() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        resetArrowIcon();
    }

    @Override
    public int getLayoutId() {
        return R.layout.durec_live_target_primary_item_layout;
    }

    @Override
    public void bindViews(View root) {
        // The listener is attached before the child views are looked up; it reads them only when
        // clicked.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    // Collapsed: the progress bar replaces the arrow and the listener does the
                    // expanding. Expanded: reset restores the arrow and leaves the rest to the
                    // base reset.
                    if (!getNode().isExpanded()) {
                        arrowView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        expandListener.onExpandClick(v, item.name, getItemPosition(), LiveTargetPrimaryItem.this);
                    } else {
                        reset();
                    }
                }
            }
        });
        nameView = (TextView) root.findViewById(R.id.item_name);
        arrowView = (ImageView) root.findViewById(R.id.item_arrow);
        progressBar = (ProgressBar) root.findViewById(R.id.item_progress_bar);
    }

    private LiveTargetPrimaryItem.OnExpandClickListener expandListener;

    public interface OnExpandClickListener {
        void onExpandClick(View view, String name, int position, LiveTargetPrimaryItem item);
    }

    public void setExpandClickListener(LiveTargetPrimaryItem.OnExpandClickListener expandClickListener) {
        expandListener = expandClickListener;
    }

    @Override
    public void reset() {
        progressBar.setVisibility(View.INVISIBLE);
        arrowView.setVisibility(View.VISIBLE);
        // The views are restored before the base reset runs.
        super.reset();
    }

    @Override
    public void onExpandStateChanged(boolean expanded) {
        // The arrow turns 0 to 180 degrees when expanded and 180 to 0 when not, over 300 ms.
        float from = 0, to = 180;
        // This also runs on every bind, so a row bound while expanded animates from 0 to 180
        // again.
        if (!expanded) {
            from = 180;
            to = 0;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, View.ROTATION, from, to);
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public void resetArrowIcon() {
        // Clearing to 0 first makes the ImageView load the selector again even when it already
        // shows the same resource id.
        arrowView.setImageResource(0);
        arrowView.setImageResource(R.drawable.durec_fb_live_primary_target_arrow_down_selector);
    }

    @Override
    public void bindData(Object data, int pos) {
        super.bindData(data, pos);
        resetArrowIcon();
        onExpandStateChanged(getNode().isExpanded());
        // The cast has no null check, so data must be a LiveTargetData.
        item = (LiveTargetData) data;
        nameView.setText(item.name);
        count = item.count;
    }

    public int getCount() {
        return count;
    }

    public int getChildCount() {
        // Zero when the group has no sub-target list.
        return item.subTargets != null ? item.subTargets.size() : 0;
    }
}
