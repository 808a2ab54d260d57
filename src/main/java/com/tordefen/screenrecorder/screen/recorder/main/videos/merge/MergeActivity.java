package com.tordefen.screenrecorder.screen.recorder.main.videos.merge;

import android.content.Context;
import android.content.Intent;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.entity.MediaItem;

import java.util.ArrayList;

public class MergeActivity extends BaseActivity {

    public static void start(Context context, ArrayList<MediaItem> videoList) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : videoList) {
            paths.add(item.path);
        }
        Intent intent = new Intent(context, MergeActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "视频合并页";
    }
}
