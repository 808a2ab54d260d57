/*
 * Shows an allow/deny page for YouTube live access and, when the caller passed a consent intent,
 * launches it at once. Every exit goes through answer: allow, deny, the title bar's back, the back
 * key and the consent screen's result. answer sends one LIVE_AUTH broadcast carrying the caller's
 * "from" tag and the outcome, then finishes the page. Callers match the broadcast to their own
 * request by that tag.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Asks the user to let the app manage their YouTube live streams (the Google consent intent when one is given),
 * and tells the screen that asked with the local broadcast LIVE_AUTH (extras "from", "auth_result").
 */
public class YoutubeAuthorizationActivity extends BaseActivity {
    /**
     * Set on the first answer, so a later exit (say the consent result arriving after a tap)
     * finishes the page without sending a second broadcast.
     */
    private boolean answered;

    public static void start(Activity activity, Intent authIntent, String from) {
        Intent intent = new Intent(activity, YoutubeAuthorizationActivity.class);
        intent.putExtra("auth_intent", authIntent);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_youtube_authorization).setBackListener(() -> answer(false));
        ((TextView) findViewById(R.id.live_page_message)).setText(
                getString(R.string.durec_youtube_authorization_prompt, getString(R.string.app_name)));
        ((TextView) findViewById(R.id.live_page_positive)).setText(R.string.durec_allow);
        ((TextView) findViewById(R.id.live_page_negative)).setText(R.string.durec_deny);
        findViewById(R.id.live_page_positive).setOnClickListener(v -> answer(true));
        findViewById(R.id.live_page_negative).setOnClickListener(v -> answer(false));
        Intent consent = getIntent().getParcelableExtra("auth_intent");
        // Launching only on a fresh create keeps a recreated page, after rotation for instance,
        // from opening the consent screen a second time. Request code 1 marks its result.
        if (consent != null && savedInstanceState == null) {
            startActivityForResult(consent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Only RESULT_OK counts as granted; a cancelled or failed consent screen reports
            // false.
            answer(resultCode == RESULT_OK);
        }
    }

    private void answer(boolean granted) {
        if (!answered) {
            answered = true;
            Intent intent = new Intent("LIVE_AUTH");
            intent.putExtra("from", getIntent().getStringExtra("from"));
            intent.putExtra("auth_result", granted);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    @Override
    public String getPageName() {
        return "youtube authorization";
    }
}
