/*
 * Resolves where files are saved, under the external storage root. Dirs.getGifDir builds
 * "ScreenRecorder/GIF" there, creates it when missing, and throws StorageException when it can't.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.os.Environment;

import java.io.File;

/** Where the app saves its files. */
public class StorageManager {

    /** The storage the recordings are saved on: the device's shared storage. */
    public static String getSaveStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static class Dirs {
        /** The folder GIFs are saved in, made when missing. */
        public static String getGifDir() throws StorageException {
            File dir = new File(getSaveStorage(), "ScreenRecorder/GIF");
            // Checking isDirectory first lets an existing folder skip mkdirs, which returns false
            // for a folder that already exists. A plain file at this path fails both checks and
            // throws.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new StorageException("can't make " + dir);
            }
            return dir.getPath();
        }
    }

    public static class StorageException extends Exception {
        public StorageException(String message) {
            super(message);
        }
    }
}
