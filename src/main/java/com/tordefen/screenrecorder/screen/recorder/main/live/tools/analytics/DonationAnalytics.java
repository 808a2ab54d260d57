/*
 * Logs donation setting events under the DonationAnalytics tag, one line per call. Each line has
 * the event name and, for the two switches, the new value, for example "donation_enabled true".
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Donation setting events: one log line each. */
public final class DonationAnalytics {
    private DonationAnalytics() {
    }

    public static void trackAttachToLiveDesc(boolean attach) {
        LogUtils.log("DonationAnalytics", "attach_to_live_desc " + attach);
    }

    public static void trackDonationEnabled(boolean enabled) {
        LogUtils.log("DonationAnalytics", "donation_enabled " + enabled);
    }

    public static void trackRewardUrlCopied() {
        LogUtils.log("DonationAnalytics", "reward_url_copied");
    }

    public static void trackMinRewardSaved() {
        LogUtils.log("DonationAnalytics", "min_reward_saved");
    }
}
