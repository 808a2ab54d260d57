/*
 * Base of the text and image watermarks. New text watermarks take their id from the counter in
 * WatermarkSettings.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model;

/** A watermark; its id tells it apart from the others. */
public abstract class WatermarkItem {
    public int id;
}
