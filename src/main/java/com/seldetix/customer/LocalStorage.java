package com.seldetix.customer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-product quantity and unit, kept as strings in the "local_storage" preferences file.
 */
public class LocalStorage {

    private static final String PREF_NAME = "local_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing was saved for the product.
     */
    public static String getQuantity(Context context, String productId) {
        return prefs(context).getString("qty_" + productId, null);
    }

    public static void saveQuantity(Context context, String productId, String quantity) {
        prefs(context).edit().putString("qty_" + productId, quantity).apply();
    }

    /**
     * Returns null when no unit was chosen for the product.
     */
    public static String getUnit(Context context, String productId) {
        return prefs(context).getString("unit_" + productId, null);
    }

    public static void saveUnit(Context context, String productId, String unit) {
        prefs(context).edit().putString("unit_" + productId, unit).apply();
    }
}
