package com.bellafen.android.model;

/**
 * Answer to a profile verification request or its OTP check.
 */
public class ProfileVerificationVO extends BaseVO {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
