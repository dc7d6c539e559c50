package com.bellafen.android.model;

/**
 * A cashback card placed among the search results. It carries only its header and info text.
 */
public class SearchResultCashBackVO extends SearchResultVO {
    private String cardType;
    private String header;
    private String info;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
