/*
 * Robolectric tests that drive the sharing, deleting, playing and picture-editing entry points of
 * ActivityLauncher from a real HomeActivity and check the outcome through shadows: dialogs shown,
 * intents started, toasts, local broadcasts and files on disk. Each test makes its own files in a
 * temporary folder, and most feed a listener that appends to the shared results list, so the order
 * of the callbacks can be asserted as one string. Work that finishes off the main thread is waited
 * for with StandIn.await, which keeps idling the main looper until the expected result has
 * arrived.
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
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureEditActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import android.widget.TextView;
import android.widget.VideoView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureActions;
import com.tordefen.screenrecorder.screen.recorder.main.player.PlayerActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.VideoDeleter;

import com.tordefen.screenrecorder.screen.recorder.main.HomeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.util.ActivityLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class ShareAndMediaTest {
    /**
     * Gives each test a fresh folder, deleted after the test, so files from one test never decide
     * another's exists() checks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity home;
    /**
     * Callback outcomes in the order they arrive; JUnit builds a new instance for each test, so
     * the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Shared share listener: a pick is recorded as "label/package", for example
     * "Player/com.example.player" in the first test, and any failure as the single word "failure".
     */
    private final ShareDialog.ShareCallback callback = new ShareDialog.ShareCallback() {
        @Override
        public void onSuccess(String channel, String packageName) {
            results.add(channel + "/" + packageName);
        }

        @Override
        public void onFailure() {
            results.add("failure");
        }
    };

    @Before
    public void setUp() {
        // Called before HomeActivity is built, so the home screen starts without the daily update
        // offer and without network answers left over from earlier tests.
        StandIn.quiet();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Registers a fake activity with the shadow package manager that answers one action and one
     * MIME type, which is how these tests decide which apps the share list offers.
     */
    private void addShareTarget(String pkg, String label, String action, String mime) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".ShareActivity";
        info.nonLocalizedLabel = label;
        // The package must also be set on the ApplicationInfo, since only the ActivityInfo's own
        // packageName is filled in above.
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(home.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(action);
        try {
            // A malformed type is turned into an AssertionError so the helper needs no throws
            // clause and a bad argument fails the test at once.
            filter.addDataType(mime);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // Intents passed to startActivity are resolved with CATEGORY_DEFAULT, so a filter without
        // it would never be offered.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(info.getComponentName(), filter);
    }

    /**
     * Expects the most recent dialog to be showing and the list to be the first child of its
     * content frame; any other layout fails with a ClassCastException, not an assertion.
     */
    private static ListView shownAppList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ListView) ((FrameLayout) dialog.findViewById(R.id.durec_dialog_content)).getChildAt(0);
    }

    private File file(String name) throws Exception {
        File file = folder.newFile(name);
        // Three bytes are enough to make the file exist and be non-empty; no test reads the
        // contents.
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void shareVideoListsTheVideoAppsAndHandsTheFileToThePickedOne() throws Exception {
        // Only the first target accepts video, so the list must hold exactly one entry.
        addShareTarget("com.example.player", "Player", Intent.ACTION_SEND, "video/*");
        addShareTarget("com.example.notes", "Notes", Intent.ACTION_SEND, "text/plain");
        File video = file("rec.mp4");
        ActivityLauncher.shareVideo(home, video.getPath(), callback);
        ListView list = shownAppList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Player", list.getAdapter().getItem(0).toString());

        // Clicking position 0 stands for the user's pick; idling the looper then runs whatever the
        // click posted before the started intent is read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.player", sent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is given as a content URI rather than a file path, so the receiving app reads
        // the file through a provider.
        assertEquals("content", stream.getScheme());
        assertEquals("[Player/com.example.player]", results.toString());
        // Making a pick also dismisses the chooser.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void textShareFromTheAppContextIsHostedAndClosingWithoutPickFails() {
        addShareTarget("com.example.notes", "Notes", Intent.ACTION_SEND, "text/plain");
        // An application context cannot show a dialog, so the chooser is expected to go through
        // DialogActivity, started from the application.
        ActivityLauncher.startShareChooser(home.getApplicationContext(), "hello", callback);
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), host.getComponent().getClassName());
        // Building DialogActivity from the started intent is what puts the list on screen; before
        // this there is no dialog to find.
        Robolectric.buildActivity(DialogActivity.class, host).setup();
        ListView list = shownAppList();
        assertEquals("Notes", list.getAdapter().getItem(0).toString());
        // Closing without a pick counts as a failure, so the callback's onFailure is the only
        // entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[failure]", results.toString());
    }

    @Test
    public void missingRecordingShowsNotFoundAndNoDialog() {
        ActivityLauncher.shareRecording(home, new File(folder.getRoot(), "gone.mp4").getPath(), callback);
        assertEquals(home.getString(R.string.durec_video_not_found), ShadowToast.getTextOfLatestToast());
        // The file check comes before any dialog, and Robolectric clears dialogs between tests, so
        // null proves none was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void deletePicturesAsksThenDeletesAndReports() throws Exception {
        // Two files, so the check covers deleting a whole batch, not just one file.
        File a = file("a.png");
        File b = file("b.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(a.getPath());
        paths.add(b.getPath());
        ActivityLauncher.deletePictures(home, paths, new PictureActions.PictureActionListener() {
            @Override
            public void onSuccess() {
                results.add("deleted");
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        TextView message = (TextView) ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_content)).getChildAt(0);
        assertEquals(home.getString(R.string.durec_delete_picture_prompt), message.getText().toString());
        // Nothing is deleted while the prompt is only showing.
        assertTrue(a.exists());
        clickDialogButton(R.id.durec_dialog_positive);
        // Deletion reports back asynchronously, so results is polled instead of being read
        // straight after the click.
        await(() -> !results.isEmpty());
        assertFalse(a.exists() || b.exists());
        assertEquals("[deleted]", results.toString());
        assertEquals(home.getString(R.string.durec_delete_image_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteVideoClearsFileRecordsPrefsAndBroadcasts() throws Exception {
        File video = file("v.mp4");
        // Seeds the database and table the deleter clears, with one row keyed by the video's path,
        // so emptying the table can be checked afterwards.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(home.getDatabasePath("video_data.db"), null);
        db.execSQL("CREATE TABLE videos (path TEXT PRIMARY KEY, title TEXT, duration INTEGER)");
        db.execSQL("INSERT INTO videos (path) VALUES (?)", new Object[]{video.getPath()});
        db.close();
        SharedPreferences prefs = home.getSharedPreferences("video_prefs", Context.MODE_PRIVATE);
        // One key is tied to this video's path and one is not, to show that only the video's own
        // entry is removed; commit writes synchronously before the deleter runs.
        prefs.edit().putString("attach_pkgname_" + video.getPath(), "com.game").putString("keep", "x").commit();
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("key_video_path"));
            }
        }, new IntentFilter("com.tordefen.screenrecorder.screen.recorder.action.DELETE_VIDEO"));
        VideoDeleter.DeleteResultListener listener = new VideoDeleter.DeleteResultListener() {
            @Override
            public void onDeleteSuccess() {
                results.add("success");
            }

            @Override
            public void onDeleteFailure() {
                results.add("failure");
            }
        };
        // The first prompt is declined: the file must survive and no listener call is made, which
        // is why results is still empty at the later await.
        ActivityLauncher.deleteVideo(home, video.getPath(), listener);
        clickDialogButton(R.id.durec_dialog_negative);
        assertTrue(video.exists());

        ActivityLauncher.deleteVideo(home, video.getPath(), listener);
        clickDialogButton(R.id.durec_dialog_positive);
        await(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertFalse(video.exists());
        // Exactly one broadcast, carrying the deleted path as its extra.
        assertEquals("[" + video.getPath() + "]", broadcasts.toString());
        assertEquals(home.getString(R.string.durec_del_success), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("attach_pkgname_" + video.getPath()));
        assertTrue(prefs.contains("keep"));
        db = SQLiteDatabase.openDatabase(home.getDatabasePath("video_data.db").getPath(), null, 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "videos"));
        db.close();

        results.clear();
        // An empty path reaches onDeleteFailure and the failure toast, not a silent success.
        ActivityLauncher.deleteVideo(home, "", listener);
        clickDialogButton(R.id.durec_dialog_positive);
        await(() -> !results.isEmpty());
        assertEquals("[failure]", results.toString());
        assertEquals(home.getString(R.string.durec_del_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playVideoOpensThePlayerUnderItsTitleOrToastsWhenMissing() throws Exception {
        // A path that does not exist gives a toast and starts nothing.
        ActivityLauncher.playVideo(home, new File(folder.getRoot(), "none.mp4").getPath(), "Clip");
        assertEquals(home.getString(R.string.durec_video_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ActivityLauncher.playVideo(home, file("clip.mp4").getPath(), "Clip");
        Intent intent = shadowOf(home).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertEquals("Clip", ((TextView) player.findViewById(R.id.durec_title)).getText().toString());
        // The player is expected to load the file passed in, checked by its name at the end of the
        // path.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.durec_player_video)).getVideoPath().endsWith("clip.mp4"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editPictureRotatesAndSavesBesideTheSource() throws Exception {
        File picture = folder.newFile("shot.png");
        // An 8 by 6 image, so a quarter turn shows up as the sizes swapping to 6 by 8.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        ActivityLauncher.editPicture(home, picture.getPath(), 7);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The request code passed to editPicture is used for startActivityForResult unchanged.
        assertEquals(7, started.requestCode);
        ActivityController<PictureEditActivity> controller = Robolectric.buildActivity(PictureEditActivity.class, started.intent).setup();
        PictureEditActivity editor = controller.get();
        ImageView image = editor.findViewById(R.id.durec_picture_edit_image);
        editor.findViewById(R.id.durec_picture_edit_rotate).performClick();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        assertEquals(8, shown.getHeight());
        // Saving finishes the editor with RESULT_OK and the saved path in the "path" extra.
        editor.findViewById(R.id.durec_picture_edit_save).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String saved = shadowOf(editor).getResultIntent().getStringExtra("path");
        // The copy goes next to the source under the same name with "_edit" added before the
        // extension, for example shot.png becomes shot_edit.png.
        assertEquals(new File(folder.getRoot(), "shot_edit.png").getPath(), saved);
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void sharePicturesSendsAllFilesAndNoTakerFails() throws Exception {
        // With no share target registered, sharing a GIF gives the "no app" toast and a failure
        // without showing any dialog.
        ActivityLauncher.shareGif(home, file("a.gif").getPath(), callback);
        assertEquals(home.getString(R.string.durec_share_no_app), ShadowToast.getTextOfLatestToast());
        assertEquals("[failure]", results.toString());

        // Multi-file sharing only matches targets that accept SEND_MULTIPLE for images.
        addShareTarget("com.example.gallery", "Gallery", Intent.ACTION_SEND_MULTIPLE, "image/*");
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(file("1.png").getPath());
        pictures.add(file("2.png").getPath());
        ActivityLauncher.sharePictures(home, pictures, callback);
        ListView list = shownAppList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Both pictures go in one intent as a list of streams, not as two separate sends.
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // results is not cleared between the two parts, so the earlier failure stays first.
        assertEquals("[failure, Gallery/com.example.gallery]", results.toString());
    }

    @Test
    public void deleteVideosReportsStartThenFinishedWithABroadcastPerDeletedFile() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file("x.mp4").getPath());
        // One existing file, one empty path and one missing file, to cover every kind of input in
        // one batch.
        paths.add("");
        paths.add(new File(folder.getRoot(), "gone.mp4").getPath());
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(new File(intent.getStringExtra("key_video_path")).getName());
            }
        }, new IntentFilter("com.tordefen.screenrecorder.screen.recorder.action.DELETE_VIDEO"));
        ActivityLauncher.deleteVideos(home, paths, new VideoDeleter.DeleteListener() {
            @Override
            public void onDeleteStart() {
                results.add("start");
            }

            @Override
            public void onDeleteFinished(boolean isSucceed) {
                results.add("finished " + isSucceed);
            }
        });
        clickDialogButton(R.id.durec_dialog_positive);
        // onDeleteStart is reported at the moment of confirming, before any file has gone.
        assertEquals("[start]", results.toString());
        await(() -> results.size() == 2);
        assertEquals("[start, finished true]", results.toString());
        // A broadcast is sent for the missing file as well as the deleted one, but none for the
        // empty path, and the batch still ends with success true.
        assertEquals("[x.mp4, gone.mp4]", broadcasts.toString());
        assertFalse(new File(paths.get(0)).exists());
    }
}
