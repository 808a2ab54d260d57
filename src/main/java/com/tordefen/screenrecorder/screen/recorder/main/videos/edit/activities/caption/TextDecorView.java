/*
 * Renders one TextDecor.Item as rotated multi-line text whose size and position are stored as
 * ratios of the view's size. setItem converts those ratios to pixels and measures the padded text
 * block. onSizeChanged repeats that so the text follows size changes, and onDraw rotates the
 * canvas about the computed centre and draws each line.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.model.TextDecor;

import smart.screen.recoder.screenshot.sound.R;

public class TextDecorView extends View {
    private int padding;
    private TextDecor.Item item;
    private String[] lines;
    /**
     * The padded block size, including padding on each side, as measured by TextDecorUtils.
     */
    private float textWidth, textHeight;
    private float centerX, centerY;
    private TextPaint textPaint;
    private Resources resources;

    public TextDecorView(Context context) {
        this(context, null);
    }

    public TextDecorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDecorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
        padding = resources.getDimensionPixelSize(R.dimen.durec_text_decor_default_space_size);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (item == null) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            if (lines != null) {
                canvas.save();
                canvas.rotate(item.rotation, centerX, centerY);
                float left = centerX - textWidth / 2;
                float contentLeft = left + padding;//content left
                // The first baseline sits at the block top plus padding, minus the font's
                // (negative) top metric. For example, with centerY = 500, textHeight = 120,
                // padding = 10 and top = -30, the baseline is at 440 + 10 + 30 = 480.
                float contentTop = centerY - textHeight / 2 - textPaint.getFontMetrics().top + padding;//top of first line
                float lineHeight = TextDecorUtils.lineHeight(textPaint);
                for (int i = 0; i < lines.length; i++) {
                    if (!TextUtils.isEmpty(lines[i])) {
                        canvas.drawText(lines[i], contentLeft, contentTop, textPaint);
                    }
                    // Empty lines are skipped but still advance the baseline, so blank lines keep
                    // their space.
                    contentTop += lineHeight;
                }
                canvas.restore();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pixel size and centre depend on getWidth() and getHeight(), so they are recomputed
        // for the new size.
        if (item != null) {
            setItem(item);
        }
    }

    /**
     * Called before layout, the width is 0, so the text size is 0 until onSizeChanged runs setItem
     * again. A null item or empty text clears the lines, so nothing is drawn.
     */
    public void setItem(TextDecor.Item item) {
        if (item != null && !TextUtils.isEmpty(item.text)) {
            lines = item.text.split("\n");
            textPaint.setTextSize(item.sizeRatio * getWidth());
            textPaint.setColor(item.color);
            if (item.font != null) {
                textPaint.setTypeface(item.font.typeface);
            }
            textWidth = TextDecorUtils.measureWidth(lines, textPaint, padding);
            textHeight = TextDecorUtils.measureHeight(lines, textPaint, padding);
            centerX = item.xRatio * getWidth();
            centerY = item.yRatio * getHeight();
        } else {
            lines = null;
        }
        this.item = item;
        invalidate();
    }
}
