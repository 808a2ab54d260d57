/*
 * Recursive deletion and an existence check that accepts null or empty paths.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children are deleted first
        // because only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
