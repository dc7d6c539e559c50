package com.bellafen.android.model;

/**
 * Answer to an OTP login step: the result, the message to show and whether the number is already
 * registered.
 */
public class OTPLoginVO extends BaseVO {
    private String result;
    private String message;
    /**
     * Kept as the server's text, so callers compare it as a string.
     */
    private String isRegistered;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }
}
