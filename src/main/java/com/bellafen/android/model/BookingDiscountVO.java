package com.bellafen.android.model;

/**
 * Whether a booking discount applies, with the server's message.
 */
public class BookingDiscountVO extends BaseVO {
    private boolean applicable;
    private String message;

    public BookingDiscountVO() {
    }

    public void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
