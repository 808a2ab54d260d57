/*
 * Shows a floating guidance bubble with a pointer arrow in its own WindowManager window beside an
 * anchor view. The constructor inflates the layout, orients the container and arrow for the given
 * gravity (LEFT, RIGHT, TOP or BOTTOM) and adds the subclass content from createContentView. show
 * measures the bubble within the space on that side of the anchor, places the window clamped to
 * the screen, adds it and then moves the arrow to point at the anchor centre. The shown flag pairs
 * each show with one dismiss.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.guidance;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.settings.SettingsHelper;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import smart.screen.recoder.screenshot.sound.R;

public abstract class GuidancePopup {
    private FrameLayout contentFrame;
    private View arrowView;
    private WindowManager windowManager;
    private LinearLayout container;

    private DisplayMetrics metrics;
    protected Context context;

    /**
     * Guards show and dismiss so the window is added once and removed once per pairing.
     */
    private boolean shown = false;

    public GuidancePopup(Context context, int gravity) {
        // createContentView is called later in this constructor, so subclass field initializers
        // have not run when it executes.
        this.context = context;
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.durec_guidance_layout, null);
        contentFrame = (FrameLayout) container.findViewById(R.id.durec_guidance_content);
        arrowView = container.findViewById(R.id.durecGuidanceBottomTriangle);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        this.gravity = gravity;
        switch (this.gravity) {
        case Gravity.LEFT:
            container.setOrientation(LinearLayout.HORIZONTAL);
            arrowView.setRotation(270);
            LinearLayout.LayoutParams leftArrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            if (leftArrowParams.height > leftArrowParams.width) {
                // Rotating the arrow keeps its unrotated layout box, so a negative margin of half
                // the side difference pulls it back in; both branches give that value, so a 20 by
                // 10 arrow gets -5.
                leftArrowParams.leftMargin = (leftArrowParams.width - leftArrowParams.height) / 2;
            } else {
                leftArrowParams.leftMargin = (leftArrowParams.height - leftArrowParams.width) / 2;
            }
            arrowView.setLayoutParams(leftArrowParams);
            break;

        case Gravity.RIGHT:
            container.setOrientation(LinearLayout.HORIZONTAL);
            // Re-adding the arrow before the content puts it on the left, facing an anchor that
            // lies left of the bubble.
            container.removeAllViews();
            container.addView(arrowView);
            container.addView(contentFrame);
            arrowView.setRotation(90);
            LinearLayout.LayoutParams rightArrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            if (rightArrowParams.height > rightArrowParams.width) {
                rightArrowParams.rightMargin = (rightArrowParams.width - rightArrowParams.height) / 2;
            } else {
                rightArrowParams.rightMargin = (rightArrowParams.height - rightArrowParams.width) / 2;
            }
            arrowView.setLayoutParams(rightArrowParams);
            break;

        case Gravity.TOP:
            // TOP keeps the inflated child order and the arrow's rotation.
            container.setOrientation(LinearLayout.VERTICAL);
            break;

        case Gravity.BOTTOM:
            container.setOrientation(LinearLayout.VERTICAL);
            container.removeAllViews();
            container.addView(arrowView);
            container.addView(contentFrame);
            arrowView.setRotation(180);
            break;

        default:
            break;
        }
        // Content is added only after contentFrame and arrowView are assigned, since a subclass
        // may style them from createContentView.
        contentFrame.addView(createContentView());

        metrics = new DisplayMetrics();
        // Screen size is read once here; show uses it for the size limits and the clamping.
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public void setBackgroundColor(int color) {
        // SRC_IN tints both backgrounds with the same color so bubble and arrow match; both views
        // need a background drawable.
        contentFrame.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        arrowView.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private int gravity;

    public void show(View anchor, int offsetX, int offsetY) {
        // A second call while the bubble is shown returns at once.
        if (!shown) {
            shown = true;
        } else {
            return;
        }
        int halfAnchorW = anchor.getMeasuredWidth() / 2;
        int halfAnchorH = anchor.getMeasuredHeight() / 2;
        Point anchorCenter = FloatingWindowUtils.getViewCenter(anchor);
        WindowManager.LayoutParams layoutParams = createLayoutParams();
        int ml = context.getResources().getDimensionPixelOffset(R.dimen.durec_guidance_window_ml);
        // Each limit is the space on the bubble's side of the anchor, less ml at both ends; for
        // LEFT with anchor centre x 500, anchor width 100 and ml 10, the width limit is 500 - 50 -
        // 20 = 430 pixels.
        int horizontalLimitW = 0;
        int verticalLimitH = 0;
        if (gravity == Gravity.LEFT) {
            horizontalLimitW = anchorCenter.x - halfAnchorW - ml * 2;
            verticalLimitH = metrics.heightPixels;
        } else if (gravity == Gravity.RIGHT) {
            horizontalLimitW = metrics.widthPixels - (anchorCenter.x + halfAnchorW) - ml * 2;
            verticalLimitH = metrics.heightPixels;
        } else if (gravity == Gravity.TOP) {
            horizontalLimitW = metrics.widthPixels - ml * 2;
            verticalLimitH = anchorCenter.y - halfAnchorH;
        } else if (gravity == Gravity.BOTTOM) {
            horizontalLimitW = metrics.widthPixels - ml * 2;
            verticalLimitH = metrics.heightPixels - (anchorCenter.y + halfAnchorH);
        }
        int wSpec = View.MeasureSpec.makeMeasureSpec(horizontalLimitW, View.MeasureSpec.AT_MOST);
        int hSpec = View.MeasureSpec.makeMeasureSpec(verticalLimitH, View.MeasureSpec.AT_MOST);
        // AT_MOST lets the content wrap up to the limit; the measured size drives both the
        // position and the arrow alignment.
        container.measure(wSpec, hSpec);
        switch (gravity) {
        case Gravity.LEFT:
            // The window's right edge sits ml pixels left of the anchor; with the example above
            // and a measured width of 300, x = 500 - 50 - 10 - 300 = 140.
            layoutParams.x = anchorCenter.x - halfAnchorW - ml - container.getMeasuredWidth();
            layoutParams.width = container.getMeasuredWidth();
            layoutParams.y = computeTop(anchorCenter.y);
            break;

        case Gravity.RIGHT:
            layoutParams.x = anchorCenter.x + halfAnchorW + ml;
            layoutParams.width = container.getMeasuredWidth();
            layoutParams.y = computeTop(anchorCenter.y);
            break;

        case Gravity.TOP:
            // TOP ends exactly at the anchor's top edge and BOTTOM starts at its bottom edge;
            // neither adds ml vertically.
            layoutParams.y = anchorCenter.y - halfAnchorH - container.getMeasuredHeight();
            layoutParams.x = computeLeft(anchorCenter.x, ml);
            layoutParams.height = container.getMeasuredHeight();
            break;

        case Gravity.BOTTOM:
            layoutParams.y = anchorCenter.y + halfAnchorH;
            layoutParams.x = computeLeft(anchorCenter.x, ml);
            layoutParams.height = container.getMeasuredHeight();
            break;

        default:
            break;
        }
        // Offsets are applied before the arrow is aligned, so the arrow still points at the anchor
        // centre after the shift.
        layoutParams.x += offsetX;
        layoutParams.y += offsetY;
        try {
            // Exceptions from addView are caught and ignored.
            windowManager.addView(container, layoutParams);
        } catch (Exception e) {
        }

        // The arrow is moved once the window's position is final, along the edge that faces the
        // anchor.
        switch (gravity) {
        case Gravity.LEFT:
        case Gravity.RIGHT:
            alignArrowVertical(anchorCenter.y, layoutParams.y, container.getMeasuredHeight());
            break;

        case Gravity.TOP:
        case Gravity.BOTTOM:
            alignArrowHorizontal(anchorCenter.x, layoutParams.x, container.getMeasuredWidth());
            break;

        default:
            break;
        }
    }

    /**
     * Centres the window on y, then keeps it on screen: a 200-pixel-high bubble at y 50 gives -50,
     * clamped to 0.
     */
    private int computeTop(int y) {
        int top = y - container.getMeasuredHeight() / 2;
        if (top < 0) {
            top = 0;
        }
        if (container.getMeasuredHeight() + top > metrics.heightPixels) {
            top = metrics.heightPixels - container.getMeasuredHeight();
        }
        return top;
    }

    /**
     * Centres on x shifted left by ml, then clamps to ml from both screen edges; on a 1080-wide
     * screen with width 400, ml 10 and x 1000, 790 overflows and becomes 1080 - 400 - 10 = 670.
     */
    private int computeLeft(int x, int ml) {
        int left = x - container.getMeasuredWidth() / 2 - ml;
        if (left < ml) {
            left = ml;
        }
        if (container.getMeasuredWidth() + left > metrics.widthPixels - ml) {
            left = metrics.widthPixels - container.getMeasuredWidth() - ml;
        }
        return left;
    }

    private void alignArrowHorizontal(int anchorCenterX, int windowX, int windowWidth) {
        LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // Margin is the anchor centre relative to the window minus half the arrow; anchor x 700,
        // window x 670 and arrow width 20 give 30 - 10 = 20, clamped only at the right edge.
        arrowLayoutParams.leftMargin = (anchorCenterX - windowX) - arrowLayoutParams.width / 2;
        if (arrowLayoutParams.leftMargin + arrowLayoutParams.width > windowWidth) {
            arrowLayoutParams.leftMargin = windowWidth - arrowLayoutParams.width;
        }
        arrowView.setLayoutParams(arrowLayoutParams);
    }

    private void alignArrowVertical(int anchorCenterY, int windowY, int windowHeight) {
        LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // Same as the horizontal case on the vertical axis, clamped only at the bottom.
        arrowLayoutParams.topMargin = anchorCenterY - arrowLayoutParams.height / 2 - windowY;
        if (arrowLayoutParams.topMargin + arrowLayoutParams.height > windowHeight) {
            arrowLayoutParams.topMargin = windowHeight - arrowLayoutParams.height;
        }
        arrowView.setLayoutParams(arrowLayoutParams);
    }

    /**
     * Removes the window only when show has run since the last dismiss; removal exceptions are
     * ignored.
     */
    public void dismiss() {
        if (shown) {
            try {
                windowManager.removeView(container);
            } catch (Exception e) {
            }
            shown = false;
        }
    }

    /**
     * Adds 500 ms to the requested delay; if the bubble is not shown when it fires, dismiss does
     * nothing.
     */
    protected void dismissDelayed(int delayMillis) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis + 500);
    }

    /**
     * Called once from the constructor; the returned view goes into the content frame.
     */
    protected abstract View createContentView();

    public WindowManager.LayoutParams createLayoutParams() {
        // The window type comes from SettingsHelper; the flags let touches outside pass through
        // and keep the window from taking focus.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, SettingsHelper.getInstance().getWindowType(DuRecorderApplication.getAppContext()),
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.format = PixelFormat.RGBA_8888;
        // LEFT | TOP makes x and y offsets from the top-left corner, the frame that show computes
        // them in.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }
}
