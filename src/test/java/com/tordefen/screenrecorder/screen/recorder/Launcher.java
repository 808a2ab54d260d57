/*
 * Starts one activity the way the home-screen launcher would, under Robolectric with native
 * graphics, and then follows each activity that the running one starts. The first activity comes
 * from the "start" system property, or from the package's launch intent when that property is
 * empty. Each screen it reaches prints its class, its visible texts, the texts of any dialog still
 * showing, and the path of a screenshot taken through Screens. The chain ends when no further
 * activity is started, or after ten screens.
 */
package com.tordefen.screenrecorder.screen.recorder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the normal test set (excluded in the pom). Start one activity as the launcher would:
 *   mvn -q test -Dtest=Launcher [-Dstart=.OtherActivity|com.x.SomeActivity]
 * Without -Dstart the manifest's MAIN/LAUNCHER activity is started; the activities it starts follow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        com.tordefen.screenrecorder.stubs.StandInServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // The default is an empty string, so leaving out -Dstart and passing -Dstart= with no
        // value both choose the launch intent.
        String start = System.getProperty("start", "");
        Intent intent;
        if (start.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        } else {
            // Example: ".OtherActivity" becomes
            // "com.tordefen.screenrecorder.screen.recorder.OtherActivity". Any value without the
            // leading dot is taken as a full class name.
            String cls = start.startsWith(".") ? Launcher.class.getPackage().getName() + start : start;
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(ctx.getPackageName(), cls));
            // The returned info is discarded. The call is made only so that an unregistered class
            // fails here with NameNotFoundException, before anything is built.
            ctx.getPackageManager().getActivityInfo(intent.getComponent(), 0); // throws if not in the manifest
        }
        // Android starts each activity the app asks for; follow them until a screen stays up.
        for (int hop = 0; intent != null && hop < 10; hop++) {
            // asSubclass throws ClassCastException when the named component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume until it is visible, so
            // its views have text and can be drawn.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Started " + cls.getName());
            for (String t : Screens.visibleTexts(a.getWindow().getDecorView())) System.out.println("  text: " + t);
            // The latest dialog may belong to an earlier screen, so its texts are printed only
            // while it is still showing.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                for (String t : Screens.visibleTexts(dialog.getWindow().getDecorView())) System.out.println("  dialog text: " + t);
            }
            System.out.println("Screenshot: " + Screens.screenshot(a, cls.getSimpleName()).getAbsolutePath());
            // getNextStartedActivity removes the intent it returns. Starts made through the
            // application context are checked only when the activity itself started nothing.
            intent = Shadows.shadowOf(a).getNextStartedActivity();
            if (intent == null) intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }
}
