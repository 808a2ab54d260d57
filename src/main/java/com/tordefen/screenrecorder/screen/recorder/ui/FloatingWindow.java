/*
 * Puts a content view into its own overlay window that does not take focus, placed from the
 * screen's top left. Setters change only the stored layout params. show adds the view with those
 * params, updateLayout pushes later changes to a showing window, and dismiss removes it, with a
 * showing flag keeping add and remove paired.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/** A view shown over other apps through the window manager, placed at an x/y from the screen's top left. */
public abstract class FloatingWindow {
    private final WindowManager windowManager;
    /**
     * One params object serves the whole lifetime. Size and position setters change it, and the
     * values take effect at the next show or updateLayout.
     */
    private final WindowManager.LayoutParams params;
    private View contentView;
    private boolean showing;

    public FloatingWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The window wraps its content and uses the overlay type that matches the SDK level.
        // FLAG_NOT_FOCUSABLE sends key input to the app beneath it. FLAG_LAYOUT_NO_LIMITS lets the
        // window extend past the screen edges.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y are offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    protected abstract String getWindowTag();

    public void setContentView(View view) {
        contentView = view;
    }

    public void setWidth(int width) {
        params.width = width;
    }

    public void setHeight(int height) {
        params.height = height;
    }

    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
    }

    /** Applies size and position to the window on screen. */
    public void updateLayout() {
        // Does nothing while the window is hidden. The changed params are still kept and used by
        // the next show.
        if (showing) {
            windowManager.updateViewLayout(contentView, params);
        }
    }

    /**
     * setContentView must be called before this. A second call while the window is showing does
     * nothing.
     */
    public void show() {
        if (!showing) {
            // The tag becomes the window's title, which names the window in system window
            // listings.
            params.setTitle(getWindowTag());
            // This call is not wrapped in a try, so if addView throws, showing stays false and the
            // exception reaches the caller.
            windowManager.addView(contentView, params);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(contentView);
            showing = false;
        }
    }
}
