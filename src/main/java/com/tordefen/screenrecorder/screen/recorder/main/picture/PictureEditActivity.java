/*
 * Loads the image named by the path extra, lets the user rotate it in 90-degree steps and writes
 * the result as a new file. Each rotation replaces the held Bitmap with a rotated copy, so save
 * writes whatever orientation is current. Through start, the result reaches the caller's
 * onActivityResult only when the context is an Activity; otherwise the screen opens in a new task.
 */
package com.tordefen.screenrecorder.screen.recorder.main.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Edits a picture: rotate it, then save it beside the source as name_edit.ext. The saved path goes
 * back to the caller in the extra "path".
 */
public class PictureEditActivity extends BaseActivity {
    private Bitmap bitmap;
    /**
     * Source path; also the base of the output file name.
     */
    private String path;

    public static void start(Context context, String path, int requestCode) {
        Intent intent = new Intent(context, PictureEditActivity.class);
        intent.putExtra("path", path);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        // decodeFile returns null for an unreadable or non-image file, which is handled below the
        // same way as a missing path.
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            ToastUtils.show(R.string.durec_picture_not_found);
            finish();
            return;
        }
        setContentView(R.layout.durec_picture_edit_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_edit_picture);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        final ImageView imageView = (ImageView) findViewById(R.id.durec_picture_edit_image);
        imageView.setImageBitmap(bitmap);
        findViewById(R.id.durec_picture_edit_rotate).setOnClickListener(v -> {
            Matrix matrix = new Matrix();
            // Each tap adds a quarter turn clockwise to the current bitmap; four taps bring it
            // back to the start.
            matrix.postRotate(90);
            // filter true smooths the copy; a 1080x1920 image becomes 1920x1080.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        });
        findViewById(R.id.durec_picture_edit_save).setOnClickListener(v -> save());
    }

    private void save() {
        int dot = path.lastIndexOf('.');
        // Only .png sources, in any letter case, stay PNG; every other extension is written as
        // JPEG under a .jpg name.
        boolean png = path.toLowerCase().endsWith(".png");
        // The extension is stripped only when the last dot comes after the last slash, so
        // /a.b/photo becomes /a.b/photo_edit.jpg without cutting the folder name, and /x/shot.PNG
        // becomes /x/shot_edit.png.
        String out = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + "_edit" + (png ? ".png" : ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100; PNG is lossless and ignores it.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            ToastUtils.show(R.string.durec_save_failed);
            return;
        }
        ToastUtils.show(R.string.durec_save_success);
        // The new path goes back under path, the same key used to pass the source in.
        setResult(RESULT_OK, new Intent().putExtra("path", out));
        finish();
    }

    @Override
    public String getPageName() {
        return "图片编辑页";
    }
}
