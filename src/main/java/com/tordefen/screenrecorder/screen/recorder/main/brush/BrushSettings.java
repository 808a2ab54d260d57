/*
 * Static getters and setters over one SharedPreferences file. The file is looked up again through
 * the application context on every call, so callers need no Context.
 */
package com.tordefen.screenrecorder.screen.recorder.main.brush;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

/**
 * The brush's colour and size, kept in the prefs "brush_settings".
 */
public final class BrushSettings {
    private BrushSettings() {
    }

    private static SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("brush_settings", Context.MODE_PRIVATE);
    }

    public static void setColor(int color) {
        // apply writes to disk in the background, but a getColor right after already returns the
        // new value.
        prefs().edit().putInt("color", color).apply();
    }

    public static int getColor() {
        return prefs().getInt("color", Color.RED);
    }

    public static void setSize(int size) {
        prefs().edit().putInt("size", size).apply();
    }

    public static int getSize() {
        return prefs().getInt("size", 10);
    }
}
