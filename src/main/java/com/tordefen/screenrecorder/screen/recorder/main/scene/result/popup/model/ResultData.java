/*
 * Public-field holder for a post-recording popup: title, description, icon and banner urls, an
 * ad-mark flag, and a Config whose Launcher BaseResultDialog calls with its context when the popup
 * is tapped.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model;

import android.content.Context;

/**
 * What a post-recording popup shows, and what its tap launches.
 */
public class ResultData {
    public String title;
    public String desc;
    public String iconUrl;
    public String bannerUrl;
    public boolean showAdMark;
    public Config config;

    public static class Config {
        public Launcher launcher;
    }

    public interface Launcher {
        void launch(Context context);
    }
}
