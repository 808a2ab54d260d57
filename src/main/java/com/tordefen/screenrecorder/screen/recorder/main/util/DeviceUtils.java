/*
 * Reports storage space and screen state, and tints the status bar. hasEnoughSpace, and
 * hasEnoughSpaceOnStorage which applies it to the current save storage, throw
 * StorageManager.StorageException for an empty or absent path. getUsableSpaceAtPath,
 * getUsableSpace and getTotalSpace return 0 in those cases instead. isScreenOn asks PowerManager
 * and falls back to true on any error.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import java.io.File;

import smart.screen.recoder.screenshot.sound.R;

public class DeviceUtils {

    /**
     * space is in bytes, since it is compared directly with getUsableSpace.
     */
    public static boolean hasEnoughSpace(String storage, long space) throws StorageManager.StorageException {
        if (TextUtils.isEmpty(storage)) {
            throw new StorageManager.StorageException("the path can't be null or empty, current save storage = " + StorageManager.getSaveStorage() + " : " + com.dianxinos.DXStatService.a.a_2.l(DuRecorderApplication.getAppContext()));
        }

        File f = new File(storage);

        if (!f.exists()) {
            throw new StorageManager.StorageException("the path should exists, path: " + f.getAbsolutePath() + " : " + com.dianxinos.DXStatService.a.a_2.l(DuRecorderApplication.getAppContext()));
        }

        // Usable space, not free space, decides the result; free space is only logged. For
        // example, 52428800 usable bytes log as 50.0M.
        long available = f.getUsableSpace();

        LogUtils.log("DuDeviceUtils", "the available space of " + storage + " is " + (float) available / 1024 / 1024 + "M");
        LogUtils.log("DuDeviceUtils", "the free space of " + storage + " is " + (float) f.getFreeSpace() / 1024 / 1024 + "M");

        // The comparison is strict: asking for 100 MB when exactly 100 MB is usable returns false.
        return available > space;
    }

    public static boolean hasEnoughSpaceOnStorage(long size) throws StorageManager.StorageException {
        // An empty or missing save path throws here rather than returning false.
        return hasEnoughSpace(StorageManager.getSaveStorage(), size);
    }

    public static void applyStatusBarColor(Activity activity) {
        ScreenUtils.setStatusBarColor(activity, R.color.durec_colorPrimaryDark);
    }

    /**
     * get usable space
     * if storage is empty return 0.
     */
    public static long getUsableSpaceAtPath(String storage) {
        // An empty path and a missing path both yield 0 rather than an exception.
        if (TextUtils.isEmpty(storage)) {
            return 0;
        }
        return getUsableSpace(new File(storage));
    }

    public static long getUsableSpace(File dir) {
        if (dir != null && dir.exists()) {
            return dir.getUsableSpace();
        } else {
            return 0;
        }
    }

    public static long getTotalSpace(File dir) {
        if (dir != null && dir.exists()) {
            return dir.getTotalSpace();
        } else {
            return 0;
        }
    }

    /**
     * isScreenOn, true if it can't be determined
     */
    public static boolean isScreenOn(Context context) {
        boolean interactive = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            interactive = pm.isScreenOn();
        } catch (Exception e) {
            // Any failure, including a null PowerManager, is reported as screen on.
            interactive = true;
        }
        return interactive;
    }
}
