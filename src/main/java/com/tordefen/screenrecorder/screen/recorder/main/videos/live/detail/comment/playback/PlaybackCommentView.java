/*
 * Lists a recorded video's comment threads and posts new comments or replies through the YouTube
 * API. Network work runs on background threads, and results come back on the UI thread.
 * loadComments stores the videoId and calls show, which rebuilds the list. A tap on a line stores
 * that thread as replyToId and tells the listener. sendComment then replies to that thread, or
 * comments on the video when replyToId is null. After a successful send it clears the reply and
 * loads the list again.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.playback;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.api.client.http.HttpResponseException;
import com.google.api.services.youtube.model.CommentSnippet;
import com.google.api.services.youtube.model.CommentThread;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.IOException;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A recorded video's comments: "author: comment" lines, newest first. A tap on a comment makes the next comment
 * sent a reply to it.
 */
public class PlaybackCommentView extends FrameLayout {
    public interface Listener {
        void onReplyTo(String toDisplayUserName);

        void onCommentSent();

        void onCommentFailed();

        void onCommentsDisabled();
    }

    private final LinearLayout list;
    private final TextView emptyView;
    private Listener listener;
    /**
     * Set by loadComments; sendComment needs it for a top-level comment, so loadComments must come
     * first.
     */
    private String videoId;
    /**
     * The thread id of the last tapped comment; null means the next send is a top-level comment.
     */
    private String replyToId;

    public PlaybackCommentView(Context context) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPlaybackCommentCallback(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each call lists all threads again and show replaces the lines. Errors only change the empty
     * text and leave the lines already shown.
     */
    public void loadComments(final String videoId) {
        this.videoId = videoId;
        ThreadUtils.runInBackground(() -> {
            try {
                List<CommentThread> threads = YoutubeApi.listComments(videoId);
                ThreadUtils.runOnUiThread(() -> show(threads));
            } catch (HttpResponseException e) {
                ThreadUtils.runOnUiThread(() -> {
                    // 403 means comments are turned off. Other statuses offer a retry.
                    if (e.getStatusCode() == 403) {
                        emptyView.setText(R.string.durec_comment_not_allowed);
                        if (listener != null) {
                            listener.onCommentsDisabled();
                        }
                    } else {
                        emptyView.setText(R.string.durec_comment_retry);
                    }
                });
            } catch (IOException e) {
                ThreadUtils.runOnUiThread(() -> emptyView.setText(R.string.durec_comment_network_exception));
            }
        });
    }

    private void show(List<CommentThread> threads) {
        list.removeAllViews();
        for (CommentThread thread : threads) {
            // The thread id, not the top-level comment id, is what sendReply gets as the parent.
            final String threadId = thread.getId();
            final CommentSnippet comment = thread.getSnippet().getTopLevelComment().getSnippet();
            TextView line = new TextView(getContext());
            line.setPadding(24, 8, 24, 8);
            line.setText(comment.getAuthorDisplayName() + ": " + comment.getTextDisplay());
            line.setOnClickListener(v -> {
                replyToId = threadId;
                if (listener != null) {
                    listener.onReplyTo(comment.getAuthorDisplayName());
                }
            });
            list.addView(line);
        }
        // When comments exist, the text is cleared, not hidden, so the blank empty view still lies
        // over the list.
        emptyView.setText(threads.isEmpty() ? getContext().getString(R.string.durec_comment_no_comment) : "");
    }

    /** Sends a comment on the video, or the reply to the comment tapped; the list is read again after. */
    public void sendComment(final String text) {
        // Captured before the background work, so a tap during the request does not change where
        // this send goes.
        final String parentId = replyToId;
        ThreadUtils.runInBackground(() -> {
            try {
                if (parentId != null) {
                    YoutubeApi.sendReply(parentId, text);
                } else {
                    YoutubeApi.sendComment(videoId, text);
                }
                ThreadUtils.runOnUiThread(() -> {
                    // Cleared only on success; after a failure the reply target stays for a retry.
                    replyToId = null;
                    if (listener != null) {
                        listener.onCommentSent();
                    }
                    // Reloads so the new comment or reply appears.
                    loadComments(videoId);
                });
            } catch (IOException e) {
                ThreadUtils.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onCommentFailed();
                    }
                });
            }
        });
    }

    public boolean isReplying() {
        return replyToId != null;
    }

    public void clear() {
        list.removeAllViews();
        replyToId = null;
    }
}
