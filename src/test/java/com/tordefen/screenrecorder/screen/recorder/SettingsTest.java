/*
 * Checks the settings screens and helpers: the FAQ web view's URLs, history and fallback page,
 * language naming, the About page's links, device storage and screen checks, and the update offer.
 * Web screens are driven by calling their WebViewClient directly and reading the shadow's last
 * loaded URL. The update test lets the home screen fetch its remote config, waits for the dialog
 * activity to be started, and builds it to reach the dialog. StandIn is reset before each test and
 * later queried for the requests it received.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.DUFAQActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.DuAboutActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.DuWebViewActivity;
import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.update.AppUpdateManager;
import com.tordefen.screenrecorder.screen.recorder.main.util.DeviceUtils;
import com.tordefen.screenrecorder.screen.recorder.main.util.LanguageUtils;
import com.tordefen.screenrecorder.screen.recorder.main.util.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Base of every page URL the web screens load; the tests compare whole URLs built from it.
     */
    private static final String SERVER = "http://127.0.0.1:18080/";
    /**
     * Bundled fallback page shown when a remote page fails to load.
     */
    private static final String NOT_FOUND = "file:///android_asset/faq/web_page_not_found.html";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so StandIn starts from the same state each time.
        StandIn.reset();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.durec_title)).getText().toString();
    }

    private static WebView webView(Activity a) {
        // The web view is the layout's first child, not a view with its own id.
        return (WebView) ((LinearLayout) a.findViewById(R.id.durec_faq_webview_layout)).getChildAt(0);
    }

    /**
     * Matches whole messages across every tag; with no logs it returns false.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void faqLoadsTheLanguagesPageKeepsHistoryAndFallsBackToTheBundledPage() throws Exception {
        DUFAQActivity faq = Robolectric.buildActivity(DUFAQActivity.class).setup().get();
        assertEquals("FAQ", title(faq));
        WebView web = webView(faq);
        String list = SERVER + "h5/QA/Question?lang=en";
        // With no language chosen, the list loads with lang=en.
        assertEquals(list, shadowOf(web).getLastLoadedUrl());

        // The user opens the second question: it is reported, and back returns to the list.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, list);
        String second = SERVER + "h5/QA/Question?lang=en&index=1";
        // true means the app loads the URL itself, which is why the shadow's last URL changes to
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, second));
        assertEquals(second, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, second);
        // Index 1 is reported as question 2, so the logged number counts from one.
        assertTrue(logged("settings_details/FAQ_details/2"));
        // With history present, back goes back in the web view instead of finishing the screen.
        faq.onBackPressed();
        assertEquals(list, shadowOf(web).getLastLoadedUrl());
        assertFalse(faq.isFinishing());

        // A failed load shows the bundled page, whose bridge gives its texts and reloads the failed page.
        client.onReceivedError(web, -2, "host lookup", second);
        assertEquals(NOT_FOUND, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, NOT_FOUND);
        Object bridge = shadowOf(web).getJavascriptInterface("faq");
        DUFAQActivity.FAQJsObject js = (DUFAQActivity.FAQJsObject) bridge;
        assertEquals("No internet connection", js.getNoNetText());
        assertEquals("Reload", js.getReloadText());
        // The bridge is called off the main thread, as page scripts call it. Right after join the
        // URL is unchanged, so reload only takes effect once the main looper runs what it posted.
        Thread jsThread = new Thread(js::reload);
        jsThread.start();
        jsThread.join();
        assertEquals(NOT_FOUND, shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals(second, shadowOf(web).getLastLoadedUrl());

        // The bundled page failing too closes the screen.
        client.onReceivedError(web, -2, "asset", NOT_FOUND);
        // An error on the fallback page itself finishes the screen instead of looping back to the
        // same page.
        assertTrue(faq.isFinishing());
    }

    @Test
    public void faqPageFollowsTheChosenLanguage() throws Exception {
        // The chosen name maps to lang=zhcn in the FAQ URL below.
        LanguageUtils.setAppLanguage("简体中文");
        assertEquals("简体中文", LanguageUtils.getCurrentLanguageName());
        DUFAQActivity faq = Robolectric.buildActivity(DUFAQActivity.class).setup().get();
        assertEquals(SERVER + "h5/QA/Question?lang=zhcn", shadowOf(webView(faq)).getLastLoadedUrl());
    }

    @Test
    public void languageIsNamedAndSwitched() {
        assertEquals("English", LanguageUtils.getCurrentLanguageName());
        // The name, with its combining accent, is stored and read back exactly, not normalised.
        LanguageUtils.setAppLanguage("ру\u0301сский");
        assertEquals("ру\u0301сский", LanguageUtils.getCurrentLanguageName());
        // A name not in the table falls back to English.
        LanguageUtils.setAppLanguage("Klingon");
        assertEquals("English", LanguageUtils.getCurrentLanguageName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndPolicy() throws Exception {
        DuAboutActivity about = Robolectric.buildActivity(DuAboutActivity.class).setup().get();
        assertEquals("About", title(about));
        // The version text is read from the app as installed under the test.
        assertEquals("1.6.6.3", ((TextView) about.findViewById(R.id.durecord_about_version)).getText().toString());
        TextView copyRight = about.findViewById(R.id.durecord_about_copy_right);
        Spanned text = (Spanned) copyRight.getText();
        // The spans are taken in array order, which the test expects to be agreement first, then
        // policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] expected = {{"User Agreement", "agreement.html"}, {"Privacy Policy", "privacy.html"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Each span's click starts DuWebViewActivity. That intent is then built into a screen
            // whose title and page URL are checked.
            links[i].onClick(copyRight);
            Intent next = shadowOf(about).getNextStartedActivity();
            assertEquals(DuWebViewActivity.class.getName(), next.getComponent().getClassName());
            DuWebViewActivity web = Robolectric.buildActivity(DuWebViewActivity.class, next).setup().get();
            assertEquals(expected[i][0], title(web));
            assertEquals(SERVER + "h5/" + expected[i][1], shadowOf(webView(web)).getLastLoadedUrl());
        }
        about.findViewById(R.id.durec_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void storageChecksAnswerFromTheDevice() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        long usable = dir.getUsableSpace();
        // Half of the usable space fits, while usable space plus 1 GiB (1L << 30 = 1073741824
        // bytes) cannot.
        assertTrue(DeviceUtils.hasEnoughSpace(dir.getPath(), usable / 2));
        assertFalse(DeviceUtils.hasEnoughSpace(dir.getPath(), usable + (1L << 30)));
        assertTrue(DeviceUtils.hasEnoughSpaceOnStorage(1024));
        // An empty path and a missing directory both throw StorageException rather than returning
        // false.
        for (String path : new String[]{"", new File(dir, "missing").getPath()}) {
            try {
                DeviceUtils.hasEnoughSpace(path, 1);
                fail("no exception for " + path);
            } catch (StorageManager.StorageException expected) {
            }
        }
        // Unlike hasEnoughSpace, these helpers return 0 for an empty path or a missing file
        // instead of throwing.
        assertEquals(0, DeviceUtils.getUsableSpaceAtPath(""));
        assertEquals(dir.getTotalSpace(), DeviceUtils.getTotalSpace(dir));
        assertEquals(0, DeviceUtils.getTotalSpace(new File(dir, "missing")));
        Context app = DuRecorderApplication.getAppContext();
        assertTrue(DeviceUtils.isScreenOn(app));
        // The screen counts as on only while the power manager reports the device interactive.
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(DeviceUtils.isScreenOn(app));
    }

    /** Lets the update check answer until the dialog's activity is started, then opens it. */
    private static Dialog openDialog(Context app) throws InterruptedException {
        // Up to 3000 rounds of 10 ms, about 30 seconds, giving the update check time to answer.
        // peek leaves the intent queued, so the loop stops at the first started activity without
        // consuming it.
        for (int i = 0; i < 3000 && shadowOf((android.app.Application) app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        // Building DialogActivity from the intent is what shows the dialog returned next.
        Robolectric.buildActivity(DialogActivity.class, next).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateOffersTheRemoteVersionOnceADay() throws Exception {
        Context app = DuRecorderApplication.getAppContext();
        List<String> told = new ArrayList<>();
        AppUpdateManager manager = AppUpdateManager.getInstance();
        manager.setListener(new AppUpdateManager.UpdateListener() {
            @Override
            public void onUpdate(boolean forceUpdate) {
                told.add("update " + forceUpdate);
            }

            @Override
            public void onLater(boolean forceUpdate) {
                told.add("later " + forceUpdate);
            }
        });
        // the main screen checks the remote config and offers the newer version once it is parsed
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = openDialog(app);
        // The home screen's config request carried key=2, the same value later passed to
        // showUpdateIfNeeded.
        assertTrue(StandIn.received("/config").contains("key=2"));
        assertEquals("New version 1.7.0", ((TextView) dialog.findViewById(R.id.emoji_title)).getText().toString());
        assertEquals("Faster recording start and new watermark options.",
                ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        Intent store = shadowOf((android.app.Application) app).getNextStartedActivity();
        // The positive button opens the store page with the update referrer and reports update
        // false to the listener.
        assertEquals("market://details?id=smart.screen.recoder.screenshot.sound&referrer=utm_source%3Dupdate", store.getDataString());
        assertEquals("[update false]", told.toString());

        // The time the dialog was shown is read back: no second offer today, unless asked without the daily limit.
        assertFalse(manager.showUpdateIfNeeded(app, 2, true));
        assertTrue(manager.showUpdateIfNeeded(app, 2, false));
        openDialog(app).findViewById(R.id.durec_dialog_negative).performClick();
        assertTrue(manager.showUpdateIfNeeded(app, 2, false));
        // Cancelling the dialog reports later, the same as the negative button, once the looper
        // has run.
        openDialog(app).cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[update false, later false, later false]", told.toString());

        // An installed version as new as the remote one is not offered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 120;
        assertFalse(manager.showUpdateIfNeeded(app, 2, false));
        // No dialog activity was started, which shows the false return was not just a skipped
        // report.
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }
}
