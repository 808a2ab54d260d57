/*
 * A TextView that writes a donation as one line from the durec_donation_news string. It sizes its
 * text from the screen orientation and a scale factor, and either setter re-applies the size at
 * once.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.donation.model.DonationInfo;

import java.util.Locale;

import smart.screen.recoder.screenshot.sound.R;

/** The news card shown over a live when a donation arrives: who gave how much. */
public class DonationInfoView extends TextView {
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private float scale = 1f;

    public DonationInfoView(Context context) {
        super(context);
    }

    public DonationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDonationInfo(DonationInfo info) {
        setText(getContext().getString(R.string.durec_donation_news,
                info.getName(), String.format(Locale.US, "%.2f", info.getAmount())));
    }

    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
        applySize();
    }

    public void setScale(float scale) {
        this.scale = scale;
        applySize();
    }

    // the card is drawn smaller over a landscape live
    private void applySize() {
        // Until a setter runs, the text keeps its layout or theme size. After that it is 18 sp, or
        // 14 sp in landscape, times scale, e.g. 14 × 1.5 = 21 sp.
        float sp = orientation == Configuration.ORIENTATION_LANDSCAPE ? 14 : 18;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp * scale);
    }
}
