/*
 * Watermark that WatermarkSettings stores as path, widthRatio and heightRatio beside its id.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model;

/** An image watermark: its file, and its size as fractions of the preview's width and height. */
public class ImageWatermarkItem extends WatermarkItem {
    public String path;
    public float widthRatio;
    public float heightRatio;
}
