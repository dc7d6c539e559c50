package com.bellafen.android.model;

/**
 * Answer to a payment confirmation. The amount is read only when result is true.
 */
public class ConfirmPaymentVO extends BaseVO {
    private boolean result;
    private String message;
    private String amount;

    public ConfirmPaymentVO() {
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
