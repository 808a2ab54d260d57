/*
 * Wraps a title bar view that already exists in an activity's layout and offers chained setters
 * for its title, back action and optional icon. create looks the bar up by id, so it must be
 * called after the activity's content view is set.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

public final class TitleBar {

    public interface BackListener {
        void onBackPressed();
    }

    /**
     * Default listener that does nothing, so a back click never meets a null listener.
     */
    private static final BackListener NO_OP_LISTENER = () -> {
    };
    private View rootView;
    private TextView titleView;
    private ImageView iconView;

    private BackListener backListener = NO_OP_LISTENER;

    private TitleBar(View rootView) {
        this.rootView = rootView;
        this.titleView = (TextView) rootView.findViewById(R.id.durec_title);
        this.iconView = (ImageView) rootView.findViewById(R.id.durec_icon);
        // The lambda reads the field at click time, so a listener set later through
        // setBackListener takes effect without re-binding the click.
        rootView.findViewById(R.id.durec_back)
                .setOnClickListener(v -> backListener.onBackPressed());
    }

    public static TitleBar create(Activity activity) {
        View rootView = activity.findViewById(R.id.durec_title_bar);
        return new TitleBar(rootView);
    }

    public TitleBar setTitle(int resId) {
        this.titleView.setText(resId);
        return this;
    }

    public TitleBar setBackListener(BackListener backListener) {
        // Passing null restores the do-nothing listener instead of storing null.
        this.backListener = (backListener != null) ? backListener : NO_OP_LISTENER;
        return this;
    }

    public TitleBar setIcon(int resId, View.OnClickListener onClickListener) {
        this.iconView.setImageResource(resId);
        this.iconView.setOnClickListener(onClickListener);
        // This is the only place the icon is made visible.
        this.iconView.setVisibility(View.VISIBLE);
        return this;
    }

}
