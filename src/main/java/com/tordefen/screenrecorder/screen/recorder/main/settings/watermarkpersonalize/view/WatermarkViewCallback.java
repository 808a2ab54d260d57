package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view;

/** The preview that holds a watermark view. */
public interface WatermarkViewCallback {
}
