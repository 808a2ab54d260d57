/*
 * Turns an exception from a YouTube live start into exactly one ErrorCallback call. Account
 * exceptions, then non-JSON exceptions, are sorted out first. JSON errors are read through
 * GoogleErrorInfo and matched by reason, then by status code; anything unmatched goes to
 * onOtherException.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs;

import android.content.Intent;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

/** Sorts a failed YouTube live start by the API's error reason. */
public final class YoutubeErrorHandler {
    public interface ErrorCallback {
        void onQuotaExceeded();

        void onNeedAuth(Intent intent);

        void onAccountEmpty();

        void onNeedEnableLive();

        void onServerError();

        void onOtherException(Exception e);

        void onInvalidTitle(String title);

        void onInvalidDescription(String description);
    }

    private YoutubeErrorHandler() {
    }

    public static void handle(Exception e, ErrorCallback callback) {
        if (e instanceof android.accounts.AccountsException) {
            callback.onAccountEmpty();
            return;
        }
        if (!(e instanceof GoogleJsonResponseException)) {
            callback.onOtherException(e);
            return;
        }
        GoogleErrorInfo info = new GoogleErrorInfo((GoogleJsonResponseException) e);
        // String.valueOf turns a null reason into the text "null", so the equals checks below need
        // no null test and simply fail to match.
        String reason = String.valueOf(info.getReason());
        // Order matters because a reason check wins over the status code. A 403 with quotaExceeded
        // is a quota error, and a 401 with any reason asks for auth. A 503 with no known reason is
        // a server error, and a 404 with notFound falls through to onOtherException.
        if (reason.equals("quotaExceeded") || reason.equals("dailyLimitExceeded") || reason.equals("rateLimitExceeded")) {
            callback.onQuotaExceeded();
        } else if (info.getCode() == 401 || reason.equals("insufficientPermissions")) {
            callback.onNeedAuth(null);
        } else if (reason.equals("liveStreamingNotEnabled")) {
            callback.onNeedEnableLive();
        } else if (reason.equals("invalidTitle")) {
            callback.onInvalidTitle(info.getMessage());
        } else if (reason.equals("invalidDescription")) {
            callback.onInvalidDescription(info.getMessage());
        } else if (info.getCode() >= 500) {
            callback.onServerError();
        } else {
            callback.onOtherException(e);
        }
    }

    public static String getMessage(Exception e) {
        return e instanceof GoogleJsonResponseException ? new GoogleErrorInfo((GoogleJsonResponseException) e).getMessage() : null;
    }
}
