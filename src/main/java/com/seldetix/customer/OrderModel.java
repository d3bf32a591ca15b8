package com.seldetix.customer;

/**
 * One row of get_orders.php, with the same JSON keys as OrderDetailsResponse.Order. Amounts stay
 * text as sent.
 */
public class OrderModel {

    private String order_id;
    private String status;
    private String total_payment;
    private String date;
    private String time;
    private String payment_method;

    public String getOrderId() { return order_id; }
    public String getStatus() { return status; }
    public String getTotalPayment() { return total_payment; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getPaymentMethod() { return payment_method; }
}
