/*
 * A plain holder that CommentPresenter fills from one chat message and the chat view draws.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.comment.live.data;

/** A live chat message. */
public class CommentItem {
    /**
     * The chat message id, used to delete the message and to match messages this device sent.
     */
    public String id;
    public String author;
    public String text;
    /** Sent by the signed-in user: it can be deleted. */
    public boolean mine;
}
