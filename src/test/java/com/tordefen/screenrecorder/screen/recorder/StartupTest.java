/*
 * Robolectric tests of what the app does on launch: SplashActivity sends a first run to the
 * WelcomeActivity guide and later runs to HomeActivity, special intents are sent elsewhere, and a
 * warning is shown on unsupported devices. They also check the release notes page, quitting by
 * affinity through local broadcasts, the shared title bar, and where each HomeActivity entry
 * leads, including the sign-in step before going live. Started activities are read from the
 * shadows of the activity or of the application context, whichever one started them.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaPersonalActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @org.junit.Before
    public void setUp() {
        // Runs before every test, so no test shows the update offer or gets network answers meant
        // for another test.
        StandIn.quiet();
    }

    /**
     * Takes the next started intent off the shadow's queue and gives its class name, or null if
     * nothing was started; each call uses up one intent.
     */
    private static String nextActivity(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchRunsTheGuideThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());

        AtomicInteger headsUp = new AtomicInteger();
        Context app = DuRecorderApplication.getAppContext();
        // Counts the heads-up broadcast on the application context, so the count also covers a
        // WelcomeActivity started later in the test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                headsUp.incrementAndGet();
            }
        }, new IntentFilter("com.tordefen.screenrecorder.rec.notification.guide.heads.up"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.container);
        // Back on the guide does not close it; the pager is left on page 1 instead.
        welcome.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(welcome.isFinishing());
        // Pressing start ends the guide: the app is marked as launched, one heads-up is sent and
        // HomeActivity is started from the application context.
        welcome.findViewById(R.id.durec_welcome_start).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.isFinishing());
        assertTrue(DuRecorderApplication.isLaunched());
        assertEquals(1, headsUp.get());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity().getComponent().getClassName());

        // A later launch goes straight to the main screen, and the guide's end no longer repeats.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextActivity(later));
        // A guide closed after the app is marked launched must not send the heads-up again, so the
        // count stays at 1.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().finish();
        ShadowLooper.idleMainLooper();
        assertEquals(1, headsUp.get());
    }

    @Test
    public void releaseNotesResultLeadsHome() {
        // Marks the app as launched so the splash does not go to the guide.
        DuRecorderApplication.getAppContext().setLaunched(true, "test");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Throws away whatever the splash started on its own, so only the activity started after
        // the result is checked.
        shadowOf(controller.get()).getNextStartedActivity();
        // The result code is 0 here, which shows the release notes result leads home whatever
        // result code it comes back with.
        controller.get().onActivityResult(StartupHelper.REQUEST_WHAT_IS_NEW, 0, null);
        assertEquals(HomeActivity.class.getName(), nextActivity(controller.get()));
    }

    @Test
    public void athenaPlanLaunchIsRetargetedWithItsExtras() {
        // A launch marked with the source "athenaPlan" goes to AthenaPersonalActivity, and its
        // "plan" extra is passed on.
        Intent intent = new Intent().putExtra("source", "athenaPlan").putExtra("plan", "7");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AthenaPersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("plan"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unsupportedDeviceShowsWarningAndStartsNothing() {
        // SDK_INT and the build fields are set to a combination the splash rejects; all of them
        // are static and stay set for the rest of the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        ShadowBuild.setProduct("hwSCL-Q");
        ShadowBuild.setModel("HUAWEI Y6");
        ShadowBuild.setManufacturer("HUAWEI");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(nextActivity(splash));
            assertFalse(splash.isFinishing());
            // Cancelling the warning finishes the splash and still starts nothing.
            dialog.cancel();
            ShadowLooper.idleMainLooper();
            assertTrue(splash.isFinishing());
            assertNull(nextActivity(splash));
        } finally {
            // Puts SDK_INT back even when an assertion fails, so later tests in the same run see
            // the normal level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void whatIsNewShowsTheNotesAndClosesOnTheButton() {
        WhatIsNewActivity page = Robolectric.buildActivity(WhatIsNewActivity.class).setup().get();
        TextView text = page.findViewById(R.id.durec_what_is_new_text);
        String[] lines = page.getResources().getStringArray(R.array.durec_whatsnew_text);
        // The page shows every line of the string array, joined with newlines.
        assertEquals(String.join("\n", lines), text.getText().toString());
        page.findViewById(R.id.durec_what_go_it_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void quitBroadcastsCloseByAffinity() {
        WelcomeActivity included = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A quit broadcast only closes activities of the named affinity, and this activity's
        // affinity is "welcome".
        QuitAwareActivity.sendQuitBroadcast("other");
        ShadowLooper.idleMainLooper();
        assertFalse(included.isFinishing());
        QuitAwareActivity.sendQuitBroadcast("welcome");
        ShadowLooper.idleMainLooper();
        assertTrue(included.isFinishing());

        WelcomeActivity excluded = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The exclude broadcast closes everything except activities of the affinity it names:
        // naming "welcome" leaves the activity open, naming "home" closes it.
        Intent keep = new Intent("smart.screen.recoder.screenshot.sound.action.QUIT_EXCLUDE_ACTIVITY")
                .putExtra("key_affinity", "welcome");
        LocalBroadcastManager.getInstance(excluded).sendBroadcast(keep);
        ShadowLooper.idleMainLooper();
        assertFalse(excluded.isFinishing());
        LocalBroadcastManager.getInstance(excluded).sendBroadcast(keep.putExtra("key_affinity", "home"));
        ShadowLooper.idleMainLooper();
        assertTrue(excluded.isFinishing());
    }

    @Test
    public void titleBarShowsTitleBackAndIcon() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.app_name),
                ((TextView) home.findViewById(R.id.durec_title)).getText().toString());
        home.findViewById(R.id.durec_back).performClick();
        assertTrue(home.isFinishing());
        View icon = home.findViewById(R.id.durec_icon);
        // The icon stays hidden until setIcon is called.
        assertEquals(View.GONE, icon.getVisibility());
        AtomicInteger clicks = new AtomicInteger();
        // A second TitleBar built over the same activity still controls the same icon view, so the
        // click is counted.
        TitleBar.create(home).setIcon(R.drawable.durec_back_icon, v -> clicks.incrementAndGet());
        icon.performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(1, clicks.get());
    }

    @Test
    public void homeEntriesOpenGoLiveAthenaAndTheSettingsPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two arrays must stay in the same order, since entry i is expected to open screen i.
        int[] entries = {R.id.home_athena, R.id.home_watermark, R.id.home_faq, R.id.home_about};
        String[] screens = {AthenaPersonalActivity.class.getName(),
                "com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkPersonalizeActivity",
                "com.tordefen.screenrecorder.screen.recorder.main.settings.DUFAQActivity",
                "com.tordefen.screenrecorder.screen.recorder.main.settings.DuAboutActivity"};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i], nextActivity(home));
        }
        // going live needs an account: a cancelled sign-in stays here, a sign-in goes on to the create screen
        YoutubeAuthManager.getInstance(home).signOut(false);
        home.findViewById(R.id.home_go_live).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nextActivity(home));
        // The system property gives GoogleSignIn an account, so the second click signs in; it is
        // cleared in finally so no other test starts signed in.
        System.setProperty(GoogleSignIn.ACCOUNT_SETTING, "gamer@example.com");
        try {
            home.findViewById(R.id.home_go_live).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            System.clearProperty(GoogleSignIn.ACCOUNT_SETTING);
        }
        assertTrue(YoutubeAuthManager.getInstance(home).isSignedIn());
        // After sign-in the create screen is started from the application context, not from the
        // home activity.
        assertEquals("com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeCreateLiveActivity",
                shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity().getComponent().getClassName());
    }
}
