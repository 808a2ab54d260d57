/*
 * Maps notification tags to fixed ids. At present only the scene guide tag has one.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

/**
 * The ids the app's tagged notifications are posted under.
 */
public final class NotificationIds {
    private NotificationIds() {
    }

    /** The id for a notification tag; -1 for a tag the app does not post. */
    public static int getId(String tag) {
        // Comparing from the constant side returns -1 for a null tag instead of throwing.
        if ("SCENE_GUIDE".equals(tag)) {
            return 205;
        }
        return -1;
    }
}
