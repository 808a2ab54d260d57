package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN: Google sign-in (play-services-auth). No Google service runs here: signing in answers as the account
 * the setting names (system property "google.account", an e-mail address; none set means the user cancels), and
 * the signed-in account is kept until signOut, as the real service keeps it.
 */
public final class GoogleSignIn {
    public static final String ACCOUNT_SETTING = "google.account";
    private static final String PREFS = "google_sign_in";

    private GoogleSignIn() {
    }

    /** The account signed in on this device, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString("email", null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** The sign-in screen: signs in as the named account; null when no account is named (cancelled). */
    public static GoogleSignInAccount signIn(Context context) {
        String email = System.getProperty(ACCOUNT_SETTING);
        if (email == null || email.isEmpty()) {
            return null;
        }
        prefs(context).edit().putString("email", email).apply();
        return new GoogleSignInAccount(email);
    }

    public static void signOut(Context context) {
        prefs(context).edit().remove("email").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
