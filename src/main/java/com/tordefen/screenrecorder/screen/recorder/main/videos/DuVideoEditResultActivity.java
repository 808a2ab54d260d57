/*
 * start passes the path and type as extras. onCreate shows the path, then decodes the file as a
 * bitmap for type 4 or plays it in a VideoView for any other type. The share button uses the same
 * type check to pick ActivityLauncher's GIF or video share.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Shows a file an edit wrote (type 4: a GIF, else a video) with its path, and shares it.
 */
public class DuVideoEditResultActivity extends BaseActivity {

    public static void start(Context context, String path, int type) {
        Intent intent = new Intent(context, DuVideoEditResultActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("type", type);
        // NEW_TASK lets a non-Activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_edit_result_activity);
        final String path = getIntent().getStringExtra("path");
        // A missing type defaults to 0, which is treated as a video.
        final boolean gif = getIntent().getIntExtra("type", 0) == 4;
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_saved_to);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.durec_edit_result_path)).setText(path);
        if (gif) {
            ImageView image = (ImageView) findViewById(R.id.durec_edit_result_image);
            image.setVisibility(View.VISIBLE);
            // BitmapFactory decodes a single still frame. If the file can't be decoded, it returns
            // null and the image stays empty.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            VideoView video = (VideoView) findViewById(R.id.durec_edit_result_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(path);
            // Playback starts as soon as the screen is created.
            video.start();
        }
        findViewById(R.id.durec_edit_result_share).setOnClickListener(v -> {
            if (gif) {
                ActivityLauncher.shareGif(this, path, null);
            } else {
                ActivityLauncher.shareVideo(this, path, null);
            }
        });
    }

    @Override
    public String getPageName() {
        return "编辑结果页";
    }
}
