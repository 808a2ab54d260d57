package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import smart.screen.recoder.screenshot.sound.R;

/** The live tools page: one entry per tool screen, in live_page_container. */
public class YoutubeLiveToolActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, YoutubeLiveToolActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_live_tools).setBackListener(this::finish);
        findViewById(R.id.live_page_message).setVisibility(View.GONE);
        findViewById(R.id.live_page_positive).setVisibility(View.GONE);
        findViewById(R.id.live_page_negative).setVisibility(View.GONE);
    }

    @Override
    public String getPageName() {
        return "live tools";
    }
}
