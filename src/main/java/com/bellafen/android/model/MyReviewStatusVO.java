package com.bellafen.android.model;

/**
 * Answer to a review status request: whether it succeeded and the server's message.
 */
public class MyReviewStatusVO extends BaseVO {
    private boolean result;
    private String message;

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
