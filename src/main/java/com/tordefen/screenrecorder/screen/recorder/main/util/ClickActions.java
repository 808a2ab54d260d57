/*
 * Holds the tap handler for a promoted item: ClickListener.onAction opens its url field through
 * AppUtil, so url must be set before a tap.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Context;

import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

/**
 * What a tap on a promoted item does.
 */
public final class ClickActions {
    private ClickActions() {
    }

    /** Opens its url. */
    public static class ClickListener {
        public String url;

        public void onAction(Context context) {
            AppUtil.openUrl(context, url);
        }
    }
}
