package com.tordefen.screenrecorder.screen.recorder.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.TitleBar;

import smart.screen.recoder.screenshot.sound.R;

/**
 * The main screen.
 */
public class HomeActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The welcome guide has ended: the main screen opens. */
    public static void onGuideFinished() {
        start(DuRecorderApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_home_activity);
        TitleBar.create(this).setTitle(R.string.app_name).setBackListener(this::finish);
    }

    @Override
    public String getPageName() {
        return "首页";
    }
}
