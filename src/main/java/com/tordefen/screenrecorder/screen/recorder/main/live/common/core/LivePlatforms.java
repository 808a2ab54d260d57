/*
 * Holds the choice in one static field shared by the whole process and saved nowhere, so it is
 * UNSELECTED on every launch; resetSelection returns it there.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core;

import android.content.Context;

/** The live platform the user picked for the next live; UNSELECTED when none. */
public final class LivePlatforms {
    public enum Platform {
        UNSELECTED, YOUTUBE
    }

    private static Platform selected = Platform.UNSELECTED;

    private LivePlatforms() {
    }

    public static Platform getSelected() {
        return selected;
    }

    public static void select(Platform platform) {
        selected = platform;
    }

    public static void resetSelection(Context context) {
        selected = Platform.UNSELECTED;
    }
}
