/*
 * Opens a streamer's donation page in an in-app WebView, titled by the caller. The static launch
 * method packs the url, title and page name into the Intent, and the activity reads them back:
 * onCreate uses the url and title, and getPageName returns the page name.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.donate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import smart.screen.recoder.screenshot.sound.R;

/** A streamer's donation page, in the app. */
public class DonateWebActivity extends BaseActivity {

    /**
     * The extra keys "url", "title" and "pageName" must match the keys that onCreate and
     * getPageName read.
     */
    public static void launch(Context context, String url, String title, String pageName) {
        Intent intent = new Intent(context, DonateWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageName", pageName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_donate_web_activity);
        TitleBar.create(this).setBackListener(this::finish);
        ((TextView) findViewById(R.id.durec_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.donate_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public String getPageName() {
        // Returns null if the activity was started without the pageName extra.
        return getIntent().getStringExtra("pageName");
    }
}
