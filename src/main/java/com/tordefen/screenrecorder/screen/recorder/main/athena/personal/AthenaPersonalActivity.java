package com.tordefen.screenrecorder.screen.recorder.main.athena.personal;

import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The user's Athena page.
 */
public class AthenaPersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_athena_personal_activity);
        TitleBar.create(this).setTitle(R.string.durec_athena_personal).setBackListener(this::finish);
    }

    @Override
    public String getPageName() {
        return "athena_personal";
    }
}
