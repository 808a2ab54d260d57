/*
 * Draws a centred row of count dots plus one brighter dot placed at a fractional position. Callers
 * set the count and starting page with init, then feed the page index and scroll offset through
 * onScroll so the bright dot slides between dots; each call redraws.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.guide.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots with a highlighted dot that follows the pager's scroll between pages.
 */
public class SpringIndicator extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float position;

    public SpringIndicator(Context context) {
        this(context, null);
    }

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0x66FFFFFF);
        currentPaint.setColor(0xFFFFFFFF);
    }

    public void init(int count, int position) {
        this.count = count;
        this.position = position;
        invalidate();
    }

    public void onScroll(int position, float offset) {
        this.position = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no dots there is nothing to lay out, and the spacing math below needs count - 1 to
        // be at least 0.
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float step = radius * 4;
        // Dots sit step = 4 × radius apart and the row is centred: height 10, width 100 and count
        // 3 give radius 5, step 20, start 30 and dots at 30, 50 and 70.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, radius, radius, dotPaint);
        }
        // Drawn last so it covers the dim dots; position 1.5 in the example above puts it at 30 +
        // 1.5 × 20 = 60, halfway between the second and third dot.
        canvas.drawCircle(start + position * step, radius, radius, currentPaint);
    }
}
