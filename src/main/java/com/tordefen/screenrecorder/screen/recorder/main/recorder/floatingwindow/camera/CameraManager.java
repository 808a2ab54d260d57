/*
 * Lazily created, process-wide holder of two separate flags: hidden, set by hide and show, and
 * enabled, set by open and close. Only the enabled change is broadcast, through
 * LocalBroadcastManager, so receivers in this process learn the new state from the state extra.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * The recorder's floating camera window: opened or closed by the user (live tools); a screen that plays video full
 * screen hides it, and shows it again.
 */
public class CameraManager {
    private static CameraManager instance;
    private boolean hidden;
    private boolean enabled;

    public static synchronized CameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void hide() {
        hidden = true;
    }

    public void show() {
        hidden = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void open() {
        setEnabled(true);
    }

    public void close() {
        setEnabled(false);
    }

    // The window's state changes at once and is announced locally.
    private void setEnabled(boolean enable) {
        // The flag is set before the broadcast, so a receiver calling isEnabled sees the new
        // value; every call broadcasts, even when nothing changed, e.g. close twice sends
        // state_closed twice.
        enabled = enable;
        LocalBroadcastManager.getInstance(DuRecorderApplication.getAppContext()).sendBroadcast(
                new Intent("com.tordefen.screenrecorder.screen.recorder.action.CAMERA_STATE_CHANGED")
                        .putExtra("state", enable ? "state_opened" : "state_closed"));
    }
}
