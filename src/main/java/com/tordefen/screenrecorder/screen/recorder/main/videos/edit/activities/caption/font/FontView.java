/*
 * Builds a horizontal strip with one clickable text sample per font family, each drawn in that
 * family's typeface. Sample i and fonts[i] are created together in the same order, so index i
 * links a child view to its font. A tap marks its sample selected, which drives the text colour
 * state list, and then reports the font to the listener if one is set.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A row of the fonts the system has, each shown as a sample; a tap picks one.
 */
public class FontView extends LinearLayout {
    /**
     * Order matters: the first family becomes the font returned by getDefaultTypefaceWrapper.
     */
    private static final String[] FAMILIES = {"sans-serif", "serif", "monospace", "sans-serif-condensed"};
    private final FontWrapper[] fonts = new FontWrapper[FAMILIES.length];
    private FontPickerListener listener;

    public interface FontPickerListener {
        void onFontPicked(FontWrapper font);
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < FAMILIES.length; i++) {
            final FontWrapper font = new FontWrapper(FAMILIES[i]);
            fonts[i] = font;
            TextView sample = new TextView(context);
            sample.setText(R.string.durec_font_sample);
            sample.setTypeface(font.typeface);
            sample.setTextSize(20);
            sample.setPadding(24, 12, 24, 12);
            sample.setTextColor(getResources().getColorStateList(R.color.durec_font_item_text));
            sample.setOnClickListener(v -> {
                setSelectedTypeface(font.name);
                if (listener != null) {
                    listener.onFontPicked(font);
                }
            });
            addView(sample);
        }
    }

    public void setOnFontPickerClickListener(FontPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the sample whose font name equals name and clears all others, so a name matching no
     * family leaves none selected. It assumes this view holds only the samples added in the
     * constructor, child i being font i.
     */
    public void setSelectedTypeface(String name) {
        for (int i = 0; i < fonts.length; i++) {
            getChildAt(i).setSelected(fonts[i].name.equals(name));
        }
    }

    public FontWrapper getDefaultTypefaceWrapper() {
        return fonts[0];
    }
}
