/*
 * Renders one promotion video card: a 16:9 cover at screen width, a short description, an optional
 * nested app-recommendation card and a share button. bindData stores promotionId, description and
 * source in fields that the show, click and share tracking read later, so each event reports the
 * latest bind. The item's clickListener drives both the cover action and the share text; without a
 * listener, both handlers and extraAction are cleared. withoutTrack suppresses both this card's
 * show event and the nested card's exposure event.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.PromotionTracker;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionAppRecItem;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionVideoItem;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.main.util.ClickActions;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class PromotionVideoCard extends FrameLayout {

    private ImageView coverImage;
    private PromotionAppRecCard extraCard;
    private View shareButton;
    private TextView shortDescView;
    private String promotionId;
    private String description;
    private String extraAction;
    private String source;
    private int cardWidth;
    private int cardHeight;

    public PromotionVideoCard(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.durec_promotion_video_card, this);
        computeSize();
    }

    private void computeSize() {
        cardWidth = ScreenUtils.getScreenWidth(getContext());
        // Example: a 1080 px width gives 1080 * 9 / 16 = 607, because integer division truncates
        // 607.5.
        cardHeight = cardWidth * 9 / 16;
    }

    /**
     * videoItem is dereferenced right away, so it must not be null.
     */
    public void bindData(String promotionId, PromotionVideoItem videoItem, String source, boolean withoutTrack) {
        this.promotionId = promotionId;
        description = videoItem.description;
        this.source = source;
        // Tracking runs after description is stored, so the show event carries this item's
        // description.
        if (!withoutTrack) {
            trackShow();
        }
        coverImage = (ImageView) findViewById(R.id.durec_promotion_videocard_image);
        shortDescView = (TextView) findViewById(R.id.durec_promotion_videocard_shortdesc);
        extraCard = (PromotionAppRecCard) findViewById(R.id.durec_promotion_videocard_extra);
        shareButton = findViewById(R.id.durec_promotion_videocard_share);
        // The cover size is set again on every bind, so its height stays 16:9 whatever the image's
        // own size.
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        coverImage.setLayoutParams(params);

        ImageLoader.with(coverImage.getContext()).load(videoItem.coverUrl)
                .placeholder(R.drawable.durec_local_video_placeholder)
                .error(R.drawable.durec_local_video_placeholder)
                .into(coverImage);
        shortDescView.setText(videoItem.description);
        // The nested card is shown only for a non-null item that reports itself available; it
        // receives the same withoutTrack flag.
        if (canShowAppRec(videoItem.appRecItem)) {
            extraCard.setVisibility(VISIBLE);
            extraCard.bindData(promotionId, videoItem.appRecItem, withoutTrack);
        } else {
            extraCard.setVisibility(GONE);
        }
        // Cover click, share and extraAction are only wired when a click listener is present, and
        // cleared otherwise, so a rebind keeps nothing of the earlier item.
        if (videoItem.clickListener != null) {
            setCoverClick(videoItem.clickListener);
            setShareClick(videoItem.shareTitle, videoItem.clickListener);
            // extraAction is sent as the last field of the share-result event.
            extraAction = videoItem.clickListener.url;
        } else {
            coverImage.setOnClickListener(null);
            // findViewById returns null when the layout has no such view, so every use of the
            // share button is guarded.
            if (shareButton != null) {
                shareButton.setOnClickListener(null);
            }
            extraAction = null;
        }
    }

    /**
     * Availability is checked against the application context, not the view's context.
     */
    private boolean canShowAppRec(PromotionAppRecItem appRecItem) {
        return appRecItem != null && appRecItem.isAvailable(DuRecorderApplication.getAppContext());
    }

    private void setCoverClick(final ClickActions.ClickListener listener) {
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                PromotionTracker.trackVideoClick(promotionId, source, description);
                if (listener != null) {
                    listener.onAction(getContext());
                }
            }
        });
    }

    /**
     * A click shares only when a title, a listener and its url are all present; otherwise it does
     * nothing and tracks nothing. Example: a title "Watch" and url u give the share text "Watch
     * u".
     */
    private void setShareClick(final String shareTitle, final ClickActions.ClickListener clickListener) {
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (shareTitle != null && clickListener != null && clickListener.url != null) {
                        PromotionTracker.trackShareClick(promotionId, source);
                        String shareText = shareTitle + " " + clickListener.url;
                        ActivityLauncher.openShare(getContext(), shareText, new ShareDialog.ShareCallback() {
                            @Override public void onSuccess(String channel, String packageName) {
                                // extraAction is read when the share succeeds, so it reflects the
                                // bind in effect at that moment. A failure is not tracked.
                                PromotionTracker.trackShareResult(promotionId, source, channel, extraAction);
                            }

                            @Override public void onFailure() {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Called from bindData only when withoutTrack is false.
     */
    private void trackShow() {
        PromotionTracker.trackVideoShow(promotionId, source, description);
    }
}
