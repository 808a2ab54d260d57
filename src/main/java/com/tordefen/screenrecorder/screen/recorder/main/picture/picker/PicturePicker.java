/*
 * Shared builder-style object: set the paths, position and source, then start launches the viewer.
 * The file is exposed through the FileProvider authority made of the package name plus
 * .fileprovider, and the viewer gets read access to that URI only. The settings stay on the
 * singleton between calls.
 */
package com.tordefen.screenrecorder.screen.recorder.main.picture.picker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the picture at the position among the paths in the system's picture viewer.
 */
public class PicturePicker {
    private static final PicturePicker INSTANCE = new PicturePicker();
    private ArrayList<String> paths;
    private int position;
    private String from;

    public static PicturePicker getInstance() {
        return INSTANCE;
    }

    public PicturePicker setPaths(ArrayList<String> paths) {
        this.paths = paths;
        return this;
    }

    public PicturePicker setPosition(int position) {
        this.position = position;
        return this;
    }

    /** Where the viewer was opened from, for the reports. */
    public PicturePicker setFrom(String from) {
        this.from = from;
        return this;
    }

    public void start(Context context) {
        // position must be a valid index into the paths set earlier.
        File file = new File(paths.get(position));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "image/*");
        // NEW_TASK lets start work from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // from is passed as stored, so it is null if setFrom was never called.
        ReportManager.reportEvent("picture", "preview", from);
    }
}
