/*
 * Lets the user type a watermark text and returns it to the calling activity as a result. A caller
 * starts it through launch and may pass existing text in the "extra_text" extra, which fills the
 * field with the cursor at the end. The OK button returns the field's text in the same extra with
 * RESULT_OK. A TextWatcher keeps OK enabled only while the trimmed text is non-empty, and it
 * reports an input event when typing starts on an empty field. The wasEmpty and prefilled flags
 * let it tell user typing apart from the prefill.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

public class WatermarkTextEditActivity extends BaseActivity {

    private EditText inputView;
    private TextView saveButton;
    /**
     * prefilled stays true from the prefill in onCreate until the watcher has handled that first
     * change, so the prefill is never reported as user input.
     */
    private boolean wasEmpty, prefilled;

    /**
     * Returns the raw field text, including any leading or trailing spaces, and tags the save
     * report with the current mode before closing.
     */
    private final View.OnClickListener saveClickListener = view -> {
        Intent intent = new Intent();
        intent.putExtra("extra_text", inputView.getText().toString());
        setResult(RESULT_OK, intent);
        WatermarkAnalytics.reportTextSaved(WatermarkSettings.isLiveMode() ? "live" : "record");
        finish();
    };

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_watermark_text_edit_activity);
        initToolbar();
        inputView = findViewById(smart.screen.recoder.screenshot.sound.R.id.textInputView);
        inputView.addTextChangedListener(textWatcher);
        inputView.requestFocus();
        String text = getIntent().getStringExtra("extra_text");
        if (!TextUtils.isEmpty(text)) {
            // Must be set before setText, because setText runs the watcher right away and
            // afterTextChanged checks this flag to skip the input report.
            prefilled = true;
            inputView.setText(text);
            inputView.setSelection(text.length());
        }
        // This runs after the watcher has already set the button from the trimmed prefill, so the
        // final state follows the untrimmed extra; with no extra the button starts disabled.
        setSaveEnabled(!TextUtils.isEmpty(text));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView titleView = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_title);
        titleView.setText(smart.screen.recoder.screenshot.sound.R.string.durec_add_texts_watermark);
        findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a keyboard is detected, back only hides it; finish is reached without
                // setResult, so the caller gets no text.
                if (isKeyboardVisible()) {
                    hideKeyboard();
                } else {
                    finish();
                }
            }
        });
        saveButton = findViewById(smart.screen.recoder.screenshot.sound.R.id.durec_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(smart.screen.recoder.screenshot.sound.R.string.durec_common_ok);
        saveButton.setOnClickListener(saveClickListener);
    }

    // The keyboard is assumed to be shown when the visible content is shorter than 90% of the screen
    private boolean isKeyboardVisible() {
        // Example: a screen height of 2000 px gives a threshold of 1800, so a content area 1100 px
        // high counts as the keyboard being shown.
        Rect r = new Rect();
        findViewById(android.R.id.content).getGlobalVisibleRect(r);
        return r.height() < ScreenUtils.getScreenHeight(this) * 0.9f;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    @Override
    public String getPageName() {
        return "WatermarkTextEditActivity";
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // wasEmpty is only ever set here and cleared after an input report or the prefill, so
            // it marks a change that started from an empty field.
            if (TextUtils.isEmpty(s)) {
                wasEmpty = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String trim = s.toString().trim();
            if (TextUtils.isEmpty(trim)) {
                setSaveEnabled(false);
            } else {
                setSaveEnabled(true);
                // Reports once per start from empty: clearing the field and typing again sets
                // wasEmpty again and reports again. Input of only spaces keeps wasEmpty set, so
                // the report fires at the first non-space character.
                if (wasEmpty && !prefilled) {
                    WatermarkAnalytics.reportTextInput(WatermarkSettings.isLiveMode() ? "live" : "record");
                    wasEmpty = false;
                }
                // Uses up the prefill change by clearing both flags, so later edits to non-empty
                // text are not reported.
                if (prefilled) {
                    prefilled = false;
                    wasEmpty = false;
                }
            }
        }
    };

    public static void launch(Activity activity, int requestCode) {
        // With no text, no extra is added and the screen opens with an empty field and OK
        // disabled.
        launch(activity, null, requestCode);
    }

    public static void launch(Activity activity, String text, int requestCode) {
        Intent intent = new Intent(activity, WatermarkTextEditActivity.class);
        if (text != null) {
            intent.putExtra("extra_text", text);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
