/*
 * Draws a horizontal palette strip of fixed color cells loaded from an array resource, and lets
 * the user pick a color by touching or dragging along it. The palette is rendered once into a
 * cached bitmap on the first non-zero size. Touches are clamped to the strip, and the pixel under
 * the touch is read back from that bitmap as the chosen color. The cursor circle is drawn at the
 * touch x, filled with that color. Color choices go to ColorPickListener and raw clamped positions
 * go to PressDownListener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

public class ColorView extends View {
    /**
     * This is the half-height of the palette bitmap: the view's half-height minus the stroke
     * width.
     */
    private int ringRadius;

    public interface ColorPickListener {
        void onColorPicked(int color, boolean fromUser);

        void onColorPickDone(int color, boolean fromUser);
    }

    public interface PressDownListener {
        void onPressDown(int x, int y);

        void onPressMove(int x, int y);

        void onPressUp(int x, int y);
    }


    private int colorCount;
    private int strokeWidth;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private Canvas canvas;
    private int radius;
    /**
     * The x coordinate, in view pixels, where the cursor circle is drawn. It is set either by
     * touch or by positionForColor.
     */
    private float cursorPosition;
    private int cursorX;
    private boolean showCursor = false;
    private Paint fillPaint;
    private Paint strokePaint;
    private int frameColor;
    private int selectedColor;
    private int[] colors;
    private Rect[] colorRects;
    private Rect selectedRect;
    private float colorStep;
    private ColorPickListener colorPickListener;
    /**
     * The horizontal offset at which the palette bitmap is drawn inside the view. Cell centres are
     * translated from bitmap coordinates to view coordinates by adding it.
     */
    private float offsetX;
    private PressDownListener pressDownListener;


    public ColorView(Context context) {
        super(context);
        initPaints(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        Resources r = getResources();
        strokeWidth = r.getDimensionPixelSize(R.dimen.durec_color_picker_stroke_width);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_colorPrimary));
        frameColor = r.getColor(smart.screen.recoder.screenshot.sound.R.color.durec_gray_bright_dark);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_cloud_video_item_disabled_color));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Before the first sizing, colors is null, so only the value is stored. onSizeChanged later
     * positions the cursor and notifies the listener with it. Both notifications pass fromUser =
     * false.
     */
    public void setColor(int color) {
        selectedColor = color;
        if (colors != null) {
            cursorPosition = positionForColor(selectedColor);
            if (colorPickListener != null) {
                colorPickListener.onColorPicked(selectedColor, false);
                colorPickListener.onColorPickDone(selectedColor, false);
            }
        }
        invalidate();
    }

    // Center of the last palette cell matching the color; colorCount - 1 when none matches.
    private float positionForColor(int c) {
        float position = colorCount - 1;
        for (int i = 0; i < colorCount; i++) {
            if (c == colors[i]) {
                position = (colorRects[i].left + colorRects[i].right) / 2 + offsetX;
            }
        }
        return position;
    }

    /**
     * The palette is built only once, on the first non-zero size. Later size changes keep the old
     * bitmap and geometry.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == 0 || h == 0) {
            return;
        }
        if (bitmap == null) {
            radius = h / 2;
            ringRadius = radius - strokeWidth;
            cursorX = radius;
            colors = getResources().getIntArray(smart.screen.recoder.screenshot.sound.R.array.dugif_color_picker_array);
            colorCount = colors.length;
            // The spacing makes every cell centre fall between radius and w - radius, which is the
            // same range touches are clamped to. For example, with w = 340, h = 40 and 11 colors:
            // radius is 20, colorStep is 30, offsetX is 5 and the bitmap width is 330. Cell 0
            // spans 0 to 30, so its centre in view coordinates is 15 + 5 = 20.
            colorStep = (w - radius * 2.0f) / (colorCount - 1.0f);
            offsetX = radius - colorStep / 2;
            bitmap = Bitmap.createBitmap((int) (w - offsetX * 2), ringRadius * 2, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            colorRects = new Rect[colorCount];
            for (int i = 0; i < colorCount; i++) {
                paint.setColor(colors[i]);
                if (i == colorCount - 1) {
                    // The last cell stops strokeWidth short of the bitmap's right edge instead of
                    // running to (i + 1) * colorStep.
                    colorRects[i] = new Rect((int) (i * colorStep), 0, (bitmap.getWidth() - strokeWidth), ringRadius * 2);
                    canvas.drawRect(colorRects[i], paint);
                } else {
                    colorRects[i] = new Rect((int) (i * colorStep), 0, (int) ((i + 1) * colorStep), ringRadius * 2);
                    canvas.drawRect(colorRects[i], paint);
                }
                // If several cells are white, the last one wins and gets the frame.
                if (colors[i] == Color.WHITE) {
                    selectedRect = colorRects[i];
                }
            }
            cursorPosition = positionForColor(selectedColor);
            if (colorPickListener != null) {
                colorPickListener.onColorPicked(selectedColor, false);
                colorPickListener.onColorPickDone(selectedColor, false);
            }
        }
        invalidate();
    }

    /**
     * Draws a 1 px outline in the frame color. onDraw passes the palette bitmap's own canvas here,
     * not the view canvas.
     */
    private void drawFrame(Canvas canvas, Rect r) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(r, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Drawing at y = strokeWidth centres the strip vertically, because strokeWidth +
        // ringRadius equals radius.
        canvas.drawBitmap(bitmap, offsetX, strokeWidth, bitmapPaint);
        if (selectedRect != null) {
            drawFrame(this.canvas, selectedRect);
        }
        if (showCursor) {
            drawCursor(canvas);
        }
    }

    private void drawCursor(Canvas canvas) {
        int centerY = getHeight() / 2;
        fillPaint.setColor(selectedColor);
        // Integer division applies here. With strokeWidth = 6, the fill radius is centerY - 2 and
        // the ring radius is (radius - 6) + 4. Both equal radius - 2, so the ring outlines the
        // fill.
        canvas.drawCircle(cursorPosition, centerY, centerY - strokeWidth / 3, fillPaint);
        strokePaint.setColor(frameColor);
        canvas.drawCircle(cursorPosition, centerY, ringRadius + strokeWidth / 3 * 2, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // x is clamped to the range between the first and last cell centres. y is clamped to the
        // bitmap's rows, but the pixel is read from row radius regardless of y.
        if (x < radius) {
            x = radius;
        }
        if (x >= getWidth() - radius) {
            x = getWidth() - radius;
        }
        if (y < 0) {
            y = 0;
        }
        if (y >= bitmap.getHeight()) {
            y = bitmap.getHeight() - 1;
        }
        cursorX = x;
        cursorPosition = cursorX;
        Log.d("ColorView", "onTouchEvent: bitmap w = " + canvas.getWidth());
        Log.d("ColorView", "onTouchEvent: x = " + x);
        if (pressDownListener != null) {
            // Any action other than DOWN or MOVE, including CANCEL, is reported as a press-up.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownListener.onPressDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    pressDownListener.onPressMove(x, y);
                    break;
                default:
                    pressDownListener.onPressUp(x, y);
                    break;
            }
        }
        // x - offsetX converts the view coordinate to a bitmap column. For example, with offsetX =
        // 5, a touch at x = 20 reads column 15, the centre of cell 0.
        int color = bitmap.getPixel((int) (cursorX - offsetX), radius);
        LogUtils.log("ColorView", "You select color is:" + color);
        this.selectedColor = color;
        if (colorPickListener != null) {
            colorPickListener.onColorPicked(color, true);
            // onColorPicked fires for every event, while onColorPickDone fires only when the
            // gesture ends.
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    colorPickListener.onColorPickDone(color, true);
                    break;
            }
        }
        postInvalidate();
        // Returning true for every event keeps the whole gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    public void setOnColorPickListener(ColorPickListener listener) {
        this.colorPickListener = listener;
    }

    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
    }

    public void setOnPressDownListener(PressDownListener l) {
        this.pressDownListener = l;
    }
}
