/*
 * Shows plain, warning and error toasts on the application context, so callers need no activity.
 * Plain text shows for a short time, while warnings and errors share the long duration.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.widget.Toast;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * Toasts on the application context. Errors and warnings are shown for longer.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        show(DuRecorderApplication.getAppContext().getString(resId));
    }

    public static void show(CharSequence text) {
        // The application context lets a toast outlive the screen that requested it.
        Toast.makeText(DuRecorderApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(int resId) {
        // An error currently looks and lasts exactly like a warning.
        showWarning(resId);
    }

    public static void showWarning(int resId) {
        showWarningText(DuRecorderApplication.getAppContext().getString(resId));
    }

    public static void showWarningText(CharSequence text) {
        // LENGTH_LONG is the only difference from show.
        Toast.makeText(DuRecorderApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
    }
}
