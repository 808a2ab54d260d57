/*
 * Collects which of audio recording and external storage writing, plus notification posting on
 * Android 13 and later, are not yet granted, and requests only those in one prompt. The answer
 * arrives in the activity's onRequestPermissionsResult with REQUEST_PERMISSIONS as the request
 * code; nothing is requested when all are granted.
 */
package com.tordefen.screenrecorder.screen.recorder.main.recorder.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that recording needs and that are not granted yet.
 */
public class PermissionHelper {
    public static final int REQUEST_PERMISSIONS = 1001;
    static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void checkPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // From Android 13 on, the app's notifications show only once this is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (!missing.isEmpty()) {
            // toArray with an empty array yields a String[] of the right size.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
