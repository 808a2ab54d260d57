/*
 * Base view for one watermark in the preview. It keeps the model and callback it was built with,
 * and it records its parent once attached to the window. adjustPosition clamps the view into the
 * parent's measured area, so it must run only after attachment, when parentView is set. isPortrait
 * is true only when WatermarkSettings reports portrait and not rotated.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view;

import android.content.Context;
import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;

/** One watermark on the preview, shown from its model. */
public abstract class WatermarkBaseView<T extends WatermarkItem> extends View {
    protected T model;
    protected View parentView;
    protected final WatermarkViewCallback callback;

    public WatermarkBaseView(Context context, T model, WatermarkViewCallback callback) {
        super(context);
        this.model = model;
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // parentView stays null until this runs, and adjustPosition reads it, so adjustPosition
        // must not be called before the view is attached.
        parentView = (View) getParent();
    }

    /** The recording is upright: portrait and not turned with the screen. */
    public boolean isPortrait() {
        return WatermarkSettings.isPortrait() && !WatermarkSettings.isRotated();
    }

    /** Moves the view back inside its parent. */
    public void adjustPosition() {
        // Example: a parent 1080 wide and a view 200 wide give maxX 880, so x 950 becomes 880 and
        // x -20 becomes 0. If the view is wider than its parent, max(0, …) pins it at 0.
        float maxX = Math.max(0, parentView.getMeasuredWidth() - getMeasuredWidth());
        float maxY = Math.max(0, parentView.getMeasuredHeight() - getMeasuredHeight());
        setX(Math.min(Math.max(getX(), 0), maxX));
        setY(Math.min(Math.max(getY(), 0), maxY));
    }
}
