/*
 * Keeps the user's profile in the user_session preferences file behind one shared instance.
 * saveUser writes all nine string keys in a single apply, and each getter reads its key fresh and
 * returns an empty string when the key is missing. logout clears the whole file. Other preference
 * files, such as the search and language ones, are not touched.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.SharedPreferences;

public class
SharedPrefManager {

    private static final String PREF_NAME = "user_session";
    private static SharedPrefManager mInstance;
    private Context mCtx;

    private SharedPrefManager(Context context) {
        // Holds the application context, not the caller's, so the static instance does not keep an
        // Activity alive.
        mCtx = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances; the context passed after the first
     * call is ignored.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    // Save user info
    public void saveUser(String userCodeId, String name, String gender,
                         String dob, String phone, String email,
                         String address, String addressType, String accountType) {

        SharedPreferences sharedPreferences =
                mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // apply updates the in-memory values at once and writes the file in the background, so a
        // getter called right after sees the new data. A null argument removes that key, and its
        // getter then returns an empty string.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_code_id", userCodeId);
        editor.putString("name", name);
        editor.putString("gender", gender);
        editor.putString("dob", dob);
        editor.putString("phone", phone);
        editor.putString("email", email);
        editor.putString("address", address);
        editor.putString("address_type", addressType);
        editor.putString("account_type", accountType);
        editor.apply();
    }

    // Get user info
    public String getUserCodeId() {
        // An empty result means no user is saved; the status dialog treats it as logged out.
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("user_code_id", "");
    }

    public String getName() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("name", "");
    }

    public String getGender() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("gender", "");
    }

    public String getDob() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("dob", "");
    }

    public String getPhone() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("phone", "");
    }

    public String getEmail() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("email", "");
    }

    public String getAddress() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("address", "");
    }

    public String getAddressType() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("address_type", "");
    }

    public String getAccountType() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("account_type", "");
    }

    // Logout
    public void logout() {
        SharedPreferences sharedPreferences =
                mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


}
