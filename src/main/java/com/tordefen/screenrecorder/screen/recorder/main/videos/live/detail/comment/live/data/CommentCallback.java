/*
 * The messages CommentPresenter sends back to the live chat screen about reading, sending and
 * deleting chat messages.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data;

import java.util.List;

/** What a {@link CommentPresenter} reports. */
public interface CommentCallback {
    void onCommentsLoaded(List<CommentItem> commentItems);

    /**
     * Each batch holds only the messages from the latest page read, never the whole chat.
     */
    void onNewComments(List<CommentItem> commentItems);

    /** errorCode: 0 chat closed to comments, 1 no comments yet, 2 server error (retry), 3 no network. */
    void onReadFail(int errorCode);

    void onDeleteSuccess();

    void onDeleteFail();

    /**
     * stage is the value given to send, passed back unchanged.
     */
    void onSendFail(String stage);

    void onSendSuccess(String stage);
}
