/*
 * Takes video paths through an Intent extra built by start() and lists their file names. The merge
 * button runs merge() on a background thread behind a progress overlay. merge() takes the track
 * layout from the first file only and appends every file's matching samples with timestamps
 * shifted by a running offset. On success the result screen opens and this activity finishes; on
 * an IOException or RuntimeException the partial output is deleted and a toast is shown.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.merge;

import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.entity.MediaItem;
import com.tordefen.screenrecorder.screen.recorder.main.videos.DuVideoEditResultActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Joins videos end to end, in the order given, into merge_yyyyMMdd_HHmmss.mp4 beside the first:
 * the samples of each video's video and audio track are copied with MediaExtractor/MediaMuxer,
 * shifted by the length of the videos before it. The videos must share their formats.
 */
public class MergeActivity extends BaseActivity {

    /**
     * Only the paths go into the Intent, not the MediaItems; NEW_TASK lets a non-activity context
     * start this screen.
     */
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_merge_activity);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_merge_videos);
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        ((ListView) findViewById(R.id.durec_merge_list)).setAdapter(new ArrayAdapter<>(this, R.layout.durec_merge_item, names));
        final VideoEditProgressView progress = (VideoEditProgressView) findViewById(R.id.durec_merge_progress);
        findViewById(R.id.durec_merge_btn).setOnClickListener(v -> {
            // The output goes in the first video's folder, so the button needs at least one path.
            // Locale.US keeps the timestamp digits ASCII whatever the device locale.
            final String out = new File(paths.get(0)).getParent() + File.separator + "merge_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
            progress.show();
            ThreadUtils.runInBackground(() -> {
                boolean merged;
                try {
                    merge(paths, out);
                    merged = true;
                } catch (IOException | RuntimeException e) {
                    // Removes the half-written file so a failed merge leaves no output behind; the
                    // result of delete is ignored.
                    new File(out).delete();
                    merged = false;
                }
                final boolean ok = merged;
                ThreadUtils.runOnUiThread(() -> {
                    progress.hide();
                    if (ok) {
                        DuVideoEditResultActivity.start(this, out, 2);
                        finish();
                    } else {
                        ToastUtils.show(R.string.durec_merge_failed);
                    }
                });
            });
        });
    }

    /**
     * Tracks must be added before muxer.start(), so the first file is opened once just to collect
     * its formats. The muxer gets one video and one audio track, the first of each kind that file
     * has; a later file's tracks whose kind has no target are skipped.
     */
    private static void merge(List<String> paths, String out) throws IOException {
        MediaMuxer muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        Map<String, Integer> tracks = new HashMap<>();
        MediaExtractor first = new MediaExtractor();
        first.setDataSource(paths.get(0));
        for (int i = 0; i < first.getTrackCount(); i++) {
            MediaFormat format = first.getTrackFormat(i);
            String kind = kind(format);
            if (kind != null && !tracks.containsKey(kind)) {
                tracks.put(kind, muxer.addTrack(format));
            }
        }
        first.release();
        muxer.start();
        // One 4 MiB buffer (4 << 20 = 4,194,304 bytes) is reused for every sample. readSampleData
        // fills it from offset 0, and clear() resets position and limit before each read.
        ByteBuffer buffer = ByteBuffer.allocate(4 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Running start time in microseconds of the current file within the output. With files of
        // 10 s and 5 s, a sample at 2 s in the second file is written at 12 s (offset 10,000,000
        // µs).
        long offset = 0;
        for (String path : paths) {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(path);
            long length = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                Integer target = tracks.get(kind(format));
                if (target == null) {
                    continue;
                }
                extractor.selectTrack(i);
                // Each track is read from its start on its own (select, rewind, copy, unselect),
                // so samples go to the muxer one track at a time rather than interleaved.
                extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long last = 0;
                int size;
                buffer.clear();
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    // Keeps the largest sample time seen, which becomes the file's length when the
                    // format carries no duration.
                    last = Math.max(last, extractor.getSampleTime());
                    info.set(0, size, offset + extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(target, buffer, info);
                    extractor.advance();
                    buffer.clear();
                }
                extractor.unselectTrack(i);
                // A file's length is that of its longest merged track, taken from KEY_DURATION
                // when present. For example, video at 10.00 s and audio at 10.02 s move the offset
                // on by 10.02 s.
                length = Math.max(length, format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : last);
            }
            extractor.release();
            offset += length;
        }
        muxer.stop();
        muxer.release();
    }

    /**
     * Sorts a track by MIME prefix: "video/avc" gives "video" and "audio/mp4a-latm" gives "audio".
     * Any other type, such as a subtitle track, or a missing MIME gives null, and merge skips that
     * track.
     */
    private static String kind(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        return mime == null ? null : mime.startsWith("video/") ? "video" : mime.startsWith("audio/") ? "audio" : null;
    }

    @Override
    public String getPageName() {
        return "视频合并页";
    }
}
