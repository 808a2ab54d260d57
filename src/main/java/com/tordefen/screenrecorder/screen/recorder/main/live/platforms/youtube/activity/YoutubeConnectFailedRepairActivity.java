/*
 * Shows the channel repair steps on the shared info layout, with the app's name filled into the
 * step text. The positive button opens YouTube's live dashboard through AppUtil.openUrl and leaves
 * this page open, so the user can come back to the steps. The negative button and the title bar's
 * back both just close the page and return no result.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

import smart.screen.recoder.screenshot.sound.R;

/** Steps to repair a channel YouTube refuses to stream to, with a link to its live dashboard. */
public class YoutubeConnectFailedRepairActivity extends BaseActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, YoutubeConnectFailedRepairActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same info layout as the other YouTube guide pages: one message view plus a
        // positive and a negative button.
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_youtube_repair).setBackListener(this::finish);
        ((TextView) findViewById(R.id.live_page_message)).setText(
                getString(R.string.durec_youtube_repair_steps, getString(R.string.app_name)));
        ((TextView) findViewById(R.id.live_page_positive)).setText(R.string.durec_open_live_dashboard);
        ((TextView) findViewById(R.id.live_page_negative)).setText(R.string.durec_done);
        findViewById(R.id.live_page_positive).setOnClickListener(
                v -> AppUtil.openUrl(this, "https://www.youtube.com/live_dashboard"));
        findViewById(R.id.live_page_negative).setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        return "youtube connect repair";
    }
}
