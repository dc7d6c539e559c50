package com.bellafen.android.model;

/**
 * Answer to a wallet recharge request: the order and the merchant page the recharge goes on at.
 */
public class WalletRechargeResponseVO extends BaseVO {
    private boolean result;
    private String message;
    private String merchantUrl;
    private String orderId;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMerchantUrl() {
        return merchantUrl;
    }

    public void setMerchantUrl(String merchantUrl) {
        this.merchantUrl = merchantUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
