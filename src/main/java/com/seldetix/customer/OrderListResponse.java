/*
 * Order-list reply whose field names match the JSON keys success and orders directly.
 */
package com.seldetix.customer;

import java.util.List;

public class OrderListResponse {
    private boolean success;
    private List<OrderModel> orders;

    public boolean isSuccess() {
        return success;
    }

    public List<OrderModel> getOrders() {
        return orders;
    }
}
