/*
 * Turns a NotificationContent value into RemoteViews for a notification. Subclasses build the
 * content from the stored context and data. The factory binds it into either a collapsed layout or
 * an expanded one that adds a large image and a row of action buttons. Each action button becomes
 * a broadcast PendingIntent to DuReceiver that carries its Bundle under the action name.
 * getContentIntent returns null unless overridden, and TaggedNotificationBuilder throws when given
 * a null click intent.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.DuReceiver;
import com.tordefen.screenrecorder.screen.recorder.utils.BitmapUtils;

public abstract class NotificationViewFactory<T> implements NotificationSource {

    /**
     * Plain holder filled by createContent. A null title, content or buttonText hides that view,
     * and maxLines applies to the body text only.
     */
    public static class NotificationContent {
        public SpannableStringBuilder title;
        public SpannableStringBuilder content;
        public int maxLines = 1;
        public Bitmap iconBitmap;
        public Bitmap largeImage;
        public String buttonText;
        public boolean showCornerMark;
        public boolean showPlayIcon;

        public ActionButton[] actions;
    }

    public static class ActionButton {
        public int iconRes;
        public String action;
        public Bundle extras;
    }

    /**
     * Called anew by each of getRemoteViews and buildCustomViews with the data given to the
     * constructor.
     */
    abstract public NotificationContent createContent(Context context, T data);

    private Context context;
    private T data;

    public NotificationViewFactory(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Intent getContentIntent() {
        return null;
    }

    @Override
    public RemoteViews getRemoteViews() {
        NotificationContent content = createContent(context, data);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.durec_cn_notification_layout);
        bindContent(contentView, content);
        return contentView;
    }

    public RemoteViews buildCustomViews() {
        NotificationContent content = createContent(context, data);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                smart.screen.recoder.screenshot.sound.R.layout.durec_recorder_noti_layout);
        bindContent(contentView, content);

        // Clears the container first so it ends up holding exactly the buttons added below.
        contentView.removeAllViews(smart.screen.recoder.screenshot.sound.R.id.buttons);
        if (content.largeImage != null) {
            contentView.setImageViewBitmap(smart.screen.recoder.screenshot.sound.R.id.durec_cn_large_image, content.largeImage);
            contentView.setViewVisibility(smart.screen.recoder.screenshot.sound.R.id.durec_cn_large_image, View.VISIBLE);
        } else {
            contentView.setViewVisibility(smart.screen.recoder.screenshot.sound.R.id.durec_cn_large_image, View.GONE);
        }

        if (content.actions != null && content.actions.length > 0) {
            for (ActionButton action : content.actions) {
                // Each button's PendingIntent uses action.hashCode() as its request code. Two
                // buttons with the same action string therefore share one PendingIntent, and
                // FLAG_UPDATE_CURRENT leaves both with the later button's extras. A null action
                // throws NullPointerException at hashCode.
                contentView.addView(smart.screen.recoder.screenshot.sound.R.id.buttons, createActionButton(context, action.iconRes, createBroadcastIntent(context, action.action, action.extras)));
            }
        }

        return contentView;
    }

    /**
     * Applies the fields shared by both layouts and hides views whose field is null. The icon and
     * corner mark are exceptions: they are only touched when iconBitmap is set, and otherwise keep
     * the layout defaults.
     */
    private void bindContent(RemoteViews contentView, NotificationContent content) {
        if (content.iconBitmap != null) {
            Resources res = context.getResources();
            // Scales the icon to a square durec_cn_icon_size on each side, with corners of radius
            // durec_cn_icon_corner_radius. If this returns null, the icon view is still made
            // visible, just without a new bitmap.
            Bitmap bitmap = BitmapUtils.createRoundedBitmap(content.iconBitmap,
                    res.getDimensionPixelOffset(smart.screen.recoder.screenshot.sound.R.dimen.durec_cn_icon_size),
                    res.getDimensionPixelOffset(smart.screen.recoder.screenshot.sound.R.dimen.durec_cn_icon_size),
                    res.getDimension(smart.screen.recoder.screenshot.sound.R.dimen.durec_cn_icon_corner_radius));
            if (bitmap != null) {
                contentView.setImageViewBitmap(smart.screen.recoder.screenshot.sound.R.id.durec_cn_icon, bitmap);
            }
            contentView.setViewVisibility(smart.screen.recoder.screenshot.sound.R.id.durec_cn_icon, View.VISIBLE);
            contentView.setViewVisibility(smart.screen.recoder.screenshot.sound.R.id.durec_cn_corner_mark, content.showCornerMark ? View.VISIBLE : View.GONE);
        }

        if (content.title == null) {
            // setInt invokes setVisibility on the view by reflection, with the same effect as
            // setViewVisibility.
            contentView.setInt(smart.screen.recoder.screenshot.sound.R.id.durec_cn_title, "setVisibility", View.GONE);
        } else {
            contentView.setTextViewText(smart.screen.recoder.screenshot.sound.R.id.durec_cn_title, content.title);
        }
        if (content.content == null) {
            contentView.setInt(smart.screen.recoder.screenshot.sound.R.id.durec_cn_content, "setVisibility", View.GONE);
        } else {
            contentView.setTextViewText(smart.screen.recoder.screenshot.sound.R.id.durec_cn_content, content.content);
            contentView.setInt(smart.screen.recoder.screenshot.sound.R.id.durec_cn_content, "setMaxLines", content.maxLines);
        }

        if (content.buttonText == null) {
            contentView.setInt(smart.screen.recoder.screenshot.sound.R.id.durec_cn_small_button, "setVisibility", View.GONE);
        } else {
            contentView.setTextViewText(smart.screen.recoder.screenshot.sound.R.id.durec_cn_small_button, content.buttonText);
        }

        // The play icon's visibility is always set, since showPlayIcon is a primitive that
        // defaults to false.
        contentView.setViewVisibility(smart.screen.recoder.screenshot.sound.R.id.durec_cn_play, content.showPlayIcon ? View.VISIBLE : View.GONE);
    }

    private RemoteViews createActionButton(Context context, int iconId, PendingIntent intent) {
        RemoteViews actionView = new RemoteViews(context.getPackageName(),
                smart.screen.recoder.screenshot.sound.R.layout.durec_noti_action_btn_layout);
        actionView.setImageViewResource(smart.screen.recoder.screenshot.sound.R.id.action_view, iconId);
        actionView.setOnClickPendingIntent(smart.screen.recoder.screenshot.sound.R.id.action_view, intent);
        return actionView;
    }

    private PendingIntent createBroadcastIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction(action);
        intent.putExtra(action, extras);
        intent.setPackage(context.getPackageName());

        // FLAG_IMMUTABLE stops whoever sends the PendingIntent from filling in the intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code and intent.
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
