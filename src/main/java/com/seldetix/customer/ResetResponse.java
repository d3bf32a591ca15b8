package com.seldetix.customer;

/**
 * request_reset.php's reply: a success flag and a message.
 */
public class ResetResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
