/*
 * Immutable holder of one media file path, set once at construction.
 */
package com.tordefen.screenrecorder.screen.recorder.main.picture.picker.entity;

/**
 * A picked picture or video, by its file path.
 */
public class MediaItem {
    public final String path;

    public MediaItem(String path) {
        this.path = path;
    }
}
