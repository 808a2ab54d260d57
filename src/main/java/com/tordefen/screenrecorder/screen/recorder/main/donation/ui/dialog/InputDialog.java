/*
 * A dialog built only through its Builder, which collects the title, label, starting text, input
 * type, cancelability and callback; the constructor then binds them to the layout's views. Cancel
 * closes without asking the callback. OK passes the trimmed text and leaves the dialog open when
 * the callback rejects it.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import smart.screen.recoder.screenshot.sound.R;

/** Asks for one value. OK hands the text to the callback; it stays open until the callback accepts the text. */
public class InputDialog extends Dialog {
    public interface InputCallback {
        /** How an accepted text is shown in the field next time. */
        String formatInput(String inputText);

        /** True accepts the text and closes the dialog. */
        boolean onConfirm(String inputText);
    }

    private InputDialog(Builder builder) {
        super(builder.context, R.style.DurecTheme_CustomDialog);
        setContentView(R.layout.durec_input_dialog);
        ((TextView) findViewById(R.id.durec_input_title)).setText(builder.title);
        ((TextView) findViewById(R.id.durec_input_label)).setText(builder.label);
        EditText input = findViewById(R.id.durec_input_text);
        input.setText(builder.text);
        input.setInputType(builder.inputType);
        // The Builder's flag starts false, so back presses and outside taps close the dialog only
        // after setCancelable(true).
        setCancelable(builder.cancelable);
        findViewById(R.id.durec_dialog_negative).setOnClickListener(v -> dismiss());
        findViewById(R.id.durec_dialog_positive).setOnClickListener(v -> {
            // Trimmed first, so typing "  12.5 " hands "12.5" to onConfirm.
            String text = input.getText().toString().trim();
            if (builder.callback.onConfirm(text)) {
                // formatInput runs only for accepted text, and its result is written into the
                // field before dismiss. The same dialog shown again therefore starts with the
                // formatted value, e.g. 12.50.
                input.setText(builder.callback.formatInput(text));
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String label;
        private String title;
        private String text;
        private int inputType;
        private boolean cancelable;
        private InputCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInputCallback(InputCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Every setter is optional and unset strings stay null, but the callback has to be set
         * before OK is pressed.
         */
        public InputDialog build() {
            return new InputDialog(this);
        }
    }
}
