/*
 * Drives the recorder's editing screens end to end under Robolectric. Each test fakes a media file
 * on disk by writing a few bytes and registering duration, frames or extractor tracks with
 * Robolectric shadows. It then launches a screen through ActivityLauncher from a HomeActivity,
 * takes the intent that was started and builds that activity from it. Input arrives as clicks,
 * dialog fields and hand-made touch events, and each flow ends by checking the
 * DuVideoEditResultActivity intent and the output file named by its "path" extra.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.tordefen.screenrecorder.screen.recorder.StandIn.await;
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
import com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert.GifConvertActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.merge.MergeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.entity.MediaItem;
import android.media.MediaFormat;
import android.widget.ListView;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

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

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class MediaEditTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so output files such
     * as trip_edit.srt never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The launching activity; ActivityLauncher starts screens from it, and
     * shadowOf(home).getNextStartedActivity() then yields that intent for the test to build the
     * target activity.
     */
    private Activity home;

    @Before
    public void setUp() {
        StandIn.quiet();
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test uses home as a context.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * The four written bytes only make the file exist with content. The duration that the screens
     * read comes from the shadow metadata, which is keyed by the file's path string, so the path
     * must match exactly.
     */
    private File video(String name, long durationMs) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return file;
    }

    /**
     * Draws the view on a 100x100 bitmap and reads the shadow canvas's text history. It returns
     * only the first drawn string, or "" when nothing was drawn, so a view that draws several
     * strings is reduced to its first.
     */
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
        // The title view shows the name passed to editVideo ("Trip"), not the file name.
        assertEquals("Trip", ((TextView) editor.findViewById(R.id.durec_title)).getText().toString());

        editor.findViewById(R.id.durec_video_edit_caption).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.durec_caption_dialog_edittext)).setText("Hello");
        NumberPicker end = dialog.findViewById(R.id.end_time_picker);
        // The end picker steps in tenths of a second: the default 100 matches the 10000 ms video,
        // and 30 later becomes 00:00:03,000 in the subtitle file.
        assertEquals(100, end.getValue());
        // 5 means a 0.5 s caption. The positive button refuses it with the duration-limit toast
        // and leaves the dialog open.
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
        // Picking child 1 must clear child 0, so only one font is selected at a time; this choice
        // shows up as face="serif" in the saved subtitle.
        fonts.getChildAt(1).performClick();
        assertTrue(fonts.getChildAt(1).isSelected());
        assertFalse(fonts.getChildAt(0).isSelected());
        // Advancing the main looper by 150 ms lets posted work run before the colour strip's width
        // is read below.
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        View colors = editor.findViewById(R.id.color_picker);
        long now = SystemClock.uptimeMillis();
        // x at 2.5/8 of the width is the middle of the third eighth of the strip; the colour
        // picked there appears as #E53935 in the subtitle.
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, colors.getWidth() * 2.5f / 8, 5, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, colors.getWidth() * 2.5f / 8, 5, 0));
        editor.findViewById(R.id.colorOK).performClick();
        assertFalse(fonts.isShown());

        editor.findViewById(R.id.durec_video_edit_save).performClick();
        // await is given the editor's isFinishing condition, so the result intent is read only
        // after the save has finished the editor.
        await(() -> editor.isFinishing());
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(DuVideoEditResultActivity.class.getName(), result.getComponent().getClassName());
        String out = result.getStringExtra("path");
        assertTrue(new File(out).exists());
        // The subtitle is written next to the source as its base name plus "_edit.srt". It holds
        // one cue running from 0 to 3 s, with the chosen font and colour wrapped around the text.
        String srt = new String(Files.readAllBytes(new File(folder.getRoot(), "trip_edit.srt").toPath()), StandardCharsets.UTF_8);
        assertEquals("1\n00:00:00,000 --> 00:00:03,000\n<font face=\"serif\" color=\"#E53935\">Hello</font>\n", srt);
        // Building the result screen from the same intent checks that it displays the exact path
        // it received.
        Activity shown = Robolectric.buildActivity(DuVideoEditResultActivity.class, result).setup().get();
        assertEquals(out, ((TextView) shown.findViewById(R.id.durec_edit_result_path)).getText().toString());
    }

    @Test
    public void brushPanelRestoresSavesAndReportsColourAndSize() {
        // Set before the panel is built, so the seek bar must restore 25 from BrushSettings rather
        // than use its own default.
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
        // Lets layout and posted work run so the colour view has a width before x is computed from
        // it.
        ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.SeekBar bar = panel.findViewById(R.id.durec_brush_config_seekbar);
        assertEquals(25, bar.getProgress());

        bar.setProgress(12);
        // Changing the progress writes the new size straight to BrushSettings; no confirm step is
        // needed.
        assertEquals(12, BrushSettings.getSize());

        View colors = panel.findViewById(R.id.durec_brush_config_colorview);
        // The same 2.5/8 offset as in the editor test picks the same colour, 0xFFE53935.
        float x = colors.getWidth() * 2.5f / 8;
        long now = SystemClock.uptimeMillis();
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        colors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(0xFFE53935, BrushSettings.getColor());
        panel.findViewById(R.id.durec_brush_config_close).performClick();
        // The starting size 25 is reported once the listener is attached, before the user change
        // to 12. Integer.toHexString prints the colour's full 32 bits in lowercase, which gives
        // "ffe53935".
        assertEquals("[size 25, size 12, color ffe53935, close]", reports.toString());
    }

    /**
     * Launches the converter the same way the editor test does and returns the fully set-up
     * activity.
     */
    private GifConvertActivity openGifConverter(File video) {
        ActivityLauncher.convertGif(home, video.getPath());
        return Robolectric.buildActivity(GifConvertActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Sends one DOWN, one MOVE and one UP with the same timestamp and y = 5, so the view sees a
     * single jump from fromX to toX with no steps in between.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void convertGifWritesTheChosenRangeAndOpensTheResult() throws Exception {
        File video = video("clip.mp4", 2000);
        int[] pixels = new int[8 * 6];
        java.util.Arrays.fill(pixels, 0xFF1E88E5);
        // One frame every 100 ms gives 20 frames for the 2 s clip. addFrame takes microseconds,
        // hence t * 1000.
        for (long t = 0; t < 2000; t += 100) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), t * 1000, Bitmap.createBitmap(pixels, 8, 6, Bitmap.Config.ARGB_8888));
        }
        GifConvertActivity screen = openGifConverter(video);
        View bar = screen.findViewById(R.id.gif_convert_range_seek_bar);
        // Dragging from the right edge to the middle moves the range end to about half of the 2000
        // ms clip.
        drag(bar, bar.getWidth(), bar.getWidth() / 2f);
        screen.findViewById(R.id.gif_convert_btn).performClick();
        assertTrue(screen.findViewById(R.id.durec_gif_convert_progress).isShown());
        await(screen::isFinishing);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(DuVideoEditResultActivity.class.getName(), result.getComponent().getClassName());
        // The converter marks its result with type 4 for the result screen.
        assertEquals(4, result.getIntExtra("type", 0));
        byte[] gif = Files.readAllBytes(new File(result.getStringExtra("path")).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, StandardCharsets.US_ASCII));
        // In a GIF header the logical screen width and height are little-endian 16-bit values at
        // bytes 6 and 8. 8 and 6 show that the 8x6 frames were kept at their size.
        assertEquals(8, gif[6]);
        assertEquals(6, gif[8]);
        assertFalse(screen.findViewById(R.id.durec_gif_convert_progress).isShown());
    }

    @Test
    public void gifOverTwentySecondsIsRefusedACanceledOneIsDroppedAndAVideoWithoutFramesFails() throws Exception {
        // The video lasts 45 s, but frames are registered only for the first 20 s.
        File video = video("long.mp4", 45000);
        int[] pixels = new int[64 * 48];
        for (int i = 0; i < pixels.length; i++) {
            // Multiplying by 40503 gives neighbouring pixels different colours, so the frames are
            // not a single flat colour as in the short test.
            pixels[i] = 0xFF000000 | (i * 40503);
        }
        for (long t = 0; t < 20000; t += 100) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), t * 1000, Bitmap.createBitmap(pixels, 64, 48, Bitmap.Config.ARGB_8888));
        }
        GifConvertActivity screen = openGifConverter(video);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.durec_gif_limit_lenght),
                ((TextView) screen.findViewById(R.id.durec_guidance_cut_text)).getText().toString());
        View bar = screen.findViewById(R.id.gif_convert_range_seek_bar);
        // The drag starts at 20000/45000 of the width, where a 20 s range end sits on the 45 s
        // bar, and ends at the right edge. That stretches the range past 20 s, so convert is
        // refused with a toast and no progress.
        drag(bar, bar.getWidth() * 20000f / 45000, bar.getWidth());
        screen.findViewById(R.id.gif_convert_btn).performClick();
        assertEquals(screen.getString(R.string.durec_gif_lenght_exceed), ShadowToast.getTextOfLatestToast());
        View progress = screen.findViewById(R.id.durec_gif_convert_progress);
        assertFalse(progress.isShown());

        // Dragging back to the 20 s mark makes the range acceptable, so convert starts and the
        // progress view appears.
        drag(bar, bar.getWidth(), bar.getWidth() * 20000f / 45000);
        screen.findViewById(R.id.gif_convert_btn).performClick();
        assertTrue(progress.isShown());
        // Back during conversion cancels it. The progress view hides, the activity stays open and
        // no result screen is started.
        screen.onBackPressed();
        await(() -> !progress.isShown());
        assertFalse(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // No frames are registered for this path, so conversion fails with the save-failed toast
        // and the screen stays open.
        GifConvertActivity empty = openGifConverter(video("empty.mp4", 2000));
        empty.findViewById(R.id.gif_convert_btn).performClick();
        await(() -> !empty.findViewById(R.id.durec_gif_convert_progress).isShown());
        assertEquals(empty.getString(R.string.durec_failed_save_gif), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void mergeVideosJoinsTheirSamplesInOrderAndOpensTheResult() throws Exception {
        ArrayList<MediaItem> items = new ArrayList<>();
        byte[][] samples = {{1, 2, 3, 4}, {5, 6, 7}};
        for (int i = 0; i < 2; i++) {
            File file = folder.newFile("part" + i + ".mp4");
            // Each part gets a 16x16 AVC track lasting 1 s (1,000,000 microseconds), registered
            // with the extractor shadow under its path.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 16, 16);
            format.setLong(MediaFormat.KEY_DURATION, 1_000_000);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, samples[i]);
            items.add(new MediaItem(file.getPath()));
        }
        ActivityLauncher.mergeVideos(home, items);
        MergeActivity screen = Robolectric.buildActivity(MergeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.durec_merge_list);
        // The list shows file names in the order given, so item 1 is the second part.
        assertEquals("part1.mp4", list.getAdapter().getItem(1));
        screen.findViewById(R.id.durec_merge_btn).performClick();
        await(screen::isFinishing);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(DuVideoEditResultActivity.class.getName(), result.getComponent().getClassName());
        byte[] merged = Files.readAllBytes(new File(result.getStringExtra("path")).toPath());
        // The merged file holds the first part's samples followed by the second's, with nothing in
        // between: 1 to 4, then 5 to 7.
        assertEquals("[1, 2, 3, 4, 5, 6, 7]", java.util.Arrays.toString(merged));
    }
}
