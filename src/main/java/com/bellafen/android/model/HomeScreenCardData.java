/*
 * Plain holder of a card's title, subtitle, image URL, intent and type strings. It has setters
 * only, so values are written into it and not read through this class.
 */
package com.bellafen.android.model;

/**
 * One card of the older home screen response.
 */
public class HomeScreenCardData {
    private String title;
    private String subTitle;
    private String imageUrl;
    private String intent;
    private String cardType;

    public HomeScreenCardData() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
