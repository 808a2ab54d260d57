/*
 * Adapts YoutubeLiveOptions to the create screen's target list. The choices, their descriptions
 * and their display names come from options, and a pick is passed on by position. The current key
 * is read from YoutubeLiveConfig, and a separate preference flag records whether the settings have
 * been seen.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig;

import java.util.List;

/** The live's target (its privacy) on the create screen: the choices, their labels and the stored one. */
public class LiveTargetManager {
    private final YoutubeLiveOptions options;

    public LiveTargetManager(Context context) {
        options = new YoutubeLiveOptions(context);
    }

    public static boolean hasNewSettings() {
        // True until setSettingsSeen(true) is stored in the youtube_live_config preferences, so a
        // fresh install reports new settings.
        return !prefs().getBoolean("settings_seen", false);
    }

    public static void setSettingsSeen(boolean seen) {
        prefs().edit().putBoolean("settings_seen", seen).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("youtube_live_config", Context.MODE_PRIVATE);
    }

    public List<String> getTargets() {
        return options.getPrivacyOptions();
    }

    public List<String[]> getTargetExtras() {
        return options.getPrivacyDescriptions();
    }

    public String getTargetLabel(String key) {
        return options.getPrivacyName(key);
    }

    public String getSelectedKey() {
        // Read from the shared config, not from options, so it shows whichever privacy was stored
        // last.
        return YoutubeLiveConfig.getInstance().getPrivacy();
    }

    public void selectTarget(int position) {
        getTargets();
        options.setPrivacy(position);
    }
}
