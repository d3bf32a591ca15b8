/*
 * Stores one company's name, GIF URL and website URL in a private preferences file of its own, and
 * reads each one back. saveCompanyData writes all three values in one edit, and each getter
 * returns an empty string if nothing was saved.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.SharedPreferences;

public class CompanyFirstPrefs {

    private static final String PREF_NAME = "company_first_pref";
    private static final String KEY_NAME = "company_name";
    private static final String KEY_GIF = "gif_url";
    private static final String KEY_WEB = "website_url";

    /**
     * Save all data at once
     */
    public static void saveCompanyData(Context context, String name, String gifUrl, String webUrl) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_GIF, gifUrl);
        editor.putString(KEY_WEB, webUrl);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the getters see the new values straight away.
        editor.apply();
    }

    /**
     * Get company name
     */
    public static String getCompanyName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The empty-string default means a caller cannot tell a value that was never saved from
        // one that was saved empty.
        return prefs.getString(KEY_NAME, "");
    }

    /**
     * Get GIF URL
     */
    public static String getGifUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_GIF, "");
    }

    /**
     * Get Website URL
     */
    public static String getWebsiteUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_WEB, "");
    }
}
