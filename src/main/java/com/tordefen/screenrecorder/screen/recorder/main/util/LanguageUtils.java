/*
 * Switches the app's display language and names the current one, using LANGUAGES as a lookup
 * table. setAppLanguage maps a display name to a Locale and applies it to the application
 * Resources. getCurrentLanguageName maps the current-language string resource back to a display
 * name. An unmatched name falls back to the locale en, and an unmatched code falls back to the
 * name "English".
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.DuRecorderApplication;

import java.util.Locale;

import smart.screen.recoder.screenshot.sound.R;

/**
 * <code>LanguageUtils</code> changes the locale of app
 */
public class LanguageUtils {

    /**
     * Each row holds a display name, a language code and a country code; the country is empty
     * except for the two Chinese rows. Codes joined with the country, such as "zh" + "tw" =
     * "zhtw", form the key that getLanguageName matches.
     */
    public static final String[][] LANGUAGES = new String[][]{
            {"Bahasa Indonesia", "in", ""},
            {"Bahasa Melayu", "ms", ""},
            {"čeština", "cs", ""},
            {"Deutsch", "de", ""},
            {"English", "en", ""},
            {"Español", "es", ""},
            {"Filipino", "fil", ""},
            {"Français", "fr", ""},
            {"Italiano", "it", ""},
            {"Nederlands", "nl", ""},
            {"Polski", "pl", ""},
            {"Português", "pt", ""},
            {"Română", "ro", ""},
            {"Tiếng Việt", "vi", ""},
            {"Türkçe", "tr", ""},
            {"Ελληνικά", "el", ""},
            {"ру\u0301сский", "ru", ""},
            {"українська", "uk", ""},
            {"हिन्दी", "hi", ""},
            {"ภาษาไทย", "th", ""},
            {"বাংলা", "bn", ""},
            {"العربية", "ar", ""},
            {"한국어", "ko", ""},
            {"日本語", "ja", ""},
            {"简体中文", "zh", "cn"},
            {"繁體中文", "zh", "tw"}
    };

    public static String getCurrentLanguageName() {
        // Resolves the durec_current_language resource of the active locale to a row's display
        // name; a value matching no row yields "English".
        return getLanguageName(DuRecorderApplication.getAppContext().getResources().getString(R.string.durec_current_language));
    }

    /**
     * change the locale of whole app
     */
    public static void setAppLanguage(String languageName) {
        String lang = getLocaleCode(languageName);
        String country = getLocaleCountry(languageName);
        Resources res = DuRecorderApplication.getAppContext().getResources();
        // change locale
        Configuration config = res.getConfiguration();
        // Locale uppercases the country code, so "cn" becomes CN. An unknown name gives new
        // Locale("en", "").
        config.locale = new Locale(lang, country);
        // The Configuration returned by getConfiguration is changed in place and then applied
        // through updateConfiguration.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * get language code via its name
     */
    private static String getLocaleCode(String languageName) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], languageName)) {
                return language[1];
            }
        }
        // This "en" pairs with the empty country from getLocaleCountry, so an unknown name gives
        // plain English.
        return "en";
    }

    /**
     * get country code
     */
    private static String getLocaleCountry(String languageName) {
        for (String[] language : LANGUAGES) {
            if (TextUtils.equals(language[0], languageName)) {
                return language[2];
            }
        }
        return "";
    }

    /**
     * returns the language name via its locale
     */
    private static String getLanguageName(String localeStr) {
        for (String[] language : LANGUAGES) {
            String localeCode = language[1] + language[2];
            if (TextUtils.equals(localeCode, localeStr)) {
                return language[0];
            }
        }
        return "English";
    }
}
