/*
 * Two static helpers log live-goal events under the tag LiveGoalReporter: a goal click with its
 * index and summary, and a goal being turned on or off.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.report;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Live goal events: one log line each. */
public final class LiveGoalReporter {
    private LiveGoalReporter() {
    }

    public static void reportGoalClick(int index, String summary) {
        LogUtils.log("LiveGoalReporter", "goal_click " + index + " " + summary);
    }

    public static void reportGoalStateChanged(boolean enable) {
        LogUtils.log("LiveGoalReporter", "goal_state " + enable);
    }
}
