/*
 * Supplies a single TextView as the bubble content, with white text on the primary-colour
 * background. The dismiss timer starts during construction and fires about 5.5 seconds later,
 * hiding the bubble only if it is shown at that moment.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.guidance;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

public class GuidanceTextPopup extends GuidancePopup {
    public GuidanceTextPopup(Context context, int gravity) {
        super(context, gravity);
    }

    /**
     * Assigned from createContentView while the base constructor runs; it has no initializer, so
     * nothing overwrites that assignment afterwards.
     */
    protected TextView textView;

    @Override
    protected View createContentView() {
        textView = new TextView(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        setTextColor(context.getResources().getColor(R.color.durec_white));
        // The timer starts here, at construction, not at show: 5000 ms plus the base class's extra
        // 500 ms.
        dismissDelayed(5000);
        // contentFrame and arrowView are already assigned in the base constructor when this runs.
        setBackgroundColor(context.getResources().getColor(R.color.durec_colorPrimary));

        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int textSizePx) {
        // The size is taken in raw pixels, not scaled units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }
}
