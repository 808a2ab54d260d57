/*
 * Robolectric tests of the home feed, a live's detail screen and a channel page, checking both
 * what the screens show and what StandIn.received reports for each request path. setUp clears
 * StandIn, sets a signed-in Google account property, installs a YouTube package and resets two
 * static fields, so each test begins like a new process. Most tests follow the same path: openFeed
 * builds HomeActivity and lays out its list, tapCard clicks a card and returns the intent it
 * started, and the test then builds the next activity from that intent. waitFor bridges the
 * background network work by pumping the main looper until a condition holds.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.content.Context.CONNECTIVITY_SERVICE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;
import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.ChannelVideosActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.channel.donate.DonateWebActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.detail.LiveDetailActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.live.holder.VideoFeedViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import smart.screen.recoder.screenshot.sound.R;

/** The live feed on the main screen, a live's detail screen and a channel page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveFeedTest {

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.quiet();
        // tearDown clears this property again. The avatar test switches to a second account, and
        // that must not carry into later tests.
        System.setProperty(GoogleSignIn.ACCOUNT_SETTING, "ann@example.com");
        // Only the package name is filled in; that is enough for a lookup of the package by name
        // to find it.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        // the feed's mobile-data prompt shows once per process
        ReflectionHelpers.setStaticField(VideoFeedViewHolder.class, "warnOnMobile", true);
        // Clearing the static instance means the next YoutubeAuthManager.getInstance call cannot
        // hand back a manager that an earlier test signed in.
        ReflectionHelpers.setStaticField(YoutubeAuthManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.clearProperty(GoogleSignIn.ACCOUNT_SETTING);
    }

    /**
     * Each of up to 600 rounds advances the main looper by 50 ms and also sleeps 50 ms of real
     * time, so threads doing network work can finish; the wait gives up after about 30 s. A final
     * idle and a recheck let a result that was posted during the last round still count. Otherwise
     * the test fails with "condition not met in time".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Walks the tree depth first and skips any subtree whose root is not VISIBLE. A TextView,
     * including its subclasses such as Button and EditText, adds its own text and is not descended
     * into. Leaves that are neither a TextView nor a ViewGroup add nothing.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The user signed in with Google earlier. */
    private static void signIn() {
        // Idling runs whatever startLogin posted to the main thread, so the sign-in is complete
        // before any activity is built.
        YoutubeAuthManager.getInstance(RuntimeEnvironment.getApplication()).startLogin();
        ShadowLooper.idleMainLooper();
    }

    /** The server received a request on the path whose line holds the text. */
    static boolean got(String path, String text) {
        // Any exception from received counts as false rather than failing the test, so got can be
        // polled safely inside waitFor.
        try {
            return StandIn.received(path).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws NullPointerException if the id is not in the activity's layout, and
     * ClassCastException if that view is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static HomeActivity openFeed() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        // Waits until the adapter holds six items, the count the first page of the feed is
        // expected to give.
        waitFor(() -> feed.getAdapter().getItemCount() == 6);
        // The list is measured and laid out by hand at 480×4000 with EXACTLY specs. Without a
        // layout, findViewHolderForAdapterPosition returns null and cards cannot be clicked.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 4000);
        return home;
    }

    /** Taps the n-th card's thumbnail; on mobile data the prompt is answered with Watch. */
    private static Intent tapCard(HomeActivity home, int n, int viewId) throws Exception {
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        // n is an adapter position, and viewId chooses which part of the card is clicked: the
        // thumbnail or the avatar.
        feed.findViewHolderForAdapterPosition(n).itemView.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only thumbnail taps past position 0 expect the mobile-data prompt. Avatar taps, and the
        // card at position 0, start their activity without one.
        if (n > 0 && viewId == R.id.live_video_feed_thumbnail) {
            assertTrue(texts(prompt.getWindow().getDecorView()).contains(
                    home.getString(R.string.durec_mobile_network_watch_video_prompt)));
            prompt.findViewById(R.id.durec_dialog_positive).performClick();
        }
        // Returns the intent the tap started, or null if nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void feedShowsCategoriesAndLivesThenPagesAndFiltersByCategory() throws Exception {
        HomeActivity home = openFeed();
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("All", "Shooters", "Speedruns", "Farming", "Ranked climb, day 12", "Gamer One")));
        // Scrolling by the full laid-out height reaches the end of the list. That loads a second
        // page, which the listLives request shows through pageNumber=2 and the item count shows by
        // growing from 6 to 7.
        feed.scrollBy(0, 4000);
        waitFor(() -> feed.getAdapter().getItemCount() == 7);
        assertTrue(StandIn.received("/lvportal/listLives.do").contains("pageNumber=2"));
        feed.scrollBy(0, -4000);
        ShadowLooper.idleMainLooper();
        // Scrolling back brings vid_live_1 into view again, yet exactly one "show " log may name
        // it. (?s) lets the dot match across line breaks, and [,}] stops ids such as vid_live_10
        // from matching.
        assertEquals(1, ShadowLog.getLogs().stream()
                .filter(l -> l.msg.startsWith("show ") && l.msg.matches("(?s).*videoid=vid_live_1[,}].*")).count());

        RecyclerView strip = home.findViewById(R.id.home_category_list);
        // The category strip gets its own fixed 1000×100 layout so that a view holder exists for
        // position 2.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 100);
        // Clicking the third chip reloads the feed for that category alone. The request carries
        // gameId=12 and the list drops to 3 items, one of them "Any% attempts".
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.category_name_item).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        assertTrue(StandIn.received("/lvportal/listLives.do").contains("gameId=12"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("Any% attempts"));
    }

    @Test
    public void unreachableServerShowsTheErrorStateAndATapRetries() throws Exception {
        // every connection goes through a proxy on a closed port: the server can't be reached
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View error = home.findViewById(R.id.home_feed_error);
        // finally clears the properties even if the wait fails. System properties are shared by
        // the whole JVM and would otherwise break every later request.
        try {
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("http.nonProxyHosts");
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals(View.GONE, home.findViewById(R.id.home_feed_list).getVisibility());
        // By now the proxy properties are gone, so the retry reaches the server and the list comes
        // back in place of the error view.
        error.performClick();
        RecyclerView feed = home.findViewById(R.id.home_feed_list);
        waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter().getItemCount() == 6);
    }

    @Test
    public void liveDetailPlaysShowsCountsChatsSubscribesSharesAndDonates() throws Exception {
        // Signed in before the feed opens, so the detail screen shows its subscribe button and its
        // chat input.
        signIn();
        HomeActivity home = openFeed();
        Intent open = tapCard(home, 1, R.id.live_video_feed_thumbnail);
        assertEquals(LiveDetailActivity.class.getName(), open.getComponent().getClassName());

        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, open).setup().get();
        // The detail screen opens with a dialog of its own; the test accepts it with the positive
        // button before waiting for the content.
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_positive).performClick();
        waitFor(() -> detail.findViewById(R.id.live_detail_subscribe_btn).getVisibility() == View.VISIBLE
                && text(detail, R.id.live_detail_number).length() > 0);
        assertEquals("Ranked climb, day 12", text(detail, R.id.live_detail_title));
        assertEquals("Gamer One", text(detail, R.id.live_detail_author_name));
        assertEquals("342 watching now", text(detail, R.id.live_detail_number));
        assertEquals("Pause", text(detail, R.id.player_play));
        waitFor(() -> texts(detail.findViewById(R.id.live_chat_comment_panel)).contains("Mia: gg!"));

        // subscribe: the server keeps it, count and button change; then unsubscribe
        waitFor(() -> text(detail, R.id.live_detail_author_subscribe_number).equals("1520 subscribers"));
        assertEquals("Subscribe", text(detail, R.id.live_detail_subscribe_btn));
        detail.findViewById(R.id.live_detail_subscribe_btn).performClick();
        waitFor(() -> text(detail, R.id.live_detail_subscribe_btn).equals("Subscribed"));
        assertEquals("1521 subscribers", text(detail, R.id.live_detail_author_subscribe_number));
        assertTrue(StandIn.received("/youtube/v3/subscriptions").contains("POST"));
        // That report may reach the server after the button has already changed, so it is polled
        // with got rather than asserted once.
        waitFor(() -> got("/live/tools/subscribe", "channel=UC_gamer_one"));
        detail.findViewById(R.id.live_detail_subscribe_btn).performClick();
        waitFor(() -> text(detail, R.id.live_detail_subscribe_btn).equals("Subscribe"));
        assertTrue(StandIn.received("/youtube/v3/subscriptions").contains("DELETE"));

        // chat: the message typed reaches the chat
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_edit_panel).getVisibility());
        ((TextView) detail.findViewById(R.id.comment_edittext)).setText("hello stream");
        detail.findViewById(R.id.comment_send_btn).performClick();
        waitFor(() -> got("/youtube/v3/liveChat/messages", "hello stream"));

        // donate: the channel takes donations
        waitFor(() -> detail.findViewById(R.id.live_detail_donate_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.live_detail_donate_btn).performClick();
        Intent donate = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18080/donate/UC_gamer_one.html",
                donate.getStringExtra("url"));

        // share: the live's link goes to the app picked
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Share";
        app.nonLocalizedLabel = "Chat";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(send, app);
        detail.findViewById(R.id.live_detail_share_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is the latest dialog, and its content view holds the app list as its first
        // child.
        android.widget.ListView apps = (android.widget.ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.durec_dialog_content)).getChildAt(0);
        shadowOf(apps).performItemClick(0);
        String shared = shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(shared, shared.contains("https://www.youtube.com/channel/UC_gamer_one/live"));
    }

    @Test
    public void recordedVideoShowsCommentsAndTakesOneFullscreenAndRetry() throws Exception {
        signIn();
        HomeActivity home = openFeed();
        // Card 3 is a recorded video, so the number line counts views instead of viewers, and the
        // text sent goes to commentThreads instead of the live chat.
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class,
                tapCard(home, 3, R.id.live_video_feed_thumbnail)).setup().get();
        View chat = detail.findViewById(R.id.live_chat_comment_panel);
        waitFor(() -> texts(chat).contains("Lee: that last clip"));
        waitFor(() -> "25400 views".equals(text(detail, R.id.live_detail_number)));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_detail_edit_panel).getVisibility());
        ((TextView) detail.findViewById(R.id.comment_edittext)).setText("nice one");
        detail.findViewById(R.id.comment_send_btn).performClick();
        // The comment appears under the signed-in account's name, "Ann Plays".
        waitFor(() -> texts(chat).contains("Ann Plays: nice one"));
        assertTrue(got("/youtube/v3/commentThreads", "nice one"));

        // full screen: the player asks for landscape, and the landscape layout hides the page below it
        detail.findViewById(R.id.player_fullscreen).performClick();
        // The click only requests landscape; Robolectric does not rotate the screen. The test
        // therefore hands the activity a copy of its configuration with the orientation changed.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        android.content.res.Configuration land = new android.content.res.Configuration(detail.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        detail.onConfigurationChanged(land);
        assertEquals(View.GONE, detail.findViewById(R.id.live_content_panel).getVisibility());
        assertEquals("Exit full screen", text(detail, R.id.player_fullscreen));
        // Back while in full screen requests portrait again instead of leaving the screen.
        detail.onBackPressed();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    public void offlineDetailShowsRetryAndRetryReloads() throws Exception {
        HomeActivity home = openFeed();
        Intent open = tapCard(home, 2, R.id.live_video_feed_thumbnail);
        // A null active network means no connection. It is set after the tap and before the detail
        // screen is built, so that screen starts offline.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) home.getSystemService(CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_retry_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.live_content_panel).getVisibility());

        // A connected Wi-Fi network is restored before refresh is clicked, and the content panel
        // shows again straight away.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        detail.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_content_panel).getVisibility());
        waitFor(() -> detail.findViewById(R.id.live_detail_subscribe_btn).getVisibility() == View.VISIBLE);
        // this live's chat has no message yet: an empty chat, not one turned off
        waitFor(() -> texts(detail.findViewById(R.id.live_chat_comment_panel)).contains(detail.getString(R.string.durec_comment_no_comment)));
    }

    @Test
    public void avatarOpensChannelPageWithHeaderVideosAndSubscribeAfterSignIn() throws Exception {
        HomeActivity home = openFeed();
        // An avatar tap opens the channel page, with no mobile-data prompt, because that prompt is
        // only expected for thumbnails.
        Intent open = tapCard(home, 1, R.id.live_video_feed_avatar);
        assertEquals(ChannelVideosActivity.class.getName(), open.getComponent().getClassName());
        ChannelVideosActivity channel = Robolectric.buildActivity(ChannelVideosActivity.class, open).setup().get();
        RecyclerView videos = channel.findViewById(R.id.channel_videos_list);
        // The video list, the subscribe state and the donate button load separately, so all three
        // are waited for together.
        waitFor(() -> videos.getAdapter().getItemCount() == 3 && text(channel, R.id.subscribe_btn_text).equals("Subscribe")
                && channel.findViewById(R.id.donate_btn).getVisibility() == View.VISIBLE);
        assertEquals("Gamer One", text(channel, R.id.channel_name));
        assertEquals("1520 subscribers", text(channel, R.id.subscribe_count));

        channel.findViewById(R.id.subscribe_btn).performClick();
        waitFor(() -> text(channel, R.id.subscribe_btn_text).equals("Subscribed"));
        assertEquals("1521 subscribers", text(channel, R.id.subscribe_count));
        assertTrue(got("/youtube/v3/subscriptions", "UC_gamer_one"));

        // another account signed in has subscriptions of its own: it subscribes too
        YoutubeAuthManager.getInstance(channel).signOut(true);
        System.setProperty(GoogleSignIn.ACCOUNT_SETTING, "gamer@example.com");
        signIn();
        ChannelVideosActivity other = Robolectric.buildActivity(ChannelVideosActivity.class, open).setup().get();
        waitFor(() -> text(other, R.id.subscribe_btn_text).equals("Subscribe") && other.findViewById(R.id.subscribe_btn).isShown());
        other.findViewById(R.id.subscribe_btn).performClick();
        waitFor(() -> text(other, R.id.subscribe_count).equals("1522 subscribers"));

        // The first channel page is still alive, and its donate button opens a web page that loads
        // the channel's donate URL and is titled with the channel name.
        channel.findViewById(R.id.donate_btn).performClick();
        DonateWebActivity page = Robolectric.buildActivity(DonateWebActivity.class,
                shadowOf(channel).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1:18080/donate/UC_gamer_one.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.donate_web_view)).getLastLoadedUrl());
        assertEquals("Gamer One", text(page, R.id.durec_title));
    }

    @Test
    public void athenaEntryCardLeadsTheFeedAndOpensTheLiveRoom() throws Exception {
        HomeActivity home = openFeed();
        assertTrue(texts(home.getWindow().getDecorView()).contains("Athena live quiz: answer 3 questions, share the prize"));
        // Position 0 is the Athena card, so no prompt is answered. Its intent names
        // AthenaLiveActivity and carries the video id as the "videoId" extra.
        Intent room = tapCard(home, 0, R.id.live_video_feed_thumbnail);
        assertEquals("com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.AthenaLiveActivity",
                room.getComponent().getClassName());
        assertEquals("vid_athena_quiz", room.getStringExtra("videoId"));
    }
}
