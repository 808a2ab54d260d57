/*
 * Keeps the live create screen's state in the "live_tools_config" preferences. LiveConfigChecker
 * and VipStatusStore in this package read and write the same file through the package-private
 * prefs(). The VIP status and stream key are dropped by resetLiveConfig. That method also stamps
 * the time from which LiveConfigChecker measures its one-day period.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** The live tools' state the create screen reads: seen flags, VIP status, stream key, auto start. */
public final class LiveToolsConfig {
    private LiveToolsConfig() {
    }

    static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("live_tools_config", Context.MODE_PRIVATE);
    }

    public static boolean hasNewTools() {
        // An unset flag means the tools have not been seen, so the first call on a fresh install
        // returns true.
        return !prefs().getBoolean("tools_seen", false);
    }

    public static void markToolsSeen() {
        prefs().edit().putBoolean("tools_seen", true).apply();
    }

    public static void markVipChecked() {
        prefs().edit().putBoolean("vip_checked", true).apply();
    }

    /** 1 none, 2 in review, 3 verified, 4 rejected. */
    public static int getVipStatus() {
        // With nothing stored, the status is 1 (none).
        return prefs().getInt("vip_status", 1);
    }

    public static boolean isVip() {
        return getVipStatus() == 3;
    }

    /** Nothing asked yet, or asked and rejected: the request screen; otherwise the guide shows the state. */
    public static boolean shouldRequestVip() {
        int status = getVipStatus();
        // Status 2 or 3 goes to the guide, so a request in review (2) is not asked again.
        return status == 1 || status == 4;
    }

    public static String getStreamKey() {
        return prefs().getString("stream_key", null);
    }

    public static void setStreamKey(String key) {
        prefs().edit().putString("stream_key", key).apply();
    }

    /** The donation link goes into the live's description when donations are on and attached to it. */
    public static boolean isDonationEnabled() {
        // Both LiveSettings switches must be on; turning either one off keeps the link out of the
        // description.
        return LiveSettings.isDonationEnabled() && LiveSettings.isAttachToLiveDesc();
    }

    public static String getDonationLink() {
        return LiveSettings.getRewardUrl();
    }

    public static boolean isAutoStart() {
        return prefs().getBoolean("auto_start", false);
    }

    public static void setAutoStart(boolean autoStart) {
        prefs().edit().putBoolean("auto_start", autoStart).apply();
    }

    /** Forgets the stored VIP status and stream key, and starts a new config period. */
    public static void resetLiveConfig() {
        // Also writes config_time as now, so LiveConfigChecker.isExpired returns false for the
        // next day.
        prefs().edit().remove("vip_status").remove("stream_key").putLong("config_time", System.currentTimeMillis()).apply();
    }
}
