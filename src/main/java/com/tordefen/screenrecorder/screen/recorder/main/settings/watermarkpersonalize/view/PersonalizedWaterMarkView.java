/*
 * Draws the watermarks over a preview area and sizes itself from the settings in
 * WatermarkSettings. setItems copies the list, and refreshItems rebuilds one child per watermark:
 * a TextView for text, otherwise a WatermarkImageView. The children stack down the left edge and
 * are drawn under the toolbar child, which always stays last. The orientation toggle flips the
 * stored orientation and rebuilds; the full-screen toggle stores the new state and tells the
 * listener. onMeasure reads both settings on every pass, so the new shape appears at the next
 * layout.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.TextWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;

import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The preview of a recording's frame with its watermarks, and the controller (orientation and full-screen
 * toggles) in its corner. Out of full screen it keeps the frame's shape: 9:16 in portrait, 16:9 else.
 */
public class PersonalizedWaterMarkView extends FrameLayout implements WatermarkViewCallback {

    public interface OnControllerClickedListener {
        void onEnterFullScreenClicked();

        void onExitFullScreenClicked();
    }

    private final List<WatermarkItem> items = new ArrayList<>();
    /**
     * Holds the child views for items, in the same order; an index here is the position that
     * selectItem takes.
     */
    private final List<View> itemViews = new ArrayList<>();
    private final WatermarkToolBar controller;
    private OnControllerClickedListener controllerListener;
    /**
     * Whether a tap on a watermark selects it; false until setEditable(true).
     */
    private boolean editable;

    public PersonalizedWaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.durec_watermark_preview_bg);
        controller = new WatermarkToolBar(context);
        controller.setOnItemClickedListener(new WatermarkToolBar.OnItemClickedListener() {
            @Override
            public void onOrientationClicked(View toggleView) {
                WatermarkSettings.setPortrait(!WatermarkSettings.isPortrait());
                refreshItems();
            }

            @Override
            public void onFullscreenClicked(View fullscreenView) {
                // The stored flag is read on every tap, so a change made elsewhere through
                // WatermarkSettings is honoured here.
                if (WatermarkSettings.isFullScreen()) {
                    exitFullScreen();
                } else {
                    WatermarkSettings.setFullScreen(true);
                    controller.setFullscreenIcon(true);
                    if (controllerListener != null) {
                        controllerListener.onEnterFullScreenClicked();
                    }
                }
            }
        });
        // Added in the constructor, so it is the only child before any item. Item views are later
        // inserted in front of it, which keeps it drawn last, on top.
        addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setOnControllerClickedListener(OnControllerClickedListener listener) {
        this.controllerListener = listener;
    }

    /**
     * Clears the flag, resets the icon and notifies the listener, just as the toolbar tap does.
     */
    public void exitFullScreen() {
        WatermarkSettings.setFullScreen(false);
        controller.setFullscreenIcon(false);
        if (controllerListener != null) {
            controllerListener.onExitFullScreenClicked();
        }
    }

    public void setItems(List<WatermarkItem> newItems) {
        items.clear();
        items.addAll(newItems);
        refreshItems();
    }

    public List<WatermarkItem> getItemInfos() {
        // Returns a copy, so callers cannot change the list the view draws from.
        return new ArrayList<>(items);
    }

    /** Marks the watermark at the position as selected; false when there is none. */
    public boolean selectItem(int position) {
        // An out-of-range position leaves the current selection untouched.
        if (position < 0 || position >= itemViews.size()) {
            return false;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            // Exactly one view ends up selected; all others are cleared.
            itemViews.get(i).setSelected(i == position);
        }
        return true;
    }

    /** While editable, a tap on a watermark selects it. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void refreshItems() {
        // Only item views are removed, so the toolbar survives every rebuild.
        for (View v : itemViews) {
            removeView(v);
        }
        itemViews.clear();
        int gap = getResources().getDimensionPixelSize(R.dimen.durec_watermark_gap);
        for (WatermarkItem item : items) {
            View view;
            if (item instanceof TextWatermarkItem) {
                TextView text = new TextView(getContext());
                text.setText(((TextWatermarkItem) item).text);
                text.setTextColor(getResources().getColor(R.color.durec_white));
                text.setBackgroundResource(R.drawable.durec_watermark_item_bg);
                view = text;
            } else {
                view = new WatermarkImageView(getContext(), (ImageWatermarkItem) item, this);
            }
            // Captured before the add, so it equals this view's final index in both itemViews and
            // the children.
            final int position = itemViews.size();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editable) {
                        selectItem(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            params.leftMargin = gap;
            // Items stack from the top left. With a 10 px gap, positions 0, 1 and 2 have their
            // tops at 10, 50 and 90 px.
            params.topMargin = gap + position * gap * 4;
            addView(view, itemViews.size(), params);
            itemViews.add(view);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified height is treated as unbounded, so the width alone sets the shape.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = Integer.MAX_VALUE;
        }
        // In full screen the given size is used as is.
        if (!WatermarkSettings.isFullScreen()) {
            // ratio is height over width: 16/9 in portrait, 9/16 in landscape. The side that would
            // overflow is shrunk. For 1080x1200 in portrait, 1080*16/9 = 1920 exceeds 1200, so
            // width becomes 1200/(16/9) = 675. For 1080 wide and unbounded, height becomes 1920.
            float ratio = WatermarkSettings.isPortrait() ? 16f / 9 : 9f / 16;
            if (width * ratio > height) {
                width = (int) (height / ratio);
            } else {
                height = (int) (width * ratio);
            }
        }
        // The parent's size is set first: the watermarks measure themselves against it.
        setMeasuredDimension(width, height);
        // Every child, the toolbar included, is measured against the final size, with its own
        // margins taken off by measureChildWithMargins.
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
        }
    }
}
