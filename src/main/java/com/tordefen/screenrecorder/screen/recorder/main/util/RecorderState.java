/*
 * Plain static flags shared by the screens, read and written directly, with no locking and no
 * change notice.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

/** The recorder's state as the screens share it. */
public class RecorderState {
    public static boolean isRecording;
    /** The recorder's floating window is on screen. */
    public static boolean floatingVisible;
    /** A screen plays a video full screen. */
    public static boolean fullscreenMode;
}
