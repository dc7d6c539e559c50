/*
 * Holds the three strings of one benefit card, all null until set. Unlike the parcelable models
 * here it does not implement Parcelable, so it cannot be written into a Parcel as it stands.
 */
package com.bellafen.android.model;

/**
 * One membership benefit card: its title, image and background.
 */
public class MembershipAdvantagesVO {
    private String cardText;
    private String imageUrl;
    private String backgroundColor;

    public String getCardText() {
        return cardText;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
