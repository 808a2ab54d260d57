/*
 * Builds the app's custom notifications and handles the broadcasts that their buttons send back.
 * Each factory method pairs an anonymous NotificationViewFactory with a TaggedNotification
 * builder. The factory supplies the click intent and the RemoteViews, and the builder wraps them
 * in a Notification tied to an id and tag. Broadcast intents carry their payload as a Bundle
 * stored under the action string itself. handleNotificationAction reads that Bundle back the same
 * way to find "file_path" before acting on a GIF file.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuReceiver;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureActions;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.PicturePicker;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.helper.RecorderNotifier;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.helper.ShareHelper;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import java.util.ArrayList;

import smart.screen.recoder.screenshot.sound.R;

public class NotificationActions {

    /**
     * Called from the delete listener in handleNotificationAction once deletion reports success;
     * it only logs the event.
     */
    static void onGifDeleteSuccess() {
        reportGifDeleteSuccess();
    }

    static void onGifDeleteFail() {
        reportGifDeleteFail();
    }

    /**
     * Builds a text notification of up to two lines whose tap broadcasts SCENE_GUIDE_CLICK to
     * DuReceiver with the given type. The message is used both as the system title and, through
     * the factory data, as the body text.
     */
    public static TaggedNotification createSceneGuideNotification(final Context context,
                                                                  String msg, final String type) {
        final Resources res = context.getResources();
        // msg is the factory data, so createContent receives it as data and shows it as the body.
        NotificationSource source = new NotificationViewFactory<String>(context, msg) {
            @Override
            public Intent getContentIntent() {
                Intent clickIntent = new Intent(context, DuReceiver.class);
                clickIntent.setAction("com.tordefen.screenrecorder.screen.recorder.action.SCENE_GUIDE_CLICK");
                clickIntent.putExtra("type", type);
                clickIntent.putExtra("from", "scene_guide");
                // TaggedNotificationBuilder.createClickIntent looks for this key and adds
                // "delete_by_type" to the outer click broadcast when it is present.
                clickIntent.putExtra("delete_by_id_tag", true);
                return clickIntent;
            }

            @Override
            public NotificationViewFactory.NotificationContent createContent(Context context, String data) {
                NotificationViewFactory.NotificationContent content = new NotificationViewFactory.NotificationContent();
                content.maxLines = 2;
                content.content = new SpannableStringBuilder(data);
                content.buttonText = res.getString(R.string.durec_common_open);
                return content;
            }
        };

        // The same id is reused as the PendingIntent request code, so a repeated scene guide
        // updates the extras of the existing click PendingIntent under FLAG_UPDATE_CURRENT.
        int notificationId = NotificationIds.getId("SCENE_GUIDE");
        TaggedNotification.TaggedNotificationBuilder builder =
                new TaggedNotification.TaggedNotificationBuilder(context, notificationId, "SCENE_GUIDE");
        builder.setContentTitle(msg).setClickIntent(source.getContentIntent())
                .setContentView(source.getRemoteViews())
                .setRequestCode(notificationId)
                .setPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT).setListener(new TaggedNotification.ClickListener() {
            @Override
            public void onClick() {
            }
        });
        return builder.build();
    }

    /**
     * Fluent builder for notifications with an icon, title, text, button label, optional big image
     * and an optional action row. Before build(), set a non-empty tag and real title, content and
     * button string ids. An empty tag makes TaggedNotificationBuilder throw
     * IllegalArgumentException, and getString on an unset id of 0 throws
     * Resources.NotFoundException. The id defaults to 0.
     */
    public static class NotificationContentBuilder {

        private Context context;
        private int notificationId;
        private String tag;
        private Bitmap largeIcon;
        private Bitmap bigImage;
        private int titleRes;
        private int contentRes;
        private int buttonRes;
        /**
         * Action of the click broadcast, and also the key under which extras are stored in that
         * broadcast.
         */
        private String watchAction;
        private Bundle extras;
        private boolean showPlayIcon;
        private boolean showCornerMark;
        private NotificationViewFactory.ActionButton[] actions;

        public NotificationContentBuilder(Context context) {
            this.context = context;
        }

        public NotificationContentBuilder setId(int id) {
            this.notificationId = id;
            return this;
        }

        public NotificationContentBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NotificationContentBuilder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationContentBuilder setBigImage(Bitmap bigImage) {
            this.bigImage = bigImage;
            return this;
        }

        public NotificationContentBuilder setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public NotificationContentBuilder setContentRes(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        public NotificationContentBuilder setButtonRes(int buttonRes) {
            this.buttonRes = buttonRes;
            return this;
        }

        public NotificationContentBuilder setWatchAction(String watchAction) {
            this.watchAction = watchAction;
            return this;
        }

        public NotificationContentBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public NotificationContentBuilder setShowPlayIcon(boolean showPlayIcon) {
            this.showPlayIcon = showPlayIcon;
            return this;
        }

        public NotificationContentBuilder setShowCornerMark(boolean showCornerMark) {
            this.showCornerMark = showCornerMark;
            return this;
        }

        public NotificationContentBuilder setActions(NotificationViewFactory.ActionButton[] actions) {
            this.actions = actions;
            return this;
        }

        /**
         * getRemoteViews and buildCustomViews each call createContent, so the content is built
         * twice from the same fields. The first build serves the collapsed layout, and the second
         * serves the expanded one with the big image and buttons.
         */
        public TaggedNotification build() {
            final Resources resources = context.getResources();
            NotificationViewFactory<Object> contentFactory = new NotificationViewFactory<Object>(context,null) {
                @Override
                public Intent getContentIntent() {
                    Intent intent = new Intent(context, DuReceiver.class);
                    intent.setAction(watchAction);
                    // Storing the Bundle under the action name lets a receiver look it up with
                    // intent.getBundleExtra(action), as handleNotificationAction does. It also
                    // gives the intent a non-null extras map, so createClickIntent skips its
                    // no-extras case here.
                    intent.putExtra(watchAction, extras);
                    intent.setPackage(context.getPackageName());
                    return intent;
                }

                @Override
                public NotificationViewFactory.NotificationContent createContent(Context context, Object data) {
                    NotificationViewFactory.NotificationContent content = new NotificationViewFactory.NotificationContent();
                    content.iconBitmap = largeIcon;
                    content.maxLines = 2;
                    content.title = new SpannableStringBuilder(resources.getString(titleRes));
                    content.content = new SpannableStringBuilder(resources.getString(contentRes));
                    content.buttonText = resources.getString(buttonRes);
                    content.showPlayIcon = showPlayIcon;
                    content.showCornerMark = showCornerMark;
                    content.largeImage = bigImage;

                    // The same array is passed on; buildCustomViews turns each entry into one
                    // button, in array order.
                    content.actions = actions;

                    return content;
                }

            };
            TaggedNotification.TaggedNotificationBuilder builder = new TaggedNotification.TaggedNotificationBuilder(context, notificationId, tag);
            // The title resource is resolved here as well as in createContent, so the system title
            // matches the title in the custom views.
            builder.setContentTitle(resources.getString(titleRes))
                    .setClickIntent(contentFactory.getContentIntent())
                    .setContentView(contentFactory.getRemoteViews())
                    .setBigContentView(contentFactory.buildCustomViews())
                    .setRequestCode(notificationId)
                    .setPendingFlags(PendingIntent.FLAG_UPDATE_CURRENT);

            return builder.build();
        }
    }

    /**
     * Builds the screenshot notification with fixed id 203 and tag "203_". The bitmap serves both
     * as the rounded icon and as the expanded preview. Tapping sends WATCH_SCREENSHOT, and the
     * share, edit and delete buttons each broadcast their own action.
     */
    public static TaggedNotification createScreenshotNotification(Context context, Bitmap bitmap, String path) {

        // One Bundle instance, holding only "file_path", is shared by the click intent and all
        // three buttons. Each intent stores it under its own action as key.
        Bundle extras = new Bundle();
        extras.putString("file_path", path);

        NotificationViewFactory.ActionButton shareBtn = new NotificationViewFactory.ActionButton();
        shareBtn.iconRes = R.drawable.durec_noti_share_icon_selector;
        shareBtn.action = "com.tordefen.screenrecorder.screen.recorder.notification.SHARE_SCREENSHOT";
        shareBtn.extras = extras;

        NotificationViewFactory.ActionButton editBtn = new NotificationViewFactory.ActionButton();
        editBtn.iconRes = R.drawable.durec_noti_edit_icon_selector;
        editBtn.action = "com.tordefen.screenrecorder.screen.recorder.notification.EDIT_SCREENSHOT";
        editBtn.extras = extras;

        NotificationViewFactory.ActionButton deleteBtn = new NotificationViewFactory.ActionButton();
        deleteBtn.iconRes = R.drawable.durec_noti_delete_icon_selector;
        deleteBtn.action = "com.tordefen.screenrecorder.screen.recorder.notification.DELETE_SCREENSHOT";
        deleteBtn.extras = extras;

        // Array order is the order in which buildCustomViews adds the buttons to the row.
        NotificationViewFactory.ActionButton[] btns = new NotificationViewFactory.ActionButton[3];
        btns[0] = shareBtn;
        btns[1] = editBtn;
        btns[2] = deleteBtn;

        return new NotificationContentBuilder(context)
                .setId(203)
                .setTag("203_")
                .setLargeIcon(bitmap)
                .setBigImage(bitmap)
                .setTitleRes(R.string.durec_recorder_screenshot_noti_title)
                .setContentRes(R.string.durec_recorder_screenshot_noti_sub_title)
                .setButtonRes(R.string.durec_recorder_screenshot_noti_check)
                .setWatchAction("com.tordefen.screenrecorder.screen.recorder.notification.WATCH_SCREENSHOT")
                .setExtras(extras)
                .setShowPlayIcon(false)
                .setShowCornerMark(true)
                .setActions(btns)
                .build();
    }

    /**
     * Logged for every delete request from the notification, apart from the success or failure
     * events that the delete listener reports.
     */
    private static void reportGifDelete() {
        ReportManager.reportEvent("record_details", "gif_delete", "noti");
    }

    private static void reportGifDeleteSuccess() {
        ReportManager.reportEvent("record_details", "gif_delete_success", "noti");
    }

    private static void reportGifDeleteFail() {
        ReportManager.reportEvent("record_details", "gif_delete_fail", "noti");
    }

    /**
     * Handles the GIF preview, delete and share broadcasts. It needs a non-empty action and a
     * Bundle stored under that action with a non-empty "file_path"; otherwise it returns without
     * doing anything. Actions other than these three do nothing here.
     */
    public static void handleNotificationAction(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // The Bundle is keyed by the action string, matching how createBroadcastIntent and the
        // content intents put it.
        Bundle extras = intent.getBundleExtra(action);
        String path = null;
        if (extras != null) {
            path = extras.getString("file_path");
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Opens the picker on a one-item list at position 0, using the application context.
        if ("com.tordefen.screenrecorder.screen.recorder.notification.PREVIEW_GIF".equals(action)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(path);
            PicturePicker.getInstance().setPaths(list).setPosition(0)
                    .setFrom("notification")
                    .start(DuRecorderApplication.getAppContext());

            // All three branches run the same sequence: cancel 204, call NotificationPoster with
            // id 204 and tag "204_", then collapse the status bar.
            RecorderNotifier.getInstance().cancelNotification(204);
            NotificationPoster.postNotification(DuRecorderApplication.getAppContext(), "204_", 204);
            ScreenUtils.collapseStatusBar(context);
            ReportManager.reportEvent("record_details", "gif_click", "noti");
        } else if ("com.tordefen.screenrecorder.screen.recorder.notification.DELETE_GIF".equals(action)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(path);
            // The listener only reports the result; the notification handling below runs right
            // after this call whatever the outcome.
            ActivityLauncher.deletePictures(DuRecorderApplication.getAppContext(), list, new PictureActions.PictureActionListener() {
                @Override
                public void onSuccess() {
                    onGifDeleteSuccess();
                }

                @Override
                public void onFailure() {
                    onGifDeleteFail();
                }
            });
            RecorderNotifier.getInstance().cancelNotification(204);
            NotificationPoster.postNotification(DuRecorderApplication.getAppContext(), "204_", 204);
            ScreenUtils.collapseStatusBar(context);
            reportGifDelete();
        } else if ("com.tordefen.screenrecorder.screen.recorder.notification.SHARE_GIF".equals(action)) {
            // "noti" is passed as the share source; unlike the other two branches, no report event
            // is logged here.
            ShareHelper.share(DuRecorderApplication.getAppContext(), path, "noti");
            RecorderNotifier.getInstance().cancelNotification(204);
            NotificationPoster.postNotification(DuRecorderApplication.getAppContext(), "204_", 204);
            ScreenUtils.collapseStatusBar(context);
        }
    }

}
