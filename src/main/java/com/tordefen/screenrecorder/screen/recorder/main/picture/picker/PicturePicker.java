package com.tordefen.screenrecorder.screen.recorder.main.picture.picker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one of a list of pictures in the viewer the user has.
 */
public final class PicturePicker {
    private ArrayList<String> paths = new ArrayList<>();
    private int position;
    private String from;

    private PicturePicker() {
    }

    public static PicturePicker getInstance() {
        return new PicturePicker();
    }

    public PicturePicker setPaths(ArrayList<String> paths) {
        this.paths = paths;
        return this;
    }

    public PicturePicker setPosition(int position) {
        this.position = position;
        return this;
    }

    /** Where the preview was asked for, for the log. */
    public PicturePicker setFrom(String from) {
        this.from = from;
        return this;
    }

    public void start(Context context) {
        if (position < 0 || position >= paths.size()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(paths.get(position))), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.log("PicturePicker", "no viewer for the picture from " + from);
        }
    }
}
