/*
 * Deletes every entry directly inside the cache's "session" folder in one pass, ignoring the
 * result of each delete.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

import java.io.File;

/**
 * Ends a session of the app: the session's temporary files in the cache folder are removed.
 */
public final class SessionCleaner {
    private SessionCleaner() {
    }

    public static void clear() {
        File dir = new File(DuRecorderApplication.getAppContext().getCacheDir(), "session");
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted. File.delete does not remove a subfolder that still has contents.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
