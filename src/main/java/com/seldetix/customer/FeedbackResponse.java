package com.seldetix.customer;

/**
 * send_feedback.php's reply: a success flag and a message.
 */
public class FeedbackResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
}
