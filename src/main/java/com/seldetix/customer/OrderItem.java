/*
 * Gson model for one line of an order, mapping the JSON keys name, qty, price and unit onto fields
 * whose Java names differ from those keys.
 */
package com.seldetix.customer;

import com.google.gson.annotations.SerializedName;

public class OrderItem {

    @SerializedName("name")
    private String product_name;

    /**
     * Quantity is a double, so fractional amounts such as 1.5 parse.
     */
    @SerializedName("qty")
    private double ordered_quantity;

    @SerializedName("price")
    private double product_unit_price;

    @SerializedName("unit")
    private String default_unit;

    public String getProduct_name() {
        return product_name;
    }

    public double getOrdered_quantity() {
        return ordered_quantity;
    }

    public double getProduct_unit_price() {
        return product_unit_price;
    }

    public String getDefault_unit() {
        return default_unit;
    }
}
