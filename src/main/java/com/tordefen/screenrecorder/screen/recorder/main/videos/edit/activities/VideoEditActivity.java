package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.content.Intent;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;

public class VideoEditActivity extends BaseActivity {

    public static void start(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "视频编辑页";
    }
}
