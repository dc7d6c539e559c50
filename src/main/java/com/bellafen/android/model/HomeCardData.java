/*
 * Holds one home card as strings plus an optional list of nested cards of the same type, filled
 * through setters and read back through getters. It is neither Parcelable nor Serializable, so as
 * written it cannot be put into a Bundle.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * One card of the home story. A card can hold sub cards of the same kind.
 */
public class HomeCardData {
    private String id;
    private String cardType;
    private String title;
    private String content;
    private String imageUrl;
    private String intent;
    private String salonName;
    private String apptTime;
    private String btnText;
    private String rating;
    private String ratingText;
    /**
     * Not initialised, so it is null for a card with no sub cards, and callers must null-check
     * before iterating. Each sub card can carry its own subCards, so code walking the cards has to
     * recurse or stop at one level.
     */
    private ArrayList<HomeCardData> subCards;

    public HomeCardData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getApptTime() {
        return apptTime;
    }

    public void setApptTime(String apptTime) {
        this.apptTime = apptTime;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRatingText() {
        return ratingText;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    /**
     * Returns the list itself rather than a copy, so changes made by the caller alter this card.
     */
    public ArrayList<HomeCardData> getSubCards() {
        return subCards;
    }

    public void setSubCards(ArrayList<HomeCardData> subCards) {
        this.subCards = subCards;
    }
}
