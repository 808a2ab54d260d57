/*
 * Builds one button per option under the question text and a countdown label in seconds, and
 * reports each tap by option index to the listener passed with the question. markSelected and
 * showAnswer only change how the buttons look. Finishing runs one second later through
 * ThreadUtils, and only while the view is still attached.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipBaseView;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * A quiz question with its options. The first option tapped is the answer; once the question closes, the right
 * option is marked and the tip finishes a moment later, unless the next question has replaced it.
 */
public class QuestionTipView extends TipBaseView {
    private static final long ANSWER_SHOWN_MILLIS = 1000;

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnOptionClickListener {
        void onOptionClick(int option);
    }

    private TextView titleView;
    private TextView timeView;
    private LinearLayout optionsView;
    private OnFinishListener finishListener;

    public QuestionTipView(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.durec_athena_tip_question;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.athena_question_text);
        timeView = findViewById(R.id.athena_question_time);
        optionsView = findViewById(R.id.athena_question_options);
    }

    public void setQuestion(int number, String text, List<String> options, long remainingMillis, OnOptionClickListener listener) {
        titleView.setText(number + ". " + text);
        // Rounds up to whole seconds: 4001 ms gives (4001 + 999) / 1000 = 5, 4000 ms gives 4, and
        // 0 gives 0.
        timeView.setText(getContext().getString(R.string.durec_athena_seconds_to_answer, (remainingMillis + 999) / 1000));
        for (int i = 0; i < options.size(); i++) {
            // Each button captures its own index, so option 0 is the first entry of options.
            final int option = i;
            Button button = new Button(getContext());
            button.setText(options.get(i));
            button.setOnClickListener(v -> listener.onOptionClick(option));
            optionsView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Disables the options and marks the one picked. */
    public void markSelected(int option) {
        for (int i = 0; i < optionsView.getChildCount(); i++) {
            optionsView.getChildAt(i).setEnabled(false);
        }
        // option must be a valid button index; here it comes from a tap on one of these buttons.
        optionsView.getChildAt(option).setSelected(true);
        optionsView.getChildAt(option).setBackgroundResource(R.drawable.durec_athena_option_selected);
    }

    public void showAnswer(int rightOption) {
        timeView.setText(R.string.durec_athena_time_up);
        for (int i = 0; i < optionsView.getChildCount(); i++) {
            optionsView.getChildAt(i).setEnabled(false);
        }
        // An out-of-range index such as -1 disables every option without marking a right one.
        if (rightOption >= 0 && rightOption < optionsView.getChildCount()) {
            optionsView.getChildAt(rightOption).setBackgroundResource(R.drawable.durec_athena_option_right);
        }
        ThreadUtils.postDelayed(() -> {
            // A next question already shown in its place ends this one.
            if (finishListener != null && getParent() != null) {
                finishListener.onFinish();
            }
        }, ANSWER_SHOWN_MILLIS);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }
}
