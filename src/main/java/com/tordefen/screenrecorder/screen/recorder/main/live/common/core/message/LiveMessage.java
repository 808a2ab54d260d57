/*
 * Mutable holder exposing a single public int, type, with no behaviour.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.message;

/** A message about the running live, handed to the start callbacks. */
public class LiveMessage {
    public int type;
}
