/*
 * Posts notifications on one app channel and remembers the last one posted under each tag for the
 * life of the process. It can then re-post by tag, or by tag and id, and look a notification up.
 * Cancelling clears the screen but keeps the record, while removing clears both.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Posts the app's tagged notifications on its channel and keeps each one by tag, so that it can
 * be posted again by tag, its click listener told, and forgotten when the user clears it.
 */
public final class NotificationPoster {
    public static final String CHANNEL_ID = "durec_notification";
    /**
     * Holds one entry per tag, in insertion order. A new post under the same tag replaces the
     * entry, even when the id differs.
     */
    private static final Map<String, TaggedNotification> POSTED = new LinkedHashMap<>();

    private NotificationPoster() {
    }

    public static void postNotification(Context context, TaggedNotification notification) {
        if (notification == null) {
            // A null argument is ignored, which is how re-posting an unknown tag does nothing.
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is needed only from Android O on and is created just once. Android keeps the
        // importance a channel was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.durec_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // Posting under an existing tag and id pair replaces that notification on screen.
        manager.notify(notification.tag, notification.id, notification.notification);
        POSTED.put(notification.tag, notification);
    }

    /** Posts again the notification last posted under the tag, if any. */
    public static void postNotification(Context context, String tag) {
        postNotification(context, POSTED.get(tag));
    }

    /** Posts again the notification last posted under the tag and id, if any. */
    public static void postNotification(Context context, String tag, int id) {
        TaggedNotification notification = POSTED.get(tag);
        // Both must match. For example, with tag "A" kept under id 205, a call with id 206 posts
        // nothing.
        if (notification != null && notification.id == id) {
            postNotification(context, notification);
        }
    }

    /** Takes the notifications with this id off the screen; they stay kept for a new post. */
    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel(id) clears only the untagged notification with that id, so the loop also cancels
        // each kept tag that uses the id.
        manager.cancel(id);
        for (TaggedNotification notification : POSTED.values()) {
            if (notification.id == id) {
                manager.cancel(notification.tag, id);
            }
        }
    }

    /** Takes the notification off the screen and forgets it. */
    public static void removeNotification(Context context, String tag, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, id);
        // After this, a re-post by tag finds nothing until the tag is posted again.
        POSTED.remove(tag);
    }

    /** The notification kept under the tag, or null. */
    public static TaggedNotification getNotification(String tag) {
        return POSTED.get(tag);
    }
}
