/*
 * Holds one message string for an appointment status update, null until setMessage runs.
 */
package com.bellafen.android.model;

public class AppointmentStatusUpdateVO extends BaseVO {
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
