/*
 * Builds a share intent from the state set by one of the init overloads and asks the package
 * manager which activities accept it. Their labels are listed in a CustomDialog. Tapping a row
 * copies the intent with that app's component, starts it, reports the outcome to the callback and
 * closes the dialog. Dismissing the dialog without a tap reports failure. init must run before
 * show. A non-Activity context gets the dialog hosted by DialogActivity, with the same dismiss
 * listener.
 */
package com.tordefen.screenrecorder.screen.recorder.main.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

/**
 * Lists the apps that take the content (a file, files or a text) and hands it to the one the
 * user picks. Types: 0 recording, 1 video, 2 any media, 3 GIF, 4 picture, {@link #TYPE_TEXT} text.
 */
public class ShareDialog {
    public static final int TYPE_TEXT = 5;

    private final Context context;
    private int type;
    private String content;
    private ArrayList<String> paths;
    private ShareCallback callback;
    /**
     * Set when a row is tapped and never cleared. The dismiss listener reads it, so a dismissal
     * that follows a pick does not add a second, failing report.
     */
    private boolean picked;

    public interface ShareCallback {
        /** channel: the label of the app picked; packageName: its package. */
        void onSuccess(String channel, String packageName);

        /** The dialog was left without a pick, or no app took the content. */
        void onFailure();
    }

    public ShareDialog(Context context) {
        this.context = context;
    }

    /** The string is a file path, or the text itself for {@link #TYPE_TEXT}. */
    public void init(int type, String content, ShareCallback callback) {
        this.type = type;
        this.content = content;
        // Clearing paths makes buildIntent use content, not a list left by an earlier init call.
        this.paths = null;
        this.callback = callback;
    }

    public void init(int type, ArrayList<String> paths, ShareCallback callback) {
        this.type = type;
        this.paths = paths;
        // Clearing content keeps the list as the only source for buildIntent.
        this.content = null;
        this.callback = callback;
    }

    /** The intent the picked app receives, without a component. */
    Intent buildIntent() {
        Intent intent;
        if (type == TYPE_TEXT) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            return intent;
        }
        // A single content path is wrapped as a one-entry list, so both init forms follow one
        // path. paths must hold at least one entry, because files.get(0) is read for the MIME
        // type.
        List<String> files = paths != null ? paths : java.util.Collections.singletonList(content);
        // One file sends a single content URI with ACTION_SEND. Two or more files send a URI list
        // with ACTION_SEND_MULTIPLE.
        if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, toUri(files.get(0)));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : files) {
                uris.add(toUri(path));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The MIME type comes from the first file only. For type 2, that file's extension decides
        // it for the whole batch.
        intent.setType(mimeType(files.get(0)));
        // The read grant lets the receiving app open the FileProvider content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private String mimeType(String path) {
        switch (type) {
            case 0:
            case 1:
                return "video/*";
            case 3:
                return "image/gif";
            case 4:
                return "image/*";
            default:
                // The path is first made into a file URI string, because the extension lookup
                // parses URL text.
                String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return mime != null ? mime : "*/*";
        }
    }

    private Uri toUri(String path) {
        // The authority is the package name plus ".fileprovider", and it must match a declared
        // FileProvider. getUriForFile throws IllegalArgumentException when the file lies outside
        // that provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public void show() {
        final Intent intent = buildIntent();
        PackageManager pm = context.getPackageManager();
        // The order of this list sets the row order, so a tapped position indexes both apps and
        // labels.
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        // With no receiver, the user gets a toast, failure is reported and no dialog is shown.
        if (apps.isEmpty()) {
            ToastUtils.show(R.string.durec_share_no_app);
            reportResult(null, null);
            return;
        }
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            labels.add(info.loadLabel(pm));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context)
                .setTitle(R.string.durec_share_to)
                .setView(list);
        DialogInterface.OnDismissListener onDismiss = d -> {
            if (!picked) {
                reportResult(null, null);
            }
        };
        list.setOnItemClickListener((parent, view, position, id) -> {
            ResolveInfo info = apps.get(position);
            picked = true;
            // The intent is copied, so the shared intent stays free of a component.
            Intent target = new Intent(intent);
            target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            // NEW_TASK is needed because the context may not be an Activity.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(target);
                // Success is reported only after startActivity returns without throwing.
                reportResult(labels.get(position).toString(), info.activityInfo.packageName);
            } catch (ActivityNotFoundException | SecurityException e) {
                // picked is already true here, so the later dismissal does not report failure a
                // second time.
                reportResult(null, null);
            }
            // Closes the dialog that holds the list, here or in DialogActivity.
            parent.getRootView().findViewById(R.id.durec_dialog_close).performClick();
        });
        // An Activity can show the dialog directly. Any other context goes through DialogActivity,
        // which is given the same dismiss listener.
        if (context instanceof Activity) {
            builder.setOnDismissListener(onDismiss).show();
        } else {
            DialogActivity.showDialog(context, builder, true, true, onDismiss, "分享对话框");
        }
    }

    /**
     * A non-null packageName means success. With a null callback, nothing is reported.
     */
    private void reportResult(String channel, String packageName) {
        if (callback == null) {
            return;
        }
        if (packageName != null) {
            callback.onSuccess(channel, packageName);
        } else {
            callback.onFailure();
        }
    }
}
