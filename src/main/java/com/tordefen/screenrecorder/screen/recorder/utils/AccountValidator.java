/*
 * Checks that an account string is an e-mail address, and formats dollar amounts for display.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.util.Patterns;

/** Checks a PayPal account, which is an e-mail address. */
public final class AccountValidator {
    private AccountValidator() {
    }

    public static boolean isValid(String account) {
        return account != null && Patterns.EMAIL_ADDRESS.matcher(account.trim()).matches();
    }

    /** A dollar amount as typed and shown: at most two decimals, none when whole (12.5 -> "12.5", 100 -> "100"). */
    public static String formatAmount(float amount) {
        // Locale.US fixes the decimal point as '.', whatever the device locale. With "0.##", 3.456
        // gives "3.46" and 7.0 gives "7".
        return new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(amount);
    }
}
