/*
 * A SeekBar whose track and thumb are tinted one colour and whose progress stands for the brush
 * size. Its own listener type reports only the new progress.
 */
package com.tordefen.screenrecorder.screen.recorder.main.brush;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The brush size bar, tinted with the brush colour.
 */
public class ColorfulSeekBar extends SeekBar {

    public interface SeekBarChangeListener {
        void onProgressChanged(ColorfulSeekBar seekBar, int progress);
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // SRC_IN keeps each drawable's shape but paints it wholly in the given colour; the thumb
        // may be absent, hence the check.
        getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        if (getThumb() != null) {
            getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    public void setSize(int size) {
        setProgress(size);
    }

    /**
     * This overloads the platform setter rather than overriding it. The wrapper drops fromUser and
     * the tracking events, so the listener cannot tell a drag from a setSize call.
     */
    public void setOnSeekBarChangeListener(final SeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(ColorfulSeekBar.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
