/*
 * Drives the watermark editor screen end to end under Robolectric. Each test first saves items
 * through WatermarkSettings, then opens the editor and polls until its list shows the expected
 * number of rows. It then clicks rows, the add, edit and delete buttons, the preview's controller
 * and back, and checks the list rows, the preview's children, the text-input screen and the save
 * prompt. The helpers keep no state of their own, but typeText must come right after a click that
 * started the text screen for a result, because it takes the next started activity from the
 * editor's shadow.
 */
package com.tordefen.screenrecorder.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkPersonalizeActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.WatermarkSettings;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.TextWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.text.WatermarkTextEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view.PersonalizedWaterMarkView;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view.WatermarkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import smart.screen.recoder.screenshot.sound.R;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    private static void settle() {
        // Runs the main-looper tasks that are due within the next 100 ms, so updates the screen
        // has posted are applied before the test reads its views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Opens the editor and waits for its background load to reach the list. */
    private static WatermarkPersonalizeActivity open(int expectedRows) throws Exception {
        WatermarkPersonalizeActivity editor = Robolectric.buildActivity(WatermarkPersonalizeActivity.class).setup().get();
        // Polls up to 3000 times, sleeping 10 ms each pass, so it waits about 30 seconds at most.
        // The load runs off the main thread, and each pass idles the looper so that results posted
        // back from the load reach the adapter.
        for (int i = 0; i < 3000 && list(editor).getAdapter().getItemCount() != expectedRows; i++) {
            Thread.sleep(10);
            settle();
        }
        // One more idle after the count matches, so work queued together with the final update
        // runs before views are read.
        settle();
        // Fails here if the loop ran out of passes without reaching the expected count.
        assertEquals(expectedRows, list(editor).getAdapter().getItemCount());
        return editor;
    }

    private static RecyclerView list(Activity editor) {
        return editor.findViewById(R.id.durec_watermark_list);
    }

    private static String rowText(Activity editor, int row) {
        View v = list(editor).getChildAt(row);
        TextView text = v.findViewById(R.id.text);
        // Text rows show their text in R.id.text, and other rows are read from R.id.name, which
        // for the image row the test expects to hold the file name. getChildAt counts laid-out
        // children, so a row index equals its adapter position only while no row is scrolled off.
        return (text != null ? text : (TextView) v.findViewById(R.id.name)).getText().toString();
    }

    private static List<String> previewTexts(Activity editor) {
        PersonalizedWaterMarkView preview = editor.findViewById(R.id.wartermark_previewer);
        List<String> texts = new ArrayList<>();
        // Walks the preview's children in drawing order: a TextView adds its text and a
        // WatermarkImageView adds "image". Any other child adds nothing, including the controller,
        // which the test takes as the last child.
        for (int i = 0; i < preview.getChildCount(); i++) {
            View child = preview.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof WatermarkImageView) {
                texts.add("image");
            }
        }
        return texts;
    }

    /** Types the text in the text editor the screen started and confirms it, and hands the result back. */
    private static void typeText(WatermarkPersonalizeActivity editor, String expectedPrefill, String text) {
        // Takes the most recent activity started for a result, so the click that opened the text
        // screen must come just before this call.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(WatermarkTextEditActivity.class.getName(), request.intent.getComponent().getClassName());
        // Builds the text screen from the editor's own intent, so any prefill the editor put in
        // that intent reaches the field.
        WatermarkTextEditActivity input = Robolectric.buildActivity(WatermarkTextEditActivity.class, request.intent).setup().get();
        EditText field = input.findViewById(R.id.textInputView);
        View ok = input.findViewById(R.id.durec_save);
        assertEquals(expectedPrefill, field.getText().toString());
        // A field of only spaces must disable the save button; the real text then has to enable it
        // again.
        field.setText("   ");
        assertFalse(ok.isEnabled());
        field.setText(text);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(input.isFinishing());
        Intent result = shadowOf(input).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // Delivers the result to the editor against the original request intent. The idle that
        // follows lets the list and the preview update.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
    }

    private static ImageWatermarkItem image(int id, String path) {
        ImageWatermarkItem item = new ImageWatermarkItem();
        item.id = id;
        item.path = path;
        item.widthRatio = 0.2f;
        item.heightRatio = 0.1f;
        return item;
    }

    @Test
    public void editorListsPreviewsAddsEditsDeletesAndSaves() throws Exception {
        File logo = File.createTempFile("logo", ".png");
        // Copies a drawable from the project into a temp file so that item 5 points at a file that
        // exists. The relative path assumes the tests run from the module's directory.
        Files.copy(new File("src/main/res/drawable/durec_back_icon.png").toPath(), logo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        TextWatermarkItem hello = new TextWatermarkItem();
        hello.id = 3;
        hello.text = "Hello";
        // Ids 3, 5 and 7 are saved, and 7's path does not exist.
        WatermarkSettings.saveItems(Arrays.asList(hello, image(5, logo.getPath()), image(7, "/missing/gone.png")));

        // The image whose file is gone is dropped; the others are listed and previewed.
        WatermarkPersonalizeActivity editor = open(2);
        assertEquals("Hello", rowText(editor, 0));
        assertEquals(logo.getName(), rowText(editor, 1));
        assertEquals(Arrays.asList("Hello", "image"), previewTexts(editor));
        // The expected value is 5, not 7: the last id is the highest among the items that survive
        // the load, not among the items that were saved.
        assertEquals(5, WatermarkSettings.getLastItemId());
        // The list's rows are spaced by ListSpaceDecoration.
        assertEquals(editor.getResources().getDimensionPixelSize(R.dimen.durec_local_video_item_margin),
                list(editor).getChildAt(1).getTop() - list(editor).getChildAt(0).getBottom());

        // Adding text opens the text screen with an empty field. The new item becomes row 2 and is
        // drawn last in the preview.
        editor.findViewById(R.id.durec_watermark_add_text).performClick();
        typeText(editor, "", "World");
        assertEquals(3, list(editor).getAdapter().getItemCount());
        assertEquals("World", rowText(editor, 2));
        assertEquals(Arrays.asList("Hello", "image", "World"), previewTexts(editor));

        // Editing row 0 opens the text screen prefilled with Hello. Hi then replaces that item in
        // place, as the later preview check of Hi, World shows.
        list(editor).getChildAt(0).findViewById(R.id.edit).performClick();
        typeText(editor, "Hello", "Hi");
        // Only the field that was empty counts as a text input, not the edit of a prefilled text.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("WatermarkAnalytics").stream()
                .filter(l -> l.msg.startsWith("text_input")).count());
        // Row 1 is the image, so deleting it leaves Hi and World.
        list(editor).getChildAt(1).findViewById(R.id.delete).performClick();
        settle();
        assertEquals(Arrays.asList("Hi", "World"), previewTexts(editor));

        // The controller's full-screen toggle hides the rest of the screen; back leaves full screen first.
        PersonalizedWaterMarkView preview = editor.findViewById(R.id.wartermark_previewer);
        // The controller is taken as the preview's last child. Child 1 toggles full screen and
        // child 0 toggles orientation, so changing the order of its children breaks these clicks.
        ViewGroup controller = (ViewGroup) preview.getChildAt(preview.getChildCount() - 1);
        controller.getChildAt(1).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.top_area).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
        // The first back only leaves full screen: the bars come back and the activity keeps
        // running.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.top_area).getVisibility());
        assertFalse(editor.isFinishing());
        // The orientation toggle turns the preview's frame to landscape.
        settle();
        assertTrue(preview.getHeight() > preview.getWidth());
        controller.getChildAt(0).performClick();
        settle();
        assertTrue(preview.getWidth() > preview.getHeight());

        // Back asks to save; saved watermarks are there on the next open.
        editor.onBackPressed();
        // This back comes after unsaved changes, so it shows the save prompt. The positive button
        // saves and closes the editor.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Save your changes?", ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        dialog.findViewById(R.id.durec_dialog_positive).performClick();
        assertTrue(editor.isFinishing());
        // A fresh activity loads from storage, so its two rows in the edited order show that the
        // save was written.
        WatermarkPersonalizeActivity again = open(2);
        assertEquals("Hi", rowText(again, 0));
        assertEquals("World", rowText(again, 1));
        assertEquals(Arrays.asList("Hi", "World"), previewTexts(again));
    }

    @Test
    public void backWithoutChangesCloses_andNoDiscardsChanges() throws Exception {
        TextWatermarkItem mark = new TextWatermarkItem();
        mark.id = 0;
        mark.text = "Mark";
        WatermarkSettings.saveItems(new ArrayList<WatermarkItem>(Arrays.asList(mark)));
        WatermarkPersonalizeActivity editor = open(1);
        // With nothing changed, the back button finishes the editor at once and no dialog is ever
        // shown.
        editor.findViewById(R.id.durec_back).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());

        editor = open(1);
        // A delete counts as a change, so back now shows the prompt. The negative button closes
        // the editor without saving, and the stored list still holds Mark.
        list(editor).getChildAt(0).findViewById(R.id.delete).performClick();
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.durec_dialog_negative).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Mark", ((TextWatermarkItem) WatermarkSettings.getItems().get(0)).text);
    }
}
