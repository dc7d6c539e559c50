package com.bellafen.android.model;

/**
 * Carries a password reset both ways: what the user entered (user id, code, passwords) and what the
 * server answered (whether the request went through, by email or phone, and whether the new
 * password was set).
 */
public class PasswordResetVO extends BaseVO {
    private String userId;
    private String code;
    private String password;
    /**
     * The password typed a second time, sent with the first so the server can compare them.
     */
    private String password2;
    private String requestMessage;
    private boolean requested;
    private boolean done;
    private boolean email;
    private boolean phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isPhone() {
        return phone;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }
}
