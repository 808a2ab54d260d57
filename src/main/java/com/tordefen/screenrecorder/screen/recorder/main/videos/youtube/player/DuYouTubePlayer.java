/*
 * FrameLayout that inflates the controller layout, creates a YouTubePlayerView inside
 * player_surface on demand, and implements the YouTube initialisation, state and playback
 * listeners itself. Until initialisation succeeds, player is null: control calls are ignored or
 * return 0 or false, and loadVideo parks the id in pendingVideoId. Player callbacks map onto
 * PlayState changes that relabel the play button and notify the optional listener. Each listener
 * setter replaces the previous listener, and null disables it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A YouTube player with the app's controller on top: back, title, play/pause and full screen. A tap on the
 * video shows or hides the controller.
 */
public class DuYouTubePlayer extends FrameLayout implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {

    public interface ControllerVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    private String pendingVideoId;
    private boolean autoPlay;
    /**
     * True only from onVideoEnded until the next loadVideo; playing the video again after it ends
     * does not clear it here.
     */
    private boolean completed;
    private boolean controlsLocked;
    protected final View controller;
    private final TextView titleView;
    private final TextView playButton;
    private final TextView fullscreenButton;
    private YoutubePlayerListeners.InitialResultListener initialResultListener;
    private YoutubePlayerListeners.VideoLoadedListener videoLoadedListener;
    private YoutubePlayerListeners.VideoErrorListener videoErrorListener;
    private YoutubePlayerListeners.PlayStateListener playStateListener;
    private ControllerVisibilityListener controllerVisibilityListener;

    public DuYouTubePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.durec_youtube_player, this, true);
        controller = findViewById(R.id.player_controller);
        titleView = findViewById(R.id.player_title);
        playButton = findViewById(R.id.player_play);
        fullscreenButton = findViewById(R.id.player_fullscreen);
        // A tap toggles the controller through setControllerVisible, so while controls are locked
        // the tap leaves it hidden.
        findViewById(R.id.player_surface).setOnClickListener(v -> setControllerVisible(controller.getVisibility() != VISIBLE));
    }

    public void setOnFullscreenClickListener(OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        findViewById(R.id.player_back).setOnClickListener(listener);
    }

    public void setOnPlayClickListener(OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void setOnInitialResultListener(YoutubePlayerListeners.InitialResultListener listener) {
        initialResultListener = listener;
    }

    public void setOnVideoLoadedListener(YoutubePlayerListeners.VideoLoadedListener listener) {
        videoLoadedListener = listener;
    }

    public void setOnVideoErrorListener(YoutubePlayerListeners.VideoErrorListener listener) {
        videoErrorListener = listener;
    }

    public void setOnPlayStateChangedListener(YoutubePlayerListeners.PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setOnControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void hideSystemBars() {
        setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** Sets up the YouTube player (once); a video asked for meanwhile is loaded when it is ready. */
    public void prepare() {
        // The null check makes repeated calls do nothing, so initialize runs once per view. The
        // player view is added at index 0, which puts it beneath the surface's other children.
        if (playerView == null) {
            playerView = new YouTubePlayerView(getContext());
            ((ViewGroup) findViewById(R.id.player_surface)).addView(playerView, 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The API key comes from a string resource, and the result arrives through
            // onInitializationSuccess or onInitializationFailure on this object.
            playerView.initialize(getContext().getString(R.string.durec_youtube_player_key), this);
        }
    }

    public void loadVideo(String videoId) {
        // Cleared first, so a newly requested video is never reported as completed, even while the
        // player is still initialising.
        completed = false;
        if (player == null) {
            // Only the latest id is kept: loadVideo("a") and then loadVideo("b") before
            // initialisation loads only "b".
            pendingVideoId = videoId;
            prepare();
        } else if (autoPlay) {
            player.loadVideo(videoId);
        } else {
            player.cueVideo(videoId);
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            // Pausing and seeking to 0 leave the video at its start. Clearing pendingVideoId makes
            // a stop before initialisation cancel the parked load, and STOP is reported at once
            // rather than waiting for a callback.
            player.pause();
            player.seekToMillis(0);
        }
        pendingVideoId = null;
        setPlayState(YoutubePlayerListeners.PlayState.STOP);
    }

    public void seekTo(int ms) {
        if (player != null) {
            player.seekToMillis(ms);
        }
    }

    public int getDurationMs() {
        return player == null ? 0 : player.getDurationMillis();
    }

    public int getCurrentTimeMs() {
        return player == null ? 0 : player.getCurrentTimeMillis();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isCompleted() {
        return completed;
    }

    /** Locked controls: the controller stays hidden. */
    public void setControlsLocked(boolean locked) {
        controlsLocked = locked;
        if (locked) {
            setControllerVisible(false);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        fullscreenButton.setText(fullscreen ? R.string.durec_player_exit_fullscreen : R.string.durec_player_fullscreen);
    }

    protected void setControllerVisible(boolean visible) {
        // A lock overrides any request to show. The listener fires only on an actual change, so
        // hiding an already hidden controller notifies nobody.
        boolean show = visible && !controlsLocked;
        if ((controller.getVisibility() == VISIBLE) != show) {
            controller.setVisibility(show ? VISIBLE : GONE);
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onVisibilityChanged(show);
            }
        }
    }

    private void setPlayState(YoutubePlayerListeners.PlayState state) {
        // The label names the action a tap would take: "pause" while playing, "play" for PAUSED
        // and STOP.
        playButton.setText(state == YoutubePlayerListeners.PlayState.PLAYING ? R.string.durec_player_pause : R.string.durec_player_play);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(state);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The player's listeners point back to this view, so state and playback events arrive in
        // the overrides below.
        player = youTubePlayer;
        player.setPlayerStateChangeListener(this);
        player.setPlaybackEventListener(this);
        if (initialResultListener != null) {
            initialResultListener.onInitialResult(YouTubeInitializationResult.SUCCESS);
        }
        // The id is cleared before the re-entrant loadVideo, so that call, now with a player,
        // takes the load or cue path instead of parking the id again.
        if (pendingVideoId != null) {
            String videoId = pendingVideoId;
            pendingVideoId = null;
            loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // The result goes to the listener unchanged. player stays null, so later controls keep
        // doing nothing and a parked id stays parked.
        if (initialResultListener != null) {
            initialResultListener.onInitialResult(result);
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String videoId) {
        if (videoLoadedListener != null) {
            videoLoadedListener.onVideoLoaded();
        }
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
        // The end of a video reports STOP, the same state stop() reports, but only this path sets
        // completed.
        completed = true;
        setPlayState(YoutubePlayerListeners.PlayState.STOP);
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        if (videoErrorListener != null) {
            // The error reason is passed on as the name of its enum constant.
            videoErrorListener.onVideoError(reason.name());
        }
    }

    @Override
    public void onPlaying() {
        setPlayState(YoutubePlayerListeners.PlayState.PLAYING);
    }

    @Override
    public void onPaused() {
        setPlayState(YoutubePlayerListeners.PlayState.PAUSED);
    }

    @Override
    public void onStopped() {
        setPlayState(YoutubePlayerListeners.PlayState.STOP);
    }
}
