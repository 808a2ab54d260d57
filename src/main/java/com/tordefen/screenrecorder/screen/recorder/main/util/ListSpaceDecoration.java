/*
 * Adds a fixed gap below every item of a RecyclerView and leaves the other sides of the offset
 * rectangle untouched. The gap comes from the durec_local_video_item_margin dimension, or from a
 * pixel value passed in.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import smart.screen.recoder.screenshot.sound.R;

/**
 * <code>ListSpaceDecoration</code> sets the bottom space of each list items
 */
public class ListSpaceDecoration extends RecyclerView.ItemDecoration {
    private int itemMargin;
    public ListSpaceDecoration(Context context) {
        this.itemMargin = context.getResources().getDimensionPixelSize(R.dimen.durec_local_video_item_margin);
    }

    /**
     * set margin in px
     */
    public ListSpaceDecoration(Context context, int itemMargin) {
        // context is not used here, and the value is taken as raw pixels.
        this.itemMargin = itemMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, including the last one.
        outRect.bottom = itemMargin;
    }
}
