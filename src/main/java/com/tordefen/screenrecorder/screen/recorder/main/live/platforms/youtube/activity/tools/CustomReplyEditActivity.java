/*
 * Lets the user edit a custom reply text of up to 200 characters, uploads it, and then returns it
 * to the caller. The launch helper passes the prior text in the "reply_extra_text" extra and
 * starts the screen for a result; after a successful upload, the same extra carries the final text
 * back with RESULT_OK. A text watcher keeps the counter, the save button and the length limit in
 * step with the input. Leaving by back, by the toolbar arrow, or by save with no changes finishes
 * without a result; leaving with changes offers a save-or-discard dialog.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.reply.ReplyUploader;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

import smart.screen.recoder.screenshot.sound.R;

public class CustomReplyEditActivity extends QuitAwareActivity{
    private EditText inputView;
    private TextView saveButton;
    private TextView countView;
    private ViewGroup loadingView;
    private CustomDialog discardDialog;
    private boolean saving;
    /**
     * Baseline for change detection. It is set to "" when no text was passed, so the equals
     * comparison never sees null.
     */
    private String originalText;

    @Override
    public String getPageName() {
        return "CustomReplyEditActivity";
    }

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int initialLength = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_custom_reply_edit_activity);
        setupToolbar();
        inputView = (EditText) findViewById(R.id.textInputView);
        countView = (TextView) findViewById(R.id.textCountView);
        loadingView = (ViewGroup) findViewById(R.id.save_content_loading_view);
        inputView.addTextChangedListener(textWatcher);
        inputView.requestFocus();
        originalText = getIntent().getStringExtra("reply_extra_text");
        if (!TextUtils.isEmpty(originalText)) {
            inputView.setText(originalText);
            // Places the cursor after the prefilled text.
            inputView.setSelection(originalText.length());
            initialLength = originalText.length();
        } else {
            originalText = "";
        }
        updateCount(initialLength);
        // Save starts disabled when there is no prior text; the watcher turns it on once non-blank
        // text is typed.
        setSaveEnabled(TextUtils.isEmpty(originalText) ? false : true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard 200 ms after resume rather than at once; focus was already requested
        // in onCreate.
        inputView.postDelayed(new Runnable() {
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    private void updateCount(int count) {
        // The count is the raw length, spaces included, while the save and change checks use the
        // trimmed text.
        countView.setText(getResources().getString(R.string.durec_reply_content_text_counts, count));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        if (isTextChanged()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.durec_toolbar);
        toolbar.setTitle("Reply Content");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.durec_title)).setText(R.string.durec_custom_reply_title);
        // Behaves like handleBack but hides the keyboard first.
        findViewById(R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard();
                if (isTextChanged()) {
                    showDiscardDialog();
                } else {
                    finish();
                }
            }
        });
        saveButton = (TextView) findViewById(R.id.durec_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.durec_common_ok);
        saveButton.setOnClickListener(saveClickListener);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && inputView != null) {
            imm.showSoftInput(inputView, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && inputView != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private boolean isTextChanged() {
        // Compares the trimmed input with the original, so adding only leading or trailing spaces
        // to the original text still counts as unchanged.
        return !getInputText().equals(originalText);
    }

    private void showLoading() {
        // The flag guards against repeated calls, so the view is only shown once per upload;
        // hideLoading mirrors this.
        if (!saving) {
            saving = true;
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (saving) {
            saving = false;
            loadingView.setVisibility(View.GONE);
        }
    }

    private String getInputText() {
        // Returns the trimmed text, or an empty string when the view or its text is missing.
        return (inputView == null || inputView.getText() == null) ? "" : inputView.getText().toString().trim();
    }

    private void saveResult() {
        Intent data = new Intent();
        // Blank input is replaced by the default reply string, so the caller never receives an
        // empty text.
        data.putExtra("reply_extra_text", getTextOrDefault(getInputText()));
        setResult(RESULT_OK, data);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCount(s.length());
            // Whitespace-only input disables save.
            if (TextUtils.isEmpty(s.toString().trim())) {
                setSaveEnabled(false);
            } else {
                setSaveEnabled(true);
            }

            // Cut the input down to 200 characters
            if (s.toString().length() > 200) {
                // Calling setText fires this watcher again with exactly 200 characters, which
                // passes the length check without another cut, and the cursor moves to the end.
                // Example: pasting 15 characters into 195 makes 210, and only the first 200 are
                // kept.
                inputView.setText(s.subSequence(0, 200));
                inputView.setSelection(200);
            }
        }
    };

    private String getTextOrDefault(String text) {
        // Empty text falls back to the default reply from string resources.
        return TextUtils.isEmpty(text) ? getResources().getString(R.string.durec_robot_default_custom_content) : text;
    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Unchanged text finishes without setting a result, so the caller gets the default
            // cancelled result.
            if (isTextChanged()) {
                showLoading();
                uploadReply(getTextOrDefault(getInputText()));
            } else {
                finish();
            }
        }
    };

    public static void launch(Activity activity, String priorText, int requestCode) {
        Intent intent = new Intent(activity, CustomReplyEditActivity.class);
        if (priorText != null) {
            intent.putExtra("reply_extra_text", priorText);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    protected void showDiscardDialog() {
        // The dialog is built once and reused; later calls only show it when it is not already
        // showing.
        if (discardDialog == null) {
            View dialogView = LayoutInflater.from(CustomReplyEditActivity.this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
            ImageView logoView = (ImageView) dialogView.findViewById(R.id.emoji_icon);
            logoView.setImageResource(R.drawable.durec_share_guide_dialog_img);
            dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
            TextView messageView = (TextView) dialogView.findViewById(R.id.emoji_message);
            messageView.setText(R.string.durec_cut_save_query);
            discardDialog = new CustomDialog.DialogBuilder(this)
                    .setTitle(null)
                    .setView(dialogView)
                    .setCancelable(true)
                    .setPositiveButton(R.string.durec_common_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // Uploads the current input. This dialog is only shown when the text
                            // differs from the original.
                            uploadReply(getTextOrDefault(getInputText()));
                        }
                    })
                    .setNegativeButton(R.string.durec_common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Discards the edits and finishes with no result.
                            finish();
                        }
                    })
                    .create();
        }
        if (!discardDialog.isShowing()) {
            discardDialog.show();
        }
    }

    private void uploadReply(String text) {
        ReplyUploader.upload(text, new ReplyUploader.ReplyUploadCallback() {
            @Override
            public void onSuccess() {
                // The upload may complete after the user has left the screen, so results are
                // applied only while the activity is still alive.
                if (!isFinishing() && !isDestroyed()) {
                    saveResult();
                    LiveAnalytics.reportCustomReplySaved();
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isFinishing() && !isDestroyed()) {
                    // On failure the user stays on the screen with their text and can save again.
                    hideLoading();
                    ToastUtils.show(R.string.durec_robot_custom_content_save_failed);
                }
            }
        });
    }
}
