package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.os.Environment;

/** Where the app saves its files. */
public class StorageManager {

    /** The storage the recordings are saved on: the device's shared storage. */
    public static String getSaveStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static class StorageException extends Exception {
        public StorageException(String message) {
            super(message);
        }
    }
}
