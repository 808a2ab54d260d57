/*
 * Shows an image watermark as this view's background and sizes the view from ratios stored on its
 * model. At construction it checks the model's file path and reads the image's dimensions. It caps
 * the longer side at 60% of the screen width and requests an ARGB_8888 decode at that size,
 * setting the loaded drawable as the background. Measuring ignores the incoming specs and takes an
 * exact size from the model's ratios against the parent's measured size. adjustPosition then runs
 * unless fullscreen or live mode is on, and refresh requests a new layout so that size is
 * recomputed.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.utils.BitmapUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ImageSize;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import java.io.File;

import smart.screen.recoder.screenshot.sound.ImageLoader;

public class WatermarkImageView extends WatermarkBaseView<ImageWatermarkItem> {

    /**
     * Cached once at construction and used only to derive the decode limit.
     */
    private int screenWidth;

    public WatermarkImageView(Context context, ImageWatermarkItem model, WatermarkViewCallback callback) {
        super(context, model, callback);
        screenWidth = ScreenUtils.getScreenWidth(context);
        loadImage(model.path);
    }

    private void loadImage(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            ImageSize imageSize = BitmapUtils.getImageSize(path);
            // scaleToLimit changes imageSize in place, so the override below decodes at the capped
            // size.
            scaleToLimit(imageSize);
            ImageLoader.with(getContext())
                    .load(path)
                    .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .override(imageSize.getWidth(), imageSize.getHeight())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            setBackground(resource);
                        }
                    });
        } else {
            // With an empty path or a missing file no background is set, but the view is still
            // measured from the model's ratios.
            LogUtils.log("mgwtrmrk","the file you load is not exist!!");
        }
    }

    // Shrinks the size so that its longer side does not exceed 60% of the screen width, keeping the aspect ratio
    private void scaleToLimit(ImageSize imageSize) {
        // Example: a screen width of 1080 gives a limit of 648. A 2000x1000 image becomes 648 wide
        // and (int)(648*0.5+0.5) = 324 high. A square image takes the height branch and becomes
        // 648x648.
        int limit = (int) (screenWidth * 0.6f + 0.5f);
        int origin;
        boolean exceedWidth;
        if (imageSize.getWidth() > imageSize.getHeight()) {
            origin = imageSize.getWidth();
            exceedWidth = true;
        } else {
            origin = imageSize.getHeight();
            exceedWidth = false;
        }
        if (origin > limit) {
            int newWidth, newHeight;
            if (exceedWidth) {
                newWidth = limit;
                newHeight = (int) (limit * (imageSize.getHeight() * 1.0f / imageSize.getWidth()) + 0.5f);
            } else {
                newHeight = limit;
                newWidth = (int) (limit * (imageSize.getWidth() * 1.0f / imageSize.getHeight()) + 0.5f);
            }
            imageSize.setWidth(newWidth);
            imageSize.setHeight(newHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes come from the parent's current measured size, not from the specs passed in.
        int parentWidth = parentView.getMeasuredWidth();
        int parentHeight = parentView.getMeasuredHeight();
        LogUtils.log("mgwtrmrk","pWidth = " + parentWidth + " , pHeight = " + parentHeight);
        ImageSize s = computeSize(parentWidth, parentHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(s.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(s.getHeight(), MeasureSpec.EXACTLY));
        if (!WatermarkSettings.isFullScreen()&&!WatermarkSettings.isLiveMode()) {
            adjustPosition();
        }
    }

    private ImageSize computeSize(int parentWidth, int parentHeight) {
        int width, height;
        // Only portrait recording applies each ratio to its own axis; otherwise the axes swap.
        // Example: widthRatio 0.2 with a 1080x1920 parent gives a width of 216 in portrait but 384
        // otherwise, and the casts truncate.
        if (isPortrait() && !WatermarkSettings.isLiveMode()) {
            width = (int) (model.widthRatio * parentWidth);
            height = (int) (model.heightRatio * parentHeight);
        } else {
            width = (int) (model.widthRatio * parentHeight);
            height = (int) (model.heightRatio * parentWidth);
        }
        return new ImageSize(width, height);
    }

    public void refresh() {
        requestLayout();
    }
}
