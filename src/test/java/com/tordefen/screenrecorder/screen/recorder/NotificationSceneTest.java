/*
 * Drives the scene guide and the screenshot and GIF notifications end to end under Robolectric.
 * Each test feeds foreground events to the shadow usage-stats service and advances the main looper
 * so the usage monitor polls. It then reads what resulted: views added to the window manager,
 * notifications posted under their tags and ids, and activities started from the application
 * context. DuReceiver is registered by hand before any notification intent or broadcast is fired.
 * AppSettings.hasShown is the shared record of which guide types have been shown, and the monitor
 * singleton is cleared before every test.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationActions;
import com.tordefen.screenrecorder.screen.recorder.ui.notification.NotificationPoster;
import com.tordefen.screenrecorder.screen.recorder.utils.usage.UsageMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationSceneTest {

    /** The usage monitor lives as long as the process: start each test with a new one. */
    @Before
    public void newUsageMonitor() {
        // The static field must be named exactly instance, or ReflectionHelpers throws. Clearing
        // it makes the next use build a fresh monitor, so polls scheduled in one test do not drive
        // the next.
        ReflectionHelpers.setStaticField(UsageMonitor.class, "instance", null);
    }

    /**
     * Every helper goes through the application context, so windows, notifications and started
     * activities are all read from the same shadows the app writes to.
     */
    private static Context app() {
        return DuRecorderApplication.getAppContext();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<View> windows() {
        // The tests treat the last entry as the newest window and compare sizes to see whether
        // anything was added or removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The user opens another app; the usage monitor polls every two seconds: two polls pass. */
    private static void launch(String packageName) {
        // The class name is the package plus .Main, so launch("a.b") reports a.b.Main coming to
        // the foreground.
        launch(packageName, packageName + ".Main");
    }

    private static void launch(String packageName, String className) {
        UsageStatsManager usage = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) Shadow.extract(usage)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setClass(className)
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Usage events carry wall-clock times: let the clock pass the event before the polls.
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than being swallowed, since a cut-short sleep
            // could leave the event's time not yet passed.
            throw new AssertionError(e);
        }
        // Idling advances the looper clock by four seconds and runs every task due in that span,
        // so the polls and any window or notification they post have all happened before this
        // returns.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
    }

    /** Robolectric reads no receivers from the compiled manifest: register DuReceiver as it declares it. */
    static void registerDuReceiver() throws Exception {
        // The component is looked up in the package manager so the class instantiated is whatever
        // the manifest declares for DuReceiver; a receiver missing from the manifest makes this
        // throw.
        ActivityInfo declared = app().getPackageManager().getReceiverInfo(new ComponentName(app(), DuReceiver.class), 0);
        IntentFilter filter = new IntentFilter();
        // Every action shares this prefix; the list must cover each action the tests fire, such as
        // the full SHARE_GIF action the screenshot test sends.
        String prefix = "com.tordefen.screenrecorder.screen.recorder.";
        for (String action : new String[]{"NOTIFICATION_CLICK", "NOTIFICATION_CLEAR_MANUALLY", "action.SCENE_GUIDE_CLICK",
                "notification.SHARE_SCREENSHOT", "notification.EDIT_SCREENSHOT", "notification.DELETE_SCREENSHOT",
                "notification.WATCH_SCREENSHOT", "notification.SHARE_GIF", "notification.DELETE_GIF", "notification.PREVIEW_GIF"}) {
            filter.addAction(prefix + action);
        }
        // Built by reflection through its no-argument constructor and registered on the
        // application context, so both notification pending intents and plain sendBroadcast calls
        // reach it.
        app().registerReceiver((BroadcastReceiver) Class.forName(declared.name).newInstance(), filter);
    }

    /** Installs an app that takes ACTION_SEND of the given type. */
    static void installSharer(String packageName, String mimeType) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(mimeType);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Sets the usage-stats app op for this process's uid and package: MODE_ALLOWED grants
        // access, while MODE_DEFAULT in the last test leaves it ungranted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    @Test
    public void sceneGuideShowsOncePerTypeAndItsNotificationOpensTheApp() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        registerDuReceiver();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Start-up may start activities of its own; clearing them means the later
        // getNextStartedActivity returns only what the notification tap started.
        shadowOf(DuRecorderApplication.getAppContext()).clearNextStartedActivities();
        // Baseline taken after start-up, so later checks compare against it rather than against
        // zero.
        int windowsBefore = windows().size();

        launch("com.example.notes");
        assertEquals(windowsBefore, windows().size());
        // A package that is not a scene adds no window and posts nothing under tag SCENE_GUIDE, id
        // 205.
        assertNull(shadowOf(notifications()).getNotification("SCENE_GUIDE", 205));

        launch("com.tencent.ig");
        View prompt = windows().get(windows().size() - 1);
        assertEquals("Record your game play with Screen Recorder",
                ((TextView) prompt.findViewById(R.id.durec_cn_content)).getText().toString());
        Notification posted = shadowOf(notifications()).getNotification("SCENE_GUIDE", 205);
        assertNotNull(posted);
        assertEquals("durec_notification", posted.getChannelId());
        assertNotNull(notifications().getNotificationChannel("durec_notification"));
        // The game type is recorded as shown once its prompt is up, and that record is what keeps
        // the next game launch from prompting again.
        assertTrue(AppSettings.hasShown("game"));

        // A tap on the prompt closes it; the notification stays.
        prompt.performClick();
        assertFalse(windows().contains(prompt));

        // Another game: the game guide was shown already.
        launch("com.supercell.clashofclans");
        assertEquals(windowsBefore, windows().size());

        // The notification's tap goes through DuReceiver to the app's main screen and clears it; Android lets a
        // receiver open a screen from a notification only for an app that targets API 30 or lower.
        assertTrue(app().getApplicationInfo().targetSdkVersion <= 30);
        posted.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // The tap cancels the notification under the same tag and id it was posted with.
        assertNull(shadowOf(notifications()).getNotification("SCENE_GUIDE", 205));

        launch("com.google.android.youtube");
        launch("us.zoom.videomeetings");
        assertTrue(AppSettings.hasShown("live") && AppSettings.hasShown("call"));
        // All three shown: the monitor stops polling.
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        // Duration.ZERO means no task is left queued on the main looper. After 5.5 seconds, more
        // than two poll intervals, the monitor has scheduled no further poll.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void screenshotNotificationOpensEditsAndSharesThroughDuReceiver() throws Exception {
        registerDuReceiver();
        Context app = app();
        String path = new File(app.getFilesDir(), "shot.png").getPath();
        Bitmap shot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // The path is only carried in the notification's intents; no file is written, and the
        // bitmap is a blank 64 by 36 image.
        NotificationPoster.postNotification(app, NotificationActions.createScreenshotNotification(app, shot, path));
        // Screenshot notifications use tag 203_ and id 203; if either differs, the lookup returns
        // null.
        Notification posted = shadowOf(notifications()).getNotification("203_", 203);
        assertEquals("durec_notification", posted.getChannelId());

        // RemoteViews.apply inflates the expanded layout into real views, so its buttons can be
        // clicked as the system would click them.
        View expanded = posted.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Screenshot saved", ((TextView) expanded.findViewById(R.id.durec_cn_title)).getText().toString());
        ViewGroup buttons = expanded.findViewById(R.id.buttons);
        // Three action buttons, of which the test takes index 1 as Edit.
        assertEquals(3, buttons.getChildCount());

        // Edit: the picture editor opens on the screenshot, and the notification goes.
        buttons.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // The extras' string form is searched so the test depends only on the path being carried,
        // not on the key it is stored under.
        assertTrue(edit.getExtras().toString().contains(path));
        assertNull(shadowOf(notifications()).getNotification("203_", 203));

        // A tap on the notification itself shows the screenshot.
        posted.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent watch = shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertTrue(watch.getDataString().endsWith("shot.png"));

        // A GIF's share button goes to the share dialog; an action without its file does nothing.
        installSharer("com.example.chat", "image/*");
        Bundle gif = new Bundle();
        gif.putString("file_path", new File(app.getFilesDir(), "clip.gif").getPath());
        String shareGif = "com.tordefen.screenrecorder.screen.recorder.notification.SHARE_GIF";
        // The extra is keyed by the action name itself and holds a Bundle whose file_path names
        // the GIF; the file is never created, and the share dialog still opens.
        app.sendBroadcast(new Intent(shareGif).putExtra(shareGif, gif));
        ShadowLooper.idleMainLooper();
        Intent share = shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), share.getComponent().getClassName());
        // The same action with an empty Bundle has no file_path, so no activity is started.
        app.sendBroadcast(new Intent(shareGif).putExtra(shareGif, new Bundle()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity());
    }

    @Test
    public void theGuideEndAsksForTheNotificationPermission() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onBackPressed();
        ShadowLooper.idleMainLooper();
        welcome.findViewById(R.id.durec_welcome_start).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(java.util.Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void classNameCheckLooksTheLaunchedScreenUp() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        app().getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("scene_class_name_check", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // By class name: the package alone is not listed, the launch screen is.
        launch("com.mojang.minecraftpe.beta", "com.mojang.minecraftpe.MainActivity");
        assertTrue(AppSettings.hasShown("game"));
        launch("com.google.android.youtube", "com.google.android.youtube.Shell");
        // The same package that marked live as shown by package alone in the first test shows
        // nothing here, because with the check on, the unlisted class decides.
        assertFalse(AppSettings.hasShown("live"));
    }

    @Test
    public void withoutUsageAccessNoAppIsWatched() {
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        Robolectric.buildActivity(SplashActivity.class).setup();
        launch("com.tencent.ig");
        // With the app op not granted nothing is posted and the game type stays unshown, even for
        // the package that shows the guide in the first test.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertFalse(AppSettings.hasShown("game"));
    }
}
