/*
 * Static helpers that write live tools events to the app log under one tag, each as an event name
 * followed by its arguments separated by spaces.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.report;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** The live tools page and goal events: one log line each. */
public final class LiveToolsReporter {
    private static final String TAG = "LiveToolsReporter";

    /**
     * Private constructor blocks instances.
     */
    private LiveToolsReporter() {
    }

    public static void onToolsClicked() {
        LogUtils.log(TAG, "tools_click");
    }

    public static void onAutoStartConsumed() {
        LogUtils.log(TAG, "auto_start_consumed");
    }

    public static void reportSubscribeGoalSet(long goal) {
        LogUtils.log(TAG, "subscribe_goal_set " + goal);
    }

    public static void reportDonationGoalSet(float goal) {
        LogUtils.log(TAG, "donation_goal_set " + goal);
    }

    /**
     * E.g. from "page", on true and auto false log the line subscribe_goal_switch page true false.
     */
    public static void reportSubscribeGoalSwitch(String from, boolean on, boolean auto) {
        LogUtils.log(TAG, "subscribe_goal_switch " + from + " " + on + " " + auto);
    }

    public static void reportDonationGoalSwitch(String from, boolean on, boolean auto) {
        LogUtils.log(TAG, "donation_goal_switch " + from + " " + on + " " + auto);
    }
}
