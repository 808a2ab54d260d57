/*
 * Shows one text tip in a popup at a stored screen position over an activity's window. moveTo must
 * be called before show, or the tip appears at 0,0. A tap on the tip, or release, dismisses it.
 * Every dismiss calls the callback with event 0, so an owner can chain tips by showing the next
 * one from onEvent.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.guide;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A guide tip shown at a point of the screen; a tap closes it. The callback hears each tip's end, so the
 * owner can show the next one.
 */
public class GuideTipWindow {
    public interface Callback {
        void onEvent(int event);
    }

    private final Context context;
    private final PopupWindow popup;
    private final TextView textView;
    private Callback callback;
    private int x;
    private int y;

    public GuideTipWindow(Context context) {
        this.context = context;
        // The view is inflated without a parent, so the layout's root must be a TextView, since it
        // is cast here and used as the popup content.
        textView = (TextView) View.inflate(context, R.layout.durec_guide_tip, null);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setOnClickListener(v -> popup.dismiss());
        popup.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onEvent(0);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isBusy() {
        return popup.isShowing();
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Shows the tip with the given text at the last position. */
    public void show(int stringRes) {
        textView.setText(stringRes);
        // The context must be an Activity, because the popup is anchored to that activity's decor
        // view.
        View root = ((Activity) context).getWindow().getDecorView();
        popup.showAtLocation(root, Gravity.TOP | Gravity.START, x, y);
    }

    public void release() {
        popup.dismiss();
    }
}
