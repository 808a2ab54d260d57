/*
 * Holds one shared record of the latest app update offer and decides when to show an update
 * dialog. checkUpdate parses the update entry from ConfigManager on a background thread into the
 * instance fields, then runs a callback on the main thread. showUpdateIfNeeded reads those fields
 * afterwards and compares the offered version code with the installed one. The dialog's buttons
 * open the download link, report events tagged with the entry source of the last
 * showUpdateIfNeeded call, and notify the registered UpdateListener. Calling showUpdateIfNeeded
 * before a parse has succeeded shows nothing, because versionCode is still zero.
 */
package com.tordefen.screenrecorder.screen.recorder.main.update;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.playup.R;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.config.AppSettings;
import com.tordefen.screenrecorder.screen.recorder.main.config.ConfigManager;
import com.tordefen.screenrecorder.screen.recorder.main.recorder.permission.DialogActivity;
import com.tordefen.screenrecorder.screen.recorder.report.ReportManager;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.MarketLauncher;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.TimeUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.threading.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the app update information.
 */
public class AppUpdateManager {
    private static final String TAG = "AppVersionUpdateManager";

    /**
     * Created lazily by getInstance with double-checked locking, so every caller shares the parsed
     * fields below.
     */
    private static AppUpdateManager instance;

    /**
     * Cleared when the update JSON fails to parse. Nothing in this class sets it back to true, so
     * later offers stay hidden for the life of the instance.
     */
    private boolean shouldShow = true;

    /**
     * Stays zero until a parse succeeds, and showUpdateIfNeeded treats zero as "not parsed yet".
     */
    private int versionCode;
    private String versionName;
    private String updateText;
    private boolean forceUpdate;
    private String downloadUrl;

    /**
     * True while a background parse is running; checkUpdate uses it to drop overlapping calls
     * instead of queuing them.
     */
    private boolean checking = false;
    private int entryType;
    /**
     * Either "auto" or "settings", chosen from entryType in showUpdateIfNeeded and attached to
     * every reported event.
     */
    private String entrySource;
    private boolean oncePerDay;

    /**
     * There is a single listener slot, so setListener replaces any earlier listener. When it is
     * null, the dialog callbacks notify nobody.
     */
    private UpdateListener listener;

    private AppUpdateManager () {

    }
    public static AppUpdateManager getInstance () {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts at most one background parse at a time. Calls made while one is running are dropped,
     * not queued. whenParsed then runs on the main thread.
     */
    public void checkUpdate (final Runnable whenParsed) {
        if (!checking) {
            checking = true;
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    parseUpdateInfo();
                    // Cleared before the callback is posted, so a new check started from inside
                    // whenParsed is not dropped.
                    checking = false;
                    ThreadUtils.runOnUiThread(whenParsed);
                }
            });
        }
    }

    private void parseUpdateInfo() {
        // Config entry 2 holds the update JSON. An empty value only logs and leaves all fields as
        // they were.
        String updateInfo = ConfigManager.getInstance().getConfig(2);
        if (TextUtils.isEmpty(updateInfo)) {
            LogUtils.log(TAG, "app update is empty.");
        } else {
        // This network check only logs; parsing goes ahead offline as well.
        if (!NetworkUtils.isNetworkAvailable(DuRecorderApplication.getAppContext())) {
            LogUtils.log(TAG, "network is not available.");
        }
            try {
                JSONObject jsonObject = new JSONObject(updateInfo);
                // Every key is required. A missing or mistyped key throws JSONException before the
                // assignments below, so the previous values stay in place.
                int vCode = jsonObject.getInt("version_code");
                String vName = jsonObject.getString("version");
                String text = jsonObject.getString("update_text");
                boolean forceUpdate = jsonObject.getBoolean("update_forced");
                String downloadUrl = jsonObject.getString("download_url");
                // The fields are written only after all five reads succeed, so a failed parse
                // never leaves a mix of old and new values.
                this.versionName = vName;
                this.updateText = text;
                this.forceUpdate = forceUpdate;
                this.downloadUrl = downloadUrl;
                this.versionCode = vCode;

                LogUtils.log(TAG, "version:" + versionName + "\n" +
                        " version code:" + versionCode + "\n" +
                        " update text:" + updateText + "\n" +
                        " force update:" + forceUpdate +
                        "\n download_url:" + downloadUrl);

            } catch (JSONException e) {
                shouldShow = false;
            }
        }
    }

    /**
     * Check if a new version available, and whether to show the update dialog.
     * @param context Context for dialog
     * @param entryType 0 or 1 for an automatic entry, 2 for the settings entry
     * @param oncePerDay true to show the dialog only if the last recorded time is not today
     * @return true if the dialog was shown
     */
    public boolean showUpdateIfNeeded(final Context context, int entryType, boolean oncePerDay) {
        boolean shown = false;
        // Zero means no update JSON has parsed successfully yet, so nothing is shown and false is
        // returned.
        if (versionCode == 0) {
            LogUtils.log(TAG, "The parse is not finish");
        } else {
            this.entryType = entryType;
            // Values of entryType other than 0, 1 and 2 leave entrySource unchanged. Before the
            // first accepted call it is still null.
            if (this.entryType == 1 ||
                this.entryType == 0) {
                entrySource = "auto";
            } else if (this.entryType == 2) {
                entrySource = "settings";
            }
            this.oncePerDay = oncePerDay;
            LogUtils.log(TAG, "mShow:" + shouldShow + "  mVersionCode:" + versionCode);
            // Only a strictly higher offered code counts. With version_code 120 and an installed
            // code of 118 the dialog may show, while 118 against 118 records
            // setUpdateShown(false).
            if (shouldShow && versionCode > AppUtil.getVersionCode(DuRecorderApplication.getAppContext())) {
                // Recorded as true whenever a newer version exists, even if the once-per-day check
                // below then keeps the dialog hidden.
                AppSettings.setUpdateShown(true);
                // A forced update ignores oncePerDay and shows on every call.
                if (forceUpdate) {
                    showUpdateDialog(context, versionName, updateText, forceUpdate);
                    shown = true;
                } else {
                    long lastCheckTime = AppSettings.getLastUpdateDialogTime();
                    long currentTime = System.currentTimeMillis();
                    if (oncePerDay) {
                        // Compares against the time showUpdateDialog saved at its last display, so
                        // with oncePerDay a second call on the same day returns false.
                        if (!TimeUtils.isSameDay(lastCheckTime, currentTime)) {
                            showUpdateDialog(context, versionName, updateText, forceUpdate);
                            shown = true;
                        }
                    } else {
                        showUpdateDialog(context, versionName, updateText, forceUpdate);
                        shown = true;
                    }
                }
            } else {
                AppSettings.setUpdateShown(false);
            }
        }
        return shown;
    }

    private void showUpdateDialog(final Context context, String versionName, String updateText,
                                  final boolean forceUpdate) {
        // The emoji dialog layout is reused: the title gets the version name, the message gets the
        // update text and the icon gets a smile drawable.
        View customView = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog, null);

        TextView titleView = (TextView) customView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_title);
        titleView.setTextColor(context.getResources().getColor(smart.screen.recoder.screenshot.sound.R.color.durec_colorPrimary));
        TextView messageView = (TextView) customView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_message);
        ImageView imageView = (ImageView) customView.findViewById(smart.screen.recoder.screenshot.sound.R.id.emoji_icon);

        String title = context.getString(smart.screen.recoder.screenshot.sound.R.string.durec_update_title, versionName);
        titleView.setText(title);
        messageView.setText(updateText);
        imageView.setImageResource(smart.screen.recoder.screenshot.sound.R.drawable.durec_emoji_smile);
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog
                .DialogBuilder(context)
                .setTitle(null)
                .setView(customView)
                .setCancelable(true)
                .setPositiveButton(smart.screen.recoder.screenshot.sound.R.string.durec_update, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Reports the click, opens the link, then tells the listener whether the
                        // update was forced, and only then dismisses the dialog.
                        reportEvent("update_click");
                        openDownload(context);
                        if (listener != null) {
                            listener.onUpdate(forceUpdate);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(smart.screen.recoder.screenshot.sound.R.string.durec_update_later, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        reportEvent("later_click");
                        if (listener != null) {
                            listener.onLater(forceUpdate);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog counts as "later" for the listener but, unlike the
                        // Later button, reports no event.
                        if (listener != null) {
                            listener.onLater(forceUpdate);
                        }
                    }
                });

        DialogActivity.showDialog(context, dialogBuilder, true, false, null, "应用升级");
        // The display time saved here is what the oncePerDay check in showUpdateIfNeeded compares
        // against.
        AppSettings.setLastUpdateDialogTime(System.currentTimeMillis());
        reportEvent("update_visit");
    }

    private void openDownload(Context context) {
        if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
            LogUtils.log(TAG, "download url is empty!");
        } else {
            Uri uri = Uri.parse(downloadUrl);
            // For a link on host play.google.com, the id query parameter names the package handed
            // to MarketLauncher. Links on any other host go to AppUtil.openUrl.
            if (TextUtils.equals(uri.getHost(), "play.google.com")) {
                String packageName = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        // If no store app is found, the exception is swallowed and the link is not
                        // opened any other way.
                        MarketLauncher.launchMarket(context, packageName, "update");
                    } catch (MarketLauncher.MarketNotFoundException e) {
                        //ignore
                    }
                } else {
                    LogUtils.log(TAG, "GP package name is empty!");
                }
            } else {
                AppUtil.openUrl(context, downloadUrl);
            }
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public interface UpdateListener {
        void onUpdate(boolean forceUpdate);

        void onLater(boolean forceUpdate);
    }

    private void reportEvent(String key) {
        // Every event goes under the "settings_details" category, with the current entrySource as
        // its value.
        ReportManager.reportEvent("settings_details", key, entrySource);
    }
}
