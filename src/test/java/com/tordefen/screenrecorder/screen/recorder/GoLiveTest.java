/*
 * Robolectric tests that drive the go-live flow through real screens: they sign in with an account
 * set as a system property, select YouTube, open the create screen from the intent its launcher
 * queues, then click through dialogs and settings. Results are checked in two places: the request
 * text StandIn recorded for each server path, and the state left in shared singletons such as
 * LiveManager, LiveToolsConfig and the YouTube config. Because those singletons and recordings
 * outlive a single test, setUp resets the recordings and tearDown stops any live, clears the
 * selection and the account. Every create screen goes into a list so tearDown can destroy it.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.facebook.model.FacebookProfile;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.base.LiveTargetBaseItem;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetData;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetInfo;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetItem;
import com.tordefen.screenrecorder.screen.recorder.ui.expandable.livetarget.LiveTargetPrimaryItem;

import static com.tordefen.screenrecorder.screen.recorder.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.LivePlatforms;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeAuthorizationActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeCreateLiveActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveToolsConfig;

import android.widget.ListView;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;
import com.tordefen.screenrecorder.screen.recorder.main.live.common.core.live.LiveInfo;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.RequestVipActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeConnectFailedRepairActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeLiveEnabledActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.YoutubeLiveSettingActivity;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveToolActivity;

import android.support.v7.widget.RecyclerView;

import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.CategorySearchDialog;

import com.tordefen.screenrecorder.screen.recorder.main.live.tools.LiveSettings;
import com.tordefen.screenrecorder.screen.recorder.main.live.tools.api.DonationSettingResponse;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Clicks, dialogs and started intents are inspected synchronously through Robolectric shadows,
 * while work that finishes later is waited out with await on a condition rather than by sleeping.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    /**
     * A bare host activity built fresh for every test. It serves as the context for dialogs and
     * views that don't belong to a live screen, and lets tearDown reach LiveManager and the
     * platform selection.
     */
    private Activity activity;
    /**
     * Holds the controller of every create screen opened through openCreateScreen, in opening
     * order, so screens.get(0) is the first one opened in the current test.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The reset comes before anything runs, so requests recorded by an earlier test can't
        // satisfy a received() check in this one.
        StandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each screen is walked through pause, stop and destroy in the order Android uses, before
        // the shared singletons are cleared below.
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // A live that a test left running or still starting is stopped here; without this the
        // shared LiveManager would still report isLiving in the next test.
        LiveManager manager = LiveManager.getInstance(activity);
        if (manager.isLiving() || manager.isStarting()) {
            manager.stopLive();
        }
        // Clears the platform choice so the next test's openCreateScreen selects YouTube from a
        // clean state.
        LivePlatforms.resetSelection(activity);
        // Removes the sign-in account, so a later test is signed out until it passes an account;
        // within one test, a null account keeps the earlier sign-in.
        System.clearProperty(GoogleSignIn.ACCOUNT_SETTING);
    }

    /** Signs in as the named account, selects YouTube and opens the create screen the way launch() does. */
    private YoutubeCreateLiveActivity openCreateScreen(String account) {
        // The application context is used because launch starts the activity from it, and the
        // started intent is read back from the application's shadow below.
        Context app = DuRecorderApplication.getAppContext();
        if (account != null) {
            // With an account, login runs and idling the main looper lets callbacks posted during
            // login finish before the screen opens; with null, login is skipped and the current
            // sign-in state is kept.
            System.setProperty(GoogleSignIn.ACCOUNT_SETTING, account);
            YoutubeAuthManager.getInstance(app).startLogin();
            ShadowLooper.idleMainLooper();
        }
        LivePlatforms.select(LivePlatforms.Platform.YOUTUBE);
        YoutubeCreateLiveActivity.launch(app, false);
        // launch only queues an intent, so the test reads it back and checks it names the create
        // screen; a launch that picked another activity fails here.
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(YoutubeCreateLiveActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with the launched intent, so extras that launch
        // added reach the screen as they would in a real start.
        org.robolectric.android.controller.ActivityController<YoutubeCreateLiveActivity> screen =
                Robolectric.buildActivity(YoutubeCreateLiveActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText or Button;
     * an id missing from the screen gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Any exception from StandIn.received becomes an empty string, so callers can use contains,
     * startsWith or equals("") without try blocks, and an empty result reads as nothing recorded.
     */
    private static String received(String path) {
        try {
            return StandIn.received(path);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Covers the success path: input filtering, the confirmation dialog, the requests sent to
     * YouTube, the report to the server, the live-tools entry on the home screen, and the close.
     */
    @Test
    public void createScreenStartsAYoutubeLiveWithTheTypedTitleAfterTheMobileDataPrompt() throws Exception {
        YoutubeCreateLiveActivity create = openCreateScreen("gamer@example.com");
        EditText title = create.findViewById(R.id.live_stream_name);
        // "My <b>stream" comes back as "My bstream": the angle brackets are dropped, the letter
        // between them is kept, and a toast names the refused characters.
        title.setText("My <b>stream");
        assertEquals("My bstream", title.getText().toString());
        assertTrue(ShadowToast.showedToast(create.getString(R.string.durec_rename_video_dialog_illegal_tip, "< >")));
        ((EditText) create.findViewById(R.id.live_stream_desc)).setText("Hi");

        // Start doesn't connect at once; it opens a dialog, and only its positive button begins
        // the connection, which shows the connecting status and hides the start button while
        // keeping its space (INVISIBLE).
        create.findViewById(R.id.live_start_button).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.durec_dialog_positive).performClick();
        assertEquals(create.getString(R.string.durec_connect_to_youtube), text(create, R.id.live_stream_status));
        assertEquals(View.INVISIBLE, create.findViewById(R.id.live_start_button).getVisibility());

        // A successful start finishes the create screen, so finishing is the signal that the
        // requests below have been sent.
        await(create::isFinishing);
        assertTrue(LiveManager.getInstance(create).isLiving());
        // The recorded entry is split on spaces into at most four fields, and the fourth is the
        // JSON body; the limit keeps spaces inside the JSON in one piece.
        JSONObject sent = new JSONObject(received("/youtube/v3/liveBroadcasts").split(" ", 4)[3].trim());
        assertEquals("My bstream", sent.getJSONObject("snippet").getString("title"));
        // The description is the typed text, a blank line, then the suffix string formatted with
        // the app name and an empty second argument.
        assertEquals("Hi\n\n" + create.getString(R.string.durec_live_title_suffix, create.getString(R.string.app_name), ""),
                sent.getJSONObject("snippet").getString("description"));
        // No privacy was chosen in this test, so the broadcast goes out public, and the stream
        // below uses the default 720p.
        assertEquals("public", sent.getJSONObject("status").getString("privacyStatus"));
        assertTrue(received("/youtube/v3/liveStreams").contains("\"resolution\":\"720p\""));
        assertTrue(received("/youtube/v3/liveBroadcasts/transition").contains("broadcastStatus=live"));
        // LiveToolsConfig keeps the full RTMP address with the stream name at its end, not the
        // bare key.
        assertEquals("rtmp://127.0.0.1/live2/key-stream1", LiveToolsConfig.getStreamKey());
        // The report is sent some time after going live, so the test waits until it carries the
        // stream key before checking the channel name in the same body.
        await(() -> received("/live/report").contains("key-stream1"));
        assertTrue(received("/live/report").contains("\"channelName\":\"My Channel\""));
        assertTrue(com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs.AccountManager
                .getInstance().getShareUrl().startsWith("https://www.youtube.com/watch?v="));

        // during the live the main screen's entry opens the live tools
        com.tordefen.screenrecorder.screen.recorder.main.HomeActivity home =
                Robolectric.buildActivity(com.tordefen.screenrecorder.screen.recorder.main.HomeActivity.class).setup().get();
        // A home screen built while the live runs labels its go-live entry as live tools, and
        // tapping it opens the tools dialog instead of a new live.
        assertEquals(home.getString(R.string.durec_live_tools), text(home, R.id.home_go_live));
        home.findViewById(R.id.home_go_live).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.live_tools_item_camera));
        ShadowDialog.getLatestDialog().dismiss();

        // closing the live completes the broadcast on YouTube
        LiveManager.getInstance(create).stopLive();
        // stopLive sends the complete transition asynchronously, so the test waits for the request
        // instead of checking it at once.
        await(() -> received("/youtube/v3/liveBroadcasts/transition").contains("broadcastStatus=complete"));
    }

    /**
     * Covers two refusals that leave the create screen open: one reported by YouTube and one
     * caught before any request, when nobody is signed in.
     */
    @Test
    public void createScreenShowsWhyYoutubeRefusedAndAsksForAnAccountOrAuthorization() throws Exception {
        // a title over YouTube's limit comes back as invalidTitle, shown in the status with the button back
        YoutubeCreateLiveActivity create = openCreateScreen("gamer@example.com");
        StringBuilder longTitle = new StringBuilder();
        // Builds a title of 101 'x' characters.
        for (int i = 0; i < 101; i++) {
            longTitle.append('x');
        }
        ((EditText) create.findViewById(R.id.live_stream_name)).setText(longTitle);
        create.findViewById(R.id.live_start_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        // A refused start brings the start button back to VISIBLE; the refusal arrives
        // asynchronously, hence the wait.
        await(() -> create.findViewById(R.id.live_start_button).getVisibility() == View.VISIBLE);
        // The status shows the refusal's own message text, and the button reads start again so the
        // user can retry.
        assertEquals("The broadcast title is invalid", text(create, R.id.live_stream_status));
        assertEquals(create.getString(R.string.durec_common_start), text(create, R.id.live_start_button));
        assertFalse(create.isFinishing());
        assertFalse(LiveManager.getInstance(create).isLiving());

        // with nobody signed in, the account problem is shown and nothing is sent to YouTube
        YoutubeAuthManager.getInstance(create).signOut(false);
        // Clearing the recordings here lets the last assertion prove this second attempt sent
        // nothing, instead of seeing the first attempt's request.
        StandIn.reset();
        ((EditText) create.findViewById(R.id.live_stream_name)).setText("ok");
        create.findViewById(R.id.live_start_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        await(() -> create.findViewById(R.id.live_start_button).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedToast(create.getString(R.string.durec_account_happen_problem_prompt)));
        // Relies on received() turning "nothing recorded" into an empty string.
        assertEquals("", received("/youtube/v3/liveBroadcasts"));
    }

    /**
     * Each call takes the next queued started intent off the activity's shadow, so repeated calls
     * walk through them and return null once none are left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The latest dialog's content container holds the ListView as its first child, with
     * SettingsItem entries matched by exact title. A matching but disabled entry fails the
     * assertion instead of being clicked, the position also serves as the item id, and a label
     * that isn't offered throws.
     */
    private static void pick(String label) {
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.durec_dialog_content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsItem) list.getItemAtPosition(i)).title.equals(label)) {
                assertTrue(label + " is offered but disabled", list.getAdapter().isEnabled(i));
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /**
     * Same lookup as pick, but it only reports whether the entry is enabled and leaves the dialog
     * open; false means either missing or disabled.
     */
    private static boolean offeredEnabled(String label) {
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.durec_dialog_content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.tordefen.screenrecorder.screen.recorder.main.settings.dialog.SettingsItem) list.getItemAtPosition(i)).title.equals(label)) {
                return list.getAdapter().isEnabled(i);
            }
        }
        return false;
    }

    /**
     * Shows that the settings screen limits resolution and latency against each other, and that
     * the next live sends the stored choices.
     */
    @Test
    public void settingsOfferTheScreenBoundChoicesAndTheNextLiveUsesThem() throws Exception {
        // The qualifiers give a large mdpi screen, so the highest resolutions are among the
        // offered choices.
        RuntimeEnvironment.setQualifiers("w1600dp-h2560dp-mdpi");
        YoutubeCreateLiveActivity create = openCreateScreen("gamer@example.com");
        create.findViewById(R.id.live_settings).performClick();
        // The settings button only starts an activity, so the settings screen is built from the
        // intent it queued.
        Intent open = next(create);
        assertEquals(YoutubeLiveSettingActivity.class.getName(), open.getComponent().getClassName());
        YoutubeLiveSettingActivity settings = Robolectric.buildActivity(YoutubeLiveSettingActivity.class, open).setup().get();
        assertEquals("720p", text(settings, R.id.live_setting_resolution_value));

        settings.findViewById(R.id.live_setting_resolution).performClick();
        // offeredEnabled leaves this dialog open, so pick can choose from it next.
        assertTrue(offeredEnabled("2160p"));
        pick("1440p");
        assertEquals("1440p", text(settings, R.id.live_setting_resolution_value));
        // 1440p rules out ultra-low latency, and ultra-low latency rules out 1440p and 2160p
        settings.findViewById(R.id.live_setting_latency).performClick();
        // With 1440p chosen, ultra-low latency is listed but disabled, so low latency is picked
        // before the resolution drops to 1080p.
        assertFalse(offeredEnabled(settings.getString(R.string.durec_live_ultra_low_latency)));
        pick(settings.getString(R.string.durec_live_low_latency));
        settings.findViewById(R.id.live_setting_resolution).performClick();
        pick("1080p");
        settings.findViewById(R.id.live_setting_latency).performClick();
        pick(settings.getString(R.string.durec_live_ultra_low_latency));
        settings.findViewById(R.id.live_setting_resolution).performClick();
        // After ultra-low latency is chosen, the two highest resolutions are disabled in turn.
        assertFalse(offeredEnabled("1440p"));
        assertFalse(offeredEnabled("2160p"));
        // Neither check picks anything, so the dialog is closed by hand before the privacy dialog
        // opens.
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.live_setting_privacy).performClick();
        pick(settings.getString(R.string.durec_common_unlisted));
        assertEquals(settings.getString(R.string.durec_common_unlisted), text(settings, R.id.live_setting_privacy_value));
        // Back finishes the settings screen; the choices are already stored, since the next create
        // screen reads them without any result being passed back.
        settings.findViewById(R.id.durec_back).performClick();
        assertTrue(settings.isFinishing());

        // the create screen shows the chosen target and starts the live with the stored choices; with no title
        // typed it takes the default, and with donations on and attached the donation link joins the description
        DonationSettingResponse donation = new DonationSettingResponse();
        donation.enabled = true;
        donation.rewardUrl = "http://127.0.0.1:18080/reward/gamer";
        LiveSettings.setDonationSetting(donation);
        LiveSettings.setAttachToLiveDesc(true);
        // Passing null skips login, since the sign-in from the first call is still in effect
        // within this test.
        YoutubeCreateLiveActivity again = openCreateScreen(null);
        assertEquals(settings.getString(R.string.durec_common_unlisted), text(again, R.id.live_stream_target));
        // The tool button starts the live tool screen; next() takes that intent off, so the queue
        // holds nothing stale afterwards.
        again.findViewById(R.id.live_tool).performClick();
        assertEquals(YoutubeLiveToolActivity.class.getName(), next(again).getComponent().getClassName());
        again.findViewById(R.id.live_start_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        await(again::isFinishing);
        JSONObject sent = new JSONObject(received("/youtube/v3/liveBroadcasts").split(" ", 4)[3].trim());
        assertEquals("unlisted", sent.getJSONObject("status").getString("privacyStatus"));
        // No title was typed, so the title is the default string formatted with the app name.
        assertEquals(again.getString(R.string.durec_live_with_app, again.getString(R.string.app_name)),
                sent.getJSONObject("snippet").getString("title"));
        // The donation line is formatted with the reward URL and followed by a blank line before
        // the rest of the description.
        assertTrue(sent.getJSONObject("snippet").getString("description").startsWith(
                again.getString(R.string.donation_link_template_in_live_desc, donation.rewardUrl) + "\n\n"));
        // The latency and resolution come from the stored settings: ultraLow and 1080p, not the
        // 720p default.
        assertEquals("ultraLow", sent.getJSONObject("contentDetails").getString("latencyPreference"));
        assertTrue(received("/youtube/v3/liveStreams").contains("\"resolution\":\"1080p\""));
    }

    /**
     * Follows the VIP entry from the loaded status, through the application, to the guide shown
     * afterwards, then checks that a relogin resets the screen.
     */
    @Test
    public void vipEntryShowsTheLoadedStateAndSendsTheApplication() throws Exception {
        YoutubeCreateLiveActivity create = openCreateScreen("gamer@example.com");
        // The loading view goes away once the status has been fetched with a GET, and only then
        // are the host and indicator visibilities meaningful.
        await(() -> create.findViewById(R.id.loading_ui).getVisibility() == View.GONE);
        assertTrue(received("/live/tools/vip/status").startsWith("GET"));
        assertEquals(View.VISIBLE, create.findViewById(R.id.live_vip_host).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.live_vip_indicator).getVisibility());
        create.findViewById(R.id.live_vip_host).performClick();
        Intent open = next(create);
        assertEquals(RequestVipActivity.class.getName(), open.getComponent().getClassName());
        // The channel id loads asynchronously; the test waits for it before building the request
        // screen because the application sends it.
        await(() -> "UC_self".equals(com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs
                .AccountManager.getInstance().getChannelId()));
        RequestVipActivity request = Robolectric.buildActivity(RequestVipActivity.class, open).setup().get();
        request.findViewById(R.id.live_page_positive).performClick();
        await(request::isFinishing);
        assertTrue(received("/live/vip/request").contains("\"channelId\":\"UC_self\""));
        // After the application is sent the stored status is 2, and from then on the same entry
        // opens the guide page instead of the request page.
        assertEquals(2, LiveToolsConfig.getVipStatus());
        // in review: the entry now leads to the guide, which shows the state and no second application
        create.findViewById(R.id.live_vip_host).performClick();
        Intent guide = next(create);
        Activity guidePage = Robolectric.buildActivity(
                com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.activity.RequestVipGuideActivity.class, guide).setup().get();
        assertTrue(text(guidePage, R.id.live_page_message).contains("in review"));
        assertEquals(View.GONE, guidePage.findViewById(R.id.live_page_positive).getVisibility());

        // a relogin clears the inputs and goes back to the first target, shown and selected
        com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig.getInstance().setPrivacy("private");
        ((EditText) create.findViewById(R.id.live_stream_name)).setText("old title");
        // newIntent on the first controller hands the relogin extra to the create screen that
        // already exists, not a new one. Private privacy and a typed title were set beforehand so
        // their reset to public and empty shows.
        Intent relogin = new Intent(create, YoutubeCreateLiveActivity.class).putExtra("relogin", true);
        screens.get(0).newIntent(relogin);
        assertEquals("", text(create, R.id.live_stream_name));
        assertEquals(create.getString(R.string.durec_common_public), text(create, R.id.live_stream_target));
        assertEquals("public", com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.config.YoutubeLiveConfig.getInstance().getPrivacy());
    }

    /** What YouTube answers when it refuses a live. */
    private static GoogleJsonResponseException youtubeError(int code, String reason, String message) {
        // Builds the refusal from code, message and a single ErrorInfo reason, wrapped with a
        // response of the same status code and empty headers. The tests pass null as the message
        // to reach the branch for errors that carry no message of their own.
        GoogleJsonError details = new GoogleJsonError();
        details.setCode(code);
        details.setMessage(message);
        GoogleJsonError.ErrorInfo info = new GoogleJsonError.ErrorInfo();
        info.setReason(reason);
        details.setErrors(Arrays.asList(info));
        return new GoogleJsonResponseException(new HttpResponseException.Builder(code, "error", new HttpHeaders()), details);
    }

    /**
     * Starts a live whose prepare step throws the given error, so the refusal handling runs
     * without any network; goLive and end stay empty because prepare never returns.
     */
    private static void failStart(Activity screen, Exception error) throws Exception {
        LiveManager.getInstance(screen).startLive(new LiveManager.StartTask() {
            @Override
            public LiveInfo prepare() throws Exception {
                throw error;
            }

            @Override
            public void goLive(LiveInfo info) {
            }

            @Override
            public void end(LiveInfo info) {
            }
        });
        // Waits until LiveManager has left the starting state, so the dialog, toast or started
        // screen for this error already exists when the caller looks.
        await(() -> !LiveManager.getInstance(screen).isStarting());
    }

    /**
     * Each YouTube refusal reason is fed in through failStart, and the test checks the dialog,
     * toast or screen it leads to.
     */
    @Test
    public void youtubeRefusalsOpenTheirDialogsAndScreens() throws Exception {
        YoutubeCreateLiveActivity create = openCreateScreen("gamer@example.com");
        ((EditText) create.findViewById(R.id.live_stream_name)).setText("Retry me");

        // live streaming not enabled: the verified-account prompt, then the enable screen
        failStart(create, youtubeError(403, "liveStreamingNotEnabled", ""));
        Dialog verified = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) verified.findViewById(R.id.emoji_message)).getText().toString().contains("verified"));
        verified.findViewById(R.id.durec_dialog_positive).performClick();
        // Idling lets work posted by the click run before the started-for-result intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(YoutubeLiveEnabledActivity.class.getName(),
                shadowOf(create).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // back on the prompt closes it without the enable screen
        while (next(create) != null) {
            continue;
        }
        failStart(create, youtubeError(403, "liveStreamingNotEnabled", ""));
        Dialog again = ShadowDialog.getLatestDialog();
        // Back is sent as a down then an up event, as a real key press would be.
        again.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
        assertNull(next(create));

        // an error with no message of its own: the connect-failed dialog, whose button opens the repair screen
        failStart(create, youtubeError(400, "backendRefused", null));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) failed.findViewById(R.id.sub_message)).getText().toString().contains("live_dashboard"));
        // With no active network, the confirm button keeps the dialog open, shows the
        // network-error toast and starts nothing.
        shadowOf((android.net.ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        failed.findViewById(R.id.confirm_btn).performClick();
        assertTrue(failed.isShowing());
        assertTrue(ShadowToast.showedToast(create.getString(R.string.durec_network_error)));
        assertNull(next(create));
        // A connected Wi-Fi network is installed, so the same button now opens the repair screen
        // and the status shows the failed-to-connect text.
        shadowOf((android.net.ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        failed.findViewById(R.id.confirm_btn).performClick();
        assertEquals(YoutubeConnectFailedRepairActivity.class.getName(), next(create).getComponent().getClassName());
        assertEquals(create.getString(R.string.durec_failed_to_connect_youtube), text(create, R.id.live_stream_status));

        // quota: a toast only
        failStart(create, youtubeError(403, "quotaExceeded", "quota"));
        // A quotaExceeded reason leads only to this toast.
        assertTrue(ShadowToast.showedToast(create.getString(R.string.durec_live_enabled__by_youtube_reason)));

        // authorization needed: the consent screen; allowing it starts the live again with the same title
        failStart(create, youtubeError(401, "authError", "Invalid Credentials"));
        // A 401 refusal opens the authorization screen; allowing there starts the live again using
        // the title still in the field, which finishes the create screen.
        Intent consent = next(create);
        assertEquals(YoutubeAuthorizationActivity.class.getName(), consent.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(YoutubeAuthorizationActivity.class, consent).setup().get();
        auth.findViewById(R.id.live_page_positive).performClick();
        await(create::isFinishing);
        assertTrue(received("/youtube/v3/liveBroadcasts").contains("Retry me"));
        assertTrue(received("/youtube/v3/liveStreams").contains("\"resolution\":\"720p\""));
        assertTrue(LiveManager.getInstance(create).isLiving());
    }

    /**
     * Typing in the dialog queries the server; a tapped match goes to the listener and closes the
     * dialog, and no matches shows the empty view.
     */
    @Test
    public void categorySearchListsTheServersMatchesAndHandsOnTheTappedOne() throws Exception {
        List<String> chosen = new ArrayList<>();
        // The listener records each chosen category's name, so the assertion can check that
        // exactly the tapped one was handed on.
        CategorySearchDialog search = new CategorySearchDialog(activity);
        search.setListener(category -> chosen.add(category.name));
        search.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.search_list);
        ((EditText) dialog.findViewById(R.id.search_input)).setText("en");
        // The list only becomes visible once results arrive, and the query reaches the server as
        // the q parameter.
        await(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(received("/live/tools/category/search").contains("q=en"));
        // A RecyclerView creates its row views only after measure and layout; without them
        // getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Entertainment", ((TextView) list.getChildAt(0).findViewById(R.id.category_name)).getText().toString());
        // Tapping the second row hands on its category, which is the second of the two matches.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Science & Technology"), chosen);
        assertFalse(dialog.isShowing());

        // no match shows the empty state
        CategorySearchDialog none = new CategorySearchDialog(activity);
        // This dialog has no listener set; it is only used to check the empty state.
        none.show();
        Dialog empty = ShadowDialog.getLatestDialog();
        ((EditText) empty.findViewById(R.id.search_input)).setText("zzz");
        await(() -> empty.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.search_list).getVisibility());
    }

    /**
     * Inflates the item's layout without attaching it to the parent (false), binds views before
     * data at the given position, then adds the row so clicks on it work.
     */
    private View show(LiveTargetBaseItem item, Object data, int pos, LinearLayout list) {
        View row = LayoutInflater.from(activity).inflate(item.getLayoutId(), list, false);
        item.bindViews(row);
        item.bindData(data, pos);
        list.addView(row);
        return row;
    }

    /**
     * The type number is passed through as given; the tests use 1 for privacy rows and 2 for
     * profile rows.
     */
    private static LiveTargetInfo target(String name, int type, Object value) {
        LiveTargetInfo info = new LiveTargetInfo();
        info.name = name;
        info.type = type;
        info.value = value;
        return info;
    }

    /**
     * Builds rows directly in a LinearLayout to check selection ticks, click and expand callbacks,
     * and the avatar lookup for profile rows.
     */
    @Test
    public void liveTargetsTickTheSelectionLoadAvatarsAndReportTaps() throws Exception {
        LinearLayout list = new LinearLayout(activity);
        activity.setContentView(list);
        List<Object> taps = new ArrayList<>();
        // privacy choices with no selection: EVERYONE is ticked
        LiveTargetItem everyone = new LiveTargetItem();
        // No selected value was set on the item, and the EVERYONE row is still ticked.
        View everyoneRow = show(everyone, target("Public", 1, "EVERYONE"), 0, list);
        LiveTargetItem friends = new LiveTargetItem();
        friends.setItemClickListener((v, value, name, pos, item) -> taps.add(value));
        View friendsRow = show(friends, target("Friends", 1, "ALL_FRIENDS"), 1, list);
        assertTrue(everyoneRow.findViewById(R.id.item_selector_icon).isSelected());
        assertFalse(friendsRow.findViewById(R.id.item_selector_icon).isSelected());
        // Privacy rows keep the avatar container hidden.
        assertEquals(View.GONE, friendsRow.findViewById(R.id.item_avatar_icon_container).getVisibility());
        friendsRow.performClick();
        assertEquals(Arrays.asList("ALL_FRIENDS"), taps);

        // the groups header asks to expand, showing the spinner
        LiveTargetData groups = new LiveTargetData();
        groups.name = "My groups";
        // An empty subTargets list leaves the header collapsed, so the first tap asks to expand.
        groups.subTargets = new ArrayList<>();
        LiveTargetPrimaryItem header = new LiveTargetPrimaryItem();
        List<String> expanded = new ArrayList<>();
        header.setExpandClickListener((v, name, pos, item) -> expanded.add(name));
        View headerRow = show(header, groups, 2, list);
        assertEquals("My groups", ((TextView) headerRow.findViewById(R.id.item_name)).getText().toString());
        // Tapping the collapsed header reports its name to the expand listener and shows the
        // progress bar while the children would load.
        headerRow.performClick();
        assertEquals(Arrays.asList("My groups"), expanded);
        assertEquals(View.VISIBLE, headerRow.findViewById(R.id.item_progress_bar).getVisibility());
        // Once marked expanded and showing its arrow, the header collapses on the next tap without
        // calling the expand listener again, so the count stays at 1.
        header.getNode().setExpanded(true);
        header.showArrow();
        assertEquals(View.VISIBLE, headerRow.findViewById(R.id.item_arrow).getVisibility());
        headerRow.performClick();
        assertFalse(header.getNode().isExpanded());
        assertEquals(1, expanded.size());

        // a profile row with no avatar URL gets it from the server, and is ticked as the selection
        FacebookProfile me = new FacebookProfile();
        // The selection and the row's value are different objects with the same id, so the tick
        // follows the id, not identity.
        me.id = "10001";
        FacebookProfile selected = new FacebookProfile();
        selected.id = "10001";
        LiveTargetItem profile = new LiveTargetItem();
        profile.setSelectedValue(selected);
        View profileRow = show(profile, target("Me", 2, me), 3, list);
        assertTrue(profileRow.findViewById(R.id.item_selector_icon).isSelected());
        // The privacy and profile items report different view types.
        assertFalse(everyone.getType() == profile.getType());
        // The row had no avatar URL, so binding starts a server lookup; the test waits until the
        // URL is filled, then checks it was asked with redirect=false.
        await(() -> me.avatarUrl != null);
        assertEquals("http://127.0.0.1:18080/graph/10001/avatar.png", me.avatarUrl);
        assertTrue(StandIn.received("/graph/10001/picture").contains("redirect=false"));

        // an unknown profile keeps no avatar: the server's answer has been handed to the row
        FacebookProfile stranger = new FacebookProfile();
        stranger.id = "999";
        // RequestManager's static queue method is called by reflection to reach the queue and
        // listen for finished requests.
        com.android.volley.RequestQueue queue = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                com.tordefen.screenrecorder.screen.recorder.network.RequestManager.class, "queue");
        // A copy-on-write list, so additions by the listener and reads in the await loop don't
        // interfere with each other.
        List<String> finished = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.android.volley.RequestQueue.RequestFinishedListener<Object> done = request -> finished.add(request.getUrl());
        queue.addRequestFinishedListener(done);
        try {
            show(new LiveTargetItem(), target("Stranger", 2, stranger), 4, list);
            // The wait is on the request finishing, not on avatarUrl, because for this profile the
            // URL stays null and would never satisfy a wait.
            await(() -> finished.stream().anyMatch(url -> url.contains("/graph/999/picture")));
        } finally {
            // The listener comes off the shared queue even when the wait fails, so it doesn't
            // linger into later tests.
            queue.removeRequestFinishedListener(done);
        }
        // StandIn.received is called directly here: the lookup reached the server, and the answer
        // was handled without setting an avatar.
        assertFalse(StandIn.received("/graph/999/picture").isEmpty());
        assertNull(stranger.avatarUrl);
    }
}
