/*
 * Static helpers that each write one fixed event name to the log under TAG. Only
 * reportCategorySearch adds data: it appends the query as given, so a null query is logged as the
 * text null.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.report;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Live account and category events: one log line each. */
public final class LiveReporter {
    private static final String TAG = "LiveReporter";

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private LiveReporter() {
    }

    public static void reportCategorySearch(String query) {
        LogUtils.log(TAG, "category_search " + query);
    }

    public static void logFirstInput() {
        LogUtils.log(TAG, "paypal_first_input");
    }

    public static void logUnbindClick() {
        LogUtils.log(TAG, "paypal_unbind_click");
    }

    public static void logUnbindConfirmed() {
        LogUtils.log(TAG, "paypal_unbind_confirmed");
    }

    public static void logAccountChanged() {
        LogUtils.log(TAG, "paypal_account_changed");
    }

    public static void logAccountSaved() {
        LogUtils.log(TAG, "paypal_account_saved");
    }
}
