/*
 * Collects the four message fields through chained setters and hands them to ChatRoomMessage's
 * package-private constructor, which is how code outside this package makes a message.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.tools.chatroom;

public class ChatRoomMessageBuilder {
    private String type;
    private String code;
    private String room;
    private String content;

    public ChatRoomMessageBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ChatRoomMessageBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public ChatRoomMessageBuilder setRoom(String room) {
        this.room = room;
        return this;
    }

    public ChatRoomMessageBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Fields never set stay null; ChatRoomClient sends null ones as empty values.
     */
    public ChatRoomMessage build() {
        return new ChatRoomMessage(type, code, room, content);
    }
}
