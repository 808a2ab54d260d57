/*
 * Data for one recommended app, plus the check for whether it is still worth showing.
 */
package com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.main.util.ClickActions;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

/**
 * A recommended app; its click url is the app's store page.
 */
public class PromotionAppRecItem {
    public String title;
    public String desc;
    public String iconUrl;
    public boolean showAdMark;
    public ClickActions.ClickListener clickListener;

    /** Worth showing: it has a title and a store link to an app not installed yet. */
    public boolean isAvailable(Context context) {
        if (TextUtils.isEmpty(title) || clickListener == null || clickListener.url == null) {
            return false;
        }
        // The package comes from the url's id query parameter, so a url ending in ?id=a.b yields
        // a.b.
        String packageName = Uri.parse(clickListener.url).getQueryParameter("id");
        // With no id parameter the item counts as available; otherwise it is available only while
        // that package is not installed.
        return packageName == null || !AppUtil.isAppInstalled(context, packageName);
    }
}
