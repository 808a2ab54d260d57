/*
 * Hosts the range picker and buttons for turning part of a video into a GIF. The host sets the
 * seek bar maximum and thumbnails, then calls setVideoInfo. For videos longer than 20000 that call
 * narrows the selection to [0, 20000]. Cursor moves and precise value edits update mRangeChanged
 * and the convert button's look, and forward user seeks to the GifConvertListener. Convert and
 * preview clicks also go to that listener, but convert only when isWithinLimit passes. Both tips
 * share one view inflated from a ViewStub, which hides itself five seconds after it is shown.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.playup.R;
import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.EditReporter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.ui.RangeSeekBar;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.ui.RangeSeekBarContainer;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

/**
 * Show range value, seek bar and convert button for converting a video to gif file
 */
public class GifConvertView extends FrameLayout implements View.OnClickListener, RangeSeekBar.OnCursorChangeListener {
    /**
     * Receives convert, preview and seek callbacks; may stay null, and every call site checks for
     * that. Set directly or through setGifConvertListener.
     */
    public GifConvertListener listener;

    /**
     * Longest selectable span, in the same units as the seek bar cursors; isWithinLimit applies it
     * as 200 steps of 100.
     */
    private static final int GIF_CONVERT_MAX_LENGTH = 20000;
    private RangeSeekBarContainer mRangeSeekBarContainer;
    private View infoBar;
    private TextView centerText;
    private RangeSeekBar rangeSeekBar;
    private TextView previewButton;
    private TextView convertButton;

    private View mTipView;
    private TextView mTipText;

    /**
     * Stored by setVideoInfo and read only by setMaxConvertLength, so it must be set before the
     * limit is applied.
     */
    private long videoDuration;
    private int maxConvertLength;

    /**
     * True once the user's selection differs from the full default range [0,
     * getMaxConvertLength()]; canSave requires it.
     */
    private boolean mRangeChanged;
    /**
     * Per-instance flag, so the precise-cut tip is considered at most once for each view.
     */
    private boolean firstInteraction = true;

    /**
     * Shared by showTipAutoHide, which cancels a pending run before posting again so that each new
     * tip gets a full five seconds.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            mTipView.setVisibility(View.GONE);
        }
    };

    public GifConvertView(Context context) {
        this(context, null);
    }

    public GifConvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifConvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context cxt) {
        inflate(cxt, R.layout.durec_gif_convert_view, this);
        // Precise numeric edits arrive here rather than through the cursor callbacks, so
        // mRangeChanged is recomputed from the edited side plus the other cursor's current value.
        mRangeSeekBarContainer = (RangeSeekBarContainer) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_range_seek_bar_container);
        mRangeSeekBarContainer.setRangeSeekBarContainerListener(new RangeSeekBarContainer.ContainerListener() {
            @Override
            public void onValueEditStart(boolean isVIPExclusive) {
                EditReporter.reportPreciseEdit();
            }

            @Override
            public void onValueEdited(boolean isLeft, int newValue) {
                if (isLeft) {
                    mRangeChanged = !(newValue == 0 && rangeSeekBar.getRightCursorValue() == getMaxConvertLength());
                } else {
                    mRangeChanged = !(rangeSeekBar.getLeftCursorValue() == 0 && newValue == getMaxConvertLength());
                }
            }
        });
        rangeSeekBar = (RangeSeekBar) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_range_seek_bar);
        // Mask mode 1 is passed through to RangeSeekBar unchanged.
        rangeSeekBar.setMaskMode(1);
        rangeSeekBar.setOnCursorChangeListener(this);
        // The first touch on the range bar may show the precise-cut tip; every touch is reported.
        rangeSeekBar.setInteraction(new RangeSeekBar.InteractionListener() {
            @Override
            public void onInteraction() {
                EditReporter.reportRangeInteraction();
                showPreciseTipOnce();
            }
        });

        infoBar = findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_seekbar_infobar);
        centerText = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.rangebar_container_centertext);

        previewButton = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_preview_btn);
        previewButton.setOnClickListener(this);

        convertButton = (TextView) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_btn);
        convertButton.setOnClickListener(this);
    }

    public void setMax(int max) {
        rangeSeekBar.setMax(max);
    }

    private int getMax() {
        return rangeSeekBar.getMax();
    }

    public void setThumbnail(Bitmap thumbnail) {
        rangeSeekBar.addThumbnail(thumbnail);
    }

    public void reset() {
        rangeSeekBar.clearThumbnails();
    }

    /**
     * Must follow setMax, because the limit logic compares against the bar's maximum.
     */
    public void setVideoInfo(long duration) {
        videoDuration = duration;
        setMaxConvertLength(GIF_CONVERT_MAX_LENGTH);
    }


    /**
     * Videos at or under the limit keep the bar's full range and show no tip. For example, a
     * duration of 35000 narrows the range to [0, 20000], and a duration of 12000 leaves it
     * unchanged.
     */
    private void setMaxConvertLength(int length) {
        maxConvertLength = length;
        // Only restrict videos longer than the max convert length
        if (videoDuration > length) {
            rangeSeekBar.setRange(0, length);
            rangeSeekBar.postInvalidate();
            if (AppSettings.shouldShowGifLimitTip()) {
                showLimitTip();
            }
        }
    }

    /**
     * The default range ends at the smaller of the limit and the bar maximum. For example, with a
     * bar maximum of 8000 and a limit of 20000, a selection of [0, 8000] counts as unchanged.
     */
    private int getMaxConvertLength() {
        return Math.min(maxConvertLength, getMax());
    }

    /**
     * Returns the raw cursor values; GifConverter passes them to the encoder as the start and end
     * of the range.
     */
    public Pair<Long, Long> getRange() {
        long start = rangeSeekBar.getLeftCursorValue();
        long end = rangeSeekBar.getRightCursorValue();
        return new Pair<Long, Long>(start, end);
    }

    public void showLimitTip() {
        // The ViewStub can be inflated only once, so the inflated view is cached and then reused
        // by both tip methods.
        if (mTipView == null) {
            mTipView = ((ViewStub) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_view_tip)).inflate();
            mTipText = (TextView) mTipView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_guidance_cut_text);
        }
        mTipText.setText(smart.screen.recoder.screenshot.sound.R.string.durec_gif_limit_lenght);
        // Posted so that the tip is positioned after layout, when rangeSeekBar.getBottom() holds
        // its real value.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTipView.getLayoutParams();
                lp.topMargin = rangeSeekBar.getBottom();
                ((ViewGroup) mTipView.getParent()).updateViewLayout(mTipView, lp);
                showTipAutoHide();
            }
        });
    }

    /**
     * Cancelling first keeps an earlier timer from hiding a tip that was just reshown.
     */
    private void showTipAutoHide() {
        mTipView.removeCallbacks(hideTipTask);
        mTipView.setVisibility(View.VISIBLE);
        mTipView.postDelayed(hideTipTask, 5000);
    }

    private void showPreciseTipOnce() {
        if (firstInteraction) {
            firstInteraction = false;
            if (AppSettings.shouldShowPreciseCutTip()) {
                showPreciseCutTip();
            }
        }
    }

    private void showPreciseCutTip() {
        if (mTipView == null) {
            mTipView = ((ViewStub) findViewById(smart.screen.recoder.screenshot.sound.R.id.gif_convert_view_tip)).inflate();
            mTipText = (TextView) mTipView.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_guidance_cut_text);
        }
        mTipText.setText(smart.screen.recoder.screenshot.sound.R.string.durec_precise_cut_tip);
        // Same deferred placement as the limit tip, but anchored below the info bar instead of the
        // seek bar.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTipView.getLayoutParams();
                lp.topMargin = infoBar.getBottom();
                ((ViewGroup) mTipView.getParent()).updateViewLayout(mTipView, lp);
                showTipAutoHide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // An over-limit convert shows a toast instead of calling the listener, and both outcomes
        // are reported.
        if (id == smart.screen.recoder.screenshot.sound.R.id.gif_convert_btn) {
            if (isWithinLimit()) {
                if (listener != null) {
                    listener.onConvertClick();
                }
                reportSave(true);
            } else {
                ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_gif_lenght_exceed);
                reportSave(false);
            }
        } else if (id == smart.screen.recoder.screenshot.sound.R.id.gif_convert_preview_btn) {
            if (listener != null) {
                listener.onPreviewClick();
            }
        }
    }

    /**
     * Has trimmed the video to be saved.
     */
    public boolean canSave() {
        return isWithinLimit() && mRangeChanged;
    }

    public void setPreviewBtnEnabled(boolean enabled) {
        previewButton.setEnabled(enabled);
    }

    @Override
    public void onLeftCursorChanged(RangeSeekBar bar, long progress, boolean fromUser) {
        // Programmatic moves neither seek the player nor mark the range as changed. The button
        // style is still refreshed for them below.
        if (fromUser) {
            if (listener != null) {
                // The cursor value is narrowed to int for the listener.
                listener.onSeekPosition((int) progress);
            }
            mRangeChanged = !(rangeSeekBar.getLeftCursorValue() == 0 && rangeSeekBar.getRightCursorValue() == getMaxConvertLength());
        }
        updateConvertButton();
    }

    @Override
    public void onRightCursorChanged(RangeSeekBar bar, long progress, boolean fromUser) {
        if (fromUser) {
            if (listener != null) {
                listener.onSeekPosition((int) progress);
            }
            // Same rule as the left cursor: the range counts as unchanged only when it spans
            // exactly [0, getMaxConvertLength()].
            mRangeChanged = !(rangeSeekBar.getLeftCursorValue() == 0 && rangeSeekBar.getRightCursorValue() == getMaxConvertLength());
        }
        updateConvertButton();
    }

    /**
     * Convert is allowed only if the selected range does not exceed the limit.
     */
    private boolean isWithinLimit() {
        // Each cursor is truncated to a whole step of 100 before subtracting, so the check is
        // coarser than the raw span. For example, left 0 and right 20099 give 200 - 0 = 200, which
        // passes, while left 0 and right 20100 give 201, which fails.
        return rangeSeekBar.getRightCursorValue() / 100 - rangeSeekBar.getLeftCursorValue() / 100 <= 200;
    }

    /**
     * Restyles the convert button and center text to match isWithinLimit. The click handler runs
     * its own check, so this changes only the look.
     */
    private void updateConvertButton() {
        if (isWithinLimit()) {
            convertButton.setBackgroundResource(com.facebook.ads.R.drawable.durec_gif_convert_btn_bg);
            convertButton.setTextColor(getResources().getColorStateList(smart.screen.recoder.screenshot.sound.R.color.durec_common_ok_btn_text_color_reverse));
            centerText.setTextColor(-14951032);
        } else {
            convertButton.setBackgroundResource(com.facebook.ads.R.drawable.durec_gif_convert_btn_disabled_bg);
            convertButton.setTextColor(getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_disable_text_color));
            centerText.setTextColor(-1168857);
        }
    }

    public void setGifConvertListener(GifConvertView.GifConvertListener gifConvertListener) {
        listener = gifConvertListener;
    }

    /**
     * Sends the outcome of a convert attempt as the string "true" or "false" under the
     * "trim_details" / "save_gif" event.
     */
    private void reportSave(boolean success) {
        ReportManager.reportEvent("trim_details", "save_gif", String.valueOf(success));
    }

    /**
     * Callback to do the real action
     */
    public interface GifConvertListener {
        void onConvertClick();

        void onPreviewClick();

        void onSeekPosition(int positionInMillis);
    }
}
