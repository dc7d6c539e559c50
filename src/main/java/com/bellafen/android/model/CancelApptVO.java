/*
 * Holds the appointment code and message returned for a cancellation. Only the message has a
 * getter, so the code is set but not read back here.
 */
package com.bellafen.android.model;

/**
 * Answer to an appointment cancellation.
 */
public class CancelApptVO extends BaseVO {
    private String appointmentCode;
    private String message;

    public CancelApptVO() {
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
