/*
 * Plain holder for one membership plan offer: a title, a duration and a price already formatted as
 * display text, the plan's id, and two object-type strings. It is not Parcelable and does not
 * extend BaseVO; every field starts null and changes only through its setter. PrivePlansResponseVO
 * carries a list of these.
 */
package com.bellafen.android.model;

public class PrivePlanVO {
    private String title;
    /**
     * Duration and price are kept as ready-to-show strings, not numbers.
     */
    private String prettyDurationText;
    private String priceText;
    private String membershipPlanId;
    private String masterGiftObjectType;
    private String giftsObjectType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrettyDurationText() {
        return prettyDurationText;
    }

    public void setPrettyDurationText(String prettyDurationText) {
        this.prettyDurationText = prettyDurationText;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getMembershipPlanId() {
        return membershipPlanId;
    }

    public void setMembershipPlanId(String membershipPlanId) {
        this.membershipPlanId = membershipPlanId;
    }

    public String getMasterGiftObjectType() {
        return masterGiftObjectType;
    }

    public void setMasterGiftObjectType(String masterGiftObjectType) {
        this.masterGiftObjectType = masterGiftObjectType;
    }

    public String getGiftsObjectType() {
        return giftsObjectType;
    }

    public void setGiftsObjectType(String giftsObjectType) {
        this.giftsObjectType = giftsObjectType;
    }
}
