/*
 * Reads a video's audience from YouTube on a background thread and hands the count to a listener
 * on the UI thread, repeating every 30 seconds. The same round scheme as the chat presenter
 * applies: start and stop bump round, and a read or delayed read from an older round stops without
 * reporting or rescheduling. release also drops the listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper;

import com.google.api.services.youtube.model.Video;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.math.BigInteger;

/**
 * Reads a video's audience from YouTube every 30 seconds while started: the watchers now for a live stream, the
 * views for a video (live false, also once a stream has ended).
 */
public class WatcherCounter {
    public interface Listener {
        void onCountUpdated(String count, boolean live);
    }

    private static final long PERIOD_MS = 30000;
    private final String videoId;
    private Listener listener;
    private boolean running;
    /**
     * Bumped by every start and stop; a read goes on only while its round still matches.
     */
    private int round;

    public WatcherCounter(String videoId) {
        this.videoId = videoId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            read(++round);
        }
    }

    public void stop() {
        running = false;
        round++;
    }

    public void release() {
        stop();
        listener = null;
    }

    private void read(final int myRound) {
        ThreadUtils.runInBackground(() -> {
            // A null video skips this report, but the next read is still scheduled below.
            Video video = YoutubeApi.fetchVideo(videoId);
            ThreadUtils.runOnUiThread(() -> {
                if (myRound != round) {
                    return;
                }
                if (video != null && listener != null) {
                    // The count is live only when concurrent viewers are present. Example: a
                    // stream with 120 watchers reports "120" with live true; an ended stream falls
                    // back to views with live false; with no statistics either, it reports "0".
                    boolean live = video.getLiveStreamingDetails() != null
                            && video.getLiveStreamingDetails().getConcurrentViewers() != null;
                    BigInteger count = live ? video.getLiveStreamingDetails().getConcurrentViewers()
                            : video.getStatistics() == null ? null : video.getStatistics().getViewCount();
                    listener.onCountUpdated(String.valueOf(count == null ? 0 : count), live);
                }
                // Rescheduling does not depend on a listener or a video, so polling goes on
                // through empty results until stop.
                ThreadUtils.postDelayed(() -> {
                    if (myRound == round) {
                        read(myRound);
                    }
                }, PERIOD_MS);
            });
        });
    }
}
