/*
 * A lazily created singleton with one prepared flag, set by prepare and cleared by release. It
 * keeps the application context, so no activity is held.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.floating.window;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveManager;

/** The floating live window's lifetime: prepared by the create screen, active while a live runs. */
public class LiveWindowManager {
    private static LiveWindowManager instance;
    private final Context context;
    private boolean prepared;

    private LiveWindowManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LiveWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveWindowManager(context);
        }
        return instance;
    }

    public void prepare() {
        prepared = true;
    }

    public boolean isActive() {
        // Both conditions are needed: prepared without a running live, or a live without prepare,
        // reports inactive.
        return prepared && LiveManager.getInstance(context).isLiving();
    }

    public void release() {
        prepared = false;
    }
}
