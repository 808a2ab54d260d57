/*
 * Immutable value passed between the builder, ChatRoomClient's sender and its poller; the fields
 * are package-private, so only this package reads type, code and room.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom;

/** A chat room message: its type, code, room and content. */
public class ChatRoomMessage {
    final String type;
    final String code;
    final String room;
    final String content;

    ChatRoomMessage(String type, String code, String room, String content) {
        this.type = type;
        this.code = code;
        this.room = room;
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
