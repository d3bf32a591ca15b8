package com.seldetix.customer;

/**
 * upload_order.php's reply: the flag, the new order's id, and a message when refused.
 */
public class OrderResponse {

    private boolean success;
    private String order_id;
    private String message;

    public boolean isSuccess() { return success; }
    public String getOrderId() { return order_id; }
    public String getMessage() { return message; }
}
