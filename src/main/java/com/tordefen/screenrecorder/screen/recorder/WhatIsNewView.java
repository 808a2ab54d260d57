/*
 * Custom view that paints a blurred radial-gradient circle with a bitmap icon on it. All geometry
 * comes from one size value, read once from ScreenUtils.getScreenSize in the constructor, so
 * drawing does not depend on the view's measured bounds. The paint, shader and icon are all built
 * once at construction, and onDraw only uses them.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.R;

public class WhatIsNewView extends View {
    private Paint paint;
    private Bitmap icon;
    private int size;

    private static final int[] GRADIENT_COLORS = {0xEFFFD93C, 0xEFFFD030, 0xEFFF7E14};
    /**
     * Stop positions pair one-to-one with GRADIENT_COLORS, so both arrays must keep the same
     * length for RadialGradient.
     */
    private static final float[] GRADIENT_STOPS = {0.0f, 0.3f, 1.0f};

    public WhatIsNewView(Context context) {
        this(context, null);
    }

    public WhatIsNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhatIsNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = ScreenUtils.getScreenSize(context);
        // The gradient is centred at (size/2, size/2) with radius 0.6 × size, and CLAMP repeats
        // the last color beyond that radius. Example: a size of 1080 gives centre 540 and radius
        // 648.
        RadialGradient gradient = new RadialGradient(size / 2, size / 2, size * 0.6f, GRADIENT_COLORS, GRADIENT_STOPS, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(gradient);
        paint.setMaskFilter(new BlurMaskFilter(200, BlurMaskFilter.Blur.INNER));
        Resources resources = context.getResources();
        icon = BitmapFactory.decodeResource(resources, R.drawable.durec_whats_new_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle's radius is size itself, larger than the gradient radius, so its outer part
        // is filled with the clamped edge color.
        canvas.drawCircle(size / 2, size / 2, size, paint);
        // One offset, from the icon width, serves as both left and top. Example: size 1080 and
        // icon width 200 give 540 - 100 = 440 for both.
        float top = size / 2 - icon.getWidth() / 2;
        canvas.drawBitmap(icon, top, top, null);
    }
}
