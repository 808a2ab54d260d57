/*
 * Draws the thumbnails stretched side by side across the width, then the optional mask and two
 * white 8 px cursor bars, all placed by toX, which maps a value in 0..max onto 0..width. Touches
 * map back to values and move whichever cursor was nearer at ACTION_DOWN, reporting each change
 * with fromUser true. setRange and setMax report both cursors with fromUser false. Only touch
 * keeps left <= right; setRange stores what it is given.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar over the video's thumbnails with a left and a right cursor: dragging the nearer cursor
 * moves it. Values run from 0 to max (ms). Mask mode 1 dims the part outside the range.
 */
public class RangeSeekBar extends View {
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final Paint paint = new Paint();
    private int max = 100;
    private long left;
    private long right = 100;
    private int maskMode;
    /**
     * Chosen once at ACTION_DOWN and kept for the following MOVE and UP events of that gesture.
     */
    private boolean draggingLeft;
    private OnCursorChangeListener cursorListener;
    private InteractionListener interaction;

    public interface OnCursorChangeListener {
        void onLeftCursorChanged(RangeSeekBar bar, long progress, boolean fromUser);

        void onRightCursorChanged(RangeSeekBar bar, long progress, boolean fromUser);
    }

    public interface InteractionListener {
        void onInteraction();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskMode(int mode) {
        maskMode = mode;
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        cursorListener = listener;
    }

    public void setInteraction(InteractionListener listener) {
        interaction = listener;
    }

    /** A new max selects the whole bar. */
    public void setMax(int max) {
        this.max = max;
        setRange(0, max);
    }

    public int getMax() {
        return max;
    }

    public void addThumbnail(Bitmap thumbnail) {
        thumbnails.add(thumbnail);
        invalidate();
    }

    public void clearThumbnails() {
        thumbnails.clear();
        invalidate();
    }

    /**
     * Values are stored without clamping to 0..max or ordering, and both callbacks fire, left
     * first.
     */
    public void setRange(int start, int end) {
        left = start;
        right = end;
        if (cursorListener != null) {
            cursorListener.onLeftCursorChanged(this, left, false);
            cursorListener.onRightCursorChanged(this, right, false);
        }
        invalidate();
    }

    public long getLeftCursorValue() {
        return left;
    }

    public long getRightCursorValue() {
        return right;
    }

    private float toX(long value) {
        // Math.max(1, max) avoids division by zero when max is 0. For example, width 600, max
        // 30000 and value 15000 give x 300.
        return getWidth() * (float) value / Math.max(1, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!thumbnails.isEmpty()) {
            // Each thumbnail gets an equal share of the width, so six thumbnails on a 600 px bar
            // get 100 px cells, and each bitmap is scaled to fill its cell.
            float cell = getWidth() / (float) thumbnails.size();
            for (int i = 0; i < thumbnails.size(); i++) {
                Bitmap b = thumbnails.get(i);
                canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
                        new Rect((int) (i * cell), 0, (int) ((i + 1) * cell), getHeight()), null);
            }
        }
        // Mode 1 dims the area left of the left cursor and right of the right cursor with
        // translucent black; any other mode draws no mask.
        if (maskMode == 1) {
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, toX(left), getHeight(), paint);
            canvas.drawRect(toX(right), 0, getWidth(), getHeight(), paint);
        }
        paint.setColor(Color.WHITE);
        // The left bar extends right of its x and the right bar left of its x, so both bars stay
        // inside the selected span.
        canvas.drawRect(toX(left), 0, toX(left) + 8, getHeight(), paint);
        canvas.drawRect(toX(right) - 8, 0, toX(right), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamps x to the view, then scales it to 0..max: width 1000, max 60000 and x 250 give
        // 15000. Touches past either edge map to 0 or max.
        long value = Math.round(Math.max(0, Math.min(getWidth(), event.getX())) * max / (double) Math.max(1, getWidth()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tie goes to the right cursor, so when both cursors sit at the same point a touch
            // moves the right one.
            draggingLeft = Math.abs(event.getX() - toX(left)) < Math.abs(event.getX() - toX(right));
            if (interaction != null) {
                interaction.onInteraction();
            }
        }
        if (draggingLeft) {
            // Each cursor is stopped at the other, so a drag can't make them cross.
            left = Math.min(value, right);
            if (cursorListener != null) {
                cursorListener.onLeftCursorChanged(this, left, true);
            }
        } else {
            right = Math.max(value, left);
            if (cursorListener != null) {
                cursorListener.onRightCursorChanged(this, right, true);
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
