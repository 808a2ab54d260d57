/*
 * Opens on a video path from the intent, plays nothing until asked, and fills the convert view
 * with the duration and up to six evenly spaced frames read through MediaMetadataRetriever. A
 * convert tap creates a GifEncoder, keeps it in encoder, and hands it to GifConverter along with
 * the path, the picked range and the progress view. Success closes the page, while cancel or
 * failure drops the encoder. Back cancels that encoder while the progress view is visible and
 * otherwise leaves the page.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.FileUtils;

import java.io.IOException;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Converts a part of a video to a GIF: the range is picked on the seek bar over the video's
 * thumbnails; back while converting cancels.
 */
public class GifConvertActivity extends BaseActivity {
    private static final int THUMBNAILS = 6;
    private GifEncoder encoder;
    private VideoEditProgressView progressView;

    /**
     * NEW_TASK lets this be started from a context that is not an activity.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, GifConvertActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("path");
        // Checked before the layout is set, so a missing file only shows a toast and closes the
        // page.
        if (!FileUtils.fileExists(path)) {
            ToastUtils.show(R.string.durec_video_not_found);
            finish();
            return;
        }
        setContentView(R.layout.durec_gif_convert_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_convert_gif);
        findViewById(R.id.durec_back).setOnClickListener(v -> onBackPressed());
        final VideoView videoView = (VideoView) findViewById(R.id.durec_gif_convert_video);
        videoView.setVideoPath(path);
        progressView = (VideoEditProgressView) findViewById(R.id.durec_gif_convert_progress);
        final GifConvertView convertView = (GifConvertView) findViewById(R.id.durec_gif_convert_view);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is text in ms, and a missing value counts as 0.
            duration = value == null ? 0 : Long.parseLong(value);
            convertView.setMax((int) duration);
            convertView.setVideoInfo(duration);
            for (int i = 0; i < THUMBNAILS; i++) {
                // getFrameAtTime takes microseconds, hence the * 1000. For a 12000 ms video the
                // frames come from 0, 2, 4, 6, 8 and 10 s, so the last instant is never sampled.
                Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / THUMBNAILS);
                // A null frame is skipped, so fewer than six thumbnails may be shown.
                if (frame != null) {
                    convertView.setThumbnail(frame);
                }
            }
        } catch (RuntimeException e) {
            // setDataSource or frame extraction can throw here. The view still gets a max, which
            // is 0 if the duration was never read, and any thumbnails added before the failure
            // stay.
            convertView.setMax((int) duration);
            convertView.setVideoInfo(duration);
        } finally {
            try {
                // Released whether or not reading succeeded; a failure to release is ignored so
                // setup goes on.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }

        convertView.setGifConvertListener(new GifConvertView.GifConvertListener() {
            @Override
            public void onConvertClick() {
                // Each convert tap makes a new encoder, and onBackPressed uses this field to
                // cancel it.
                encoder = new GifEncoder();
                GifConverter.convert(GifConvertActivity.this, path, convertView.getRange(), encoder, progressView,
                        new GifConverter.ConvertCallback() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                encoder = null;
                            }

                            @Override
                            public void onFailure() {
                                encoder = null;
                            }
                        });
            }

            @Override
            public void onPreviewClick() {
                Pair<Long, Long> range = convertView.getRange();
                // Converts the range start, a Long in ms, to int to seek, then plays.
                videoView.seekTo(range.first.intValue());
                videoView.start();
            }

            @Override
            public void onSeekPosition(int positionInMillis) {
                videoView.seekTo(positionInMillis);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While both hold, back only asks the encoder to stop and the page stays open.
        if (encoder != null && progressView.getVisibility() == android.view.View.VISIBLE) {
            encoder.cancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return "GIF转换页";
    }
}
