/*
 * onCreate leaves at once if the file is missing. Otherwise it loads the preview, reads the
 * duration as the caption's default end, and wires the colour/font panel and the caption dialog to
 * update the shared caption and redraw it through showCaption. save copies the source to
 * name_edit.mp4 off the UI thread and writes a one-cue SRT when text is set. It then, on the UI
 * thread, opens the result screen or shows a failure toast. Back first closes an open panel.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.DuVideoEditResultActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.CaptionInputDialog;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.ColorPickerPanel;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.TextDecorUtils;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.TextDecorView;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font.FontWrapper;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.model.TextDecor;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.FileUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The video editor: a caption (text, time span, colour and font) over the preview. Saving writes
 * the video as name_edit.mp4 with its caption (font and colour in SRT's font tag) as name_edit.srt
 * beside the source, then opens the result screen.
 */
public class VideoEditActivity extends BaseActivity {
    /**
     * The single caption item that the panel listener, the caption dialog and save all read and
     * change.
     */
    private final TextDecor.Item caption = new TextDecor.Item();
    private TextDecorView decorView;
    private ColorPickerPanel panel;
    private String path;
    /**
     * Length in milliseconds, or 0 when it can't be read.
     */
    private long duration;

    public static void start(Context context, String path, String title) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        if (!FileUtils.fileExists(path)) {
            ToastUtils.show(R.string.durec_video_not_found);
            finish();
            // Returning right after finish keeps views from being set up for a missing file.
            return;
        }
        setContentView(R.layout.durec_video_edit_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        ((VideoView) findViewById(R.id.durec_video_edit_video)).setVideoPath(path);
        duration = readDuration(path);
        // The caption's end defaults to the full length of the video.
        caption.endTime = duration;
        decorView = (TextDecorView) findViewById(R.id.durec_video_edit_caption_view);
        panel = new ColorPickerPanel(this);
        panel.attachTo((FrameLayout) findViewById(R.id.durec_video_edit_preview));
        // The font is set before any button works, so the colour button and save have
        // caption.font.name to read.
        caption.font = panel.getDefaultTypeface();
        panel.setListener(new ColorPickerPanel.PanelListener() {
            @Override
            public void onColorSelected(int color) {
                caption.color = color;
                showCaption();
            }

            @Override
            public void onFontSelected(FontWrapper font) {
                caption.font = font;
                showCaption();
            }
        });
        findViewById(R.id.durec_video_edit_caption).setOnClickListener(v -> editCaption());
        findViewById(R.id.durec_video_edit_color).setOnClickListener(v -> panel.showWithColor(caption.color, caption.font.name));
        findViewById(R.id.durec_video_edit_save).setOnClickListener(v -> save());
    }

    /**
     * Reads the duration in milliseconds from the file's metadata. A null value, or any
     * RuntimeException such as a bad path or a non-numeric value, gives 0. release runs in finally
     * either way, and its errors are ignored.
     */
    static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private void editCaption() {
        CaptionInputDialog dialog = new CaptionInputDialog(this);
        dialog.setText(caption.text == null ? "" : caption.text);
        // Both times are bounded to 0..duration. With duration 0, both pickers are limited to 0.
        dialog.setStartTime(caption.startTime, 0, duration);
        dialog.setEndTime(caption.endTime, 0, duration);
        dialog.setListener(new CaptionInputDialog.SubmitListener() {
            @Override
            public void onSubmit(String text, long startTime, long endTime) {
                caption.text = text;
                caption.startTime = startTime;
                caption.endTime = endTime;
                showCaption();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void showCaption() {
        // Texts are laid out only once the view has a size. Before the first layout, setItem alone
        // shows the caption.
        if (decorView.getWidth() > 0 && decorView.getHeight() > 0) {
            TextDecorUtils.layoutTexts(this, Collections.singletonList(caption), decorView.getWidth(), decorView.getHeight());
        }
        decorView.setItem(caption);
    }

    private void save() {
        // The extension is stripped only when the last dot comes after the last slash.
        // "/sdcard/rec.mp4" gives "/sdcard/rec", but "/sdcard/a.b/clip" keeps the whole path.
        final String base = path.substring(0, path.lastIndexOf('.') > path.lastIndexOf('/') ? path.lastIndexOf('.') : path.length());
        final String out = base + "_edit.mp4";
        // The caption's values are copied on the UI thread, so later edits don't change what the
        // background write uses.
        final String text = caption.text;
        // SRT's font tag keeps the caption's font and colour
        final String font = String.format(Locale.US, "<font face=\"%s\" color=\"#%06X\">", caption.font.name, caption.color & 0xFFFFFF);
        final long start = caption.startTime;
        final long end = caption.endTime;
        ThreadUtils.runInBackground(() -> {
            boolean saved;
            try {
                // The video bytes are copied unchanged. REPLACE_EXISTING overwrites an earlier
                // _edit.mp4.
                Files.copy(new File(path).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
                // With no caption text, no SRT is written.
                if (text != null) {
                    try (FileWriter writer = new FileWriter(base + "_edit.srt")) {
                        // Writes one cue numbered 1. For example, start 0 and end 5000 give
                        // "00:00:00,000 --> 00:00:05,000".
                        writer.write("1\n" + srtTime(start) + " --> " + srtTime(end) + "\n" + font + text + "</font>\n");
                    }
                }
                saved = true;
            } catch (IOException e) {
                // A failure in either the copy or the SRT write ends up here. The mp4 may already
                // exist if only the SRT failed.
                saved = false;
            }
            final boolean ok = saved;
            // Starting the activity and showing the toast both need the UI thread.
            ThreadUtils.runOnUiThread(() -> {
                if (ok) {
                    // Type 1 makes the result screen treat the output as a video.
                    DuVideoEditResultActivity.start(this, out, 1);
                    finish();
                } else {
                    ToastUtils.show(R.string.durec_save_failed);
                }
            });
        });
    }

    private static String srtTime(long ms) {
        // Example: 3723004 ms gives 1 hour, 62 % 60 = 2 minutes, 3723 % 60 = 3 seconds and 4 ms,
        // printed as "01:02:03,004".
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    @Override
    public void onBackPressed() {
        // panel is null when onCreate finished early because the file was missing.
        if (panel != null && panel.isShowing()) {
            panel.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return "视频编辑页";
    }
}
