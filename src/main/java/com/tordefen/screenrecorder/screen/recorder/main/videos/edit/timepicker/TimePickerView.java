/*
 * Wraps NumberPicker so that each integer step stands for 100 ms. setTime divides ms into steps,
 * while getTime and the formatter multiply back. The start of a touch scroll and the return to
 * idle go to an optional listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Picks a time in ms, in steps of a tenth of a second, shown as m:ss.t.
 */
public class TimePickerView extends NumberPicker {
    private static final int STEP = 100;
    private TimeScrollingListener scrollingListener;

    public interface TimeScrollingListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormatter(value -> {
            long ms = (long) value * STEP;
            // For example, value 754 gives 75400 ms, printed as 1:15.4.
            return String.format(Locale.US, "%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
        });
        setOnScrollListener((view, state) -> {
            if (scrollingListener == null) {
                return;
            }
            // Fling states are ignored, so onScrollEnd comes only once the picker is idle again.
            if (state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                scrollingListener.onScrollStart();
            } else if (state == OnScrollListener.SCROLL_STATE_IDLE) {
                scrollingListener.onScrollEnd();
            }
        });
    }

    public void setOnTimeScrollingListener(TimeScrollingListener listener) {
        this.scrollingListener = listener;
    }

    /** All in ms: the time shown, and the range it may take. */
    public void setTime(int time, int min, int max) {
        // Integer division drops sub-step ms, so 1050 becomes step 10 and reads back as 1000. The
        // range is set before the value so the value is placed within the new bounds.
        setMinValue(min / STEP);
        // Math.max stops a max below min from giving an inverted range.
        setMaxValue(Math.max(min, max) / STEP);
        setValue(time / STEP);
    }

    public long getTime() {
        return (long) getValue() * STEP;
    }
}
