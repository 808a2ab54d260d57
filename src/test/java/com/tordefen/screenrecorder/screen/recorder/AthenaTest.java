/*
 * Robolectric tests that drive the balance, withdrawal, record list, login, revive card, settings
 * and live quiz room screens from start to finish against StandIn. They check views, toasts,
 * dialogs, started intents, and the requests StandIn received on each path. Each test resets
 * StandIn and signs out the shared sign-in manager first. Every activity opened through follow is
 * destroyed afterwards. await moves the main looper forward by the real time that has passed,
 * which the timed quiz questions depend on. The google.account system property decides which
 * account a sign-in yields, and an empty value makes sign-in fail.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaBalanceManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaLoginManager;
import com.tordefen.screenrecorder.screen.recorder.main.athena.AthenaUtils;
import com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model.LiveRoomModel;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.AthenaLiveActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.AnswerErrorView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.QuestionTipView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.quiz.tip.ReviveTipView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.tip.TipWinView;
import com.tordefen.screenrecorder.screen.recorder.main.athena.balance.AthenaBalanceRecordActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.balance.BalanceActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaHowToPlayActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaPersonalActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaPersonalSettingActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.revivecard.AthenaReviveCardActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class AthenaTest {

    /**
     * Holds the controllers built by follow, which tearDown destroys. Activities a test builds
     * directly with Robolectric.buildActivity are not in this list.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Resets StandIn before each test. The exact request counts asserted below depend on
        // starting from this reset state.
        StandIn.reset();
        // The account every test starts with. Some tests change it to an empty value or to a
        // second account.
        System.setProperty("google.account", "player@example.com");
        // The sign-in manager is one per process: start each test signed out.
        com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager
                .getInstance(DuRecorderApplication.getAppContext()).signOut(false);
    }

    /** Rooms still open would keep listening for logins and polling the quiz. */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            // Pause, stop and destroy follow the order of a normal shutdown. Destroying the rooms
            // ends their login listeners and quiz polling.
            controller.pause().stop().destroy();
        }
        // System properties are shared by the whole process, so clearing this keeps one test's
        // account out of the next test.
        System.clearProperty("google.account");
    }

    /**
     * Lets the stand-in server answer and the main looper deliver, until the condition holds. The looper's clock keeps
     * pace with the wall clock that the stand-in's quiz runs on, so a slow machine misses no question.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long last = System.nanoTime();
        // Runs at most 1500 rounds of 20 ms, about 30 seconds of wall time, before the final
        // assertion fails.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            long now = System.nanoTime();
            // Advances by the measured elapsed nanoseconds, not a fixed 20 ms, so the looper clock
            // stays with real time even when a sleep runs long.
            ShadowLooper.idleMainLooper(now - last, java.util.concurrent.TimeUnit.NANOSECONDS);
            last = now;
        }
        // Checks once more after the loop, so a timeout fails here while the condition is still
        // false.
        assertTrue(condition.getAsBoolean());
    }

    <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next intent that the source activity started. It checks that the intent
        // targets the expected class before building that activity from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup drives the activity to resumed and visible, so its views are ready. The controller
        // is kept so tearDown can destroy it.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        opened.add(controller);
        return controller.get();
    }

    /** How many requests the stand-in server received on the path. */
    static int requests(String path) {
        try {
            String lines = StandIn.received(path).trim();
            // Counts one request per line of StandIn's record, so two lines give 2. Splitting an
            // empty string would give length 1, so the empty check makes that case 0.
            return lines.isEmpty() ? 0 : lines.split("\n").length;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(android.view.View view) {
        // Casts the view, so it must be a TextView or a subclass such as EditText.
        return ((TextView) view).getText().toString();
    }

    static void clickDialogButton(int id) {
        // Acts on the dialog shown most recently, so callers must click only after the action that
        // opens the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        // Runs the main-thread work the click posted, so its effects are visible to the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private BalanceActivity openLoadedBalance(AthenaPersonalActivity personal) throws InterruptedException {
        personal.findViewById(R.id.athena_personal_balance).performClick();
        BalanceActivity balance = follow(personal, BalanceActivity.class);
        // Waits for the loaded amount. Every caller then starts from this $12.5 balance.
        await(() -> "$12.5".equals(text(balance, R.id.durec_athena_balance_own)));
        return balance;
    }

    @Test
    public void withdrawalToCheckedPaypalIsConfirmedSentAndShown() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        BalanceActivity balance = openLoadedBalance(personal);
        // The description names the $10 minimum. The personal screen already shows the same
        // balance as the screen it opened.
        assertTrue(text(balance, R.id.durec_athena_balance_desc).contains("$10"));
        assertTrue(text(personal, R.id.athena_personal_balance).endsWith("$12.5"));

        ((EditText) balance.findViewById(R.id.durec_athena_balance_paypal_email)).setText("winner@example.com");
        balance.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        // Withdrawing asks for confirmation first. Only the positive button sends the request.
        clickDialogButton(R.id.durec_dialog_positive);
        await(() -> "$0".equals(text(balance, R.id.durec_athena_balance_own)));
        assertEquals("Withdrawal requested", ShadowToast.getTextOfLatestToast());
        // The request carries the entered account. The personal screen then shows $0 without being
        // reopened.
        assertTrue(StandIn.received("/athena/withdraw").contains("account=winner@example.com"));
        assertTrue(text(personal, R.id.athena_personal_balance).endsWith("$0"));

        // The local copy now holds 0: a second try is refused on the phone, nothing more is sent.
        balance.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        assertEquals("You need at least $10 to withdraw", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("/athena/withdraw"));
    }

    @Test
    public void withdrawalRefusalsEachHaveTheirToast() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        BalanceActivity first = openLoadedBalance(personal);
        // Opened a second time before any withdrawal, so this screen keeps showing $12.5 after the
        // first screen withdraws.
        BalanceActivity stale = openLoadedBalance(personal);
        EditText email = first.findViewById(R.id.durec_athena_balance_paypal_email);

        email.setText("not-an-email");
        first.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        assertEquals("Please enter a valid PayPal e-mail", ShadowToast.getTextOfLatestToast());
        // An invalid address is refused with a toast before any confirmation dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        email.setText("a@example.com");
        first.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        // Declining the confirmation sends nothing. The next attempt is confirmed and withdraws
        // the whole balance.
        clickDialogButton(R.id.durec_dialog_negative);
        first.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        clickDialogButton(R.id.durec_dialog_positive);
        await(() -> "$0".equals(text(first, R.id.durec_athena_balance_own)));

        // A screen loaded before that withdrawal still shows the money; the server refuses it.
        ((EditText) stale.findViewById(R.id.durec_athena_balance_paypal_email)).setText("a@example.com");
        stale.findViewById(R.id.durec_athena_balance_withdraw).performClick();
        clickDialogButton(R.id.durec_dialog_positive);
        // The failure toast arrives only after a round trip to StandIn, so the test waits for it
        // instead of checking at once.
        await(() -> "Withdrawal failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // A refused withdrawal leaves the amount on the screen unchanged.
        assertEquals("$12.5", text(stale, R.id.durec_athena_balance_own));
    }

    @Test
    public void recordListLoadsTheNextPageNearItsEnd() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        BalanceActivity balance = openLoadedBalance(personal);
        // durec_fun opens the record list from the balance screen.
        balance.findViewById(R.id.durec_fun).performClick();
        AthenaBalanceRecordActivity records = follow(balance, AthenaBalanceRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.durec_athena_balance_detail_recyclerview);
        // The first page holds 8 records.
        await(() -> list.getAdapter().getItemCount() == 8);
        // Measuring and laying out the list lets its layout manager create row views and respond
        // to scrolling. Without this, findViewByPosition finds nothing.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        TextView firstTitle = list.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.durec_athena_balance_detail_item_title);
        assertEquals("Completed", firstTitle.getText().toString());

        // Scrolling 200 px in a 400 px list nears the end and loads page 2, which adds 4 rows to
        // reach 12.
        list.scrollBy(0, 200);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(StandIn.received("/athena/balance/records").contains("page=2"));
        // Scrolling further after page 2 sends no new request, so the path still shows two.
        list.scrollBy(0, 400);
        ShadowLooper.idleMainLooper();
        assertEquals(2, requests("/athena/balance/records"));
    }

    @Test
    public void howToPlayShowsTheRulesWithTheWithdrawalThreshold() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        openLoadedBalance(personal);
        personal.findViewById(R.id.athena_personal_howtoplay).performClick();
        AthenaHowToPlayActivity howTo = follow(personal, AthenaHowToPlayActivity.class);
        RecyclerView list = howTo.findViewById(R.id.athena_howtoplay_recyclerview);
        // The rules list has 12 rows. Position 5 holds the withdrawal rule and position 7 holds
        // the FAQ heading.
        assertEquals(12, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A height of 4000 px lays out every row at once, so positions 5 and 7 both have views.
        list.layout(0, 0, 320, 4000);
        TextView paypal = list.getLayoutManager().findViewByPosition(5).findViewById(R.id.athena_howtoplay_item_desc);
        assertEquals("Once your balance reaches $10 you can withdraw it to PayPal.", paypal.getText().toString());
        assertEquals("FAQ", ((TextView) list.getLayoutManager().findViewByPosition(7)).getText().toString());
        howTo.findViewById(R.id.durec_back).performClick();
        // The back button finishes the activity.
        assertTrue(howTo.isFinishing());
    }

    /**
     * Builds a listener that appends its name and the outcome to a shared list, so the test can
     * check who was told and what they were told.
     */
    private static AthenaLoginManager.LoginListener recorder(List<String> events, String name) {
        return new AthenaLoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                events.add(name + " success");
            }

            @Override
            public void onLoginFailed(String errorCode) {
                events.add(name + " failed " + errorCode);
            }
        };
    }

    @Test
    public void loginIsToldOnceToEveryListener() throws Exception {
        Activity activity = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        AthenaLoginManager.LoginListener a = recorder(events, "a");
        AthenaLoginManager.LoginListener b = recorder(events, "b");
        AthenaLoginManager manager = AthenaLoginManager.getInstance();
        manager.addListener(a);
        manager.addListener(b);
        try {
            // An empty account makes sign-in fail. Both listeners get the same error code and the
            // user sees a toast.
            System.setProperty("google.account", "");
            manager.login(activity);
            // The failure is delivered through the main looper, so the looper is run before the
            // events are counted.
            ShadowLooper.idleMainLooper();
            assertEquals(2, events.size());
            assertTrue(events.contains("a failed errorCode = 1001") && events.contains("b failed errorCode = 1001"));
            assertEquals("Failed to sign in to Google", ShadowToast.getTextOfLatestToast());

            events.clear();
            System.setProperty("google.account", "player@example.com");
            manager.login(activity);
            // Success needs a round trip to StandIn's login path, so the test waits for it.
            await(() -> events.size() == 2);
            assertTrue(events.contains("a success") && events.contains("b success"));
            assertTrue(StandIn.received("/athena/login").contains("account=player@example.com"));
            assertTrue(manager.isLiveLoggedIn(activity));

            // Logged in already: told at once, no new live login.
            events.clear();
            // When already logged in, both listeners are told at once, with no looper run in
            // between.
            manager.login(activity);
            assertEquals(2, events.size());
            assertEquals(1, requests("/athena/login"));
        } finally {
            // Listeners are removed in finally because the login manager is shared by the whole
            // process and would keep them for later tests.
            manager.removeListener(a);
            manager.removeListener(b);
        }
    }

    @Test
    public void reviveCardsLoadAndSubscribingGivesOneCard() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        personal.findViewById(R.id.athena_personal_revive).performClick();
        AthenaReviveCardActivity revive = follow(personal, AthenaReviveCardActivity.class);
        // Logged out: the page signs in by itself to check the subscription, then lets the user subscribe.
        await(() -> revive.findViewById(R.id.subscription).isEnabled());
        // This account starts with one extra life and the code StandIn gives it.
        assertEquals("Extra lives: 1", text(revive, R.id.revive_count));
        assertEquals("QZ7K2M", text(revive, R.id.self_revive_code));
        assertTrue(StandIn.received("/athena/login").contains("player@example.com"));

        // Offline a tap starts nothing, so the button stays on for the next try.
        android.net.ConnectivityManager network = revive.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network reads as offline. The original network is put back before the
        // second tap.
        shadowOf(network).setActiveNetworkInfo(null);
        revive.findViewById(R.id.subscription).performClick();
        assertTrue(revive.findViewById(R.id.subscription).isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);
        revive.findViewById(R.id.subscription).performClick();
        // Once online, the tap turns the button off while the subscription runs, and it stays off
        // after success.
        assertFalse(revive.findViewById(R.id.subscription).isEnabled());
        await(() -> "Extra lives: 2".equals(text(revive, R.id.revive_count)));
        assertEquals("Subscribed: you got an extra life", ShadowToast.getTextOfLatestToast());
        // The subscription request names the configured channel id.
        assertTrue(StandIn.received("/youtube/v3/subscriptions").contains("YOUR_YOUTUBE_CHANNEL_ID"));
        // The personal screen shows the new count too, without being reopened.
        assertEquals("Extra lives: 2", text(personal, R.id.athena_personal_revive));

        // Share the code to an app that takes text.
        android.content.pm.ActivityInfo notes = new android.content.pm.ActivityInfo();
        notes.packageName = "com.example.notes";
        notes.name = "com.example.notes.ShareActivity";
        notes.nonLocalizedLabel = "Notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        // Registers one activity that accepts text/plain sends, so the share chooser dialog lists
        // exactly one app.
        shadowOf(revive.getPackageManager()).addOrUpdateActivity(notes);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(revive.getPackageManager()).addIntentFilterForActivity(notes.getComponentName(), filter);
        revive.findViewById(R.id.share).performClick();
        android.widget.ListView apps = (android.widget.ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.durec_dialog_content)).getChildAt(0);
        // Clicking the only row starts the share intent aimed at that activity.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent shared = shadowOf(revive).getNextStartedActivity();
        assertEquals("com.example.notes", shared.getComponent().getPackageName());
        // The shared text ends with the share link, which carries this account's code.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://share.example/wap/qa/share/code.html?code=QZ7K2M"));

        // Reopened: already subscribed and nothing left to claim, so the button stays off.
        AthenaReviveCardActivity again = Robolectric.buildActivity(AthenaReviveCardActivity.class).setup().get();
        // Waits for the log line written after the subscription check. The button is off both
        // before and after the check, so its state alone can't show that the check finished.
        await(() -> org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("checkSubscribeState:true")));
        assertFalse(again.findViewById(R.id.subscription).isEnabled());
        // The reopened page claimed nothing, so only the first subscribe request was made.
        assertEquals(1, requests("/athena/revive/subscribe"));

        // Logged out and in as another account: its own cards, and its own subscriptions to claim one.
        Robolectric.buildActivity(AthenaPersonalSettingActivity.class).setup().get().findViewById(R.id.athena_setting_signout).performClick();
        clickDialogButton(R.id.durec_dialog_positive);
        // The next revive page signs in the second account on its own. That account has its own
        // single card.
        System.setProperty("google.account", "second@example.com");
        AthenaReviveCardActivity second = Robolectric.buildActivity(AthenaReviveCardActivity.class).setup().get();
        await(() -> second.findViewById(R.id.subscription).isEnabled());
        assertEquals("Extra lives: 1", text(second, R.id.revive_count));
    }

    @Test
    public void settingsAskBeforeNoticesOffAndLogOut() throws Exception {
        AthenaPersonalActivity personal = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        AthenaReviveCardActivity revive = Robolectric.buildActivity(AthenaReviveCardActivity.class).setup().get();
        await(() -> revive.findViewById(R.id.subscription).isEnabled());
        personal.findViewById(R.id.athena_personal_setting).performClick();
        AthenaPersonalSettingActivity settings = follow(personal, AthenaPersonalSettingActivity.class);
        DuSwitchButton notify = settings.findViewById(R.id.athena_setting_notify_switcher);
        // Notices start enabled.
        assertTrue(notify.isChecked());

        settings.findViewById(R.id.athena_setting_notify).performClick();
        // Tapping the row asks first. Declining keeps both the switch and the stored setting on.
        clickDialogButton(R.id.durec_dialog_negative);
        assertTrue(notify.isChecked());
        assertTrue(AthenaBalanceManager.isNotifyEnabled());
        // Turning notices off needs confirmation. Turning them back on takes effect at once, with
        // no dialog.
        notify.performClick();
        clickDialogButton(R.id.durec_dialog_positive);
        assertFalse(notify.isChecked());
        assertFalse(AthenaBalanceManager.isNotifyEnabled());
        notify.performClick();
        assertTrue(AthenaBalanceManager.isNotifyEnabled());

        settings.findViewById(R.id.athena_setting_signout).performClick();
        assertEquals("Log out of your account?", text(ShadowDialog.getLatestDialog().findViewById(R.id.emoji_message)));
        clickDialogButton(R.id.durec_dialog_positive);
        assertTrue(settings.isFinishing());
        // Logging out clears the login state, and LiveSettings.getBduss reads as null.
        assertFalse(AthenaLoginManager.getInstance().isLiveLoggedIn(settings));
        assertEquals(null, LiveSettings.getBduss());
        // The revive screen opened earlier reacts to the logout without reloading: its code
        // empties and its lives drop to 0.
        assertEquals("", text(revive, R.id.self_revive_code));
        assertEquals("Extra lives: 0", text(revive, R.id.revive_count));
    }

    /** The feed opens the room the way the app does; YouTube is installed. */
    private AthenaLiveActivity openRoom() {
        android.content.pm.PackageInfo youtube = new android.content.pm.PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Installing a package under YouTube's name makes openLiveRoom go straight to the room
        // instead of offering the store.
        shadowOf(DuRecorderApplication.getAppContext().getPackageManager()).installPackage(youtube);
        Activity home = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        // Only the video id and its 1280x720 size are set on this entry.
        LiveRoomModel.AthenaEntry entry = new LiveRoomModel.AthenaEntry();
        entry.videoId = "vid_athena_quiz";
        entry.videoWidth = 1280;
        entry.videoHeight = 720;
        AthenaUtils.openLiveRoom(home, entry);
        return follow(home, AthenaLiveActivity.class);
    }

    private static android.view.ViewGroup room(AthenaLiveActivity activity) {
        // Reads the private overlayView field by reflection, so renaming that field breaks these
        // tests.
        return org.robolectric.util.ReflectionHelpers.getField(activity, "overlayView");
    }

    private static android.view.View tip(AthenaLiveActivity activity) {
        android.view.ViewGroup content = room(activity).findViewById(R.id.live_room_activity_content_container);
        // A tip is the first child of the content container. An empty container means no tip is
        // showing.
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }

    private static void waitForQuestion(AthenaLiveActivity activity, int number) throws InterruptedException {
        // Waits until a question tip's text starts with the number and a dot, for example "2. "
        // for the second question.
        await(() -> tip(activity) instanceof QuestionTipView
                && text(tip(activity).findViewById(R.id.athena_question_text)).startsWith(number + ". "));
    }

    /**
     * Clicks the option at this index among the shown question's option views.
     */
    private static void pick(AthenaLiveActivity activity, int option) {
        ((android.view.ViewGroup) tip(activity).findViewById(R.id.athena_question_options)).getChildAt(option).performClick();
    }

    @Test
    public void withoutYoutubeTheFeedOffersTheStore() {
        Activity home = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        AthenaUtils.openLiveRoom(home, new LiveRoomModel.AthenaEntry());
        // Without YouTube installed, nothing starts. A dialog offers the store instead.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        clickDialogButton(R.id.durec_dialog_positive);
        Intent store = shadowOf(home).getNextStartedActivity();
        // The positive button opens YouTube's store page with athena as the referrer source.
        assertEquals("market://details?id=com.google.android.youtube&referrer=utm_source%3Dathena", store.getDataString());
    }

    @Test
    public void quizRoomPlaysChatsAndFollowsTheRules() throws Exception {
        AthenaLiveActivity activity = openRoom();
        android.view.ViewGroup room = room(activity);
        // Logged out: the room asks to log in; logging in shows the user's extra lives.
        assertEquals("Log in with YouTube", text(ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive)));
        // Logging in from the room connects to the quiz once and shows a revive count of 1.
        clickDialogButton(R.id.durec_dialog_positive);
        await(() -> "1".equals(text(room.findViewById(R.id.live_room_revive_count))));
        assertEquals(android.view.View.GONE, room.findViewById(R.id.live_room_login_btn).getVisibility());
        assertEquals(1, requests("/athena/login"));
        assertEquals(1, requests("/athena/quiz/connect"));
        // The stream plays in the room's player.
        await(() -> "PLAYING".equals(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(activity, "playerState"))));
        waitForQuestion(activity, 1);
        // Option 1 is the right answer to question 1.
        pick(activity, 1);
        // Back while the quiz runs asks first; the question stays answered.
        room.findViewById(R.id.live_room_back).performClick();
        // Declining the leave dialog keeps the room open.
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_negative).performClick();
        assertFalse(activity.isFinishing());

        // The answered question's tip goes away before the next question is shown.
        await(() -> tip(activity) == null);
        waitForQuestion(activity, 2);
        // Option 0 is wrong for question 2, whose right answer is 2. The only extra life is spent:
        // a revive tip shows and the count drops from 1 to 0.
        pick(activity, 0);
        await(() -> tip(activity) instanceof ReviveTipView);
        assertEquals("0", text(room.findViewById(R.id.live_room_revive_count)));
        // Question 3 is left unanswered. With no lives left, the game ends with an error tip.
        waitForQuestion(activity, 3);
        await(() -> tip(activity) instanceof AnswerErrorView);
        assertEquals("No answer to question 3: your game is over", text(tip(activity).findViewById(R.id.athena_error_text)));
        // StandIn received the answer to question 2.
        assertTrue(StandIn.received("/athena/quiz/answer").contains("number=2"));
        // The audience counts this player once connected.
        await(() -> "1343".equals(text(room.findViewById(R.id.live_room_audience_count))));

        // Chat: the comment button opens the input; a sent line comes back into the list.
        room.findViewById(R.id.live_room_comment_btn).performClick();
        ((EditText) room.findViewById(R.id.live_room_chat_input_box)).setText("  hello quiz  ");
        // The typed text has spaces around it. Both the sent request and the chat row show it
        // trimmed.
        room.findViewById(R.id.live_room_chat_send_btn).performClick();
        RecyclerView chat = room.findViewById(R.id.live_room_chat_recycle_view);
        await(() -> chat.getAdapter().getItemCount() == 1);
        assertTrue(StandIn.received("/athena/chat/send").contains("hello quiz"));
        chat.measure(0, 0);
        chat.layout(0, 0, 260, 200);
        // A chat row shows the sender's name, then " : ", then the message.
        assertEquals("player : hello quiz", text(chat.getLayoutManager().findViewByPosition(0)));


        // Finished: back leaves at once.
        await(() -> {
            // Each await round taps back again, until the finished quiz lets the activity close
            // without asking.
            room.findViewById(R.id.live_room_back).performClick();
            return activity.isFinishing();
        });
    }

    @Test
    public void allRightAnswersWinThePrizeToWithdraw() throws Exception {
        AthenaLiveActivity activity = openRoom();
        clickDialogButton(R.id.durec_dialog_positive);
        // The right option index for each question: 1, 2, 0.
        int[] right = {1, 2, 0};
        for (int n = 1; n <= 3; n++) {
            waitForQuestion(activity, n);
            pick(activity, right[n - 1]);
        }
        await(() -> tip(activity) instanceof TipWinView);
        // Answering all three questions correctly shows a $25 prize.
        assertEquals("$25", text(tip(activity).findViewById(R.id.win_ftv_money)));
        tip(activity).findViewById(R.id.win_ftv_withdrawal).performClick();
        // The withdrawal button leaves the room and opens the balance screen.
        assertTrue(activity.isFinishing());
        BalanceActivity balance = follow(activity, BalanceActivity.class);
        // The prize is added to the starting balance: 12.5 + 25 = 37.5.
        await(() -> "$37.5".equals(text(balance, R.id.durec_athena_balance_own)));
    }

    @Test
    public void helpersFormatMoneyAndLivesAndDriveTheKeyboard() {
        Activity activity = Robolectric.buildActivity(AthenaPersonalActivity.class).setup().get();
        // formatCents drops trailing zeros, so 1250 cents gives 12.5, not 12.50.
        assertEquals("12.5", AthenaUtils.formatCents(1250));
        // Amounts under a dollar keep two decimals: 5 cents gives $0.05.
        assertEquals("$0.05", AthenaUtils.formatDollars(activity, 5));
        assertEquals("Extra lives: 3", AthenaUtils.formatReviveCards(activity, 3));
        // A list matches when it holds the durec_current_language string. A list without it, or
        // null, gives false.
        assertTrue(AthenaUtils.containsCurrentLanguage(activity, java.util.Arrays.asList("de", activity.getString(R.string.durec_current_language))));
        assertFalse(AthenaUtils.containsCurrentLanguage(activity, java.util.Arrays.asList("xx")));
        assertFalse(AthenaUtils.containsCurrentLanguage(activity, null));

        EditText box = new EditText(activity);
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(box);
        // The box is added to the activity's content before the keyboard calls, and the shadow
        // input method manager records whether the keyboard is shown.
        org.robolectric.shadows.ShadowInputMethodManager keyboard = shadowOf((android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
        AthenaUtils.showSoftKeyboard(box);
        assertTrue(keyboard.isSoftInputVisible());
        AthenaUtils.hideSoftKeyboard(box);
        assertFalse(keyboard.isSoftInputVisible());
        // Toggling while the keyboard is hidden shows it again.
        AthenaUtils.toggleSoftKeyboard(box);
        assertTrue(keyboard.isSoftInputVisible());
    }
}
