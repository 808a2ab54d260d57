/*
 * Abstract base for the app's activities, requiring each one to return a page name for its
 * reports.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen names itself for the reports through getPageName.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract String getPageName();
}
