/*
 * Wraps an OrientationEventListener, rounds each sensor angle to the nearest quarter turn, and
 * calls the listener only when that rounded value changes. start turns the sensor on and stop
 * turns it off.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper;

import android.content.Context;
import android.view.OrientationEventListener;

/** The device's rotation from the sensor, rounded to 0, 90, 180 or 270 degrees, told when it changes. */
public class OrientationDetector {
    public interface Listener {
        void onOrientationChanged(int rotation);
    }

    private final OrientationEventListener sensor;
    private Listener listener;
    /**
     * Starts at -1, which no rounded value can equal, so the first reading is always reported.
     */
    private int last = -1;

    public OrientationDetector(Context context) {
        sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 rounds to the nearest quarter turn, and % 4 wraps the top range back
                // to 0. Examples: 44 gives 89/90=0, so 0; 45 gives 1, so 90; 350 gives 395/90=4,
                // 4%4=0, so 0.
                int rotation = ((degrees + 45) / 90 % 4) * 90;
                // last is updated only when a listener is set, so readings taken before
                // setListener do not suppress the first report.
                if (rotation != last && listener != null) {
                    last = rotation;
                    listener.onOrientationChanged(rotation);
                }
            }
        };
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // On a device with no usable sensor, start does nothing and no rotation is ever reported.
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public void stop() {
        sensor.disable();
    }
}
