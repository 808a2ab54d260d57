/*
 * Lazily created, process-wide flag object; getInstance is synchronized, so concurrent first calls
 * still get one instance. The flag starts false and changes only through setShown.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow;

import android.content.Context;

/**
 * Whether the recorder's floating window is on screen; the floating window sets it.
 */
public final class FloatingWindowState {
    private static FloatingWindowState instance;
    private boolean shown;

    private FloatingWindowState() {
    }

    public static synchronized FloatingWindowState getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingWindowState();
        }
        return instance;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
