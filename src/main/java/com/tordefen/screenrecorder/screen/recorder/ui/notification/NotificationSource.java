/*
 * Supplies what a notification needs from its source: the Intent a tap launches and the
 * RemoteViews that draw its custom layout.
 */
package com.tordefen.screenrecorder.screen.recorder.ui.notification;

import android.content.Intent;
import android.widget.RemoteViews;

/**
 * What a notification opens when tapped and the view it shows.
 */
public interface NotificationSource {
    Intent getContentIntent();

    RemoteViews getRemoteViews();
}
