/*
 * Turns each Athena user event into one log line under the AthenaAnalytics tag, joining the event
 * name with its values. Nothing is counted or sent anywhere else here.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.report;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** Athena events: one log line each. */
public class AthenaAnalytics {
    private static void log(String event, String... values) {
        // Values follow a single space and are joined with commas: reportWithdrawFail("timeout",
        // "wifi") logs withdraw_fail timeout,wifi. With no values, only the event name is logged,
        // and String.join writes a null value as null.
        LogUtils.log("AthenaAnalytics", event + (values.length == 0 ? "" : " " + String.join(",", values)));
    }

    public static void reportBalancePageShow() {
        log("balance_show");
    }

    public static void reportAccountInput() {
        log("account_input");
    }

    public static void reportRecordClick() {
        log("record_click");
    }

    public static void reportWithdrawClick() {
        log("withdraw_click");
    }

    public static void reportWithdrawFail(String reason, String network) {
        log("withdraw_fail", reason, network);
    }

    public static void reportReviveCardShow() {
        log("revive_card_show");
    }

    public static void reportShareClick(String from) {
        log("share_click", from);
    }

    public static void reportShareTarget(String platform) {
        log("share_target", platform);
    }

    public static void reportSubscribeClick(String from) {
        log("subscribe_click", from);
    }

    public static void reportNotifySwitch(boolean on) {
        // Logs the switch as true or false.
        log("notify_switch", String.valueOf(on));
    }

    public static void reportEntryShow() {
        log("entry_show");
    }

    public static void reportEntryClick() {
        log("entry_click");
    }

    public static void reportLiveRoomEnter(String videoId) {
        log("live_room_enter", videoId);
    }

    public static void reportLoginClick(String from) {
        log("login_click", from);
    }

    public static void reportLoginDialogShow() {
        log("login_dialog_show");
    }

    public static void reportVideoLoaded(String videoId, String network) {
        log("video_loaded", videoId, network);
    }

    public static void reportVideoError(String videoId, String network) {
        log("video_error", videoId, network);
    }

    public static void reportLoginSuccess(String from) {
        log("login_success", from);
    }

    public static void reportLoginFailed(String reason, String from) {
        log("login_failed", reason, from);
    }

    public static void reportLiveSubscribeClick(String videoId) {
        log("live_subscribe_click", videoId);
    }

    public static void reportSubscribeDialogShow() {
        log("subscribe_dialog_show");
    }

    public static void reportLiveSubscribeDialogShow(String videoId) {
        log("live_subscribe_dialog_show", videoId);
    }

    public static void reportExitConfirm(String videoId) {
        log("exit_confirm", videoId);
    }

    public static void reportExitDialogShow(String videoId) {
        log("exit_dialog_show", videoId);
    }

    public static void reportCommentClick(String videoId) {
        log("comment_click", videoId);
    }

    public static void reportCommentSend(String videoId) {
        log("comment_send", videoId);
    }

    /**
     * Logs the same event name as the no-argument reportWithdrawClick, with the video id added.
     */
    public static void reportWithdrawClick(String videoId) {
        log("withdraw_click", videoId);
    }
}
