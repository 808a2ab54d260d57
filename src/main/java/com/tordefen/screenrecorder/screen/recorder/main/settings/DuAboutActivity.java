package com.tordefen.screenrecorder.screen.recorder.main.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.config.AppConfig;

import smart.screen.recoder.screenshot.sound.R;

public class DuAboutActivity extends BaseActivity {

    private TextView versionView;
    private TextView appNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.ads.R.layout.durec_about_activity);
        initTitleBar();
        initViews();
    }

    @Override
    public String getPageName() {
        return "关于我们页";
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.durec_title);
        textView.setText(R.string.durec_menu_about);
        View backButton = findViewById(R.id.durec_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back here finishes at once; the screen has no inner state to unwind.
                finish();
            }
        });
    }

    private void initViews() {
        appNameView = (TextView) findViewById(R.id.durecord_about_app_name);
        versionView = (TextView) findViewById(R.id.durecord_about_version);
        versionView.setText(getVersionName(this));
        TextView copyRightTextView = (TextView) findViewById(R.id.durecord_about_copy_right);
        String protocol = getString(R.string.durec_about_protocol);
        String policy = getString(R.string.durec_privacy_policy);
        String copyRightString = getString(R.string.durec_about_copy_right, protocol, policy);
        // Both labels must occur in the formatted text: indexOf gives -1 otherwise and the span
        // range would be invalid. Only the first occurrence of each gets a span.
        int protocolIndex = copyRightString.indexOf(protocol);
        int policyIndex = copyRightString.indexOf(policy);
        SpannableString spannableString = new SpannableString(copyRightString);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                DuWebViewActivity.openUserAgreement(DuAboutActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#b5b5b5"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, protocolIndex, protocolIndex + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), policyIndex, policyIndex + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                DuWebViewActivity.openPrivacyPolicy(DuAboutActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#b5b5b5"));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        }, policyIndex, policyIndex + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copyRightTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and neither
        // link would open anything.
        copyRightTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The version comes from a literal in code, not from the installed package, so it must be
     * changed by hand; debug builds get an extra suffix.
     */
    private static String getVersionName(Context context) {
        String version = "1.6.6.3";
        if (AppConfig.isDebug) {
            version += "(72)";
        }
        return version;
    }
}
