/*
 * Keeps the brush on/off state in one static flag for the whole process. Every change is announced
 * through LocalBroadcastManager, so only receivers registered inside this app hear it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.brush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Whether the brush (drawing over the screen) is on; each change is announced locally. */
public final class BrushManager {
    private static boolean enabled;

    private BrushManager() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable(Context context) {
        setEnabled(context, true);
    }

    public static void disable(Context context) {
        setEnabled(context, false);
    }

    /**
     * The flag is set before the broadcast, so a receiver that calls isEnabled sees the new value.
     * It broadcasts even when the value is unchanged, with the state in extra_brush_enable.
     */
    private static void setEnabled(Context context, boolean enable) {
        enabled = enable;
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("action_brush_enable_change").putExtra("extra_brush_enable", enable));
    }
}
