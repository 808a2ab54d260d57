/*
 * Supplies the option lists and display names for the YouTube live settings screen, and writes the
 * user's picks to the YoutubeLiveConfig singleton. Each list is built lazily on first request and
 * cached per instance; the setters and enable checks index into those cached lists, so the
 * matching getter must run first. The privacy and latency lists line up by position with their
 * description lists. Latency is stored in config as the keys "normal", "low" and "ultraLow", while
 * menus use localized names, so the class converts between the two and rejects pairing 1440p or
 * 2160p with ultra low latency.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.config.RecorderConfig;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import smart.screen.recoder.screenshot.sound.R;

public class YoutubeLiveOptions {

    /**
     * Static, so it is shared by all instances. Each constructor adds the cover item's id, so once
     * any instance exists the cover setting depends on the config flag.
     */
    private static final Set<Integer> hiddenIds = new HashSet<>();

    private Context context;
    private List<String> resolutions;
    private List<String> privacyOptions;
    private List<String[]> privacyDescriptions;
    private List<String> latencyOptions;
    private List<String[]> latencyDescriptions;

    public YoutubeLiveOptions(Context context) {
        this.context = context;
        hiddenIds.add(R.id.live_setting_set_cover);
    }

    public List<String> getPrivacyOptions() {
        if (privacyOptions == null) {
            privacyOptions = new ArrayList<>();
            privacyOptions.add("public");
            privacyOptions.add("private");
            privacyOptions.add("unlisted");
        }

        return privacyOptions;
    }

    public String getPrivacyName(String key) {
        // Any key other than "private" or "unlisted", including null, shows as public.
        return "private".equals(key) ? context.getString(R.string.durec_common_private)
                : ("unlisted".equals(key) ? context.getString(R.string.durec_common_unlisted)
                : context.getString(R.string.durec_common_public));
    }

    public List<String[]> getPrivacyDescriptions() {
        if (privacyDescriptions == null) {
            privacyDescriptions = new ArrayList<>();
            // Public has no description; the null entry keeps this list aligned by index with
            // getPrivacyOptions.
            privacyDescriptions.add(null);
            privacyDescriptions.add(new String[]{context.getString(R.string.durec_detail_private_status)});
            privacyDescriptions.add(new String[]{context.getString(R.string.durec_detail_unlisted_status)});
        }

        return privacyDescriptions;
    }

    public List<String> getResolutions() {
        if (resolutions == null) {
            resolutions = new ArrayList<>();
            // Uses the shorter screen side, so orientation does not matter. Example: a 1440 x 3040
            // screen gives 1440, which adds 1440p and 1080p but not 2160p; a 720 px short side
            // starts the list at 720p.
            int max = Math.min(ScreenUtils.getScreenHeight(DuRecorderApplication.getAppContext()),
                    ScreenUtils.getScreenWidth(DuRecorderApplication.getAppContext()));
            if (max > 1440) {
                resolutions.add("2160p");
            }
            if (max > 1080) {
                resolutions.add("1440p");
            }
            if (max > 720) {
                resolutions.add("1080p");
            }
            resolutions.add("720p");
            resolutions.add("480p");
            resolutions.add("360p");
            resolutions.add("240p");
        }

        return resolutions;
    }

    public String getSavedResolution() {
        return YoutubeLiveConfig.getInstance().getResolution();
    }

    public void setResolution(int i) {
        // Indexes the cached list, so getResolutions must have built it first.
        String key = resolutions.get(i);
        YoutubeLiveConfig.getInstance().setResolution(key);
    }

    public String getSavedTitle(){
        return YoutubeLiveConfig.getInstance().getTitle();
    }

    public void setPrivacy(int i) {
        // Requires getPrivacyOptions to have built the list first.
        String key = privacyOptions.get(i);
        YoutubeLiveConfig.getInstance().setPrivacy(key);
    }

    public String getStoredValue() {
        return RecorderConfig.getStoredValue();
    }

    public String getSavedDelay() {
        return YoutubeLiveConfig.getInstance().getDelay();
    }

    public List<String> getLatencyOptions() {
        if (latencyOptions == null) {
            latencyOptions = new ArrayList<>();
            latencyOptions.add(context.getString(R.string.durec_live_normal_latency));
            latencyOptions.add(context.getString(R.string.durec_live_low_latency));
            latencyOptions.add(context.getString(R.string.durec_live_ultra_low_latency));
        }

        return latencyOptions;
    }

    public List<String[]> getLatencyDescriptions() {
        if (latencyDescriptions == null) {
            latencyDescriptions = new ArrayList<>();
            latencyDescriptions.add(new String[]{context.getString(R.string.durec_live_normal_latency_hint)});
            latencyDescriptions.add(new String[]{context.getString(R.string.durec_live_low_latency_hint)});
            latencyDescriptions.add(new String[]{context.getString(R.string.durec_live_ultra_low_latency_hint)});
        }

        return latencyDescriptions;
    }

    public String getCurrentLatencyName() {
        String key = YoutubeLiveConfig.getInstance().getLatency();
        // Returns a localized name. Any stored key other than "normal" or "low", including null,
        // is shown as ultra low.
        return TextUtils.equals(key, "normal") ? context.getString(R.string.durec_live_normal_latency)
                : (TextUtils.equals(key, "low") ? context.getString(R.string.durec_live_low_latency)
                : context.getString(R.string.durec_live_ultra_low_latency));
    }

    public boolean isLatencyEnabled(int i) {
        // Checks the latency at position i against the resolution already saved in config.
        String latency = latencyOptions.get(i);
        String resolution = getSavedResolution();
        return isAllowedCombination(resolution, latency);
    }

    public boolean isResolutionEnabled(int i) {
        String resolution = resolutions.get(i);
        // getCurrentLatencyName returns the localized name, which is the form isAllowedCombination
        // compares against.
        String latency = getCurrentLatencyName();
        return isAllowedCombination(resolution, latency);
    }

    // 1440p and 2160p can't be combined with ultra low latency
    private boolean isAllowedCombination(String resolution, String latency) {
        boolean is1440 = TextUtils.equals("1440p", resolution) || TextUtils.equals("2160p", resolution);
        // Compares against the localized name, so callers must pass the display string and not the
        // config key.
        boolean isUltraLowLatency = TextUtils.equals(latency, context.getString(R.string.durec_live_ultra_low_latency));
        return !is1440 || !isUltraLowLatency;
    }

    public void setLatency(int i) {
        // Does nothing until getLatencyOptions has built the list. Any name that is neither normal
        // nor low is stored as "ultraLow".
        if (latencyOptions != null) {
            String name = latencyOptions.get(i);

            if (TextUtils.equals(context.getString(R.string.durec_live_normal_latency), name)) {
                YoutubeLiveConfig.getInstance().setLatency("normal");
            } else if (TextUtils.equals(context.getString(R.string.durec_live_low_latency), name)) {
                YoutubeLiveConfig.getInstance().setLatency("low");
            } else {
                YoutubeLiveConfig.getInstance().setLatency("ultraLow");
            }
        }
    }

    public String getLatencyKey(int i) {
        // Returns null when the latency list has not been built yet.
        String key = null;

        if (latencyOptions != null) {
            String latency = latencyOptions.get(i);
            key = TextUtils.equals(context.getString(R.string.durec_live_normal_latency), latency) ? "normal"
                    : (TextUtils.equals(context.getString(R.string.durec_live_low_latency), latency) ? "low"
                    : "ultraLow");
        }

        return key;
    }

    public static boolean isDelaySettingEnabled() {
        // True unless the delay item's id is in hiddenIds; when it is, the stored delay flag
        // decides.
        return !hiddenIds.contains(R.id.live_setting_item_delay_time) || YoutubeLiveConfig.getInstance().isDelayEnabled();
    }

    public void setDelayEnabled(boolean enabled) {
        YoutubeLiveConfig.getInstance().setDelayEnabled(enabled);
    }

    public static boolean isCoverAllowed() {
        // A cover may be set only when none has been set yet and the cover setting is enabled.
        return !YoutubeLiveConfig.getInstance().isCoverSet() && isCoverSettingEnabled();
    }

    public static void setCoverSet(boolean isChecked) {
        YoutubeLiveConfig.getInstance().setCoverSet(isChecked);
    }

    public static boolean isCoverSettingEnabled() {
        return !hiddenIds.contains(R.id.live_setting_set_cover) || YoutubeLiveConfig.getInstance().isCoverEnabled();
    }

    public void setCoverEnabled(boolean enabled) {
        YoutubeLiveConfig.getInstance().setCoverEnabled(enabled);
    }
}
