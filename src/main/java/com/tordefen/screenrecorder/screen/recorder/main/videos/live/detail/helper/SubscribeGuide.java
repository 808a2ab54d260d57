/*
 * Shows a non-focusable PopupWindow from the subscribe-guide layout at a set position in the
 * activity window. Call setPosition before show; a tap on the bubble closes it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import smart.screen.recoder.screenshot.sound.R;

/** A bubble pointing at the subscribe button: "Subscribe to see the next live". A tap closes it. */
public class SubscribeGuide {
    private final Context context;
    private final PopupWindow popup;
    private int x;
    private int y;

    public SubscribeGuide(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.durec_live_subscribe_guide, null);
        // focusable false leaves key input and focus with the activity underneath.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        view.setOnClickListener(v -> dismiss());
    }

    /** Full screen: the bubble sits on the player's controller, in its colours. */
    public void setFullscreen(boolean fullscreen) {
        // The only change is the content's alpha: 0.9 in full screen, 1 otherwise.
        popup.getContentView().setAlpha(fullscreen ? 0.9f : 1f);
    }

    /**
     * Offsets from the top-start corner of the window's decor view. They apply at the next show; a
     * bubble already showing does not move.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void show() {
        // Shows the bubble only for a live Activity context; any other context, or a finishing
        // activity, gets no popup.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
        }
    }

    public void dismiss() {
        // The guard makes calling dismiss twice, or before show, harmless.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
