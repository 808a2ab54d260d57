/*
 * Static reporters for live screens and viewers. Each writes exactly one line through LogUtils
 * under the tag LiveStats: an event name, then the arguments joined by single spaces. These
 * methods keep and send nothing else, and null arguments print as "null".
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Live creation and viewing events: one log line each. */
public final class LiveStats {
    private static final String TAG = "LiveStats";

    private LiveStats() {
    }

    public static void reportTitleEdited(String platform) {
        LogUtils.log(TAG, "title_edit " + platform);
    }

    public static void reportDescriptionEdited(String platform) {
        LogUtils.log(TAG, "description_edit " + platform);
    }

    public static void reportVipEntryClicked(String status) {
        LogUtils.log(TAG, "vip_entry_click " + status);
    }

    public static void reportMobileNetworkDialogShown(String platform) {
        LogUtils.log(TAG, "mobile_network_dialog " + platform);
    }

    public static void reportMobileNetworkConfirmed(String platform) {
        LogUtils.log(TAG, "mobile_network_confirm " + platform);
    }

    public static void reportMobileNetworkCancelled(String platform) {
        LogUtils.log(TAG, "mobile_network_cancel " + platform);
    }

    public static void reportRetryClicked(String platform) {
        LogUtils.log(TAG, "retry_click " + platform);
    }

    public static void reportStartClicked(String platform) {
        LogUtils.log(TAG, "start_click " + platform);
    }

    public static void reportSettingsClicked(String platform) {
        LogUtils.log(TAG, "settings_click " + platform);
    }

    public static void reportStatusOptionClicked() {
        LogUtils.log(TAG, "status_option_click");
    }

    public static void reportCloseClicked(String platform, boolean living) {
        // The boolean prints as true or false, e.g. "close_click YOUTUBE true".
        LogUtils.log(TAG, "close_click " + platform + " " + living);
    }

    public static void reportLiveStartFailed(String reason) {
        LogUtils.log(TAG, "live_start_fail " + reason);
    }

    public static void reportLiveStarted() {
        LogUtils.log(TAG, "live_start_success");
    }

    public static void reportLiveChannel(String platform, String channelId) {
        LogUtils.log(TAG, "live_channel " + platform + " " + channelId);
    }

    public static void reportStartAttempts(String platform, int count) {
        // The count is written as a plain number, e.g. "start_attempts YOUTUBE 3".
        LogUtils.log(TAG, "start_attempts " + platform + " " + count);
    }

    public static void reportGoogleError(int code, String message, String reason) {
        // The logged order is code, reason, message rather than the parameter order, so a message
        // containing spaces stays at the end of the line.
        LogUtils.log(TAG, "google_error " + code + " " + reason + " " + message);
    }

    public static void reportAuthorizationSuccess() {
        LogUtils.log(TAG, "authorization_success");
    }

    public static void reportVideoView(String videoId, String channelId) {
        LogUtils.log(TAG, "view " + videoId + " " + channelId);
    }

    public static void reportSubscribe(String videoId, String channelId) {
        LogUtils.log(TAG, "subscribe " + videoId + " " + channelId);
    }

    public static void reportWatchDuration(String videoId, long seconds) {
        // The seconds are logged exactly as given; no unit conversion happens here.
        LogUtils.log(TAG, "watch " + videoId + " " + seconds);
    }

    public static void reportComment(String videoId, String channelId) {
        LogUtils.log(TAG, "comment " + videoId + " " + channelId);
    }
}
