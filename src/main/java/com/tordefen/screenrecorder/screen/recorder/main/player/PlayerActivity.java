/*
 * Starts a screen that shows the title extra in its header and plays the file at the path extra in
 * a VideoView with the standard media controller. start always adds NEW_TASK, so it works from any
 * context and returns no result.
 */
package com.tordefen.screenrecorder.screen.recorder.main.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Plays one video file under its title.
 */
public class PlayerActivity extends BaseActivity {

    public static void start(Context context, String path, String title) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_player_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        VideoView videoView = (VideoView) findViewById(R.id.durec_player_video);
        // The MediaController gives the user play, pause and seek over the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Playback begins at once, without waiting for the user.
        videoView.start();
    }

    @Override
    public String getPageName() {
        return "播放页";
    }
}
