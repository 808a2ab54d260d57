/*
 * Reads and writes the live tools' user settings in the private "live_settings" shared
 * preferences, each through a static getter and setter with its own default for the unset case.
 * Every single-value write goes through put, which picks the editor method by the value's runtime
 * type and applies it. The in-memory preferences change at once, so a read right after a write
 * already sees the new value. Donation amounts are in cents, bounded by the range the server
 * sends.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.util.Range;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;

/**
 * The live tools' settings (donation, PayPal account, news notification, goals, live account), kept in shared
 * preferences.
 */
public final class LiveSettings {
    private LiveSettings() {
    }

    private static SharedPreferences prefs() {
        // Looked up on every call; the system keeps one instance per file name, so all methods
        // share the same store.
        return DuRecorderApplication.getAppContext().getSharedPreferences("live_settings", Context.MODE_PRIVATE);
    }

    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Boolean, Integer, Long and Float go to their typed setters; everything else is written
        // as a String, and a null String removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    // live account of the tools server
    public static void saveAccount(String uid, String bduss) {
        put("uid", uid);
        put("bduss", bduss);
    }

    public static String getUserId() {
        return prefs().getString("uid", null);
    }

    public static String getBduss() {
        return prefs().getString("bduss", null);
    }

    public static void clearAccount() {
        // Removes both session values in one edit; YoutubeLiveTools treats the user as logged out
        // once bduss is empty.
        prefs().edit().remove("uid").remove("bduss").apply();
    }

    // PayPal account and the donation setting the server holds
    public static String getPaypalAccount() {
        return prefs().getString("paypal_account", null);
    }

    public static void clearPaypalAccount() {
        // Only the account is removed; the donation fields stay until clearDonationInfo runs.
        prefs().edit().remove("paypal_account").apply();
    }

    public static void setDonationSetting(DonationSettingResponse setting) {
        // Copies the server's answer field by field, each stored with the preference type its
        // runtime value has.
        put("paypal_account", setting.account);
        put("donation_enabled", setting.isEnabled());
        put("donation_amount", setting.amount);
        put("reward_url", setting.rewardUrl);
    }

    public static void clearDonationInfo() {
        // Also drops the attach-to-description choice, so after a clear
        // LiveToolsConfig.isDonationEnabled is false until it is set again.
        prefs().edit().remove("donation_enabled").remove("donation_amount").remove("reward_url")
                .remove("attach_to_live_desc").apply();
    }

    public static boolean isDonationEnabled() {
        return prefs().getBoolean("donation_enabled", false);
    }

    /** The saved minimum donation, in cents. */
    public static long getDonationAmount() {
        // 0 until a donation setting has been saved.
        return prefs().getLong("donation_amount", 0);
    }

    public static String getRewardUrl() {
        return prefs().getString("reward_url", null);
    }

    public static boolean isAttachToLiveDesc() {
        return prefs().getBoolean("attach_to_live_desc", false);
    }

    public static void setAttachToLiveDesc(boolean attach) {
        put("attach_to_live_desc", attach);
    }

    /** The donation range the server allows, in cents. */
    public static Range<Long> getDonationRange() {
        // Until saveDonationRange has run, the range is 100 to 10000 cents.
        return new Range<>(prefs().getLong("donation_min", 100), prefs().getLong("donation_max", 10000));
    }

    public static void saveDonationRange(long min, long max) {
        put("donation_min", min);
        put("donation_max", max);
    }

    /** An amount in cents, kept within the donation range. */
    public static long normalizeDonation(long cents) {
        // Range.clamp pulls an out-of-range amount to the nearest end. With the default range, 50
        // gives 100, 25000 gives 10000, and 500 stays 500.
        return getDonationRange().clamp(cents);
    }

    // news notification
    public static boolean isNewsNotificationEnabled() {
        // Defaults to on, unlike the donation list and goal switches, which default to off.
        return prefs().getBoolean("news_notification", true);
    }

    public static void setNewsNotificationEnabled(boolean enabled) {
        put("news_notification", enabled);
    }

    /** How long a news notification stays on screen, in seconds. */
    public static int getDuration() {
        // Five seconds until the user saves another value.
        return prefs().getInt("news_duration", 5);
    }

    public static void setDuration(int seconds) {
        put("news_duration", seconds);
    }

    // donation list
    public static boolean isDonationListEnabled() {
        return prefs().getBoolean("donation_list", false);
    }

    public static void setDonationListEnabled(boolean enabled) {
        put("donation_list", enabled);
    }

    public static boolean isTopDonationVisible() {
        return prefs().getBoolean("top_donation", true);
    }

    public static void setTopDonationVisible(boolean visible) {
        put("top_donation", visible);
    }

    // goals
    public static boolean isSubscribeGoalEnabled() {
        return prefs().getBoolean("subscribe_goal_enabled", false);
    }

    public static void setSubscribeGoalEnabled(boolean enabled) {
        put("subscribe_goal_enabled", enabled);
    }

    public static int getSubscribeGoal() {
        // A subscriber goal of 100 until one is saved.
        return prefs().getInt("subscribe_goal", 100);
    }

    public static void setSubscribeGoal(int goal) {
        put("subscribe_goal", goal);
    }

    public static boolean isDonationGoalEnabled() {
        return prefs().getBoolean("donation_goal_enabled", false);
    }

    public static void setDonationGoal(float goal) {
        put("donation_goal", goal);
    }

    public static float getDonationGoal() {
        // Stored as a float, with 100 until one is saved.
        return prefs().getFloat("donation_goal", 100f);
    }

    public static void setDonationGoalEnabled(boolean enabled) {
        put("donation_goal_enabled", enabled);
    }

    /** Where the goal window sits in portrait, as fractions of the screen (left, top). */
    public static RectF getPortraitGoalPosition(boolean defaultOnly) {
        return goalPosition("portrait_goal_", defaultOnly, 0.05f, 0.15f);
    }

    public static RectF getLandscapeGoalPosition(boolean defaultOnly) {
        return goalPosition("landscape_goal_", defaultOnly, 0.05f, 0.1f);
    }

    /**
     * When defaultOnly is true, the stored values are skipped and the passed defaults are returned
     * as they are. Otherwise each stored left and top replaces its default.
     */
    private static RectF goalPosition(String key, boolean defaultOnly, float left, float top) {
        if (!defaultOnly) {
            left = prefs().getFloat(key + "left", left);
            top = prefs().getFloat(key + "top", top);
        }
        // The RectF carries only a point: right and bottom repeat left and top.
        return new RectF(left, top, left, top);
    }

    // brush tip
    public static boolean isBrushTipPending() {
        // True until set false, so the tip counts as pending on first use.
        return prefs().getBoolean("brush_tip_pending", true);
    }

    public static void setBrushTipPending(boolean pending) {
        put("brush_tip_pending", pending);
    }
}
