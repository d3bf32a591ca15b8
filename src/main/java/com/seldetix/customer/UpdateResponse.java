/*
 * Holds a success flag and a message, readable only through two getters.
 */
package com.seldetix.customer;

public class UpdateResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
