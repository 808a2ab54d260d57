/*
 * Shows the FAQ web pages in a WebView and adds its own back history. onCreate builds the URL from
 * the server string and the current language, creates the WebView in code and wires two clients:
 * the page client records successful pages in a stack and switches to a local not-found page on
 * errors, and the chrome client drives the progress bar. onBackPressed walks the stack while a
 * network is available. A JavaScript object named "faq" lets pages ask for a reload of the failed
 * URL and for localized texts, and onDestroy tears the WebView down.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.util.Set;
import java.util.Stack;

import smart.screen.recoder.screenshot.sound.R;

public class DUFAQActivity extends BaseActivity {

    private static final String TAG = "DuFAQActivity";

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout webContainer;
    /**
     * Set in onPageFinished to the last page that finished loading, which may be the not-found
     * page.
     */
    private String currentUrl;
    /**
     * Reset in onPageStarted and set in onReceivedError, so it tells onPageFinished whether the
     * page just finished had an error.
     */
    private boolean loadFailed;
    /**
     * The URL that reload() loads again; it starts as the FAQ home URL so a reload works even
     * before any error.
     */
    private String failedUrl;
    private String langParam;
    /**
     * Holds only URLs of pages that finished without error, never the not-found page; the top
     * entry is normally the page on screen.
     */
    private Stack<String> history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.playup.R.layout.durec_web_activity);

        // 初始化页面url
        initUrls();
        initTitleBar();

        // 初始化 web
        history = new Stack<>();

        webContainer = (LinearLayout) findViewById(R.id.durec_faq_webview_layout);
        // Built with the application context and added in code, so onDestroy can detach it from
        // webContainer and destroy it on its own.
        webView = new WebView(DuRecorderApplication.getAppContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the WebView fill the space left in the vertical container.
        layoutParams.weight = 1;
        webView.setLayoutParams(layoutParams);
        progressBar = (ProgressBar) findViewById(R.id.durec_faq_pb);
        webContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.loadUrl(currentUrl);
        // Pages reach FAQJsObject as window.faq; the not-found page relies on it for the reload
        // button and texts.
        webView.addJavascriptInterface(new FAQJsObject(), "faq");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.log(TAG, "onPageStarted,load url:" + url);
                // Clearing the flag here keeps an error on an earlier page from keeping the next
                // good page out of history.
                loadFailed = false;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.log(TAG, "onPageFinished,load url:" + url);
                currentUrl = url;
                // Example: loading page A with no error pushes A and reports its index; if A
                // fails, onReceivedError loads the not-found page, and neither A nor that page is
                // pushed.
                if (!loadFailed && !TextUtils.equals(url, "file:///android_asset/faq/web_page_not_found.html")) {
                    LogUtils.log(TAG, "add to history,url:" + url);
                    history.push(url);  // 添加到历史记录
                    reportQuestionIndex(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.log(TAG, "load url:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.log(TAG, "error code:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
                loadFailed = true;
                failedUrl = failingUrl;

                // currentUrl is the last finished page, so this branch means the error followed
                // the not-found page itself; loading it again would loop, so the activity closes
                // instead.
                if ("file:///android_asset/faq/web_page_not_found.html".equals(currentUrl)) {
                    finish(); // 404页面加载失败 直接关闭
                } else {
                    view.loadUrl("file:///android_asset/faq/web_page_not_found.html");
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; onPageStarted shows it again for the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.log(TAG, "onReceivedTitle, title:" + title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.log(TAG, "alert，message:" + message);
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void initUrls() {
        // Example: with the language string "en", currentUrl becomes the server URL followed by
        // "h5/QA/Question?lang=en".
        langParam = "lang=" + getResources().getString(R.string.durec_current_language);
        currentUrl = getString(R.string.durec_server_url) + "h5/QA/Question?" + langParam;
        failedUrl = currentUrl;
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.durec_title);
        textView.setText(R.string.durec_FAQ);
        View backButton = findViewById(R.id.durec_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public String getPageName() {
        return "用户帮助页面";
    }

    @Override
    public void onBackPressed() {
        LogUtils.log(TAG, "onBackPressed,currentURL :" + currentUrl);
        // Offline, back leaves the activity at once instead of loading a history page that would
        // likely fail.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = popHistory();
            if (url != null) {
                LogUtils.log(TAG, "go back, url:" + url);
                webView.loadUrl(url);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pops entries until one differs from currentUrl, because the page on screen was pushed when
     * it finished. Example: history [A, B] with B on screen pops B, skips it, returns A; loading A
     * then pushes A again, leaving [A], and the next back pops A, skips it, finds the stack empty
     * and returns null, so the activity closes.
     */
    private String popHistory() {
        String url = null;
        if (!history.empty()) {
            url = history.pop();
            LogUtils.log(TAG, "history pop url:" + url);
            if (TextUtils.equals(currentUrl, url)) {
                url = popHistory();
            }
        } else {
            LogUtils.log(TAG, "history is empty.");
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        LogUtils.log(TAG, "onDestroy");
        // Stop, detach, then destroy, and null the field so later callbacks see no WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void reportQuestionIndex(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            try {
                // getQueryParameterNames throws UnsupportedOperationException for non-hierarchical
                // URIs, which the first catch absorbs.
                Set<String> names = uri.getQueryParameterNames();
                LogUtils.log(TAG, "parameter names:" + names);
                if (names != null && names.contains("index")) {
                    String value = uri.getQueryParameter("index");
                    if (value != null) {
                        int index = Integer.parseInt(value);
                        LogUtils.log(TAG, "question index:" + index);
                        // The index in the URL counts from zero and the report from one: index=2
                        // reports "3"; a non-numeric value ends in the NumberFormatException catch
                        // and reports nothing.
                        reportEvent("FAQ_details", String.valueOf(index + 1));
                    }
                }
            } catch (UnsupportedOperationException e) { // not real url
            } catch (NumberFormatException e) {
            }
        }
    }

    private void reportEvent(String event, String value) {
        ReportManager.reportEvent("settings_details", event, value);
    }

    @Keep
    public class FAQJsObject {
        FAQJsObject() {
        }

        @JavascriptInterface
        public void reload() {
            LogUtils.log(TAG, "reload start");
            // JavascriptInterface methods are called on a background thread, and the WebView may
            // only be used on the UI thread, so the work is posted there.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reportEvent("FAQ_reload", null);
                    if (NetworkUtils.isNetworkAvailable(DUFAQActivity.this)) {
                        // Loads the URL that last failed, which brings the user back from the
                        // not-found page to the page they wanted.
                        webView.loadUrl(failedUrl);
                    } else {
                        ToastUtils.show(R.string.durec_no_internet_connection);
                    }
                }
            });

        }

        @JavascriptInterface
        public String getNoNetText() {
            LogUtils.log(TAG, "getNoNetText");
            // Lets the local not-found page show the app's localized text instead of fixed text of
            // its own.
            return getResources().getString(R.string.durec_no_internet_connection);
        }

        @JavascriptInterface
        public String getReloadText() {
            LogUtils.log(TAG, "getReloadText");
            return getResources().getString(R.string.durec_reload);
        }
    }
}
