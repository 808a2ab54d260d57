/*
 * Watermark holding only its text, which the preview shows in a TextView.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model;

public class TextWatermarkItem extends WatermarkItem {
    public String text;
}
