/*
 * Builds a caption-entry dialog with a text field and two time pickers, checks the entry when the
 * positive button is pressed, and reports the result through SubmitListener. The constructor
 * inflates the layout, wires every control and sizes the dialog. Callers then seed it with
 * setText, setStartTime, setEndTime and setListener before calling show(). The submitted flag is
 * the state shared between the positive button and the dismiss listener, and it decides whether a
 * dismissal counts as a cancel. Scrolling either time picker hides the soft keyboard.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.timepicker.TimePickerView;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

public class CaptionInputDialog {

    private TextView titleView;
    private EditText inputView;
    private TimePickerView startPicker;
    private TimePickerView endPicker;

    private Context context;
    private CustomDialog dialog;
    private SubmitListener submitListener;

    private boolean submitted; // true if submit successfully, otherwise false.

    /**
     * Shared by both pickers: as soon as either one starts scrolling, the soft keyboard opened for
     * inputView is hidden. Nothing is done when scrolling ends.
     */
    private TimePickerView.TimeScrollingListener scrollListener = new TimePickerView.TimeScrollingListener() {
        @Override
        public void onScrollStart() {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public void onScrollEnd() {
        }
    };

    public CaptionInputDialog(Context context) {
        this.context = context;
        dialog = new CustomDialog(context);
        // The view is inflated with no parent, so the root's layout params are ignored and
        // CustomDialog decides its size.
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.durec_caption_input_dialog, null);
        dialog.setCustomView(v);
        bindViews(v);
        dialog.setTitleVisible(false);
        dialog.setCanceledOnTouchOutside(true);
        // Runs on every dismissal, whether from the negative button, a touch outside or the
        // positive path. Only a dismissal that happens while submitted is still false reports
        // onCancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!submitted && submitListener != null) {
                    submitListener.onCancel();
                }
            }
        });
        // The width is four picker widths plus three gaps between them plus padding on both sides.
        // For example, widths of 60, a margin of 8 and padding of 16 give 240 + 24 + 32 = 296 px.
        int defaultDialogWidth = context.getResources().getDimensionPixelSize(smart.screen.recoder.screenshot.sound.R.dimen.durec_caption_time_pick_width) * 4
                + context.getResources().getDimensionPixelSize(smart.screen.recoder.screenshot.sound.R.dimen.durec_caption_time_pick_margin) * 3
                + context.getResources().getDimensionPixelSize(smart.screen.recoder.screenshot.sound.R.dimen.durec_dialog_padding) * 2;
        dialog.setDialogWidth(defaultDialogWidth);
    }

    private void bindViews(View v) {
        titleView = (TextView) v.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_caption_dialog_title);
        titleView.setText(smart.screen.recoder.screenshot.sound.R.string.durec_add_subtitle);
        inputView = (EditText) v.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_caption_dialog_edittext);
        // When the text field gains focus, the dialog window is switched to keep the soft keyboard
        // visible. Losing focus changes nothing.
        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            }
        });
        // While a finger is down on the field, the parent is told not to intercept touches, so
        // drags scroll the text field itself. Returning false leaves normal EditText handling in
        // place.
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // The clear control empties the field. It does not close the dialog or notify the
        // listener.
        v.findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_caption_dialog_edittext_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });

        startPicker = (TimePickerView) v.findViewById(smart.screen.recoder.screenshot.sound.R.id.start_time_picker);
        startPicker.setOnTimeScrollingListener(scrollListener);
        endPicker = (TimePickerView) v.findViewById(smart.screen.recoder.screenshot.sound.R.id.end_time_picker);
        endPicker.setOnTimeScrollingListener(scrollListener);

        // The negative button only dismisses the dialog. Because submitted is still false, the
        // dismiss listener then calls onCancel.
        v.findViewById(smart.screen.recoder.screenshot.sound.R.id.neg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The checks run in order and stop at the first failure, and a failed check leaves the
        // dialog open. An empty text shows a prompt. A start at or after the end shows a time
        // warning. A gap under 1000 shows a duration warning.
        v.findViewById(smart.screen.recoder.screenshot.sound.R.id.pos_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = inputView.getText().toString();

                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.show(smart.screen.recoder.screenshot.sound.R.string.durec_enter_subtitle_prompt);
                } else {
                    long startTime = startPicker.getTime();
                    long endTime = endPicker.getTime();

                    // For example, a start of 3000 and an end of 3000 fails here, because the
                    // times are equal.
                    if (startTime >= endTime) {
                        ToastUtils.showWarning(smart.screen.recoder.screenshot.sound.R.string.durec_subtitles_time_warn);
                    } else {
                        // For example, a start of 2000 and an end of 2800 passes the previous
                        // check, but 2000 + 1000 = 3000 > 2800, so it warns. An end of 3000 is
                        // accepted.
                        if (startTime + 1000 > endTime) {
                            ToastUtils.showWarning(smart.screen.recoder.screenshot.sound.R.string.durec_subtitle_duration_limit_prompt);
                        } else {
                            // The dismiss listener reads this flag. If it were set after
                            // dismiss(), a valid submit would also trigger onCancel.
                            submitted = true; // must before dialog.dismiss
                            if (submitListener != null) {
                                submitListener.onSubmit(inputText, startTime, endTime);
                            }
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    public void setTitleRes(int res) {
        setTitle(context.getResources().getString(res));
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The long values are narrowed to int before reaching the picker, along with the min/max
     * bounds the picker gets.
     */
    public void setStartTime(long time, long min, long max) {
        startPicker.setTime((int) time, (int) min, (int) max);
    }

    public void setEndTime(long time, long min, long max) {
        endPicker.setTime((int) time, (int) min, (int) max);
    }

    /**
     * Places the caret after the last character, so typing continues at the end of the preset
     * caption.
     */
    public void setText(String text) {
        if (inputView != null) {
            inputView.setText(text);
            inputView.setSelection(text.length());
            inputView.invalidate();
        }
    }

    public void setListener(SubmitListener l) {
        this.submitListener = l;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Exactly one of the two callbacks runs for each dismissal. onSubmit receives the non-empty
     * text and times where end is at least start + 1000.
     */
    public interface SubmitListener {
        void onSubmit(String text, long startTime, long endTime);

        void onCancel();
    }
}
