/*
 * Base screen for editing personalized watermarks: it holds a preview view and top and bottom
 * areas that subclasses fill. onCreate inflates the layout, looks up the views, then loads the
 * saved items off the UI thread and drops images whose files are gone. Back on the UI thread it
 * hands the items to the preview, stores the highest item id, and calls the onWatermarksLoaded
 * hook. Full-screen mode follows the preview's controller callbacks and WatermarkSettings flags,
 * and the fullScreen field keeps enter and exit from repeating. Back first leaves full screen,
 * then offers a save dialog if a subclass asked for one, and otherwise closes.
 */
package com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordefen.screenrecorder.screen.recorder.BaseActivity;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.ImageWatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.model.WatermarkItem;
import com.tordefen.screenrecorder.screen.recorder.main.settings.watermarkpersonalize.view.PersonalizedWaterMarkView;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public abstract class WatermarkEditActivity extends BaseActivity {
    private FrameLayout editToolsPanel;
    private FrameLayout topArea;
    protected PersonalizedWaterMarkView waterMarkPreview;
    private FrameLayout bottomArea;
    /**
     * Captured in enterFullScreen and applied in exitFullScreen, so the areas come back as they
     * were before full screen.
     */
    boolean topAreaWasVisible;
    boolean bottomAreaWasVisible;

    /**
     * False until a subclass calls setNeedSaveDialog(true); until then back closes the screen
     * without asking.
     */
    private boolean needSaveDialog;
    /**
     * Built on first use and reused afterwards.
     */
    private CustomDialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.ads.R.layout.durec_watermark_edit_activity);
        // The views must be looked up before loading starts, because the UI-thread callback in
        // loadWatermarks uses waterMarkPreview.
        initViews();
        loadWatermarks();
    }

    private void initViews() {
        editToolsPanel = (FrameLayout) findViewById(R.id.edit_video_tools_panel);
        topArea = (FrameLayout) findViewById(R.id.top_area);
        waterMarkPreview = (PersonalizedWaterMarkView) findViewById(R.id.wartermark_previewer);
        // controllerClickListener is a field initializer, so it is already assigned when onCreate
        // runs.
        waterMarkPreview.setOnControllerClickedListener(controllerClickListener);
        bottomArea = (FrameLayout) findViewById(R.id.bottom_area);
    }

    protected void addToTopArea(View view){
        topArea.addView(view);
    }

    protected void addToBottomArea(View view){
        bottomArea.addView(view);
    }

    /**
     * GONE takes the area out of the layout entirely, which leaves room for the preview to grow.
     */
    protected void setTopAreaVisible(boolean visible){
        topArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setPreviewVisible(boolean visible){
        waterMarkPreview.setVisibility(visible? View.VISIBLE : View.GONE);
    }

    protected void setBottomAreaVisible(boolean visible){
        bottomArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean selectItemAt(int position){
        return waterMarkPreview.selectItem(position);
    }

    protected void setPreviewEditable(boolean editable){
        waterMarkPreview.setEditable(editable);
    }

    protected void loadWatermarks(){
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<WatermarkItem> items = WatermarkSettings.getItems();
                // Filtering also runs in the background because File.exists reads the filesystem.
                removeMissingItems(items);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The read may finish after the activity has closed; in that case the
                        // views are left alone.
                        if (isFinishing() || isDestroyed()) return;
                        waterMarkPreview.setItems(items);
                        // Records the highest existing id in WatermarkSettings.
                        saveLastItemId(items);
                        onWatermarksLoaded(items);
                    }
                });
            }
        });
    }

    // Drops image watermarks whose file is no longer available
    private void removeMissingItems(List<WatermarkItem> items) {
        // A null list is skipped. Missing entries are collected first and removed in one call,
        // because removing inside the for-each loop would throw ConcurrentModificationException.
        if(items != null) {
            List<WatermarkItem> missing = new ArrayList<>();
            for(WatermarkItem item : items) {
                if(item instanceof  ImageWatermarkItem) {
                    ImageWatermarkItem imageItem = (ImageWatermarkItem) item;
                    // A null or empty path counts as missing, just like a path whose file does not
                    // exist.
                    if(TextUtils.isEmpty(imageItem.path) || !new File(imageItem.path).exists()) {
                        missing.add(item);
                    }
                }
            }

            if(missing.size() > 0) {
                items.removeAll(missing);
            }
        }
    }

    private void saveLastItemId(List<WatermarkItem> items){
        if(items != null){
            // Example: ids 3, 7 and 5 store 7. An empty list, or one with only negative ids,
            // leaves maxId at -1, and nothing is stored.
            int maxId = -1;
            for(WatermarkItem item: items){
                maxId = item.id > maxId ? item.id : maxId;
            }
            if(maxId >= 0){
                WatermarkSettings.setLastItemId(maxId);
            }
        }
    }

    protected void onWatermarksLoaded(List<WatermarkItem> items){

    }

    /**
     * Returns the first item with a matching id, or null if there is none.
     */
    protected WatermarkItem findItemById(List<WatermarkItem> items, int itemId){
        WatermarkItem targetItem = null;
        for(WatermarkItem item: items){
            if(item.id == itemId){
                targetItem = item;
                break;
            }
        }
        return targetItem;
    }

    protected void saveWatermarks(){
        // Saves what the preview currently holds, including edits made in it, and not the list
        // that was loaded.
        WatermarkSettings.saveItems(waterMarkPreview.getItemInfos());
        onSaved();
    }

    private void onSaved(){}

    /**
     * Both callbacks do the same thing: they re-read the setting and apply whichever state it now
     * says.
     */
    private PersonalizedWaterMarkView.OnControllerClickedListener controllerClickListener = new PersonalizedWaterMarkView.OnControllerClickedListener() {
        @Override
        public void onEnterFullScreenClicked() {
            refreshFullScreen();
        }

        @Override
        public void onExitFullScreenClicked() {
            refreshFullScreen();
        }
    };

    /**
     * Tracks the state already applied, so a repeated enter does not record the hidden areas as
     * their previous visibility.
     */
    boolean fullScreen = false;

    private void refreshFullScreen(){
        if(WatermarkSettings.isFullScreen()){
            enterFullScreen();
        } else {
            exitFullScreen();
        }
        // The preview is editable only while in full screen.
        setPreviewEditable(WatermarkSettings.isFullScreen());
    }

    private void exitFullScreen(){
        if(fullScreen) {
            fullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setTopAreaVisible(topAreaWasVisible);
            // WRAP_CONTENT undoes the MATCH_PARENT size set when entering full screen.
            setPreviewSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setBottomAreaVisible(bottomAreaWasVisible);
        }
    }

    private void enterFullScreen(){
        if(!fullScreen) {
            fullScreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            // remember the areas' visibility so it can be restored on exit
            topAreaWasVisible = topArea.isShown();
            setTopAreaVisible(false);
            setPreviewSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // isShown is also false when an ancestor is hidden, so an area hidden that way is
            // restored as hidden.
            bottomAreaWasVisible = bottomArea.isShown();
            setBottomAreaVisible(false);
        }

        // Runs even when already in full screen, so the orientation follows the current settings.
        // Portrait and not rotated gives portrait; portrait and rotated gives landscape.
        if(WatermarkSettings.isPortrait()
                && !WatermarkSettings.isRotated()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back asks the preview to leave full screen rather than closing the
        // activity.
        if(WatermarkSettings.isFullScreen()) {
            waterMarkPreview.exitFullScreen();
        } else if(needSaveDialog){
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    protected void setNeedSaveDialog(boolean need){
        this.needSaveDialog = need;
    }

    private void setPreviewSize(int width, int height){
        // The cast requires the preview's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) waterMarkPreview.getLayoutParams();
        params.width = width;
        params.height = height;
        waterMarkPreview.setLayoutParams(params);
    }

    protected void showSaveDialog(){
        if(saveDialog == null) {
            View view = LayoutInflater.from(this).inflate(com.playup.R.layout.durec_emoji_dialog, null);
            ImageView emojiIcon = (ImageView) view.findViewById(R.id.emoji_icon);
            emojiIcon.setImageResource(R.drawable.durec_share_guide_dialog_img);
            view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
            TextView message = (TextView) view.findViewById(R.id.emoji_message);
            message.setText(R.string.durec_cut_save_query);
            // No title, and cancelable, so back or touching outside closes the dialog and leaves
            // the activity open.
            saveDialog = new CustomDialog.DialogBuilder(this)
                    .setTitle(null)
                    .setView(view)
                    .setCancelable(true)
                    .setPositiveButton(R.string.durec_common_save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both buttons finish the activity; only this one saves first.
                                    saveWatermarks();
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.durec_common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .create();
        }
        // Stops a second back press from showing the same dialog again while it is already open.
        if(!saveDialog.isShowing()) {
            saveDialog.show();
        }
    }
}
