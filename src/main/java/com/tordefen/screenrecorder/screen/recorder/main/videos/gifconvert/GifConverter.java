/*
 * Runs one video-to-GIF conversion through a caller-supplied GifEncoder and reflects its progress
 * in a VideoEditProgressView. convert first checks that the source exists and builds an output
 * path; either failure ends the run with onFailure. It then configures the encoder with input,
 * output and range, attaches a listener and starts it. Encoder callbacks are moved onto the UI
 * thread before touching the progress view or the ConvertCallback, and the final outcome reaches
 * that callback exactly once.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tordefen.screenrecorder.screen.recorder.main.util.SubscriptionUtils;
import com.tordefen.screenrecorder.screen.recorder.main.util.StorageManager;
import com.tordefen.screenrecorder.screen.recorder.main.videos.DuVideoEditResultActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.EditReporter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.FileUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Convert a video to gif according to the selected range
 */
public class GifConverter {

    public interface ConvertCallback {
        void onSuccess();

        void onCancel();

        void onFailure();
    }

    /**
     * The encoder, progress view and callback are all dereferenced without checks. The range is
     * typically the pair from GifConvertView.getRange.
     */
    public static void convert(final Context cxt, String videoPath, Pair<Long, Long> range,
                               final GifEncoder encoder, final VideoEditProgressView progressView,
                               final ConvertCallback callback) {

        if (!FileUtils.fileExists(videoPath)) {
            ToastUtils.show(R.string.durec_video_not_found);
            callback.onFailure();
            return;
        }
        // The progress view is shown before the path is built, so the path-failure branch has to
        // hide it again.
        progressView.show();
        final String outputPath = generateOutputPath();
        if (TextUtils.isEmpty(outputPath)) {
            progressView.hide();
            callback.onFailure();
            return;
        }
        encoder.setInputPath(videoPath);
        encoder.setOutputPath(outputPath);
        encoder.setRange(range.first, range.second);
        // The listener is attached before start so that no callback from the encoder is missed.
        encoder.setListener(new GifEncoder.Listener() {
            @Override
            public void onCancelRequested() {
                // A cancel request is turned into encoder.cancel(); the resulting onCanceled
                // drives the cleanup.
                encoder.cancel();
            }

            @Override
            public void onProgress(final int progress) {
                // Progress may be reported off the main thread, so the view update is marshalled
                // to the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(progress);
                    }
                });
            }

            @Override
            public void onCanceled() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(0);
                        progressView.hide();
                        callback.onCancel();
                    }
                });
                // Reporting runs on the encoder's callback thread, outside the UI runnable.
                EditReporter.reportGifConvertCancel();
            }

            @Override
            public void onCompleted() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new file is announced before the callback runs, and the result
                        // screen opens after it with mode 4.
                        SubscriptionUtils.notifyNewFile(cxt, outputPath, false);
                        progressView.setProgress(0);
                        progressView.hide();
                        callback.onSuccess();
                        DuVideoEditResultActivity.start(cxt, outputPath, 4);
                    }
                });
                EditReporter.reportGifConvertSuccess();
            }

            // A failure resets the progress view, shows a toast and calls onFailure, and nothing
            // is reported.
            @Override
            public void onFailed() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(0);
                        progressView.hide();
                        ToastUtils.show(R.string.durec_failed_save_gif);
                        callback.onFailure();
                    }
                });
            }
        });
        encoder.start();
    }

    /**
     * Builds the file name from the GIF directory plus a local timestamp to the second, so two
     * runs within the same second get the same name. A StorageException is reported and yields
     * null, which convert treats as failure.
     */
    private static String generateOutputPath() {
        String gifSavePath = null;
        try {
            gifSavePath = StorageManager.Dirs.getGifDir();
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
            gifSavePath = gifSavePath + File.separator + time + ".gif";
        } catch (StorageManager.StorageException e) {
            ReportManager.reportException("getGifSavedPath failed", e);
            gifSavePath = null;
        }
        return gifSavePath;
    }

}
