package com.bellafen.android.model;

/**
 * Answer to sending a report about a booking: the message to show.
 */
public class SendReportErrorVO extends BaseVO {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
