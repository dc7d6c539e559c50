/*
 * Carries eighteen string values, named for counts, dates and ids around bookings, offers,
 * credits, reviews, referrals and a membership plan, and makes them Parcelable. Every value,
 * counts and dates included, is stored and moved as a String, so nothing here validates or
 * converts it. writeToParcel and the protected Parcel constructor form the shared contract: both
 * walk the same eighteen fields in one fixed order, and CREATOR calls that constructor to rebuild
 * an instance.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MixPanelDataVO extends BaseVO implements Parcelable {
    /**
     * The fields have no access modifier, so any class in com.bellafen.android.model can read or
     * write them directly without going through the setters.
     */
    String totalAppointmentsConfirmed;
    String totalCancelledAppointments;
    String totalConfirmedServicesBooked;
    String totalCategoriesBooked;
    /**
     * Held as one String. This class neither splits it nor counts its parts, so it is not kept in
     * step with totalCategoriesBooked.
     */
    String categoriesBookedCSV;
    String confirmedAppointmentValue;
    String totalCreditsUsed;
    String totalConfirmedOffersBought;
    String totalOffersValue;
    String reviewCount;
    String lastBookingDate;
    String lastConfirmedAppointmentDate;
    String lastConfirmedBookedSalon;
    String lastConfirmedAppointmentValue;
    String referredUser;
    String noOfReferrals;
    String membershipPlanId;
    /**
     * A plain String like the rest, with no date parsing on set, get or parcel.
     */
    String lastAppOpenData;

    /**
     * The accessors are declared in a different order from the parcel sequence. Their order has no
     * effect; only the order in writeToParcel and the Parcel constructor matters.
     */
    public String getTotalCategoriesBooked() {
        return totalCategoriesBooked;
    }

    public void setTotalCategoriesBooked(String totalCategoriesBooked) {
        this.totalCategoriesBooked = totalCategoriesBooked;
    }

    public String getTotalAppointmentsConfirmed() {
        return totalAppointmentsConfirmed;
    }

    public void setTotalAppointmentsConfirmed(String totalAppointmentsConfirmed) {
        this.totalAppointmentsConfirmed = totalAppointmentsConfirmed;
    }

    public String getTotalCancelledAppointments() {
        return totalCancelledAppointments;
    }

    public void setTotalCancelledAppointments(String totalCancelledAppointments) {
        this.totalCancelledAppointments = totalCancelledAppointments;
    }

    public String getTotalConfirmedServicesBooked() {
        return totalConfirmedServicesBooked;
    }

    public void setTotalConfirmedServicesBooked(String totalConfirmedServicesBooked) {
        this.totalConfirmedServicesBooked = totalConfirmedServicesBooked;
    }

    public String getCategoriesBookedCSV() {
        return categoriesBookedCSV;
    }

    public void setCategoriesBookedCSV(String categoriesBookedCSV) {
        this.categoriesBookedCSV = categoriesBookedCSV;
    }

    public String getConfirmedAppointmentValue() {
        return confirmedAppointmentValue;
    }

    public void setConfirmedAppointmentValue(String confirmedAppointmentValue) {
        this.confirmedAppointmentValue = confirmedAppointmentValue;
    }

    public String getTotalCreditsUsed() {
        return totalCreditsUsed;
    }

    public void setTotalCreditsUsed(String totalCreditsUsed) {
        this.totalCreditsUsed = totalCreditsUsed;
    }

    public String getTotalConfirmedOffersBought() {
        return totalConfirmedOffersBought;
    }

    public void setTotalConfirmedOffersBought(String totalConfirmedOffersBought) {
        this.totalConfirmedOffersBought = totalConfirmedOffersBought;
    }

    public String getTotalOffersValue() {
        return totalOffersValue;
    }

    public void setTotalOffersValue(String totalOffersValue) {
        this.totalOffersValue = totalOffersValue;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getLastBookingDate() {
        return lastBookingDate;
    }

    public void setLastBookingDate(String lastBookingDate) {
        this.lastBookingDate = lastBookingDate;
    }

    public String getLastConfirmedAppointmentDate() {
        return lastConfirmedAppointmentDate;
    }

    public void setLastConfirmedAppointmentDate(String lastConfirmedAppointmentDate) {
        this.lastConfirmedAppointmentDate = lastConfirmedAppointmentDate;
    }

    public String getLastConfirmedBookedSalon() {
        return lastConfirmedBookedSalon;
    }

    public void setLastConfirmedBookedSalon(String lastConfirmedBookedSalon) {
        this.lastConfirmedBookedSalon = lastConfirmedBookedSalon;
    }

    public String getLastConfirmedAppointmentValue() {
        return lastConfirmedAppointmentValue;
    }

    public void setLastConfirmedAppointmentValue(String lastConfirmedAppointmentValue) {
        this.lastConfirmedAppointmentValue = lastConfirmedAppointmentValue;
    }

    public String getReferredUser() {
        return referredUser;
    }

    public void setReferredUser(String referredUser) {
        this.referredUser = referredUser;
    }

    public String getNoOfReferrals() {
        return noOfReferrals;
    }

    public void setNoOfReferrals(String noOfReferrals) {
        this.noOfReferrals = noOfReferrals;
    }

    public String getMembershipPlanId() {
        return membershipPlanId;
    }

    public void setMembershipPlanId(String membershipPlanId) {
        this.membershipPlanId = membershipPlanId;
    }

    public String getLastAppOpenData() {
        return lastAppOpenData;
    }

    public void setLastAppOpenData(String lastAppOpenData) {
        this.lastAppOpenData = lastAppOpenData;
    }

    /**
     * Leaves all eighteen fields null. A null field still survives a round trip, because
     * Parcel.writeString accepts null and readString gives back null.
     */
    public MixPanelDataVO() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: totalAppointmentsConfirmed is first and
        // lastAppOpenData is eighteenth. Inserting, removing or reordering a write without the
        // same change in the constructor shifts every later value. For example, dropping the
        // totalConfirmedServicesBooked write would make the constructor load
        // totalCategoriesBooked's value into totalConfirmedServicesBooked, and so on down the
        // list.
        dest.writeString(this.totalAppointmentsConfirmed);
        dest.writeString(this.totalCancelledAppointments);
        dest.writeString(this.totalConfirmedServicesBooked);
        dest.writeString(this.totalCategoriesBooked);
        dest.writeString(this.categoriesBookedCSV);
        dest.writeString(this.confirmedAppointmentValue);
        dest.writeString(this.totalCreditsUsed);
        dest.writeString(this.totalConfirmedOffersBought);
        dest.writeString(this.totalOffersValue);
        dest.writeString(this.reviewCount);
        dest.writeString(this.lastBookingDate);
        dest.writeString(this.lastConfirmedAppointmentDate);
        dest.writeString(this.lastConfirmedBookedSalon);
        dest.writeString(this.lastConfirmedAppointmentValue);
        dest.writeString(this.referredUser);
        dest.writeString(this.noOfReferrals);
        dest.writeString(this.membershipPlanId);
        dest.writeString(this.lastAppOpenData);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. The flags argument of writeToParcel is
     * never consulted, so both directions are unconditional.
     */
    protected MixPanelDataVO(Parcel in) {
        this.totalAppointmentsConfirmed = in.readString();
        this.totalCancelledAppointments = in.readString();
        this.totalConfirmedServicesBooked = in.readString();
        this.totalCategoriesBooked = in.readString();
        this.categoriesBookedCSV = in.readString();
        this.confirmedAppointmentValue = in.readString();
        this.totalCreditsUsed = in.readString();
        this.totalConfirmedOffersBought = in.readString();
        this.totalOffersValue = in.readString();
        this.reviewCount = in.readString();
        this.lastBookingDate = in.readString();
        this.lastConfirmedAppointmentDate = in.readString();
        this.lastConfirmedBookedSalon = in.readString();
        this.lastConfirmedAppointmentValue = in.readString();
        this.referredUser = in.readString();
        this.noOfReferrals = in.readString();
        this.membershipPlanId = in.readString();
        this.lastAppOpenData = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<MixPanelDataVO> CREATOR = new Creator<MixPanelDataVO>() {
        @Override
        public MixPanelDataVO createFromParcel(Parcel source) {
            return new MixPanelDataVO(source);
        }

        @Override
        public MixPanelDataVO[] newArray(int size) {
            return new MixPanelDataVO[size];
        }
    };
}
