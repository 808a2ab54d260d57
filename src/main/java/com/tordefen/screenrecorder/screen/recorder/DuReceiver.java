/*
 * Routes the app's notification broadcasts by exact action string. A click opens the target named
 * in the intent's extras, and a manual clear drops the stored notification. The scene guide click
 * marks the guide shown and opens the main screen. GIF actions go to NotificationActions, and
 * screenshot actions work on a path kept in a bundle stored under the action's own name. Each
 * branch reads the id and tag that were put into the intent, so a removal matches the notification
 * only when both agree with what NotificationPoster posted.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.PicturePicker;
import com.tordefen.screenrecorder.screen.recorder.main.scene.guide.SceneGuideMonitor;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationActions;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationPoster;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.TaggedNotification;
import com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives the notifications' clicks, swipes and buttons: a click opens the notification's
 * target, a swipe forgets it, and the buttons run their actions on the file they carry.
 */
public class DuReceiver extends BroadcastReceiver {
    /**
     * Every recognized action starts with this prefix, and the switch cases are constants built
     * from it, so an incoming action must match the whole string exactly.
     */
    private static final String PREFIX = "com.tordefen.screenrecorder.screen.recorder.";
    private static final String NOTIFICATION = PREFIX + "notification.";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // This is -1 when the extra is absent, and any removal then gets that id together with a
        // possibly null tag.
        int id = intent.getIntExtra("notification_id", -1);
        String tag = intent.getStringExtra("notification_tag");
        switch (action) {
            case PREFIX + "NOTIFICATION_CLICK":
                openTarget(context, intent);
                // A click removes only notifications posted with delete_by_type; any other
                // notification stays in the shade after its target opens.
                if (intent.getBooleanExtra("delete_by_type", false)) {
                    NotificationPoster.removeNotification(context, tag, id);
                }
                // The shade is collapsed so the target that was just opened is not hidden behind
                // it.
                ScreenUtils.collapseStatusBar(context);
                break;
            case PREFIX + "NOTIFICATION_CLEAR_MANUALLY":
                NotificationPoster.removeNotification(context, tag, id);
                break;
            case PREFIX + "action.SCENE_GUIDE_CLICK":
                DuRecorderApplication.getAppContext().setGuideShown(true, intent.getStringExtra("from"));
                SceneGuideMonitor.reportClick(intent.getStringExtra("type"));
                context.startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case NOTIFICATION + "PREVIEW_GIF":
            case NOTIFICATION + "DELETE_GIF":
            case NOTIFICATION + "SHARE_GIF":
                NotificationActions.handleNotificationAction(context, intent);
                break;
            case NOTIFICATION + "SHARE_SCREENSHOT":
            case NOTIFICATION + "EDIT_SCREENSHOT":
            case NOTIFICATION + "DELETE_SCREENSHOT":
            case NOTIFICATION + "WATCH_SCREENSHOT":
                // The screenshot extras travel in a bundle keyed by the action string itself, e.g.
                // the bundle stored under the full ...notification.SHARE_SCREENSHOT name.
                handleScreenshotAction(context, action, intent.getBundleExtra(action));
                break;
            default:
                break;
        }
    }

    /** Starts the click's target class (an activity, service or receiver) or broadcasts its action. */
    private void openTarget(Context context, Intent intent) {
        // The listener registered on the tagged notification runs first, before any target starts;
        // a missing notification or listener only skips this step.
        TaggedNotification notification = NotificationPoster.getNotification(intent.getStringExtra("notification_tag"));
        if (notification != null && notification.listener != null) {
            notification.listener.onClick();
        }
        Class<?> targetClass = (Class<?>) intent.getSerializableExtra("target_class");
        String targetAction = intent.getStringExtra("target_action");
        Intent target = new Intent(targetAction);
        // All of the click intent's extras are copied to the target, so it receives the same id,
        // tag and data.
        target.putExtras(intent);
        // Without a target class the click becomes a broadcast limited to this app's package, and
        // nothing is sent when no target action was given either.
        if (targetClass == null) {
            if (targetAction != null) {
                context.sendBroadcast(target.setPackage(context.getPackageName()));
            }
        } else if (Activity.class.isAssignableFrom(targetClass)) {
            target.setClass(context, targetClass);
            // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is always ORed into the flags from activity_flag; an absent extra reads as 0 and
            // leaves NEW_TASK alone.
            target.setFlags(intent.getIntExtra("activity_flag", 0) | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        } else if (Service.class.isAssignableFrom(targetClass)) {
            context.startService(target.setClass(context, targetClass));
        } else {
            // Any class that is neither an activity nor a service is treated as a receiver and
            // gets an explicit broadcast.
            context.sendBroadcast(target.setClass(context, targetClass));
        }
    }

    /**
     * Runs a screenshot button on the file path from the action's bundle; with no bundle or no
     * file_path it returns early and the notification stays. The action's suffix picks share, edit
     * or delete, and anything else (the watch action) opens the viewer. Afterwards the
     * notification with this fixed tag and id is removed and the shade collapsed.
     */
    private void handleScreenshotAction(Context context, String action, Bundle extras) {
        String path = extras == null ? null : extras.getString("file_path");
        if (path == null) {
            return;
        }
        if (action.endsWith("SHARE_SCREENSHOT")) {
            ActivityLauncher.sharePicture(context, path, null);
        } else if (action.endsWith("EDIT_SCREENSHOT")) {
            ActivityLauncher.editPicture(context, path, 0);
        } else if (action.endsWith("DELETE_SCREENSHOT")) {
            ActivityLauncher.deletePicture(context, path, null);
        } else {
            // The viewer opens on a one-item list holding this path, starting at position 0 and
            // marked as coming from the notification.
            PicturePicker.getInstance().setPaths(new ArrayList<>(Collections.singletonList(path))).setPosition(0)
                    .setFrom("notification").start(context);
        }
        NotificationPoster.removeNotification(context, "203_", 203);
        ScreenUtils.collapseStatusBar(context);
    }
}
