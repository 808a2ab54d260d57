/*
 * Records live tools events as single log lines under one tag. Every method goes through event, so
 * changing where events go means changing only that method. Each method fixes an event name and
 * appends its arguments separated by spaces.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/** The live tools' events: one log line each. */
public final class LiveAnalytics {
    private static final String TAG = "LiveAnalytics";

    private LiveAnalytics() {
    }

    private static void event(String name) {
        // Every public method ends here with its finished line.
        LogUtils.log(TAG, name);
    }

    public static void reportVerifyPromptShown() {
        event("verify_prompt_show");
    }

    public static void reportVerifyConfirmed() {
        event("verify_prompt_ok");
    }

    public static void reportToolClick(String platform, String tool) {
        // Platform "youtube" with tool "brush" logs "tool_click youtube brush".
        event("tool_click " + platform + " " + tool);
    }

    public static void reportCameraOn(String platform) {
        event("camera_on " + platform);
    }

    public static void reportCameraOff(String platform) {
        event("camera_off " + platform);
    }

    public static void reportAudioOn(String platform) {
        event("audio_on " + platform);
    }

    public static void reportAudioOff(String platform) {
        event("audio_off " + platform);
    }

    public static void reportBrushOn() {
        event("brush_on");
    }

    public static void trackPaypalAccountClick() {
        event("paypal_account_click");
    }

    public static void trackMinRewardSaved(String value) {
        // The value is logged as given, with no unit conversion.
        event("min_reward_saved " + value);
    }

    public static void trackDonationToggle(boolean enabled) {
        event("donation_toggle " + enabled);
    }

    public static void logStartSetting() {
        event("reward_start_setting");
    }

    public static void logDuration(int seconds) {
        event("news_duration " + seconds);
    }

    public static void logSwitchChange(String name, boolean on, boolean auto) {
        // Logs the name, the new state and the auto flag in that order, for example "switch news
        // true false".
        event("switch " + name + " " + on + " " + auto);
    }

    public static void logPaypalCleared() {
        event("paypal_cleared");
    }

    public static void logSaveClick() {
        event("paypal_save_click");
    }

    public static void logPaypalError(String error, String reason) {
        // The reason comes before the error in the line, the reverse of the parameter order.
        event("paypal_error " + reason + " " + error);
    }

    public static void reportCustomReplySaved() {
        event("custom_reply_saved");
    }

    public static void reportGoSetClick(String from) {
        event("go_set_click " + from);
    }

    public static void reportTopDonationSwitch(boolean on) {
        event("top_donation_switch " + on);
    }
}
