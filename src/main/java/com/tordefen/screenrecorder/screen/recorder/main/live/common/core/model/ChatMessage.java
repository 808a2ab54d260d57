/*
 * Plain mutable holder; both public fields stay null until assigned.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.model;

/** One chat line: who wrote it and what. */
public class ChatMessage {
    public String username;
    public String comment;
}
