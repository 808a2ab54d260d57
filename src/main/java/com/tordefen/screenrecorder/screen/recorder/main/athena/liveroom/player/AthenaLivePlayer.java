/*
 * Wraps the YouTube player view so the live room can ask for a video before the player exists.
 * playVideo stores the id until initialisation succeeds; onInitializationSuccess then wires the
 * player's callbacks, reports success and loads the stored id. Player and playback events are
 * folded into one play-state callback, while load and error go to their own listeners. Nothing
 * plays until prepare is called, and calling prepare again releases the old player and starts a
 * new one.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.player;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.VideoPlayerController;

/** The live room's YouTube player: prepare() initialises it, playVideo plays (or waits for the player). */
public class AthenaLivePlayer extends YouTubePlayerView implements YouTubePlayer.OnInitializedListener {

    public interface OnVideoErrorListener {
        void onVideoError(String error);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(VideoPlayerController.PlayerState state);
    }

    private YouTubePlayer player;
    private String pendingVideoId;
    private VideoPlayerController.OnVideoLoadedListener loadedListener;
    private OnVideoErrorListener errorListener;
    private OnPlayStateChangedListener stateListener;
    private VideoPlayerController.OnInitialResultListener initialResultListener;

    /**
     * Meant for layout inflation: attrs must not be null.
     */
    public AthenaLivePlayer(Context context, AttributeSet attrs) {
        super(context);
        // The player view's own constructor takes no attributes: keep the layout's id.
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", NO_ID));
    }

    public void setOnVideoLoadedListener(VideoPlayerController.OnVideoLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnInitialResultListener(VideoPlayerController.OnInitialResultListener listener) {
        initialResultListener = listener;
    }

    public void prepare() {
        // Releasing first means a second prepare never leaves two players. Until the new player is
        // ready, playVideo falls back to storing the id.
        if (player != null) {
            player.release();
            player = null;
        }
        // Passes no developer key, and this view as the listener for the outcome.
        initialize(null, this);
    }

    public void playVideo(String videoId) {
        // Before initialisation the latest id wins, even null, which clears a stored one. Once a
        // player exists, a null id is ignored.
        if (player == null) {
            pendingVideoId = videoId;
        } else if (videoId != null) {
            player.loadVideo(videoId);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String videoId) {
                if (loadedListener != null) {
                    loadedListener.onVideoLoaded();
                }
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
                // Ending and stopping both map to STOP, so listeners cannot tell them apart.
                state(VideoPlayerController.PlayerState.STOP);
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
                if (errorListener != null) {
                    // The error listener gets the reason's name first; the state listener then
                    // sees ERROR.
                    errorListener.onVideoError(String.valueOf(reason));
                }
                state(VideoPlayerController.PlayerState.ERROR);
            }
        });
        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                state(VideoPlayerController.PlayerState.PLAYING);
            }

            @Override
            public void onPaused() {
                state(VideoPlayerController.PlayerState.PAUSED);
            }

            @Override
            public void onStopped() {
                state(VideoPlayerController.PlayerState.STOP);
            }
        });
        // Success is reported before the stored video loads, so the listener hears of
        // initialisation before any load or state event for that video.
        if (initialResultListener != null) {
            initialResultListener.onInitialResult(YouTubeInitializationResult.SUCCESS);
        }
        if (pendingVideoId != null) {
            player.loadVideo(pendingVideoId);
            // Cleared so that a later initialisation does not replay the same video.
            pendingVideoId = null;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Failure only reaches the listener. player stays null, so playVideo keeps storing ids.
        if (initialResultListener != null) {
            initialResultListener.onInitialResult(result);
        }
    }

    private void state(VideoPlayerController.PlayerState state) {
        if (stateListener != null) {
            stateListener.onPlayStateChanged(state);
        }
    }
}
