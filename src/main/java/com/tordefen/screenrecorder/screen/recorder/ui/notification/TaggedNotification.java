/*
 * Wraps a Notification together with the id and tag it is posted under, and builds it from custom
 * RemoteViews. The builder routes both tap and dismissal through DuReceiver broadcasts with fixed
 * actions. These carry the notification id and tag plus the intended target's class, activity
 * flags, action and extras. build() needs a non-empty tag, an id other than -1, a click intent and
 * a content view, and missing any of these throws IllegalArgumentException. A missing small icon
 * makes it return null instead.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.facebook.ads.R;
import com.tordefen.screenrecorder.screen.recorder.DuReceiver;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

/**
 * listener is only carried on the result for whoever posts the notification; nothing here calls
 * it.
 */
public class TaggedNotification {

    public int id;
    public String tag;
    public Notification notification;
    public ClickListener listener;

    public interface ClickListener {
        void onClick();
    }

    public static class TaggedNotificationBuilder {

        private Context context;
        private int id;
        private String tag;
        private RemoteViews contentView;
        private RemoteViews bigContentView;
        private CharSequence contentTitle;
        private Intent clickIntent;
        private int requestCode = 0;
        /**
         * Defaults used when setRequestCode or setPendingFlags is not called; both call sites in
         * NotificationActions replace them with the notification id and FLAG_UPDATE_CURRENT.
         */
        private int pendingFlags = PendingIntent.FLAG_ONE_SHOT;
        private ClickListener listener;
        /**
         * When non-null, its target info and extras are merged into the delete broadcast.
         */
        private Intent extraIntent;

        public TaggedNotificationBuilder(Context context, int id, String tag) {
            this.context = context;
            this.id = id;
            this.tag = tag;
        }

        /**
         * An extras-only intent merged into both broadcasts so DuReceiver can tell which
         * notification fired. It throws before any PendingIntent is made when the id is -1 or the
         * tag is empty.
         */
        private Intent createIdentityIntent() {
            LogUtils.log("dnbir", "create pending intent , mId=" + id + ",mTag=" + tag);
            if (id == -1 || TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException("Please set notification id&tag!");
            }
            Intent intent = new Intent();
            intent.putExtra("notification_id", id);
            intent.putExtra("notification_tag", tag);
            return intent;
        }

        /**
         * Returns null when no small icon resource is available or when building hits
         * NoSuchMethodError. The identity and click-intent checks throw out of this method rather
         * than returning null.
         */
        protected TaggedNotification build() {
            NotificationCompat.Builder builder = createBuilder(context);

            if (builder == null) {
                return null;
            }

            if (contentTitle != null) {
                builder.setContentTitle(contentTitle);
            }

            PendingIntent clickPendingIntent = createClickIntent(context);
            builder.setContentIntent(clickPendingIntent);
            try {
                Notification notification = builder.build();
                if (contentView != null) {
                    // Assigned after builder.build(), so it replaces whatever layout
                    // NotificationCompat produced. A null view throws IllegalArgumentException,
                    // which the catch below does not handle.
                    notification.contentView = contentView;
                } else {
                    throw new IllegalArgumentException("Notification contentView is null!");
                }
                if (bigContentView != null) {
                    notification.bigContentView = bigContentView;
                }
                // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL
                // alone.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Overrides the placeholder setWhen(1000) from createBuilder with the build time.
                notification.when = System.currentTimeMillis();


                TaggedNotification taggedNotification = new TaggedNotification();
                taggedNotification.id = id;
                taggedNotification.tag = tag;
                taggedNotification.notification = notification;
                taggedNotification.listener = listener;
                return taggedNotification;
            } catch (NoSuchMethodError e) {
                ReportManager.reportException("录制或者截屏，创建通知异常:" + id, e);
                return null;
            }
        }

        /**
         * Stores what fillIn will not carry over. Without FILL_IN_COMPONENT or FILL_IN_ACTION,
         * fillIn keeps the outer intent's DuReceiver component and fixed action. The target's
         * class and action are therefore kept as "target_class" and "target_action" extras. For an
         * Activity target, its flags are saved as "activity_flag" before being overwritten with
         * the outer intent's flags.
         */
        private void applyTargetInfo(Intent intent, Intent target) {
            ComponentName componentName = target.getComponent();
            LogUtils.log("dnbir", "handleIntent,componentName=" + componentName);
            if (componentName != null) {
                Class targetClass = null;
                try {
                    // A class name that cannot be loaded is printed and skipped, leaving no
                    // "target_class" or "activity_flag" extra.
                    targetClass = Class.forName(componentName.getClassName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (targetClass != null) {
                    intent.putExtra("target_class", targetClass);
                    if (Activity.class.isAssignableFrom(targetClass)) {
                        // Init activity flags for pending activity.
                        int flags = target.getFlags();
                        LogUtils.log("dnbir", "handleIntent,flags=" + flags);
                        intent.putExtra("activity_flag", flags);
                        target.setFlags(intent.getFlags());
                    }
                }
            }
            String action = target.getAction();
            if (action != null) {
                intent.putExtra("target_action", action);
            }
        }

        /**
         * Builds the NotificationCompat base on NotificationPoster.CHANNEL_ID, with a one-shot
         * delete broadcast that uses the notification id as its request code. The small icon falls
         * back from durec_notification_icon to durec_app_icon. When neither is available it
         * returns null, and build() gives up.
         */
        protected NotificationCompat.Builder createBuilder(Context context) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationPoster.CHANNEL_ID);

            Intent intent = new Intent(context, DuReceiver.class);
            intent.setAction("com.tordefen.screenrecorder.screen.recorder.NOTIFICATION_CLEAR_MANUALLY");
            // The identity intent has no data to copy; fillIn merges its notification_id and
            // notification_tag extras regardless of the flag.
            intent.fillIn(createIdentityIntent(), Intent.FILL_IN_DATA);
            if (extraIntent != null) {
                applyTargetInfo(intent, extraIntent);
                intent.fillIn(extraIntent, Intent.FILL_IN_DATA);
            }

            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            builder.setDeleteIntent(deleteIntent);
            builder.setWhen(1000);
            Bitmap largeIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.durec_app_icon)).getBitmap();
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }

            if (ResourceUtils.isResourceAvailable(smart.screen.recoder.screenshot.sound.R.drawable.durec_notification_icon)) {
                builder.setSmallIcon(smart.screen.recoder.screenshot.sound.R.drawable.durec_notification_icon);
            } else if (ResourceUtils.isResourceAvailable(R.drawable.durec_app_icon)) {
                builder.setSmallIcon(R.drawable.durec_app_icon);
            } else {
                return null;
            }

            builder.setAutoCancel(true);
            return builder;
        }

        /**
         * Wraps clickIntent in the NOTIFICATION_CLICK broadcast. A target with no extras, or with
         * a top-level "delete_by_id_tag" key, also gets "delete_by_type" set to true. The scene
         * guide intent gets it; content-builder intents, whose only extra is the Bundle under the
         * watch action, do not.
         */
        protected PendingIntent createClickIntent(Context context) {
            Intent intent = new Intent(context, DuReceiver.class);
            intent.setAction("com.tordefen.screenrecorder.screen.recorder.NOTIFICATION_CLICK");
            intent.fillIn(createIdentityIntent(), Intent.FILL_IN_DATA);

            Intent target = clickIntent;
            if (target == null) {
                throw new IllegalArgumentException("Notification click intent is null!");
            }
            if (target.getExtras() == null || target.getExtras().containsKey("delete_by_id_tag")) {
                intent.putExtra("delete_by_type", true);
            }

            applyTargetInfo(intent, target);

            // Merges the target's extras into the broadcast; on duplicate keys the target's values
            // replace the ones set earlier.
            intent.fillIn(target, Intent.FILL_IN_DATA);
            // FLAG_IMMUTABLE is always added to the configured flags. With the default
            // FLAG_ONE_SHOT, the tap intent can be sent only once.
            return PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags | PendingIntent.FLAG_IMMUTABLE);
        }


        public TaggedNotificationBuilder setContentTitle(CharSequence title) {
            this.contentTitle = title;
            return this;
        }

        public TaggedNotificationBuilder setClickIntent(Intent clickIntent) {
            this.clickIntent = clickIntent;
            return this;
        }

        public TaggedNotificationBuilder setContentView(RemoteViews contentView) {
            this.contentView = contentView;
            return this;
        }

        public TaggedNotificationBuilder setBigContentView(RemoteViews bigContentView) {
            this.bigContentView = bigContentView;
            return this;
        }

        public TaggedNotificationBuilder setListener(ClickListener listener) {
            this.listener = listener;
            return this;
        }

        public TaggedNotificationBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public TaggedNotificationBuilder setPendingFlags(int pendingFlags) {
            this.pendingFlags = pendingFlags;
            return this;
        }
    }

}
