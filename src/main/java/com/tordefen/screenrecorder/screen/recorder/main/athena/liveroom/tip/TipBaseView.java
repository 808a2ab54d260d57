/*
 * Calls the subclass's getContentView and initViews from its own constructor, before the
 * subclass's field initializers run. Fields set in initViews must therefore have no initializer,
 * or that initializer would overwrite them.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A tip shown over the live room: inflates its layout, then binds its views. */
public abstract class TipBaseView extends FrameLayout {
    public TipBaseView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getContentView(), this);
        initViews();
    }

    public abstract int getContentView();

    public abstract void initViews();
}
