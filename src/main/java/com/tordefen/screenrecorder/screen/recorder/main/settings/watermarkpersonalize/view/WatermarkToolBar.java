/*
 * Horizontal bar of two icon buttons, built in code, for the watermark preview's orientation and
 * fullscreen toggles. Both buttons share this view's onClick, which forwards to the
 * OnItemClickedListener and then reports an analytics event tagged live or record. With no
 * listener set, a click does nothing, not even the report. The bar never changes its own icons on
 * click; its owner updates them through setToggleIcon and setFullscreenIcon.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;

import smart.screen.recoder.screenshot.sound.R;

public class WatermarkToolBar extends LinearLayout implements View.OnClickListener {

    private ImageView orientationButton;
    private ImageView fullscreenButton;

    private OnItemClickedListener itemClickListener;

    public WatermarkToolBar(Context context) {
        this(context, null);
    }

    public WatermarkToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        int iconPaddingRight = getResources().getDimensionPixelSize(R.dimen.durec_per_watermark_tool_icon_padding_right);
        int iconPaddingLeft = getResources().getDimensionPixelSize(R.dimen.durec_per_watermark_tool_icon_padding_left);
        int iconPaddingBottom = getResources().getDimensionPixelSize(R.dimen.durec_per_watermark_tool_icon_padding_bottom);
        orientationButton = new ImageView(context);
        orientationButton.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // setPadding takes left, top, right, bottom, so this button's horizontal paddings mirror
        // the fullscreen button's. The bottom value is used for top and bottom on both buttons.
        orientationButton.setPadding(iconPaddingRight, iconPaddingBottom, iconPaddingLeft, iconPaddingBottom);
        setToggleIcon(R.drawable.durec_watermark_toggle_orientation_selector);
        orientationButton.setOnClickListener(this);

        fullscreenButton = new ImageView(context);
        fullscreenButton.setLayoutParams(new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        fullscreenButton.setPadding(iconPaddingLeft, iconPaddingBottom, iconPaddingRight, iconPaddingBottom);
        // The first icon comes from the stored fullscreen setting, so it matches the current state
        // before any click.
        setFullscreenIcon(WatermarkSettings.isFullScreen());
        fullscreenButton.setOnClickListener(this);

        addView(orientationButton);
        addView(fullscreenButton);
    }

    public void setToggleIcon(int toggleIconRes) {
        // Ids of zero or below are ignored and the previous icon stays, because a real resource id
        // is positive.
        if (toggleIconRes > 0) {
            orientationButton.setImageResource(toggleIconRes);
        }
    }

    public void setFullscreenIcon(boolean isFullscreen) {
        // true shows the reverse selector, which marks the fullscreen state as on.
        fullscreenButton.setImageResource(isFullscreen ?
                R.drawable.durec_live_player_fullscreen_reverse_selector : R.drawable.durec_live_player_fullscreen_selector);
    }

    @Override
    public void onClick(View v) {
        if (v == orientationButton) {
            // The event is reported only after the listener has been called, so clicks without a
            // listener go unreported.
            if (itemClickListener != null) {
                itemClickListener.onOrientationClicked(v);
                WatermarkAnalytics.reportOrientationClicked(WatermarkSettings.isLiveMode() ? "live" : "record");
            }
        } else if (v == fullscreenButton) {
            if (itemClickListener != null) {
                itemClickListener.onFullscreenClicked(v);
                WatermarkAnalytics.reportFullscreenClicked(WatermarkSettings.isLiveMode() ? "live" : "record");
            }
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        this.itemClickListener = l;
    }

    /**
     * Implemented by the bar's owner; each callback gets the button that was clicked.
     */
    public interface OnItemClickedListener {

        void onOrientationClicked(View toggleView);

        void onFullscreenClicked(View fullscreenView);

    }
}
