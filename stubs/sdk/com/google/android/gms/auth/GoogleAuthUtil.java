package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

/**
 * STAND-IN: the OAuth token of play-services-auth. No Google service runs here: the token handed out names its
 * account ("token-" and the e-mail address), which is how the stand-in server tells who is calling.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** An access token for the account; scope is the "oauth2:..." scope asked for. */
    public static String getToken(Context context, Account account, String scope) {
        // The scope is ignored here; the real call asks Play services for a token.
        return "token-" + account.name;
    }
}
