/*
 * Robolectric tests of the YouTube live tool pages: PayPal binding and unbinding, donation
 * settings and the donation list, news notifications, custom replies, goal targets, the goal
 * floating window and the live tools dialog. setUp clears StandIn and registers a local broadcast
 * receiver that appends each PAYPAL_UPDATED or PAYPAL_CLEARED action to broadcasts, so tests can
 * assert exactly which ones were sent. next builds whatever activity another one started, after
 * checking its class, which lets tests walk a flow page by page. bindAccount sets up an existing
 * binding by storing the server's reply in LiveSettings directly, without going through the UI.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tordefen.screenrecorder.screen.recorder.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.activity.GoalSettingActivity;
import com.tordefen.screenrecorder.screen.recorder.main.donation.ui.goal.GoalFloatingWindow;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.CustomReplyEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.DonationListActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.DonationSettingActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.NewsNotificationActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.PaypalAccountEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveRewardGuideActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveToolActivity;
import com.tordefen.screenrecorder.screen.recorder.main.brush.BrushManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.LiveComponentLocationActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.tools.LiveToolsDialog;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.camera.CameraManager;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;
import com.tordefen.screenrecorder.screen.recorder.ui.DuSwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class LiveToolsTest {
    /**
     * Full action names the receiver listens for. Tests compare the broadcasts list with these
     * values.
     */
    static final String UPDATED = "smart.screen.recoder.screenshot.sound.action.PAYPAL_UPDATED";
    static final String CLEARED = "smart.screen.recoder.screenshot.sound.action.PAYPAL_CLEARED";
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test and
     * holds the actions in the order they arrived.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        IntentFilter filter = new IntentFilter(UPDATED);
        filter.addAction(CLEARED);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    static Context app() {
        return DuRecorderApplication.getAppContext();
    }

    /** Starts the activity the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void clickDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts the dialog is showing before clicking, so a dialog that was already closed
        // cannot pass. The idle afterwards runs whatever the click posted.
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Every child of live_page_container is cast to TextView and matched by its exact title text.
     * The first match is clicked; if none matches, an AssertionError names the missing title.
     */
    static void clickTool(Activity tools, int titleId) {
        ViewGroup list = tools.findViewById(R.id.live_page_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(app().getString(titleId))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tool " + app().getString(titleId));
    }

    /** An account bound earlier: held by the server and stored by the app. */
    static void bindAccount(String account, long amount) throws Exception {
        // The account and the amount go into the query unencoded. The JSON reply is parsed with
        // Gson and stored as the app's donation setting.
        String setting = StandIn.get("live/tools/reward/setting?account=" + account + "&amount=" + amount);
        LiveSettings.setDonationSetting(new com.google.gson.Gson().fromJson(setting, DonationSettingResponse.class));
    }

    @Test
    public void guideLeadsToAFirstPaypalBindThatIsSavedOnTheServer() throws Exception {
        YoutubeLiveToolActivity tools = Robolectric.buildActivity(YoutubeLiveToolActivity.class).setup().get();
        clickTool(tools, R.string.donation_info_setting);
        YoutubeLiveRewardGuideActivity guide = next(tools, YoutubeLiveRewardGuideActivity.class).get();
        guide.findViewById(R.id.live_start_setting_button).performClick();
        // Starting setup from the guide closes the guide itself.
        assertTrue(guide.isFinishing());

        PaypalAccountEditActivity edit = next(guide, PaypalAccountEditActivity.class).get();
        // With no account bound yet, the unbind button is INVISIBLE.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.unbind).getVisibility());
        EditText input = edit.findViewById(R.id.et_paypal_account);
        input.setText("not-an-email");
        edit.findViewById(R.id.btn_account_commit).performClick();
        assertEquals(app().getString(R.string.paypal_account_error), ShadowToast.getTextOfLatestToast());

        input.setText(" me@example.com ");
        edit.findViewById(R.id.btn_account_commit).performClick();
        // Saving goes through the server, so the test polls until the page finishes.
        await(edit::isFinishing);
        assertTrue(StandIn.received("/live/tools/reward/setting").contains("account=me@example.com"));
        assertEquals("me@example.com", LiveSettings.getPaypalAccount());
        // Exactly one broadcast was sent, and it was PAYPAL_UPDATED.
        assertEquals(List.of(UPDATED), broadcasts);
        assertEquals(app().getString(R.string.paypal_account_save_success), ShadowToast.getTextOfLatestToast());

        DonationSettingActivity setting = next(edit, DonationSettingActivity.class).get();
        // The shown address keeps the first and last characters of the part before @: "me" becomes
        // "m****e".
        assertEquals("m****e@example.com", text(setting, R.id.paypal_email));
        // In the reward URL the @ is percent-encoded as %40.
        assertEquals("http://127.0.0.1:18080/live/reward/me%40example.com", text(setting, R.id.tv_live_reward_url));
        // Once an account is bound, the same tool row opens the donation settings directly instead
        // of the guide.
        clickTool(tools, R.string.donation_info_setting);
        assertEquals(DonationSettingActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paypalEditBackAndUnbind() throws Exception {
        // untouched empty field: back just closes
        PaypalAccountEditActivity empty = Robolectric.buildActivity(PaypalAccountEditActivity.class).setup().get();
        // Built with no extras and nothing typed, back closes the page without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        bindAccount("me@example.com", 100);
        // With from_setting in the intent, the field is filled with the stored account.
        Intent intent = new Intent(app(), PaypalAccountEditActivity.class).putExtra("from", "from_setting");
        PaypalAccountEditActivity edit = Robolectric.buildActivity(PaypalAccountEditActivity.class, intent).setup().get();
        EditText input = edit.findViewById(R.id.et_paypal_account);
        assertEquals("me@example.com", input.getText().toString());
        input.setText("other@example.com");
        // the stored account filled in is no first input, nor is an edit of it
        assertFalse(org.robolectric.shadows.ShadowLog.getLogsForTag("LiveReporter").stream()
                .anyMatch(l -> l.msg.equals("paypal_first_input")));
        // Back after changing the text asks for confirmation. The negative button keeps the page
        // open.
        edit.onBackPressed();
        clickDialog(R.id.durec_dialog_negative);
        assertFalse(edit.isFinishing());

        // Unbinding asks for confirmation. Confirming sends a POST to the unbind path, clears the
        // stored account and broadcasts only PAYPAL_CLEARED.
        edit.findViewById(R.id.unbind).performClick();
        clickDialog(R.id.durec_dialog_positive);
        await(edit::isFinishing);
        assertTrue(StandIn.received("/live/tools/reward/unbind").startsWith("POST"));
        assertNull(LiveSettings.getPaypalAccount());
        assertEquals(List.of(CLEARED), broadcasts);
    }

    @Test
    public void donationSettingShowsTheSavedAmountAndSavesChanges() throws Exception {
        bindAccount("me@example.com", 209);
        // The controller is kept so the test can pause, stop, start and resume this same activity
        // later.
        ActivityController<DonationSettingActivity> c = Robolectric.buildActivity(DonationSettingActivity.class).setup();
        DonationSettingActivity a = c.get();
        await(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // The stored 209 shows as $2.1 between limits of $1.0 and $100.0.
        assertEquals("$1.0", text(a, R.id.min_value));
        assertEquals("$100.0", text(a, R.id.max_value));
        assertEquals("$2.1", text(a, R.id.current_value));

        // Attaching the link to the live description also turns the donation switch on.
        a.findViewById(R.id.attach_to_live_desc).performClick();
        assertTrue(LiveSettings.isAttachToLiveDesc());
        assertTrue(((DuSwitchButton) a.findViewById(R.id.enable_donation_switch)).getCheckStatus());
        // Pausing and stopping the page saves the setting, and the server then receives
        // enabled=true.
        c.pause().stop();
        await(LiveSettings::isDonationEnabled);
        assertTrue(StandIn.received("/live/tools/reward/setting").contains("enabled=true"));

        c.start().resume();
        ((SeekBar) a.findViewById(R.id.seekbar)).setProgress(32);
        assertEquals("$4.2", text(a, R.id.current_value));
        a.onBackPressed();
        assertTrue(a.isFinishing());
        await(() -> LiveSettings.getDonationAmount() == 420);
        assertTrue(StandIn.received("/live/tools/reward/setting").contains("amount=420"));

        // turning donation off takes the link out of the description too
        DonationSettingActivity b = Robolectric.buildActivity(DonationSettingActivity.class).setup().get();
        b.findViewById(R.id.enable_donation).performClick();
        assertFalse(LiveSettings.isAttachToLiveDesc());
    }

    @Test
    public void donationListNeedsPaypalAndItsPreviewFollowsTheSwitches() throws Exception {
        DonationListActivity a = Robolectric.buildActivity(DonationListActivity.class).setup().get();
        DuSwitchButton list = a.findViewById(R.id.donation_list_switch);
        // With no PayPal account bound, turning the list on asks first. Confirming opens the
        // guide, and the switch stays off.
        a.findViewById(R.id.donation_list_switch_container).performClick();
        clickDialog(R.id.durec_dialog_positive);
        assertEquals(YoutubeLiveRewardGuideActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.getCheckStatus());

        bindAccount("me@example.com", 100);
        // Binding alone does not turn the switch on; the page reacts to the UPDATED broadcast. The
        // idle delivers that broadcast on the main thread.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(UPDATED));
        ShadowLooper.idleMainLooper();
        assertTrue(list.getCheckStatus());
        assertTrue(LiveSettings.isDonationListEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_max_donation_container).getVisibility());

        View rank = a.findViewById(R.id.rank_view);
        TextView top = (TextView) ((android.view.ViewGroup) rank).getChildAt(0);
        assertEquals("Top: Alex Doe $3925.00", top.getText().toString());
        // Clicking the top-donation row turns it off and hides the top line in the preview.
        a.findViewById(R.id.top_max_donation_container).performClick();
        assertFalse(LiveSettings.isTopDonationVisible());
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void newsNotificationStoresSwitchAndDuration() {
        NewsNotificationActivity a = Robolectric.buildActivity(NewsNotificationActivity.class).setup().get();
        assertEquals("sample_donor donated $7777.00", text(a, R.id.donation_info_view));
        // The display duration starts at 5 s.
        assertEquals("5s", text(a, R.id.current_value));
        SeekBar bar = a.findViewById(R.id.display_duration_seekbar);
        bar.setProgress(7);
        // setProgress alone saves nothing. Calling the listener's onStopTrackingTouch by hand
        // stores the value: progress 7 gives 8 s.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(8, LiveSettings.getDuration());
        assertEquals("8s", text(a, R.id.current_value));

        // Turning notifications off hides the duration setting.
        a.findViewById(R.id.news_notification_switch_container).performClick();
        assertFalse(LiveSettings.isNewsNotificationEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.display_duration_container).getVisibility());
    }

    @Test
    public void customReplyIsUploadedAndReturned() throws Exception {
        ActivityController<YoutubeLiveToolActivity> tools = Robolectric.buildActivity(YoutubeLiveToolActivity.class).setup();
        YoutubeLiveToolActivity caller = tools.get();
        clickTool(caller, R.string.durec_custom_reply_title);
        CustomReplyEditActivity a = next(caller, CustomReplyEditActivity.class).get();
        EditText input = a.findViewById(R.id.textInputView);
        assertEquals("0/200", text(a, R.id.textCountView));
        // The new char array is all '\0', so replacing gives 250 'a's, but the field keeps only
        // 200 of them.
        input.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, input.length());

        // Back with unsaved text asks for confirmation. Here the negative button discards the text
        // and closes the page, unlike the PayPal page, where it stays.
        input.setText("Welcome!");
        a.onBackPressed();
        clickDialog(R.id.durec_dialog_negative);
        assertTrue(a.isFinishing());

        clickTool(caller, R.string.durec_custom_reply_title);
        a = next(caller, CustomReplyEditActivity.class).get();
        CustomReplyEditActivity edit = a;
        ((EditText) a.findViewById(R.id.textInputView)).setText("see https://spam");
        // Saving this text ends with the failure toast, and the page stays open.
        a.findViewById(R.id.durec_save).performClick();
        await(() -> edit.findViewById(R.id.save_content_loading_view).getVisibility() == View.GONE);
        assertFalse(a.isFinishing());
        assertEquals(app().getString(R.string.durec_robot_custom_content_save_failed), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.textInputView)).setText("Thanks for coming");
        a.findViewById(R.id.durec_save).performClick();
        await(edit::isFinishing);
        assertTrue(StandIn.received("/live/tools/reply").contains("text=Thanks for coming"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Thanks for coming", shadowOf(a).getResultIntent().getStringExtra("reply_extra_text"));
        // the tool page offers the saved reply for the next edit
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(a).getResultIntent());
        clickTool(caller, R.string.durec_custom_reply_title);
        assertEquals("Thanks for coming", text(next(caller, CustomReplyEditActivity.class).get(), R.id.textInputView));
    }

    /**
     * Types into the latest dialog's input and presses its positive button, without idling the
     * looper.
     */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.durec_input_text)).setText(text);
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
    }

    @Test
    public void goalTargetsFollowTheInputRules() {
        GoalSettingActivity a = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        a.findViewById(R.id.subscribe_enable_switch_area).performClick();
        assertTrue(LiveSettings.isSubscribeGoalEnabled());
        a.findViewById(R.id.subscribe_goal_target_area).performClick();
        // Each pair holds an input and the toast it should produce. After every refusal, the
        // dialog stays open for another try.
        String[][] refused = {{"0", "The target must be at least 1"}, {"12a", "Please enter a number"},
                {"99999999999", "The target must be under 10,000,000"}};
        for (String[] r : refused) {
            typeInDialog(r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // "007" is accepted as 7, and the dialog closes.
        typeInDialog("007");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(7, LiveSettings.getSubscribeGoal());
        assertEquals("7", text(a, R.id.subscribe_goal_target_area_summary));
    }

    @Test
    public void donationGoalNeedsPaypalThenTakesACentAmount() throws Exception {
        GoalSettingActivity a = Robolectric.buildActivity(GoalSettingActivity.class).setup().get();
        // Like the donation list, the donation goal needs a bound account: the first click only
        // leads to the guide, and the goal is enabled once UPDATED arrives.
        a.findViewById(R.id.donation_enable_switch_area).performClick();
        clickDialog(R.id.durec_dialog_positive);
        assertEquals(YoutubeLiveRewardGuideActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LiveSettings.isDonationGoalEnabled());
        bindAccount("me@example.com", 100);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(UPDATED));
        ShadowLooper.idleMainLooper();
        assertTrue(LiveSettings.isDonationGoalEnabled());

        a.findViewById(R.id.donation_goal_target_area).performClick();
        // 12.345 is stored as 12.35, rounded to cents. The tolerance of 0.001 allows for float
        // error.
        typeInDialog("12.345");
        assertEquals(12.35f, LiveSettings.getDonationGoal(), 0.001);
        assertEquals("$12.35", text(a, R.id.donation_goal_target_area_summary));
    }

    @Test
    public void goalWindowShowsProgressOverOtherAppsFromAnyThread() throws Exception {
        GoalFloatingWindow window = new GoalFloatingWindow(app());
        // Every call on the window is made from a separate thread. After join, idling the main
        // looper runs the work those calls posted, and exactly one view must then have been added.
        Thread worker = new Thread(() -> {
            window.setAnchorMode(1);
            window.show();
            window.updateProgress(0, "$100", "$150", 150);
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        android.graphics.Point size = com.tordefen.screenrecorder.screen.recorder.utils.ScreenUtils.getRealScreenSize(app());
        // The window is placed at 5% of the short side and 15% of the long side; on a 480×800
        // screen that is x 24 and y 120.
        assertEquals((int) (0.05f * Math.min(size.x, size.y)), lp.x);
        assertEquals((int) (0.15f * Math.max(size.x, size.y)), lp.y);
        // The view's second child holds the goal row, whose children are the text and the progress
        // bar.
        ViewGroup goal = (ViewGroup) ((ViewGroup) ((ViewGroup) views.get(0)).getChildAt(1)).getChildAt(0);
        assertEquals("$150 / $100", ((TextView) goal.getChildAt(0)).getText().toString());
        // The bar reads 100 after updateProgress was called with 150 as its last argument.
        assertEquals(100, ((ProgressBar) goal.getChildAt(1)).getProgress());
        // Dismissing the window removes its view from the window manager, leaving none.
        window.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }

    @Test
    public void liveToolsDialogTogglesToolsAndSharesTheLive() throws Exception {
        // The share URL is stored in the youtube_account preferences, and the shared message is
        // built from it.
        app().getSharedPreferences("youtube_account", 0).edit().putString("share_url", "https://youtu.be/live1").apply();
        LiveToolsDialog.showDialog(app());
        Dialog dialog = ShadowDialog.getLatestDialog();
        DuSwitchButton camera = dialog.findViewById(R.id.live_tools_item_camera_switchbtn);
        DuSwitchButton audio = dialog.findViewById(R.id.live_tools_item_audio_switchbtn);
        // Before any click, the camera is off and the audio is on.
        assertFalse(camera.getCheckStatus());
        assertTrue(audio.getCheckStatus());

        dialog.findViewById(R.id.live_tools_item_camera).performClick();
        dialog.findViewById(R.id.live_tools_item_audio).performClick();
        // After the idle, the camera is enabled and its switch is checked. Audio is off in
        // AccountManager, and the microphone is muted through AudioManager.
        ShadowLooper.idleMainLooper();
        assertTrue(CameraManager.getInstance(app()).isEnabled() && camera.getCheckStatus());
        assertFalse(AccountManager.getInstance().isAudioEnabled());
        assertTrue(((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());

        // The brush row closes the dialog and enables the brush.
        dialog.findViewById(R.id.live_tools_item_brush).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertTrue(BrushManager.isEnabled());

        // shown again, each switch is read afresh
        LiveToolsDialog.showDialog(app());
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(((DuSwitchButton) dialog.findViewById(R.id.live_tools_item_brush_switchbtn)).getCheckStatus());
        assertFalse(((DuSwitchButton) dialog.findViewById(R.id.live_tools_item_audio_switchbtn)).getCheckStatus());

        // Here the share target is registered as an activity with a real intent filter for SEND,
        // text/plain and DEFAULT, so a query of the package manager finds it.
        ActivityInfo notes = new ActivityInfo();
        notes.packageName = "com.example.notes";
        notes.name = "com.example.notes.Share";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app().getPackageManager()).addOrUpdateActivity(notes);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(notes.getComponentName(), send);
        // Sharing closes the tool dialog and starts DialogActivity through the application
        // context. The test builds that activity so the app picker appears.
        dialog.findViewById(R.id.live_tools_item_share).performClick();
        assertFalse(dialog.isShowing());
        Intent host = shadowOf((android.app.Application) app()).getNextStartedActivity();
        Robolectric.buildActivity(DialogActivity.class, host).setup();
        ListView apps = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_content)).getChildAt(0);
        shadowOf(apps).performItemClick(0);
        Intent shared = shadowOf((android.app.Application) app()).getNextStartedActivity();
        // The message is a fixed sentence followed by the stored share URL.
        assertEquals("I'm live with Screen Recorder, come and watch: https://youtu.be/live1",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        // The components row opens the layout page, and its frame holds six component views.
        LiveToolsDialog.showDialog(app());
        ShadowDialog.getLatestDialog().findViewById(R.id.live_tools_item_components).performClick();
        Intent location = shadowOf((android.app.Application) app()).getNextStartedActivity();
        LiveComponentLocationActivity page = Robolectric.buildActivity(LiveComponentLocationActivity.class, location).setup().get();
        assertEquals(6, ((ViewGroup) page.findViewById(R.id.live_component_frame)).getChildCount());
    }
}
