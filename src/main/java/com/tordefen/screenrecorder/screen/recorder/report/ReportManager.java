/*
 * Writes analytics events as log lines under one tag. Plain events become "category/action/label",
 * bundle events become the action followed by the bundle's text, and exceptions are logged with a
 * location.
 */
package com.tordefen.screenrecorder.screen.recorder.report;

import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/**
 * The app's analytics. There is no analytics back end here: each event is one log line.
 */
public final class ReportManager {
    private static final String TAG = "ReportManager";

    private ReportManager() {
    }

    public static void reportEvent(String category, String action, String label) {
        // String concatenation turns a null part into "null", so reportAppStart logs
        // "app/start/null".
        LogUtils.log(TAG, category + "/" + action + "/" + label);
    }

    public static void reportBundleEvent(String action, Bundle params) {
        LogUtils.log(TAG, action + " " + params);
    }

    public static void reportAppStart() {
        reportEvent("app", "start", null);
    }

    public static void reportException(String where, Throwable e) {
        // Only the exception's toString (class and message) is logged, not its stack trace.
        LogUtils.log(TAG, "exception " + where + ": " + e);
    }
}
