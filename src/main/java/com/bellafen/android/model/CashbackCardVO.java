/*
 * Plain holder filled through setters. cardType can be set but has no getter, so only the text and
 * sub text are read back.
 */
package com.bellafen.android.model;

/**
 * Cashback card shown between the salons of a search result list.
 */
public class CashbackCardVO {
    private String cardType;
    private String text;
    private String subText;

    public CashbackCardVO() {
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
