/*
 * start hands encode to a background thread. encode walks the range in 100 ms steps, grabs the
 * closest frame, scales it down when it is wider than 320 px, and appends its pixels to a GIF
 * written to outputPath. The input path, output path, range and listener must all be set before
 * start, and the listener is called on the worker thread. cancel sets a flag that the loop checks
 * before each frame, and the file is kept only when encoding finished without a cancel; otherwise
 * it is deleted.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.squareup.gifencoder.ImageOptions;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Turns a range of a video into a GIF on a background thread: frames every 100 ms from
 * MediaMetadataRetriever, at most 320 px wide, encoded with Square's GIF encoder.
 */
public class GifEncoder {
    private static final long FRAME_MS = 100;
    private static final int MAX_WIDTH = 320;

    private String inputPath;
    private String outputPath;
    private long start;
    private long end;
    private Listener listener;
    /**
     * Volatile because cancel runs on a different thread from the encoding loop.
     */
    private volatile boolean canceled;

    public interface Listener {
        void onCancelRequested();

        void onProgress(int progress);

        void onCanceled();

        void onCompleted();

        void onFailed();
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** In ms. */
    public void setRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    public void start() {
        ThreadUtils.runInBackground(this::encode);
    }

    private void encode() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The output file is opened before the input is read, so a bad input still creates a file,
        // which is deleted below.
        File out = new File(outputPath);
        boolean written = false;
        try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(out))) {
            retriever.setDataSource(inputPath);
            com.squareup.gifencoder.GifEncoder gif = null;
            ImageOptions options = new ImageOptions().setDelay(FRAME_MS, TimeUnit.MILLISECONDS);
            // For example, start 2000 and end 2500 sample 2000, 2100, 2200, 2300 and 2400 ms; end
            // itself is excluded.
            for (long time = start; time < end && !canceled; time += FRAME_MS) {
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                if (frame.getWidth() > MAX_WIDTH) {
                    // Keeps the aspect ratio: 1280x720 becomes 320x180, with the height rounded
                    // down.
                    frame = Bitmap.createScaledBitmap(frame, MAX_WIDTH, frame.getHeight() * MAX_WIDTH / frame.getWidth(), true);
                }
                int w = frame.getWidth();
                int h = frame.getHeight();
                if (gif == null) {
                    // Created lazily from the first usable frame, so the GIF takes that frame's
                    // size.
                    gif = new com.squareup.gifencoder.GifEncoder(stream, w, h, 0);
                }
                int[] pixels = new int[w * h];
                frame.getPixels(pixels, 0, w, 0, 0, w, h);
                gif.addImage(pixels, w, options);
                // Progress counts the current frame as done: in the range above, frame 2400 gives
                // (400 + 100) * 100 / 500 = 100. Null frames report nothing.
                listener.onProgress((int) ((time - start + FRAME_MS) * 100 / Math.max(1, end - start)));
            }
            // If no frame was usable, gif stays null and the run ends as a failure.
            if (gif != null && !canceled) {
                gif.finishEncoding();
                written = true;
            }
        } catch (IOException | RuntimeException e) {
            written = false;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (written) {
            listener.onCompleted();
            return;
        }
        // The partial file is deleted before the outcome is reported.
        out.delete();
        // A cancel wins over a failure when both happened.
        if (canceled) {
            listener.onCanceled();
        } else {
            listener.onFailed();
        }
    }
}
