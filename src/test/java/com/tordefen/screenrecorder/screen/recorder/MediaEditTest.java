package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.brush.BrushSettings;
import com.tordefen.screenrecorder.screen.recorder.main.brush.ConfigView;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.main.videos.DuVideoEditResultActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.VideoEditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private File video(String name, long durationMs) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    private static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    @Test
    public void editVideoAddsACaptionPicksAFontAndSavesToTheResultScreen() throws Exception {
        File source = video("trip.mp4", 10000);
        ActivityLauncher.editVideo(home, source.getPath(), "Trip");
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Trip", ((TextView) editor.findViewById(R.id.durec_title)).getText().toString());

        editor.findViewById(R.id.durec_video_edit_caption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.durec_caption_dialog_edittext)).setText("Hello");
        NumberPicker end = dialog.findViewById(R.id.end_time_picker);
        assertEquals(100, end.getValue());
        end.setValue(5);
        dialog.findViewById(R.id.pos_btn).performClick();
        assertEquals(editor.getString(R.string.durec_subtitle_duration_limit_prompt), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        end.setValue(30);
        dialog.findViewById(R.id.pos_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", drawn(editor.findViewById(R.id.durec_video_edit_caption_view)));

        editor.findViewById(R.id.durec_video_edit_color).performClick();
        ViewGroup fonts = editor.findViewById(R.id.fontPicker);
        assertTrue(fonts.isShown());
        fonts.getChildAt(1).performClick();
        assertTrue(fonts.getChildAt(1).isSelected());
        assertFalse(fonts.getChildAt(0).isSelected());
        editor.findViewById(R.id.colorOK).performClick();
        assertFalse(fonts.isShown());

        editor.findViewById(R.id.durec_video_edit_save).performClick();
        waitFor(() -> editor.isFinishing());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(DuVideoEditResultActivity.class.getName(), result.getComponent().getClassName());
        String out = result.getStringExtra("path");
        assertTrue(new File(out).exists());
        String srt = new String(Files.readAllBytes(new File(folder.getRoot(), "trip_edit.srt").toPath()), StandardCharsets.UTF_8);
        assertEquals("1\n00:00:00,000 --> 00:00:03,000\nHello\n", srt);
        Activity shown = Robolectric.buildActivity(DuVideoEditResultActivity.class, result).setup().get();
        assertEquals(out, ((TextView) shown.findViewById(R.id.durec_edit_result_path)).getText().toString());
    }

    @Test
    public void brushPanelRestoresSavesAndReportsColourAndSize() {
        BrushSettings.setSize(25);
        ConfigView panel = new ConfigView(home);
        home.setContentView(panel);
        List<String> reports = new ArrayList<>();
        panel.setConfigChangeListener(new ConfigView.ConfigChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                reports.add("size " + size);
            }

            @Override
            public void onColorPicked(int pickedColor) {
                reports.add("color " + Integer.toHexString(pickedColor));
            }
        });
        panel.setOnCloseClickListener(v -> reports.add("close"));
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.SeekBar bar = panel.findViewById(R.id.durec_brush_config_seekbar);
        assertEquals(25, bar.getProgress());

        bar.setProgress(12);
        assertEquals(12, BrushSettings.getSize());

        View colors = panel.findViewById(R.id.durec_brush_config_colorview);
        float x = colors.getWidth() * 2.5f / 8;
        long now = SystemClock.uptimeMillis();
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(0xFFE53935, BrushSettings.getColor());
        panel.findViewById(R.id.durec_brush_config_close).performClick();
        assertEquals("[size 25, size 12, color ffe53935, close]", reports.toString());
    }
}
