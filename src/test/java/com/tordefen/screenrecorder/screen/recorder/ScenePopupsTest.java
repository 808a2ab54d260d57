/*
 * Exercises the app's popups, dialogs and cards one at a time against plain activities built by
 * Robolectric. Each test shows a view, checks its text, layout or visibility, and then performs
 * the clicks, back presses or timer runs that should close it or start something. Results are read
 * from the shadow window manager, ShadowDialog's latest dialog, started-activity queues and
 * ShadowLog. The share tests reuse NotificationSceneTest.installSharer so that a text/plain target
 * exists.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.recorder.floatingwindow.FloatingWindowUtils;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.AudioPermissionDialogs;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.RequestPermissionFailureActivity;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.SystemUIAlertDialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionAppRecItem;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionMainItem;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.model.PromotionVideoItem;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views.PromotionAppRecCard;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views.PromotionMainCard;
import com.tordefen.screenrecorder.screen.recorder.main.scene.promotion.views.PromotionVideoCard;
import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog.AppRecommendDialog;
import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.dialog.NewFunctionDialog;
import com.tordefen.screenrecorder.screen.recorder.main.scene.result.popup.model.ResultData;
import com.tordefen.screenrecorder.screen.recorder.main.scene.share.SceneShareActivity;
import com.tordefen.screenrecorder.screen.recorder.main.util.ClickActions;
import com.tordefen.screenrecorder.screen.recorder.ui.guidance.GuidanceTextPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class ScenePopupsTest {

    /**
     * Each call builds a new bare Activity through its full lifecycle, so tests never share
     * windows or started-activity queues.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads views from the window manager of the given context, which is where popups add their
     * own windows.
     */
    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void guidancePopupPointsAtItsAnchorAndGoesByItsTimer() {
        Activity activity = activity();
        View anchor = new View(activity);
        // Measured and laid out at 100 by 40 with its top left at (200, 300), so the anchor has a
        // size and place without being attached to any window.
        anchor.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        anchor.layout(200, 300, 300, 340);
        GuidanceTextPopup popup = new GuidanceTextPopup(activity, Gravity.BOTTOM);
        popup.setText("Tap the red button here to start recording");
        popup.setTextSize(30);
        // Zero x and y offsets, so the window's position comes only from the anchor and the BOTTOM
        // gravity.
        popup.show(anchor, 0, 0);

        List<View> shown = windows(activity);
        LinearLayout container = (LinearLayout) shown.get(shown.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        android.graphics.Point center = FloatingWindowUtils.getViewCenter(anchor);
        // The window sits 20 pixels below the centre reported by
        // FloatingWindowUtils.getViewCenter. Comparing against that same call keeps the test
        // independent of how the centre is found.
        assertEquals(center.y + 20, params.y);
        // BOTTOM puts the arrow first, above the text, and centres it on the anchor.
        View arrow = container.getChildAt(0);
        assertEquals(R.id.durecGuidanceBottomTriangle, arrow.getId());
        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // The arrow's centre must line up with the anchor's x. For example, with params.x 230 and
        // a 20-wide arrow with a 10 left margin, 230 + 10 + 20/2 = 250 must equal center.x.
        assertEquals(center.x, params.x + arrowParams.leftMargin + arrowParams.width / 2);
        // The text view sits inside the second child, after the arrow.
        TextView text = (TextView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        assertEquals("Tap the red button here to start recording", text.getText().toString());

        // After 5.6 seconds of looper time the popup's own timer has removed its window, and
        // dismiss is then called on a popup that is already gone.
        ShadowLooper.idleMainLooper(5600, TimeUnit.MILLISECONDS);
        assertFalse(windows(activity).contains(container));
        popup.dismiss();
    }

    @Test
    public void permissionFailureScreenExplainsTheNamedPermissionAndEndsWithItsDialog() {
        Activity caller = activity();
        // Type 2 selects the over-other-apps explanation checked below; the intent is taken from
        // the caller's queue and used to build the screen.
        RequestPermissionFailureActivity.launch(caller, 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RequestPermissionFailureActivity screen = Robolectric.buildActivity(RequestPermissionFailureActivity.class, intent)
                .setup().get();
        // The explanation dialog is already showing once setup has run onCreate.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.emoji_message);
        assertEquals("Open Settings, find Screen Recorder and allow it to display over other apps.", message.getText().toString());
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // No or an unknown type: nothing to explain, the screen closes at once.
        ShadowDialog.reset();
        // The extra is put on the intent directly here, rather than through launch.
        Intent unknown = new Intent(caller, RequestPermissionFailureActivity.class).putExtra("type", 3);
        assertTrue(Robolectric.buildActivity(RequestPermissionFailureActivity.class, unknown).setup().get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void systemUiWarningShowsAndClosesWithItsScreen() {
        SystemUIAlertDialogActivity screen = Robolectric.buildActivity(SystemUIAlertDialogActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString()
                .contains("Screen Recorder started recording"));
        // cancel, not a button, is what closes the dialog here, and the screen still finishes with
        // it.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void audioDialogsTellTheirButtonsApartAndCancelSeparately() {
        Activity activity = activity();
        List<Integer> clicks = new ArrayList<>();
        List<String> cancels = new ArrayList<>();
        Dialog microphone = AudioPermissionDialogs.createMicrophoneDialog(activity, (d, which) -> clicks.add(which),
                d -> cancels.add("mic")).create(activity);
        microphone.show();
        assertEquals("Turn it on", ((TextView) microphone.findViewById(R.id.durec_dialog_positive)).getText().toString());
        // The negative button dismisses the dialog and reports BUTTON_NEGATIVE. A button dismissal
        // is not a cancel, so the mic cancel listener never runs.
        microphone.findViewById(R.id.durec_dialog_negative).performClick();
        assertFalse(microphone.isShowing());

        Dialog unavailable = AudioPermissionDialogs.createAudioUnavailableDialog(activity, (d, which) -> clicks.add(which),
                d -> cancels.add("audio")).create(activity);
        unavailable.show();
        unavailable.findViewById(R.id.durec_dialog_positive).performClick();
        // A null click listener is allowed; only the cancel listener is given.
        Dialog again = AudioPermissionDialogs.createAudioUnavailableDialog(activity, null, d -> cancels.add("audio")).create(activity);
        again.show();
        // Back cancels the dialog, and the cancel listener runs from a posted message, which is
        // why the looper is idled before the check.
        again.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Traced in order: NEGATIVE from the microphone dialog, then POSITIVE from the first
        // unavailable dialog. Cancels holds a single audio, from the back press only.
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
        assertEquals(List.of("audio"), cancels);
    }

    @Test
    public void resultPopupsShowTheirDataAndTapRunsItsLauncher() {
        Activity activity = activity();
        List<Context> launched = new ArrayList<>();
        ResultData data = new ResultData();
        data.title = "Cut your video";
        data.desc = "Trim the start and the end";
        data.config = new ResultData.Config();
        // The launcher receives the context it is run with, so each tap adds one entry.
        data.config.launcher = launched::add;

        AppRecommendDialog app = new AppRecommendDialog(activity);
        app.show(data);
        assertEquals("Cut your video", ((TextView) app.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.GONE, app.findViewById(R.id.ad_mark_view).getVisibility());
        ((View) app.findViewById(R.id.title_tv).getParent().getParent()).performClick();
        assertFalse(app.isShowing());

        NewFunctionDialog function = new NewFunctionDialog(activity);
        function.show(data);
        assertEquals("Trim the start and the end", ((TextView) function.findViewById(R.id.desc_tv)).getText().toString());
        ((View) function.findViewById(R.id.desc_tv).getParent().getParent()).performClick();
        assertFalse(function.isShowing());
        assertEquals(2, launched.size());
        // The launcher is handed a ContextThemeWrapper whose base is the activity, not the
        // activity itself.
        assertSame(activity, ((android.view.ContextThemeWrapper) launched.get(0)).getBaseContext());
    }

    @Test
    public void promotionCardsShowTheirItemsFoldTheRulesAndOpenTheLink() {
        Activity activity = activity();
        PromotionMainItem promotion = new PromotionMainItem();
        promotion.promotionId = "p1";
        promotion.title = "<b>Summer</b> contest";
        promotion.desc = "Post a clip to win";
        PromotionMainCard main = new PromotionMainCard(activity);
        main.bindPromotion(promotion, "home");
        // The HTML tags in the title are rendered, not shown, so the text reads without them.
        assertEquals("Summer contest", ((TextView) main.findViewById(R.id.durec_promotion_title)).getText().toString());
        View rules = main.findViewById(R.id.durec_promotion_description);
        // The rules start folded; each tap on the rules button flips them between shown and
        // hidden.
        assertEquals(View.GONE, rules.getVisibility());
        main.findViewById(R.id.durec_promotion_rules_btn).performClick();
        assertEquals(View.VISIBLE, rules.getVisibility());
        main.findViewById(R.id.durec_promotion_rules_btn).performClick();
        assertEquals(View.GONE, rules.getVisibility());

        PromotionAppRecItem item = new PromotionAppRecItem();
        item.title = "Photo editor";
        item.desc = "Edit your screenshots";
        item.showAdMark = true;
        item.clickListener = new ClickActions.ClickListener();
        item.clickListener.url = "https://play.example/store/apps/details?id=com.example.editor";
        PromotionAppRecCard card = new PromotionAppRecCard(activity);
        card.bindData("p1", item, false);
        // Binding alone logs the show event under the PromotionTracker tag, with the item's link.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("PromotionTracker").stream()
                .anyMatch(l -> l.msg.equals("app_rec_show " + item.clickListener.url)));
        assertEquals("Photo editor", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_mark_view).getVisibility());
        // isAvailable must hold for the tap below to open the link.
        assertTrue(item.isAvailable(activity));
        // The tap opens the link as ACTION_VIEW from the activity the card lives in.
        card.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(item.clickListener.url, opened.getDataString());
        // Rebound to an item without a link, a tap opens nothing of the earlier one.
        item.clickListener = null;
        // Rebinding to the same item with clickListener now null must drop the earlier link.
        card.bindData("p1", item, true);
        card.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
    @Test
    public void sceneShareOffersInstalledAppsSendsTheLinkAndEndsWithItsDialog() throws Exception {
        // The share screen is opened the same way for both cases, with from set to setting.
        Intent fromSettings = new Intent(DuRecorderApplication.getAppContext(), SceneShareActivity.class).putExtra("from", "setting");
        // A text/plain target is installed so the share list has something to offer.
        NotificationSceneTest.installSharer("com.example.chat", "text/plain");

        // No listed app installed: one share button, which opens the share list.
        SceneShareActivity plain = Robolectric.buildActivity(SceneShareActivity.class, fromSettings).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enjoying Screen Recorder? Share it with your friends",
                ((TextView) dialog.findViewById(R.id.durec_scene_share_msg)).getText().toString());
        // With none of the listed apps installed, the row of per-app buttons stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.durec_scene_share_more_app_layout).getVisibility());
        dialog.findViewById(R.id.durec_scene_share_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(plain.isFinishing());
        // This activity is started from the application context, not from the screen, so it is
        // read from the application's queue.
        Intent list = shadowOf(DuRecorderApplication.getAppContext()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), list.getComponent().getClassName());

        // WhatsApp installed: its button sends the app's link to it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(DuRecorderApplication.getAppContext().getPackageManager()).installPackage(whatsapp);
        // A new screen is built after the install, since the buttons are chosen when the screen
        // sets up.
        SceneShareActivity screen = Robolectric.buildActivity(SceneShareActivity.class, fromSettings).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.durec_scene_share_whatsapp).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.durec_scene_share_facebook).getVisibility());
        dialog.findViewById(R.id.durec_scene_share_whatsapp).performClick();
        ShadowLooper.idleMainLooper();
        // This intent is started from the screen itself, so it is read from the screen's own
        // queue.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("I record my screen with Screen Recorder, try it: "
                + "https://play.google.com/store/apps/details?id=smart.screen.recoder.screenshot.sound",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promotionVideoCardShowsItsVideoAndSharesItsLink() throws Exception {
        Activity activity = activity();
        NotificationSceneTest.installSharer("com.example.chat", "text/plain");
        PromotionVideoItem video = new PromotionVideoItem();
        video.description = "Best clip of the week";
        video.shareTitle = "Watch this";
        video.clickListener = new ClickActions.ClickListener();
        video.clickListener.url = "https://videos.example/v/42";
        PromotionVideoCard card = new PromotionVideoCard(activity);
        // The video card is bound without a share title and link test first; the extra section
        // stays hidden for this item.
        card.bindData("p1", video, "home", false);
        assertEquals("Best clip of the week",
                ((TextView) card.findViewById(R.id.durec_promotion_videocard_shortdesc)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.durec_promotion_videocard_extra).getVisibility());

        // Tapping the image opens the item's link.
        card.findViewById(R.id.durec_promotion_videocard_image).performClick();
        assertEquals(video.clickListener.url, shadowOf(activity).getNextStartedActivity().getDataString());

        card.findViewById(R.id.durec_promotion_videocard_share).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // The app list is the first child of the dialog's content area.
        ListView apps = (ListView) ((ViewGroup) list.findViewById(R.id.durec_dialog_content)).getChildAt(0);
        // Item 0 is the single text/plain target installed above.
        shadowOf(apps).performItemClick(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The sent text is the share title, a space, then the link.
        assertEquals("Watch this https://videos.example/v/42", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Rebound to a video without a link, the card's taps open nothing of the earlier video.
        PromotionVideoItem plain = new PromotionVideoItem();
        plain.description = "No link";
        // Rebinding to a video with no clickListener must clear the earlier link from both the
        // image and the share button.
        card.bindData("p1", plain, "home", true);
        card.findViewById(R.id.durec_promotion_videocard_image).performClick();
        card.findViewById(R.id.durec_promotion_videocard_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No new dialog appeared: the latest is still the earlier list.
        assertSame(list, ShadowDialog.getLatestDialog());
    }
}
