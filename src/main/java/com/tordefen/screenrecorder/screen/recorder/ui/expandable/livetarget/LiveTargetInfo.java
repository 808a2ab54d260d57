/*
 * A plain holder whose value has no fixed type, so a reader must check type before casting value.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget;

/** One live target: type 1 privacy (String), 2 profile, 4 group, 5 "add group" (drawable id). */
public class LiveTargetInfo {
    public String name;
    public int type;
    public Object value;
}
