/*
 * Holds one order-details reply as Gson maps it from JSON: a success flag, the order record and
 * its line items, each bound to a JSON key through @SerializedName. The nested Order is a flat
 * record whose fields are all kept as strings, money amounts and coordinates included, so callers
 * parse them themselves. Keys absent from the JSON leave fields null or false, and the getters
 * only return what was read.
 */
package com.seldetix.customer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetailsResponse {

    /**
     * False when the JSON lacks this key, since the primitive keeps its default.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("order")
    private Order order;

    /**
     * Line items arrive beside the order, not inside it, and stay null when the key is missing.
     */
    @SerializedName("items")
    private List<OrderItem> items;

    public boolean isSuccess() {
        return success;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderItem> getItems() {
        return items;
    }


    // ORDER OBJECT
    public static class Order {
        /**
         * Rider data is a nested object inside the order JSON, mapped to RiderModel.
         */
        public RiderModel getRider() {
            return rider;
        }

        @SerializedName("rider")
        private RiderModel rider;

        public String getGps_address() {
            return gps_address;
        }

        @SerializedName("gps_address")
        private String gps_address;
        /**
         * Latitude and longitude come as text, so a map user must parse them, for example with
         * Double.parseDouble, and handle null or non-numeric values.
         */
        public String getLat() {
            return lat;
        }

        @SerializedName("lat")
        private String lat;
        public String getLng() {
            return lng;
        }

        @SerializedName("lng")
        private String lng;

        @SerializedName("order_id")
        private String order_id;

        @SerializedName("customer_id")
        private String customer_id;

        @SerializedName("name")
        private String name;

        @SerializedName("phone")
        private String phone;

        @SerializedName("address")
        private String address;

        @SerializedName("time")
        private String time;

        @SerializedName("date")
        private String date;

        @SerializedName("status")
        private String status;

        @SerializedName("payment_method")
        private String payment_method;

        /**
         * Subtotal, fee, discount and total are strings exactly as sent, with no arithmetic
         * between them here.
         */
        @SerializedName("subtotal")
        private String subtotal;

        @SerializedName("delivery_fee")
        private String delivery_fee;

        @SerializedName("discount")
        private String discount;

        @SerializedName("total_payment")
        private String total_payment;

        @SerializedName("note")
        private String note;

        @SerializedName("delivery_condition")
        private String delivery_condition;

        // --- GETTERS ---
        public String getOrder_id() {
            return order_id;
        }
        public String getCustomer_id() {
            return customer_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getTime() {
            return time;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getSubtotal() {
            return subtotal;
        }

        public String getDelivery_fee() {
            return delivery_fee;
        }

        public String getDiscount() {
            return discount;
        }

        public String getTotal_payment() {
            return total_payment;
        }
        public String getNote() {
            return note;
        }
        public String getDelivery_condition() {
            return delivery_condition;
        }
    }
}
