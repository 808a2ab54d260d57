/*
 * Eager singleton that forwards cancelling a notification by id to NotificationPoster with the
 * application context, so callers need no context of their own.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.helper;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationPoster;

/**
 * Takes the recorder's notifications off the screen.
 */
public final class RecorderNotifier {
    private static final RecorderNotifier INSTANCE = new RecorderNotifier();

    private RecorderNotifier() {
    }

    public static RecorderNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * id must match the one the notification was posted with.
     */
    public void cancelNotification(int id) {
        NotificationPoster.cancelNotification(DuRecorderApplication.getAppContext(), id);
    }
}
