/*
 * A screen for entering, saving or removing the account that receives donations. It prefills the
 * stored account, checks the trimmed input with AccountValidator and sends it with
 * RewardSettingRequest. On success it stores the server's reply, broadcasts an update and either
 * closes or moves on to DonationSettingActivity. Unbinding clears the stored account and donation
 * info only after the server confirms. The saving flag is set by showLoading and cleared by
 * hideLoading. A back press during a save clears it, so the save callbacks that arrive later skip
 * their toast and navigation. Leaving with unsaved edits asks for confirmation first.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.QuitAwareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.report.LiveReporter;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.request.RewardSettingRequest;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.request.UnbindRequest;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveCallbacks;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.analytics.LiveAnalytics;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.UnbindResult;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.FontTextView;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AccountValidator;

import smart.screen.recoder.screenshot.sound.R;

public class PaypalAccountEditActivity extends QuitAwareActivity implements View.OnClickListener {

    /**
     * Opens the soft keyboard whenever the account field gains focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }

        }
    };
    /**
     * The "from" extra. Only "from_setting" stops a successful save from opening
     * DonationSettingActivity, and an absent extra counts as not coming from settings.
     */
    private String fromSource;
    private TextWatcher textWatcher = new TextWatcher() {
        // Set when the field is empty just before an edit and cleared once non-blank text appears.
        // logFirstInput therefore fires once for each change from empty to non-blank: typing only
        // a space keeps the flag set, and clearing the field and typing again logs again.
        private boolean wasEmpty = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (accountInput.getText().toString().length() == 0) {
                wasEmpty = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (wasEmpty && (accountInput.getText().toString().trim().length() > 0)) {
                wasEmpty = false;
                LiveReporter.logFirstInput();
            }
        }
    };
    /**
     * True between showLoading and hideLoading; the save callbacks check it to tell whether the
     * user is still waiting on this screen.
     */
    private boolean saving = false;
    private EditText accountInput;
    private View loadingView;
    /**
     * The stored account at the time the screen opened. It is compared with the input on back
     * press and with the server's reply after a save.
     */
    private String originalAccount;

    private FontTextView commitButton;

    @Override
    protected String getAffinityKey() {
        return "youtube";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_paypal_account_edit_activity);
        setupHeader();
        setupAccountInput();
        fromSource = getIntent().getStringExtra("from");
        originalAccount = LiveSettings.getPaypalAccount();
    }

    private boolean isFromSettings() {
        return "from_setting".equals(fromSource);
    }

    private void setupHeader() {
        ((TextView) findViewById(R.id.durec_title)).setText(getResources().getString(R.string.paypal_account));
        findViewById(R.id.durec_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the header's back button also runs the
                // discard prompt and cancels a pending save.
                onBackPressed();
            }
        });
    }

    private void setupAccountInput() {
        accountInput = (EditText) findViewById(R.id.et_paypal_account);
        accountInput.setOnFocusChangeListener(focusListener);
        String account = LiveSettings.getPaypalAccount();
        commitButton = (FontTextView) findViewById(R.id.btn_account_commit);
        commitButton.setOnClickListener(this);
        loadingView = findViewById(R.id.loading_ui);

        TextView descriptionView = findViewById(R.id.edit_account_des);
        descriptionView.setText(getString(R.string.paypal_account_fillin_desc, getString(R.string.app_name)));

        final View unbindView = findViewById(R.id.unbind);
        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveReporter.logUnbindClick();
                showUnbindDialog();
            }
        });

        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            unbindView.setVisibility(View.VISIBLE);
            // Puts the cursor after the prefilled text.
            accountInput.setSelection(account.length());
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            unbindView.setVisibility(View.INVISIBLE);
        }
        // Attached after the prefill, so only the user's own typing counts as a first input.
        accountInput.addTextChangedListener(textWatcher);
    }

    /**
     * Shows loading, then on success clears the stored account and donation info, broadcasts the
     * cleared action and closes the screen. Any error hides loading and shows the same
     * network-error toast.
     */
    private void unbindAccount() {
        showLoading();
        UnbindRequest request = new UnbindRequest(new LiveCallbacks.ResultCallback<UnbindResult.UnbindResponse>() {
            @Override
            public void onSuccess(UnbindResult.UnbindResponse response) {
                hideLoading();
                LiveSettings.clearPaypalAccount();
                LiveSettings.clearDonationInfo();
                LocalBroadcastManager.getInstance(getBaseContext()).
                        sendBroadcast(new Intent("smart.screen.recoder.screenshot.sound.action.PAYPAL_CLEARED"));
                LiveAnalytics.logPaypalCleared();
                finish();
            }

            @Override
            public void onError(String error) {
                hideLoading();
                if ("ServiceError".equals(error)) {

                }
                ToastUtils.show(R.string.durec_network_error);
            }

            @Override
            public void onFinish() {

            }
        });
        request.execute();
    }

    @Override
    public void onBackPressed() {
        // Pressing back while a request is running only hides loading and stays on the screen. The
        // request keeps going, but a later save callback sees saving as false and skips its toast,
        // navigation and finish.
        if (saving) {
            hideLoading();
        } else if (!TextUtils.equals(accountInput.getText().toString().trim(), TextUtils.isEmpty(originalAccount) ? "" : originalAccount)) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming closes the screen without saving. Cancelling or tapping outside the dialog keeps
     * the edits.
     */
    private void showDiscardDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setDialogTitle(null);

        dialog.setCanceledOnTouchOutside(true);
        View headerView = LayoutInflater.from(this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) headerView.findViewById(R.id.emoji_icon))
                .setImageResource(com.facebook.ads.R.drawable.durec_emoji_donation);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.emoji_message))
                .setText(getResources().getString(R.string.paypal_account_save_cancel));
        dialog.setCustomView(headerView);

        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        dialog.setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void showUnbindDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setDialogTitle(null);

        dialog.setCanceledOnTouchOutside(true);
        View headerView = LayoutInflater.from(this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) headerView.findViewById(R.id.emoji_icon))
                .setImageResource(com.facebook.ads.R.drawable.durec_emoji_donation);
        headerView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.emoji_message))
                .setText(R.string.paypal_unbind_warning);
        dialog.setCustomView(headerView);

        // Confirming dismisses the dialog, starts the unbind request and logs the confirmation.
        dialog.setPositiveButton(R.string.durec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbindAccount();
                LiveReporter.logUnbindConfirmed();
            }
        });
        dialog.setNegativeButton(R.string.durec_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public String getPageName() {
        return "paypal edit";
    }

    @Override
    public void onClick(View view) {
        // Only the commit button is registered with this listener.
        if (view == commitButton) {
            saveAccount();
        }
    }

    private void saveAccount() {
        LiveAnalytics.logSaveClick();
        // Trimmed the same way as in the back-press comparison.
        String account = accountInput.getText().toString().trim();

        // Empty or invalid input stops here with a toast and a log entry, and no request is sent.
        if (TextUtils.isEmpty(account) || !AccountValidator.isValid(account)) {
            Toast.makeText(this, R.string.paypal_account_error, Toast.LENGTH_SHORT).show();
            LiveAnalytics.logPaypalError("email error <" + account + ">", "empty_input");
            return;
        }

        showLoading();
        RewardSettingRequest request = new RewardSettingRequest(new LiveCallbacks.ResultCallback<DonationSettingResponse>() {
            @Override
            public void onSuccess(DonationSettingResponse response) {
                // The reply is stored and the update broadcast even when saving is already false,
                // so a save the user backed out of still takes effect locally.
                LiveSettings.setDonationSetting(response);
                // Checks the account the server returned, not the typed text, against the account
                // held when the screen opened.
                if (!TextUtils.equals(originalAccount, response.account)) {
                    LiveReporter.logAccountChanged();
                }
                LocalBroadcastManager.getInstance(PaypalAccountEditActivity.this)
                        .sendBroadcast(new Intent("smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED"));
                if (saving) {
                    ToastUtils.show(R.string.paypal_account_save_success);
                    // Any source other than "from_setting", such as the guide screen, continues to
                    // DonationSettingActivity before this screen closes.
                    if (!isFromSettings()) {
                        DonationSettingActivity.start(PaypalAccountEditActivity.this);
                    }
                    hideLoading();
                    LiveReporter.logAccountSaved();
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                // The exact "body is null" message is logged as an invalid response, and every
                // other error as a network issue.
                if (TextUtils.equals("body is null", error)) {
                    LiveAnalytics.logPaypalError(error, "invalid_response");
                } else {
                    LiveAnalytics.logPaypalError(error, "network_issue");
                }
                if (saving) {
                    ToastUtils.show(R.string.paypal_account_save_failed);
                    hideLoading();
                }
            }

            @Override
            public void onFinish() {

            }
        }).withAccount(account);
        request.execute();
    }

    void showLoading() {
        saving = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        saving = false;
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Stores the caller's source as the "from" extra, which onCreate reads back.
     */
    public static void launch(BaseActivity activity, String from) {
        Intent intent = new Intent(activity, PaypalAccountEditActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
