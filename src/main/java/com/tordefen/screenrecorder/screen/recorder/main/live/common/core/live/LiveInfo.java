/*
 * LiveManager reads only getStreamUrl and otherwise hands the object back to its StartTask.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live;

/** What a platform's live start produced: at least the address the stream is sent to. */
public abstract class LiveInfo {
    public abstract String getStreamUrl();
}
