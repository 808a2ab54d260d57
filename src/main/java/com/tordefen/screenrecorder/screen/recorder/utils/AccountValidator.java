package com.tordefen.screenrecorder.screen.recorder.utils;

import android.util.Patterns;

/** Checks a PayPal account, which is an e-mail address. */
public final class AccountValidator {
    private AccountValidator() {
    }

    public static boolean isValid(String account) {
        return account != null && Patterns.EMAIL_ADDRESS.matcher(account.trim()).matches();
    }
}
