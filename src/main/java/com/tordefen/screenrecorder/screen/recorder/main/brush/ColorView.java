/*
 * Draws the palette as equal-width vertical stripes across the view and maps touch positions to
 * one of those colours. The listener gets previews during the gesture and a pick when the finger
 * lifts.
 */
package com.tordefen.screenrecorder.screen.recorder.main.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A row of colour cells (the palette array). Dragging previews the colour under the finger;
 * lifting it picks that colour.
 */
public class ColorView extends View {
    private final int[] colors;
    private final Paint paint = new Paint();
    private ColorPickListener listener;

    public interface ColorPickListener {
        void onColorPreview(int color);

        void onColorPicked(int color);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = getResources().getIntArray(R.array.dugif_color_picker_array);
    }

    public void setOnColorPickListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is a float so the stripes fill the view exactly: 10 colours on a 305-pixel
        // view gives 30.5 pixels each.
        float cell = getWidth() / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At width 300 with 10 colours, x = 155 gives 155*10/300 = 5. Math.max(1, …) avoids
        // dividing by zero before layout, and the clamp below keeps drags past either edge on the
        // first or last colour.
        int index = (int) (event.getX() * colors.length / Math.max(1, getWidth()));
        int color = colors[Math.max(0, Math.min(colors.length - 1, index))];
        if (listener != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onColorPicked(color);
            } else {
                listener.onColorPreview(color);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view; DOWN, MOVE and CANCEL
        // all go to onColorPreview.
        return true;
    }
}
