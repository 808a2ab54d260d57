/*
 * Holds the data of caption overlays; Item has only public fields with defaults and no logic.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.model;

import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font.FontWrapper;

/**
 * Text laid over a video.
 */
public class TextDecor {

    /** One caption: its text and look, its centre and size as ratios of the frame, its time span in ms. */
    public static class Item {
        public String text;
        /**
         * By default a caption is centred horizontally and sits 85% of the way down the frame.
         */
        public float xRatio = 0.5f;
        public float yRatio = 0.85f;
        public float sizeRatio = 0.05f;
        public float rotation;
        /**
         * Opaque white in ARGB.
         */
        public int color = 0xFFFFFFFF;
        public FontWrapper font;
        public long startTime;
        public long endTime;
    }
}
