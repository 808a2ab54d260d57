/*
 * A mutable width and height pair, filled by BitmapUtils.getImageSize from an image header. It
 * does no checks, so a failed read passes through as given.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

public class ImageSize {
    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
