/*
 * A TextView that always uses the system "sans-serif-medium" family.
 */
package com.tordefen.screenrecorder.screen.recorder.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's medium font.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        // Delegates so that both constructors apply the typeface.
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super reads the attributes, so it replaces any fontFamily or typeface given in
        // XML.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
