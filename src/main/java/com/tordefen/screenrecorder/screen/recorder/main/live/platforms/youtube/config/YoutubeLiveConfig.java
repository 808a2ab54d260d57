/*
 * Wraps the SharedPreferences file youtube_live_config with typed getters and setters for each
 * live setting. getInstance makes a new wrapper on every call, but Android hands back the same
 * preferences object for the same file name, so all wrappers see each other's writes at once.
 * Setters use apply, which updates memory immediately and writes to disk in the background.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/** The YouTube live settings the settings screen stores and the live start reads. */
public class YoutubeLiveConfig {
    private final SharedPreferences prefs;

    private YoutubeLiveConfig(Context context) {
        prefs = context.getSharedPreferences("youtube_live_config", Context.MODE_PRIVATE);
    }

    public static YoutubeLiveConfig getInstance() {
        return new YoutubeLiveConfig(DuRecorderApplication.getAppContext());
    }

    /**
     * Defaults when nothing is stored: resolution 720p, privacy public, latency normal, and all
     * three flags false.
     */
    public String getResolution() {
        return prefs.getString("resolution", "720p");
    }

    public void setResolution(String resolution) {
        prefs.edit().putString("resolution", resolution).apply();
    }

    /**
     * Title and delay have no setter in this class and stay null until something writes those keys
     * to this file.
     */
    public String getTitle() {
        return prefs.getString("title", null);
    }

    public String getPrivacy() {
        return prefs.getString("privacy", "public");
    }

    public void setPrivacy(String privacy) {
        prefs.edit().putString("privacy", privacy).apply();
    }

    public String getDelay() {
        return prefs.getString("delay", null);
    }

    public String getLatency() {
        return prefs.getString("latency", "normal");
    }

    public void setLatency(String latency) {
        prefs.edit().putString("latency", latency).apply();
    }

    public boolean isDelayEnabled() {
        return prefs.getBoolean("delay_enabled", false);
    }

    public void setDelayEnabled(boolean enabled) {
        prefs.edit().putBoolean("delay_enabled", enabled).apply();
    }

    public boolean isCoverSet() {
        return prefs.getBoolean("cover_set", false);
    }

    public void setCoverSet(boolean set) {
        prefs.edit().putBoolean("cover_set", set).apply();
    }

    public boolean isCoverEnabled() {
        return prefs.getBoolean("cover_enabled", false);
    }

    public void setCoverEnabled(boolean enabled) {
        prefs.edit().putBoolean("cover_enabled", enabled).apply();
    }
}
