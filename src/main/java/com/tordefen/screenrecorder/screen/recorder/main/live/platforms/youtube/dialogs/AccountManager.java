/*
 * Answers account questions for the YouTube features from two sources. The Google account comes
 * from YoutubeAuthManager on every call; the channel id, share address and audio switch come from
 * the youtube_account preferences. Because nothing is cached, a sign-out shows at once in
 * isSignedIn, getAccountId and getUserName, which then return false or null. This class does not
 * clear the stored values on sign-out.
 */
package com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;
import com.tordefen.screenrecorder.screen.recorder.main.live.platforms.youtube.auth.YoutubeAuthManager;

/** The YouTube account of the app: the signed-in Google account and its live settings. */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private GoogleSignInAccount account() {
        return YoutubeAuthManager.getInstance(DuRecorderApplication.getAppContext()).getAccount();
    }

    /**
     * Opened again on each call; Android returns the same preferences object for the same name, so
     * every call reads and writes one store.
     */
    private SharedPreferences prefs() {
        return DuRecorderApplication.getAppContext().getSharedPreferences("youtube_account", Context.MODE_PRIVATE);
    }

    public boolean isSignedIn() {
        return account() != null;
    }

    public String getAccountId() {
        GoogleSignInAccount account = account();
        return account == null ? null : account.getId();
    }

    public String getUserName() {
        GoogleSignInAccount account = account();
        return account == null ? null : account.getDisplayName();
    }

    /**
     * Null until setChannelId has stored a value.
     */
    public String getChannelId() {
        return prefs().getString("channel_id", null);
    }

    /** The signed-in user's own channel, as YouTube names it. */
    public void setChannelId(String channelId) {
        prefs().edit().putString("channel_id", channelId).apply();
    }

    public String getShareUrl() {
        return prefs().getString("share_url", null);
    }

    /** The watch address of the user's current live, shared from the live tools. */
    public void setShareUrl(String shareUrl) {
        prefs().edit().putString("share_url", shareUrl).apply();
    }

    /**
     * Audio is on by default when nothing has been stored.
     */
    public boolean isAudioEnabled() {
        return prefs().getBoolean("audio_enabled", true);
    }

    public void setAudioEnabled(boolean enabled) {
        prefs().edit().putBoolean("audio_enabled", enabled).apply();
    }
}
