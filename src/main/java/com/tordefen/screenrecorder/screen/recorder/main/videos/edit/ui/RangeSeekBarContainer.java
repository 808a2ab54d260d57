/*
 * A FrameLayout that hosts the range seek bar and keeps one ContainerListener, replaced by each
 * call to setRangeSeekBarContainerListener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the range seek bar and tells of precise edits of its values.
 */
public class RangeSeekBarContainer extends FrameLayout {
    private ContainerListener listener;

    public interface ContainerListener {
        void onValueEditStart(boolean isVIPExclusive);

        /**
         * isLeft tells which cursor the edited value belongs to.
         */
        void onValueEdited(boolean isLeft, int newValue);
    }

    public RangeSeekBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeSeekBarContainerListener(ContainerListener listener) {
        this.listener = listener;
    }
}
