/*
 * Declares the callbacks that a YouTube player reports through. They cover the initialization
 * outcome, a loaded video, an error message, and moves among playing, paused and stopped.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player;

import com.google.android.youtube.player.YouTubeInitializationResult;

/** The callbacks of {@link DuYouTubePlayer}. */
public class YoutubePlayerListeners {
    /**
     * STOP sits alongside PAUSED as a separate state, so a listener can tell a stopped video from
     * a paused one.
     */
    public enum PlayState { PLAYING, PAUSED, STOP }

    public interface InitialResultListener {
        void onInitialResult(YouTubeInitializationResult result);
    }

    public interface VideoLoadedListener {
        void onVideoLoaded();
    }

    public interface VideoErrorListener {
        void onVideoError(String errorMsg);
    }

    public interface PlayStateListener {
        void onPlayStateChanged(PlayState playState);
    }
}
