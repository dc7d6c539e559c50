package com.bellafen.android.model;

/**
 * Result of adding a membership plan: the gift id and the payment page to open for it.
 */
public class AddPriveResponseVO extends BaseVO {
    private String giftId;
    private String url;

    public AddPriveResponseVO() {
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
