/*
 * Watches the system auto-rotate setting as a ContentObserver and passes its on/off state to a
 * listener. start registers the observer and reports the current state; stop unregisters it, so
 * each start needs a matching stop.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/** Watches the system's auto-rotate switch: tells its state at start and on each change. */
public class RotationObserver extends ContentObserver {
    public interface Listener {
        void onRotationChanged(boolean rotationEnabled);
    }

    private final Context context;
    private Listener listener;

    /**
     * Change callbacks run on the thread of this handler.
     */
    public RotationObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        // Reports the current state at once, so the listener does not have to wait for the first
        // change.
        onChange(false);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (listener != null) {
            // A value of 1 means auto-rotate is on; a missing setting counts as 0, which is off.
            listener.onRotationChanged(Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        }
    }
}
