package com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.camera;

import android.content.Context;

/** The recorder's floating camera window: a screen that plays video full screen hides it, and shows it again. */
public class CameraManager {
    private static CameraManager instance;
    private boolean hidden;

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

    public boolean isHidden() {
        return hidden;
    }
}
