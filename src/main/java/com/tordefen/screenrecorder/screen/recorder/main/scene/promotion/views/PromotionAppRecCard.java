/*
 * Shows an app-recommendation card. Every constructor inflates the layout, and bindData fills the
 * title, description, ad mark and icon from a PromotionAppRecItem and then wires the click. The
 * link url is cached in linkUrl before any tracking, so the exposure event and any later click
 * event both report the url of the most recently bound item. A null item leaves the card and its
 * click handler as they were.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.PromotionTracker;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionAppRecItem;
import com.tordefen.screenrecorder.screen.recorder.main.util.ClickActions;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class PromotionAppRecCard extends FrameLayout {
    private View cardView;
    private String linkUrl;

    public PromotionAppRecCard(Context context) {
        super(context);
        initView(context);
    }

    public PromotionAppRecCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PromotionAppRecCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Because the layout is inflated with this card as its parent, inflate returns the parent
        // itself, so cardView is this card and the click listener covers the whole card.
        cardView =
            inflate(context, R.layout.durec_promotion_apprecommend_card, this);
    }

    public void bindData(String promotionId, PromotionAppRecItem item, boolean withoutTrack) {
        if (item != null) {
            // This has to run before trackExposure, which reads linkUrl; an item without a
            // listener gets a null url.
            linkUrl = item.clickListener != null ? item.clickListener.url : null;
            if (!withoutTrack) {
                trackExposure();
            }
            ImageView icon = (ImageView) findViewById(R.id.icon_view);
            TextView title = (TextView) findViewById(R.id.title_tv);
            TextView desc = (TextView) findViewById(R.id.desc_tv);
            View adMark = findViewById(R.id.ad_mark_view);

            title.setText(item.title);
            desc.setText(item.desc);
            // GONE also removes the mark's space from the layout, unlike INVISIBLE.
            adMark.setVisibility(item.showAdMark ? VISIBLE : GONE);

            ImageLoader.with(icon.getContext())
                    .load(item.iconUrl)
                    .placeholder(R.drawable.durec_local_video_placeholder)
                    .error(R.drawable.durec_local_video_placeholder)
                    .into(icon);
            // With no listener, the click handler from an earlier bind is cleared.
            if (item.clickListener != null) {
                setClickAction(item.clickListener);
            } else {
                cardView.setOnClickListener(null);
            }
        }
    }

    private void setClickAction(final ClickActions.ClickListener listener) {
        // The click event reads linkUrl when the click happens, not when the listener is set; both
        // come from the same bind, so it matches listener.url.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PromotionTracker.trackAppRecClick(linkUrl);
                // The click is tracked even with a null url, but the action runs only when a url
                // is present.
                if (listener != null && listener.url != null) {
                    listener.onAction(getContext());
                }
            }
        });
    }

    /**
     * Called from bindData only when withoutTrack is false, after linkUrl is set.
     */
    private void trackExposure() {
        PromotionTracker.trackAppRecExposure(linkUrl);
    }
}
