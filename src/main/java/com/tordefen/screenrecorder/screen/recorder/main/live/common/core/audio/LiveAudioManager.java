/*
 * A lazily created singleton around the system AudioManager, taken from the application context so
 * that no activity is kept alive.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.audio;

import android.content.Context;
import android.media.AudioManager;

/** The live's sound: off mutes the microphone. */
public class LiveAudioManager {
    private static LiveAudioManager instance;
    private final AudioManager audioManager;

    private LiveAudioManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized LiveAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new LiveAudioManager(context);
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        // Microphone mute is a device-wide setting, so disabling affects every app using the
        // microphone until it is enabled again.
        audioManager.setMicrophoneMute(!enabled);
    }
}
