/*
 * Runs one live chat through the YouTube API on background threads and passes the results to a
 * CommentCallback on the UI thread through answer. Call init and then start to begin a polling
 * loop: each read posts the next read after the wait the response asks for. A round counter ties
 * every read and delayed step to the start call that began it. stop or release bumps the counter,
 * so work already in flight ends quietly. sentIds links send to toItem, so the user's own messages
 * come back marked as deletable.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data;

import android.content.Context;

import com.google.api.client.http.HttpResponseException;
import com.google.api.services.youtube.model.LiveChatMessage;
import com.google.api.services.youtube.model.LiveChatMessageListResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.YoutubeApi;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A live stream's chat: reads the messages while started (each read waits the interval YouTube asks for), sends
 * and deletes messages. Answers reach the callback on the main thread.
 */
public class CommentPresenter {
    /**
     * Set by init, which must run before start, send or deleteComment, because every API call
     * passes it.
     */
    private String chatId;
    private CommentCallback callback;
    /**
     * The page token from the last accepted response; passing it back asks only for messages after
     * those already delivered.
     */
    private String pageToken;
    /**
     * Becomes true on the first message delivered, so error code 1 (no comments yet) is reported
     * only before any message arrives.
     */
    private boolean anyRead;
    /**
     * A generation counter, read and changed on the UI thread. Example: start makes it 1, stop
     * makes it 2, and a later start makes it 3. A round-1 response arriving after that fails the
     * check and is dropped, so only one polling loop ever delivers.
     */
    private int round;
    private boolean running;
    /** The messages sent from here: the user's own, which can be deleted. */
    private final Set<String> sentIds = Collections.synchronizedSet(new HashSet<>());

    public void init(String chatId) {
        this.chatId = chatId;
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // The running guard stops a second start from beginning a parallel loop.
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
        callback = null;
    }

    private void read(final int myRound) {
        ThreadUtils.runInBackground(() -> {
            try {
                LiveChatMessageListResponse response = YoutubeApi.listChatMessages(chatId, pageToken);
                List<CommentItem> items = new ArrayList<>();
                for (LiveChatMessage message : response.getItems()) {
                    items.add(toItem(message));
                }
                answer(() -> {
                    if (myRound != round) {
                        return;
                    }
                    // The token changes only here, after the round check, so a stale response
                    // never moves the read position.
                    pageToken = response.getNextPageToken();
                    if (!items.isEmpty()) {
                        anyRead = true;
                        callback.onNewComments(items);
                    } else if (!anyRead) {
                        callback.onReadFail(1);
                    }
                    // If the response gives no interval, the next read comes 5000 ms later.
                    long wait = response.getPollingIntervalMillis() == null ? 5000 : response.getPollingIntervalMillis();
                    ThreadUtils.postDelayed(() -> {
                        // The round is checked again when the delay ends, because stop may have
                        // been called during the wait.
                        if (myRound == round) {
                            read(myRound);
                        }
                    }, wait);
                });
            } catch (HttpResponseException e) {
                answer(() -> {
                    if (myRound == round) {
                        // 403 maps to 0 (chat closed); any other HTTP status, such as 500, maps to
                        // 2.
                        callback.onReadFail(e.getStatusCode() == 403 ? 0 : 2);
                    }
                });
            } catch (IOException e) {
                answer(() -> {
                    if (myRound == round) {
                        callback.onReadFail(3);
                    }
                });
            }
        });
    }

    /** stage: where it was typed ("page" or "player"). */
    public void send(Context context, final String text, final String stage) {
        ThreadUtils.runInBackground(() -> {
            try {
                // The new message's id is saved so that, when a later read returns it, toItem
                // marks it as mine.
                sentIds.add(YoutubeApi.sendChatMessage(chatId, text).getId());
                // Send and delete results carry no round check: they arrive even after stop, and
                // stop only after release.
                answer(() -> callback.onSendSuccess(stage));
            } catch (IOException e) {
                answer(() -> callback.onSendFail(stage));
            }
        });
    }

    public void deleteComment(final CommentItem item) {
        ThreadUtils.runInBackground(() -> {
            try {
                YoutubeApi.deleteChatMessage(item.id);
                answer(() -> callback.onDeleteSuccess());
            } catch (IOException e) {
                answer(() -> callback.onDeleteFail());
            }
        });
    }

    /**
     * Runs the result on the UI thread and drops it once release has set callback to null, so no
     * answer arrives after release.
     */
    private void answer(final Runnable result) {
        ThreadUtils.runOnUiThread(() -> {
            if (callback != null) {
                result.run();
            }
        });
    }

    private CommentItem toItem(LiveChatMessage message) {
        CommentItem item = new CommentItem();
        item.id = message.getId();
        item.author = message.getAuthorDetails() == null ? "" : message.getAuthorDetails().getDisplayName();
        // Uses the display message and falls back to the raw text details when the display message
        // is null.
        item.text = message.getSnippet().getDisplayMessage() != null ? message.getSnippet().getDisplayMessage()
                : message.getSnippet().getTextMessageDetails().getMessageText();
        item.mine = sentIds.contains(item.id);
        return item;
    }
}
