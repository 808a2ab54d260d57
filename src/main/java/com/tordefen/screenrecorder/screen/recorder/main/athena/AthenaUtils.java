/*
 * Static helpers for the feature's screens: sharing an invite code, checking for the YouTube app
 * or opening its store page, and opening the personal and live-room activities. They also format
 * times, money and card counts, drive the soft keyboard, match the current language and name the
 * network type. None of them keep state; each call works only from its arguments and the resources
 * or system services it looks up.
 */
package com.tordefen.screenrecorder.screen.recorder.main.athena;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tordefen.screenrecorder.screen.recorder.main.athena.data.remote.model.LiveRoomModel;
import com.tordefen.screenrecorder.screen.recorder.main.athena.liveroom.AthenaLiveActivity;
import com.tordefen.screenrecorder.screen.recorder.main.athena.personal.AthenaPersonalActivity;
import com.tordefen.screenrecorder.screen.recorder.main.share.ShareDialog;
import com.tordefen.screenrecorder.screen.recorder.ui.CustomDialog;
import com.tordefen.screenrecorder.screen.recorder.utils.MarketLauncher;
import com.tordefen.screenrecorder.screen.recorder.utils.NetworkUtils;
import com.tordefen.screenrecorder.screen.recorder.utils.AppUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import smart.screen.recoder.screenshot.sound.R;

public class AthenaUtils {
    public static void shareExtraLivesCode(Context context, String inviteCode, ShareDialog.ShareCallback callback) {
        // Both checks throw NullPointerException before any dialog is built. The invite code goes
        // as-is into the code query parameter, and the link is appended after a space to the
        // localized share text.
        Objects.requireNonNull(context);
        Objects.requireNonNull(inviteCode);
        String url = String.format("http://share.example/wap/qa/share/code.html?code=%s", inviteCode);
        String shareContent = context.getString(R.string.durec_athena_get_extra_lives_share_text, context.getString(R.string.app_name)) + " " + url;
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.init(ShareDialog.TYPE_TEXT, shareContent, callback);
        shareDialog.show();
    }

    public static boolean isYoutubeInstalled(Context context) {
        return AppUtil.isAppInstalled(context, "com.google.android.youtube");
    }

    public static void showDownloadYoutubeDialog(Context context) {
        // The dialog has no title and has only a positive button, which opens the store page and
        // then dismisses. Its width is set to match the parent after create().
        View downloadYoutubeView = LayoutInflater.from(context).inflate(com.facebook.ads.R.layout.durec_athena_download_youtube, null);
        CustomDialog customDialog = new CustomDialog.DialogBuilder(context)
                .setTitle(null)
                .setCancelable(true)
                .setView(downloadYoutubeView)
                .setPositiveButton(R.string.durec_download_youtube, (dialog, which) -> {
                    openYoutubeInStore(context);
                    dialog.dismiss();
                }).create();
        customDialog.setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        customDialog.show();
    }

    public static void openYoutubeInStore(Context context) {
        // When no market app is found the exception is swallowed, so the tap does nothing and
        // shows no message.
        try {
            MarketLauncher.launchMarket(context, "com.google.android.youtube", "athena");
        } catch (MarketLauncher.MarketNotFoundException e) {
        }
    }

    public static void openPersonalPage(Context context) {
        Intent intent = new Intent(context, AthenaPersonalActivity.class);
        context.startActivity(intent);
    }

    public static void openLiveRoom(Context context, LiveRoomModel.AthenaEntry athenaEntry) {
        // Without the YouTube app the download dialog is shown and athenaEntry is not read.
        // Otherwise athenaEntry must be non-null, and its id and size go in as the videoId,
        // videoWidth and videoHeight extras.
        if (!isYoutubeInstalled(context)) {
            showDownloadYoutubeDialog(context);
        } else {
            Intent intent = new Intent(context, AthenaLiveActivity.class);
            intent.putExtra("videoId", athenaEntry.videoId);
            intent.putExtra("videoWidth", athenaEntry.videoWidth);
            intent.putExtra("videoHeight", athenaEntry.videoHeight);
            context.startActivity(intent);
        }
    }

    public static String formatTime(long time) {
        // The long is taken as epoch milliseconds and shown in 24-hour form in the default time
        // zone; half past two in the afternoon gives "14:30".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(time);
    }

    public static String formatDollars(Context context, long moneyCents) {
        return context.getString(R.string.durec_common_dollar_fmt, formatCents(moneyCents));
    }

    public static String formatCents(long moneyCents) {
        // Turns cents into dollars with at most two decimals, rounding half up and dropping
        // trailing zeros. For example, 12345 gives "123.45", 1050 gives "10.5", 100 gives "1", 0
        // gives "0" and -250 gives "-2.5".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(moneyCents / 100.0);
    }

    public static String formatReviveCards(Context context, int reviveCardNum) {
        return context.getString(R.string.athena_revive_cards, reviveCardNum);
    }

    public static void showSoftKeyboard(View view) {
        // Each keyboard helper does nothing when the input method service is unavailable.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleSoftKeyboard(View view) {
        // Toggles by the system's current keyboard state; the view only supplies the context, not
        // a focus or window token.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    public static boolean containsCurrentLanguage(Context context, List<String> languages) {
        // A null context or list gives false. Otherwise the match against the current-language
        // resource string is exact and case-sensitive, so "en" does not match "EN".
        if (context != null && languages != null) {
            String currentLan = context.getString(R.string.durec_current_language);
            for (String lan : languages) {
                if (TextUtils.equals(currentLan, lan)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getNetworkName(Context context) {
        // Starts empty, so any type not handled below, including unknown values, gives "".
        String networkType = "";
        int type = NetworkUtils.getNetworkType(context.getApplicationContext());
        switch (type) {
            case NetworkUtils.TYPE_NONE:
                networkType = "none";
                break;
            case NetworkUtils.TYPE_WIFI:
                networkType = "wifi";
                break;
            case 2:
                networkType = "2g";
                break;
            case 3:
                networkType = "3g";
                break;
            case 5:
                networkType = "4g";
                break;
            default:
                break;
        }
        return networkType;
    }
}
