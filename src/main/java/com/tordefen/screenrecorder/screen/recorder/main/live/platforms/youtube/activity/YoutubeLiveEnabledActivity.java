/*
 * Shows the steps for turning on live streaming on the shared info layout. The enable button opens
 * YouTube's live dashboard and keeps this page, so the user can return to it. Only Done sets
 * RESULT_OK; the title bar's back finishes with the default cancelled result, so a caller that
 * started this page for a result can tell a confirmed step from a dismissal.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

import smart.screen.recoder.screenshot.sound.R;

/**
 * How to enable live streaming on the YouTube channel. "Enable" opens YouTube's live page; "Done" returns
 * RESULT_OK to the screen that asked.
 */
public class YoutubeLiveEnabledActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_enable_youtube_live).setBackListener(this::finish);
        ((TextView) findViewById(R.id.live_page_message)).setText(R.string.durec_enable_youtube_live_steps);
        ((TextView) findViewById(R.id.live_page_positive)).setText(R.string.durec_enable_youtube_live);
        ((TextView) findViewById(R.id.live_page_negative)).setText(R.string.durec_done);
        findViewById(R.id.live_page_positive).setOnClickListener(
                v -> AppUtil.openUrl(this, "https://www.youtube.com/live_dashboard"));
        findViewById(R.id.live_page_negative).setOnClickListener(v -> {
            // The result is set before finish so that the caller's onActivityResult sees
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public String getPageName() {
        return "youtube live enable";
    }
}
