package com.seldetix.customer;

/**
 * signup.php's reply: a success flag and a message.
 */
public class RegisterResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
