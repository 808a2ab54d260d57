package com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.activity;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;

/** The base of the screens that hold a YouTube player. */
public abstract class BaseYoutubeActivity extends BaseActivity {
}
