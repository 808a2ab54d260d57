/*
 * Listens to global layout passes of the root's tree once start is called. On each pass it
 * compares the root view's height with the window's visible frame. A change between shown and
 * hidden is reported once, and repeated layouts in the same state report nothing. started guards
 * start and stop, so repeated calls add or remove the listener only once.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard opens or closes over a window: its visible part shrinks by more than a quarter. */
public class KeyboardDetector implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface Listener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final View root;
    private Listener listener;
    private boolean shown;
    private boolean started;

    public KeyboardDetector(View root) {
        this.root = root;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            started = true;
            root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // For example, root height 2000 and visible height 1400 differ by 600, which is more than
        // 500, so the keyboard counts as shown. A height of 0 before layout counts as hidden.
        boolean nowShown = height > 0 && height - visible.height() > height / 4;
        if (nowShown != shown && listener != null) {
            shown = nowShown;
            if (shown) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
