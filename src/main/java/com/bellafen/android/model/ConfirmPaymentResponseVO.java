package com.bellafen.android.model;

/**
 * Answer to a wallet recharge confirmation. The amount is read only when result is true.
 */
public class ConfirmPaymentResponseVO extends BaseVO {
    private boolean result;
    private String message;
    private String amount;

    public ConfirmPaymentResponseVO() {
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
