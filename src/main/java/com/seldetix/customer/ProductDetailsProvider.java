/*
 * Holds a fixed map of ProductDetails, built once in a static block and keyed by a product-name
 * string resource id. Keys are the decimal text of the int id, and getDetailsFor converts its
 * argument the same way. An id without an entry gives null.
 */
package com.seldetix.customer;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides extended product details for dialogs.
 */
public class ProductDetailsProvider {

    // Hardcoded details keyed by product name string resource id
    private static final Map<String, ProductDetails> productDetailsMap = new HashMap<>();

    static {
        // Keys come from R at run time rather than fixed numbers, so the map and the lookup stay
        // in step even though generated resource ids can change between builds.
        productDetailsMap.put(String.valueOf(R.string.product_feggs_name), new ProductDetails(
                "\u09a1\u09bf\u09ae (Fresh Eggs) \u09e7 \u09a1\u099c\u09a8",
                "\u09b2\u09cb\u0995\u09be\u09b2 \u09ab\u09be\u09b0\u09cd\u09ae",
                "2026-01-31",
                "\u09b6\u09c0\u09a4\u09b2 \u09b8\u09cd\u09a5\u09be\u09a8\u09c7 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09c1\u09a8"
        ));
        productDetailsMap.put(String.valueOf(R.string.product_echili_name), new ProductDetails(
                "\u098f\u0987 \u099a\u09be\u09b2\u099f\u09bf \u0989\u099a\u09cd\u099a \u09ae\u09be\u09a8\u09c7\u09b0 \u09ae\u09bf\u09a8\u09bf\u0995\u09c7\u099f \u099a\u09be\u09b2 \u09af\u09be \u09aa\u09cd\u09b0\u09a4\u09bf\u09a6\u09bf\u09a8\u09c7\u09b0 \u09b0\u09be\u09a8\u09cd\u09a8\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0989\u09aa\u09af\u09c1\u0995\u09cd\u09a4\u0964",
                "\u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6 \u099a\u09be\u09b2 \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf",
                "2025-12-31",
                "\u09b6\u09c0\u09a4\u09b2 \u0993 \u09b6\u09c1\u0995\u09a8\u09cb \u09b8\u09cd\u09a5\u09be\u09a8\u09c7 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09c1\u09a8"
        ));
    }

    public static ProductDetails getDetailsFor(int productNameResId) {
        // Returns null for any id other than the two put in the static block.
        return productDetailsMap.get(String.valueOf(productNameResId));
    }
}
