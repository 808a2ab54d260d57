/*
 * A plain holder with public fields and no checks. count is stored on its own and is not computed
 * from subTargets.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget;

import java.util.List;

/** A group header of the live target list and the targets under it. */
public class LiveTargetData {
    public String name;
    public int count;
    public List<LiveTargetInfo> subTargets;
}
