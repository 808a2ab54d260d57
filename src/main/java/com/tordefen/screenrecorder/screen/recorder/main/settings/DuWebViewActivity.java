/*
 * Shows one of two fixed pages in a WebView on its own screen. The static openers put a title and
 * a url into the intent extras; the url is the server url string followed by the page's path.
 * onCreate reads both back, adds a WebView it creates in code to the layout, and loads the url.
 * Back presses walk the WebView's history before leaving, and the WebView is destroyed with the
 * activity.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;

import smart.screen.recoder.screenshot.sound.R;

/** Shows one of the app's web pages (user agreement, privacy policy) from the app's server. */
public class DuWebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    private WebView webView;

    public static void openUserAgreement(Activity activity) {
        open(activity, R.string.durec_about_protocol, "h5/agreement.html");
    }

    public static void openPrivacyPolicy(Activity activity) {
        open(activity, R.string.durec_privacy_policy, "h5/privacy.html");
    }

    private static void open(Activity activity, int titleRes, String page) {
        Intent intent = new Intent(activity, DuWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, activity.getString(titleRes));
        // The path is appended as is, so durec_server_url must end where a relative path can
        // follow, e.g. with a slash.
        intent.putExtra(EXTRA_URL, activity.getString(R.string.durec_server_url) + page);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_web_activity);
        ((TextView) findViewById(R.id.durec_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.durec_back).setOnClickListener(v -> finish());
        final ProgressBar progressBar = findViewById(R.id.durec_faq_pb);
        // Height 0 with weight 1 gives the WebView whatever space the LinearLayout has left along
        // its axis.
        webView = new WebView(this);
        ((LinearLayout) findViewById(R.id.durec_faq_webview_layout)).addView(webView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // A plain WebViewClient keeps followed links loading inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible while the page loads and hides only when progress reaches
                // 100.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "DuWebViewActivity";
    }
}
