/*
 * Pairs a family name with the normal-style Typeface made from it once, at construction.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font;

import android.graphics.Typeface;

/**
 * A font by its family name, with the typeface it makes.
 */
public class FontWrapper {
    public final String name;
    public final Typeface typeface;

    public FontWrapper(String name) {
        this.name = name;
        this.typeface = Typeface.create(name, Typeface.NORMAL);
    }
}
