/*
 * Shows a view in its own window over other apps and removes it after the set duration or on
 * dismiss. One main-thread timer and a shown flag keep each show matched by exactly one removal.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tordefen.screenrecorder.screen.recorder.main.settings.SettingsHelper;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/**
 * A toast-like view shown over other apps for a set time, or until dismissed.
 */
public abstract class BaseToast {
    protected Context context;
    private final WindowManager windowManager;
    /**
     * Bound to the main looper, so the timed dismiss runs on the UI thread whatever thread called
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks in dismiss can cancel this exact
     * pending timer.
     */
    private final Runnable dismissRunnable = this::dismiss;
    private View view;
    private int duration = 2000;
    /**
     * Guards against adding the view twice or removing a view that was never added.
     */
    private boolean shown;

    public BaseToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract String getPageName();

    /** How long it stays, in milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void show(int gravity) {
        // Showing again while already shown does nothing and does not restart the timer. A toast
        // with no view set is never shown.
        if (shown || view == null) {
            return;
        }
        // The window takes the full width and wraps its height. Its type comes from the app
        // settings. It is neither focusable nor touch-modal, so keys and touches outside it still
        // reach the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, SettingsHelper.getInstance().getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            LogUtils.log(getPageName(), "cannot show: " + e);
            // When the window manager refuses the view, shown stays false and no timer starts, so
            // a later show can try again.
            return;
        }
        shown = true;
        // Read at show time, so calling setDuration afterwards does not change a timer that is
        // already running.
        handler.postDelayed(dismissRunnable, duration);
    }

    public void dismiss() {
        // The pending timer is cancelled first, so an early dismiss does not leave a second
        // dismiss queued for later.
        handler.removeCallbacks(dismissRunnable);
        if (shown) {
            shown = false;
            windowManager.removeView(view);
        }
    }
}
