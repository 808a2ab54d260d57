package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

/**
 * STAND-IN: the YouTube Android Player API's view. No video is decoded here: a plain black view whose player
 * keeps the play state and position (a video "lasts" ten minutes) and answers the callbacks the app drives.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    static final int DURATION_MS = 10 * 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(0xff000000);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and initialization always succeeds. The real view checks
        // the YouTube service and can report a failure result instead.
        handler.post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private int positionMs;
        private long startedAt;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
            handler.post(this::play);
        }

        @Override
        public void cueVideo(String id) {
            videoId = id;
            positionMs = 0;
            playing = false;
            if (stateListener != null) {
                stateListener.onLoading();
                handler.post(() -> {
                    if (stateListener != null && id.equals(videoId)) {
                        stateListener.onLoaded(id);
                    }
                });
            }
        }

        @Override
        public void play() {
            if (videoId == null || playing) {
                return;
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            if (stateListener != null && positionMs == 0) {
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (playing) {
                positionMs = getCurrentTimeMillis();
                playing = false;
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            }
        }

        @Override
        public void seekToMillis(int ms) {
            positionMs = Math.max(0, Math.min(ms, DURATION_MS));
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        public int getDurationMillis() {
            return videoId == null ? 0 : DURATION_MS;
        }

        @Override
        public int getCurrentTimeMillis() {
            long now = playing ? positionMs + SystemClock.uptimeMillis() - startedAt : positionMs;
            // Position stops at ten minutes without onVideoEnded and with isPlaying still true.
            // The real player reports the end of a video through onVideoEnded.
            return (int) Math.min(now, DURATION_MS);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void release() {
            playing = false;
            videoId = null;
            if (playbackListener != null) {
                playbackListener.onStopped();
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
