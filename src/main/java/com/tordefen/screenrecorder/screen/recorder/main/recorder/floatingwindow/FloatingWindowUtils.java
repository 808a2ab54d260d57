/*
 * Static helpers that turn a view's on-screen position and size into points, plus dp to pixel
 * conversion using the device's display density.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

/**
 * Geometry for windows placed over other views: screen positions and dp sizes.
 */
public final class FloatingWindowUtils {
    private FloatingWindowUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, e.g. 10.5 dp at density 1.5 gives 15.75, returned as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The view's top-left corner on the screen. */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** The view's centre on the screen. */
    public static Point getViewCenter(View view) {
        int[] location = getLocationOnScreen(view);
        // Integer halving rounds down, so a view at (100, 200) sized 101x51 has its centre at
        // (150, 225).
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    /** Where a popup points at the view: the middle of its bottom edge, on the screen. */
    public static Point getAnchorPoint(View view) {
        int[] location = getLocationOnScreen(view);
        // Same x as the centre but y at the bottom edge: that same view gives (150, 251).
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight());
    }
}
