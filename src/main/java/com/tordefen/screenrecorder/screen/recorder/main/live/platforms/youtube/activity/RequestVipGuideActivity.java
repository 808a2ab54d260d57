/*
 * Shows the VIP guide page on the shared info layout: a message naming where the user's
 * application stands, and an apply button only while LiveToolsConfig says a request is still
 * wanted. Apply opens RequestVipActivity and closes this page, so going back from there skips the
 * guide. The negative button is always hidden.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveToolsConfig;

import smart.screen.recoder.screenshot.sound.R;

/** What the VIP (anchor) programme gives, and where the user's application stands. */
public class RequestVipGuideActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RequestVipGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_live_info_page);
        TitleBar.create(this).setTitle(R.string.durec_vip_title).setBackListener(this::finish);
        int status = LiveToolsConfig.getVipStatus();
        // The status is shifted down by one and clamped to 0..3 before indexing the state names.
        // Status 1 reads entry 0, status 0 or below also reads entry 0, and status 6 reads entry
        // 3. The array therefore needs at least four entries.
        String state = getResources().getStringArray(R.array.durec_vip_states)[Math.max(0, Math.min(3, status - 1))];
        ((TextView) findViewById(R.id.live_page_message)).setText(getString(R.string.durec_vip_guide, state));
        TextView apply = findViewById(R.id.live_page_positive);
        apply.setText(R.string.durec_vip_apply);
        apply.setVisibility(LiveToolsConfig.shouldRequestVip() ? View.VISIBLE : View.GONE);
        apply.setOnClickListener(v -> {
            RequestVipActivity.start(this);
            finish();
        });
        findViewById(R.id.live_page_negative).setVisibility(View.GONE);
    }

    @Override
    public String getPageName() {
        return "vip guide";
    }
}
