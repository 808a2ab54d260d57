/*
 * Extends DuYouTubePlayer with live-stream controls. Each setter stores one flag and calls
 * refresh(), which recomputes every live view's visibility from all the flags together, so the
 * order of setter calls does not matter. Button clicks go to the single LiveControllerListener.
 * The replay button follows the player's own callbacks: it is shown when a video ends and hidden
 * when playback starts.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.player.youtube;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.videos.youtube.player.DuYouTubePlayer;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The live detail screen's player: the YouTube player with the live controls shown full screen (watcher count,
 * subscribe, donate, chat input) and a replay button once a video ends.
 */
public class YouTubeLivePlayer extends DuYouTubePlayer {
    private final TextView watcherCount;
    private final TextView subscribeButton;
    private final View donateButton;
    private final View commentBar;
    private final EditText commentEdit;
    private boolean liveMode;
    private boolean fullscreen;
    private boolean subscribeVisible;
    private boolean donateEnabled;
    /**
     * Starts true, so the chat bar shows in live full screen until a stream is marked as not
     * taking chat.
     */
    private boolean commentFuncEnabled = true;
    private YouTubeLiveControllerHost.LiveControllerListener liveListener;

    public YouTubeLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        watcherCount = findViewById(R.id.player_watcher_count);
        subscribeButton = findViewById(R.id.player_subscribe);
        donateButton = findViewById(R.id.player_donate);
        commentBar = findViewById(R.id.player_comment_bar);
        commentEdit = findViewById(R.id.player_comment_edit);
        // The listener is read at click time, not at construction, so it can be set any time
        // before the first tap.
        subscribeButton.setOnClickListener(v -> liveListener.onSubscribeClick(v));
        donateButton.setOnClickListener(v -> liveListener.onDonateClick(v));
        findViewById(R.id.player_replay).setOnClickListener(v -> liveListener.onReplayClick(v));
        findViewById(R.id.player_comment_send).setOnClickListener(v -> {
            // Blank or whitespace-only input is dropped here, so the listener never sees an empty
            // message; this class does not clear the text.
            if (commentEdit.getText().toString().trim().length() > 0) {
                liveListener.onSendComment(commentEdit);
            }
        });
    }

    public void setLiveControllerListener(YouTubeLiveControllerHost.LiveControllerListener listener) {
        liveListener = listener;
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
        refresh();
    }

    public void setFullscreen(boolean fullscreen) {
        // The parent only swaps the full-screen button's label. This class also keeps the flag
        // because subscribe, donate and the chat bar show only in full screen.
        super.setFullscreen(fullscreen);
        this.fullscreen = fullscreen;
        refresh();
    }

    public void setWatcherCount(String count) {
        watcherCount.setText(count);
    }

    public void setSubscribeVisible(boolean visible) {
        subscribeVisible = visible;
        refresh();
    }

    public void setSubscribed(boolean subscribed) {
        subscribeButton.setText(subscribed ? R.string.durec_common_subscribed : R.string.durec_common_subscribe);
    }

    public void setDonateEnabled(boolean enabled) {
        donateEnabled = enabled;
        refresh();
    }

    /** The chat input can be typed in (signed in). */
    public void setCommentEditViewEnabled(boolean enabled) {
        // Unlike setCommentFuncEnabled, this leaves the bar visible and only disables typing.
        commentEdit.setEnabled(enabled);
    }

    /** The stream takes chat messages at all. */
    public void setCommentFuncEnabled(boolean enabled) {
        commentFuncEnabled = enabled;
        refresh();
    }

    public Point getSubscribeBtnLocation() {
        return FloatingWindowUtils.getAnchorPoint(subscribeButton);
    }

    /** Shows the controller so the guide has the subscribe button to point at. */
    public void prepareGuide() {
        // Goes through setControllerVisible, so locked controls keep the controller hidden even
        // here.
        setControllerVisible(true);
    }

    @Override
    public void onVideoEnded() {
        super.onVideoEnded();
        // Runs after super, so completed is already true and the play button reads "play" by the
        // time replay appears.
        findViewById(R.id.player_replay).setVisibility(VISIBLE);
    }

    @Override
    public void onPlaying() {
        super.onPlaying();
        findViewById(R.id.player_replay).setVisibility(GONE);
    }

    private void refresh() {
        // Example: with live on and full screen off, the watcher count shows while subscribe,
        // donate and the chat bar stay gone. The chat bar needs full screen, live mode and chat
        // support all at once.
        watcherCount.setVisibility(liveMode ? VISIBLE : GONE);
        subscribeButton.setVisibility(fullscreen && subscribeVisible ? VISIBLE : GONE);
        donateButton.setVisibility(fullscreen && donateEnabled ? VISIBLE : GONE);
        commentBar.setVisibility(fullscreen && liveMode && commentFuncEnabled ? VISIBLE : GONE);
    }
}
