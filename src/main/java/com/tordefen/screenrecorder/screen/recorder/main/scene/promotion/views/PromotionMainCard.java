/*
 * Renders a promotion header card with a cover image, an HTML title and a rules description that a
 * rules button can collapse. bindPromotion fills the view fields that setDividerVisible and the
 * rules click use, so it must run before either. The cover bitmap goes to imageTarget, which sizes
 * topImage to the screen width and keeps the image's aspect ratio. The rules button flips the
 * description's visibility and swaps the arrow icon, and each click is tracked with the
 * promotionId and source from the last bind.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.PromotionTracker;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionMainItem;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import smart.screen.recoder.screenshot.sound.ImageLoader;
import smart.screen.recoder.screenshot.sound.R;

public class PromotionMainCard extends FrameLayout implements View.OnClickListener {

    private ImageView topImage;
    private TextView titleView;
    private TextView descView;
    private ImageView rulesArrow;
    private View divider;
    private View videosTip;
    private String promotionId;
    private int imageWidth;
    private String source;

    /**
     * Field initializers run after the FrameLayout constructor has returned, so getContext()
     * already works here. Integer.MIN_VALUE is Glide's original-size value, so the height is not
     * constrained.
     */
    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>(ScreenUtils.getScreenWidth(getContext()),
            Integer.MIN_VALUE) {

        @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (topImage == null || resource == null) {
                return;
            }
            int width = resource.getWidth();
            int height = resource.getHeight();
            // This guard prevents the division by zero in the scaling step below.
            if (width == 0) {
                return;
            }
            // scale the height so the image keeps its aspect ratio at full width
            height = height * imageWidth / width;
            ViewGroup.LayoutParams params = topImage.getLayoutParams();
            // The existing params object is changed in place; no new LayoutParams is set.
            params.height = height;
            params.width = imageWidth;
            topImage.setImageBitmap(resource);
        }
    };

    public PromotionMainCard(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.durec_promotion_main_card, this);
        // imageTarget already took its own width from the screen in the field initializer; this
        // value is the width used when the bitmap is scaled.
        imageWidth = ScreenUtils.getScreenWidth(context);
    }

    public void bindPromotion(PromotionMainItem promotion, String source) {
        if (promotion != null) {
            promotionId = promotion.promotionId;
            this.source = source;
            topImage = (ImageView) findViewById(R.id.durec_promotion_top_image);
            titleView = (TextView) findViewById(R.id.durec_promotion_title);
            // LinkMovementMethod makes the links in the parsed HTML clickable.
            titleView.setMovementMethod(new LinkMovementMethod());
            descView = (TextView) findViewById(R.id.durec_promotion_description);
            descView.setMovementMethod(new LinkMovementMethod());
            View rulesBtn = findViewById(R.id.durec_promotion_rules_btn);
            rulesBtn.setOnClickListener(this);
            rulesArrow = (ImageView) findViewById(R.id.durec_promotion_rules_btn_arrow);
            divider = findViewById(R.id.durec_promotion_divide_line);
            videosTip = findViewById(R.id.durec_promotion_videos_tip);

            // On a failed load only the error drawable is shown; onResourceReady and its resizing
            // run only for a loaded bitmap.
            ImageLoader.with(topImage.getContext())
                    .asBitmap()
                    .load(promotion.coverUrl)
                    .placeholder(R.drawable.durec_local_video_placeholder)
                    .error(R.drawable.durec_local_video_placeholder)
                    .into(imageTarget);

            // A null or empty title hides the view instead of showing blank text.
            if (TextUtils.isEmpty(promotion.title)) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setText(parseHtml(promotion.title));
            }
            // An expanded promotion shows its rules directly and hides the button that would
            // toggle them.
            if (promotion.expanded) {
                descView.setVisibility(VISIBLE);
                rulesBtn.setVisibility(GONE);
            } else {
                descView.setVisibility(GONE);
                rulesBtn.setVisibility(VISIBLE);
            }

            // This check comes after the expanded branch, so an empty description stays hidden
            // even when the promotion is expanded.
            if (TextUtils.isEmpty(promotion.desc)) {
                descView.setVisibility(GONE);
            } else {
                descView.setText(parseHtml(promotion.desc));
            }
            // The arrow is reset to the expand icon here whatever the value of expanded.
            updateRulesArrow(true);
        }
    }

    /**
     * If Html.fromHtml throws, the raw string is returned unchanged and shown as plain text.
     */
    private CharSequence parseHtml(String raw) {
        CharSequence spanned = raw;
        try {
            //noinspection deprecation
            spanned = Html.fromHtml(raw);
        } catch (Exception ex) {
        }
        return spanned;
    }

    /**
     * The divider and the videos tip always change visibility together.
     */
    public void setDividerVisible(boolean visible) {
        if (visible) {
            divider.setVisibility(VISIBLE);
            videosTip.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            videosTip.setVisibility(GONE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.durec_promotion_rules_btn:
                PromotionTracker.trackRulesClick(promotionId, source);
                // The click is tracked first. A hidden description is then shown with the shrink
                // arrow, and a visible one is hidden with the expand arrow.
                if (descView.getVisibility() != VISIBLE) {
                    descView.setVisibility(View.VISIBLE);
                    updateRulesArrow(false);
                } else {
                    descView.setVisibility(View.GONE);
                    updateRulesArrow(true);
                }
                break;
        }
    }

    /**
     * forward true selects the expand arrow for the collapsed state; false selects the shrink
     * arrow.
     */
    private void updateRulesArrow(boolean forward) {
        final int id;
        if (forward) {
            id = R.drawable.durec_promotion_expand_arrow;
        } else {
            id = R.drawable.durec_promotion_shrink_arrow;
        }
        rulesArrow.setImageResource(id);
    }
}
