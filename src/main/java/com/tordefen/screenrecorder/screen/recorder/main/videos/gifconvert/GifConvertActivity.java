package com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.content.Intent;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;

public class GifConvertActivity extends BaseActivity {

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, GifConvertActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "GIF转换页";
    }
}
