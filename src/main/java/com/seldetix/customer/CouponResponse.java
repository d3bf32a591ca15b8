package com.seldetix.customer;

/**
 * check_coupon.php's reply: the flag, the discount amount for the sent subtotal, and a message.
 */
public class CouponResponse {

    private boolean success;
    private double discount;
    private String message;

    public boolean isSuccess() { return success; }
    public double getDiscount() { return discount; }
    public String getMessage() { return message; }
}
