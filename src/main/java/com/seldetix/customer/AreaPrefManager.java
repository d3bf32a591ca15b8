/*
 * Keeps the selected area's id, name and coordinates in one private SharedPreferences file,
 * reached through a single process-wide instance. Getters read the file on every call, and apply()
 * updates the in-memory values at once, so a save is visible to the next read even before it
 * reaches disk.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.SharedPreferences;

public class AreaPrefManager {

    private static final String PREF_NAME = "area_pref";
    private static final String KEY_AREA_ID = "area_id";
    private static final String KEY_AREA_NAME = "area_name";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";

    private static AreaPrefManager instance;
    private Context context;

    private AreaPrefManager(Context context) {
        // Holding the application context keeps the singleton from retaining an activity after
        // that activity is destroyed.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized AreaPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new AreaPrefManager(context);
        }
        return instance;
    }

    // ============================
    // ✅ Save area_id only
    // ============================
    public void saveAreaId(int areaId) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Only the id is written; any previously saved name and coordinates stay unchanged.
        prefs.edit().putInt(KEY_AREA_ID, areaId).apply();
    }

    // ============================
    // ✅ Save full location (area_id, area_name, lat, lng)
    // ============================
    public void saveArea(int areaId, String areaName, double lat, double lng) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_AREA_ID, areaId);
        editor.putString(KEY_AREA_NAME, areaName);
        // Coordinates are kept as float, about seven significant digits: near 23.8 degrees one
        // float step is about 0.0000019 degrees, roughly 0.2 m.
        editor.putFloat(KEY_LAT, (float) lat);
        editor.putFloat(KEY_LNG, (float) lng);
        editor.apply();
    }

    // ============================
    // ✅ Get area_id
    // ============================
    public int getAreaId() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_AREA_ID, -1); // -1 if not set
    }

    // ============================
    // ✅ Get area_name
    // ============================
    public String getAreaName() {
        // Returns an empty string when no name was saved, including after saveAreaId alone.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_AREA_NAME, "");
    }

    // ============================
    // ✅ Get latitude
    // ============================
    public double getLat() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_LAT, 0.0f); // returns 0 if not set
    }

    // ============================
    // ✅ Get longitude
    // ============================
    public double getLng() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_LNG, 0.0f); // returns 0 if not set
    }

    // ============================
    // ✅ Clear all data
    // ============================
    public void clearArea() {
        // Removes every key in the file, so getAreaId falls back to -1 and both coordinates to 0.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }
}
