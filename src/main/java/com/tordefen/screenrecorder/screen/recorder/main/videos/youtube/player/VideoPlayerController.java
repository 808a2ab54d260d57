/*
 * Contract for a control surface that a player drives: times arrive as ready-formatted strings,
 * progress as a value and its maximum, and playing as a flag. The nested enum and listeners
 * describe the player's state and its load and initialisation results.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player;

import com.google.android.youtube.player.YouTubeInitializationResult;

/** The controls over a YouTube player, with the player's states and callbacks. */
public interface VideoPlayerController {
    enum PlayerState {
        PLAYING, PAUSED, STOP, ERROR
    }

    interface OnVideoLoadedListener {
        void onVideoLoaded();
    }

    interface OnInitialResultListener {
        void onInitialResult(YouTubeInitializationResult result);
    }

    void setPlaying(boolean playing);

    void setDurationTime(String time);

    void setCurrentTime(String time);

    void setProgress(int progress, int maxProgress);

    void setControllerButtonsEnabled(boolean enabled);
}
