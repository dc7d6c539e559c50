package com.bellafen.android.model;

/**
 * Answer to a wallet payment or recharge: whether it went through, the order, the page to pay on,
 * and the amount and reference of the payment.
 */
public class WalletPaymentVO extends BaseVO {
    private boolean status;
    private String message;
    private String orderId;
    private String paymentUrl;
    private String amount;
    private String referenceNumber;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
