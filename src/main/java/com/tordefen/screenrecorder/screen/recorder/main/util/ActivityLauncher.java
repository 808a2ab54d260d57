/*
 * Static entry points that turn a user action on a video, picture, GIF or text into the matching
 * screen. The share calls build a fresh ShareDialog, initialise it with an integer type code plus
 * a path, path list or text, and show it at once. The edit, merge, convert and play calls start
 * their activities, and the delete calls hand paths to PictureActions or VideoDeleter. Only
 * shareRecording and playVideo check that the file exists first, showing a "video not found" toast
 * instead. The class keeps no state, so the calls may be made in any order.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Context;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureActions;
import com.tordefen.screenrecorder.screen.recorder.main.picture.PictureEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.picture.picker.entity.MediaItem;
import com.tordefen.screenrecorder.screen.recorder.main.player.PlayerActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.VideoDeleter;
import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.gifconvert.GifConvertActivity;
import com.tordefen.screenrecorder.screen.recorder.main.videos.merge.MergeActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import smart.screen.recoder.screenshot.sound.R;

////////////////////////////////////////////////////////////////////////////////////////////////////////
/*                                       Share actions                                                */
////////////////////////////////////////////////////////////////////////////////////////////////////////
public class ActivityLauncher {
    /**
     * The type code passed to init is the only difference between shareVideo, sharePicture,
     * shareGif and shareMedia.
     */
    public static void shareVideo(Context context, String path, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(1, path, callback);
        dialog.show();
    }

    /**
     * The list versions pass the same type code as their single-path counterparts, together with
     * the whole list.
     */
    public static void shareVideos(Context context, ArrayList<String> videoList, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(1, videoList, callback);
        dialog.show();
    }

    public static void sharePicture(Context context, String path, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(4, path, callback);
        dialog.show();
    }

    public static void sharePictures(Context context, ArrayList<String> pictureList, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(4, pictureList, callback);
        dialog.show();
    }

    public static void shareRecording(Context context, String path, ShareDialog.ShareCallback callback) {
        // Unlike shareVideo, this checks that the file is on disk before opening the dialog, and
        // it uses type code 0.
        if (fileExists(path)) {
            ShareDialog dialog = new ShareDialog(context);
            dialog.init(0, path, callback);
            dialog.show();
        } else {
            ToastUtils.show(R.string.durec_video_not_found);
        }
    }

    public static void shareGif(Context context, String path, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(3, path, callback);
        dialog.show();
    }

    /** The text shares: each hands the text to the app the user picks in ShareDialog. */
    public static void share(Context context, String text, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(ShareDialog.TYPE_TEXT, text, callback);
        dialog.show();
    }

    /**
     * shareText, openShare, startShareChooser and shareLiveLink all pass their arguments unchanged
     * to share, so the four behave identically.
     */
    public static void shareText(Context context, String text, ShareDialog.ShareCallback callback) {
        share(context, text, callback);
    }

    public static void openShare(Context context, String text, ShareDialog.ShareCallback callback) {
        share(context, text, callback);
    }

    public static void startShareChooser(Context context, String text, ShareDialog.ShareCallback callback) {
        share(context, text, callback);
    }

    public static void shareLiveLink(Context context, String text, ShareDialog.ShareCallback callback) {
        share(context, text, callback);
    }

    public static void shareMedia(Context context, String path, ShareDialog.ShareCallback callback) {
        ShareDialog dialog = new ShareDialog(context);
        dialog.init(2, path, callback);
        dialog.show();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////////
/*                                       Picture actions                                              */
////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void deletePicture(Context context, String path, PictureActions.PictureActionListener listener) {
        // A single path is wrapped in a one-item list, so single and batch deletion go through the
        // same PictureActions setup.
        ArrayList<String> pictureList = new ArrayList<>();
        pictureList.add(path);
        deletePictures(context, pictureList, listener);
    }

    public static void deletePictures(Context context, ArrayList<String> pictureList, PictureActions.PictureActionListener listener) {
        PictureActions action = new PictureActions(context);
        // Passes the delete-prompt and delete-success string resources along with the paths and
        // listener.
        action.configure(pictureList, listener, R.string.durec_delete_picture_prompt, R.string.durec_delete_image_success);
        action.execute();
    }

    /**
     * Launch picture editor.
     * @param context Context to launch activity
     * @param path Path of the source picture
     */
    public static void editPicture(Context context, String path, int requestCode) {
        // requestCode is passed unchanged to PictureEditActivity.start, which uses context to
        // launch the editor.
        PictureEditActivity.start(context, path, requestCode);
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
/*                                       Video actions                                                */
////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void playVideo(Context context, String path, String title) {
        // A null, empty or missing path shows the toast and starts no player.
        if (!fileExists(path)) {
            ToastUtils.show(R.string.durec_video_not_found);
        } else {
            PlayerActivity.start(context, path, title);
        }
    }

    /**
     * deleteVideo and deleteVideos take different listener types: a single path takes a
     * DeleteResultListener, a list takes a DeleteListener.
     */
    public static void deleteVideo(Context context, String path, VideoDeleter.DeleteResultListener listener) {
        VideoDeleter deleter = new VideoDeleter(context, path);
        deleter.setResultListener(listener);
        deleter.showDeleteDialog();
    }

    public static void deleteVideos(Context context, ArrayList<String> pathList, VideoDeleter.DeleteListener listener) {
        VideoDeleter deleter = new VideoDeleter(context, pathList);
        deleter.setDeleteListener(listener);
        deleter.showDeleteDialog();
    }

    public static void editVideo(Context context, String path, String title) {
        VideoEditActivity.start(context, path, title);
    }

    public static void mergeVideos(Context context, ArrayList<MediaItem> videoList) {
        MergeActivity.start(context, videoList);
    }

    public static void convertGif(Context context, String path) {
        GifConvertActivity.start(context, path);
    }

    /**
     * Configures PictureActions exactly as deletePictures does, with the same prompt and success
     * strings.
     */
    public static void deleteImages(Context context, ArrayList<String> pictureList, PictureActions.PictureActionListener listener) {
        PictureActions action = new PictureActions(context);
        action.configure(pictureList, listener, R.string.durec_delete_picture_prompt, R.string.durec_delete_image_success);
        action.execute();
    }

    private static boolean fileExists(String path) {
        // Null or empty paths count as missing, and no File is built for them.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
