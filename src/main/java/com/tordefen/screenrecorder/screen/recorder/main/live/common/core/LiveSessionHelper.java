package com.tordefen.screenrecorder.screen.recorder.main.live.common.core;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;

/** The stored live session. */
public class LiveSessionHelper {
    public static void clearSession(Context context) {
        LiveSettings.clearAccount();
    }
}
