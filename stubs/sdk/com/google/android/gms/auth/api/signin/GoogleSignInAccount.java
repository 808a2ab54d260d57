package com.google.android.gms.auth.api.signin;

/** STAND-IN: the signed-in Google account of play-services-auth (see GoogleSignIn). */
public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public android.accounts.Account getAccount() {
        return new android.accounts.Account(email, "com.google");
    }

    public String getEmail() {
        return email;
    }

    /** A stable id for the account. */
    public String getId() {
        // Here the id is a hex hash of the e-mail, not Google's account id.
        return Integer.toHexString(email.hashCode());
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at > 0 ? email.substring(0, at) : email;
    }
}
