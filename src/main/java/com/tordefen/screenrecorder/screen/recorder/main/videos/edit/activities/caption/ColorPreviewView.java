/*
 * A round swatch that draws a filled circle in the preview colour. Once setup has built the edge
 * paint from the width and colour set earlier, it also strokes a circle at the same radius. The
 * edge setters don't redraw, so setup must run after them to apply them.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round swatch of one colour with an edge line.
 */
public class ColorPreviewView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint edgePaint;
    private float edgeLineWidth;
    private int edgeLineColor;

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdgeLineWidth(float width) {
        edgeLineWidth = width;
    }

    public void setEdgeLineColor(int color) {
        edgeLineColor = color;
    }

    /** Applies the edge line set before. */
    public void setup() {
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(edgeLineWidth);
        edgePaint.setColor(edgeLineColor);
        invalidate();
    }

    public void setPreviewColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The edge width is subtracted so the stroke stays inside the view. Example: 100x80 with
        // edge 4 gives radius 36, and the stroke reaches 38 from the centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f - edgeLineWidth;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        // Until setup is called, only the fill is drawn.
        if (edgePaint != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, edgePaint);
        }
    }
}
