/*
 * Holds the data shown on a booking summary before the booking is placed: appointment date and
 * time, provider, amounts as strings, a home-service flag, chosen services, packages, discounts,
 * coupon state and UI flags. Callers fill it through setters. Parcelable support lets it travel in
 * Intents or Bundles, with writeToParcel and the protected Parcel constructor sharing one fixed
 * field order. Lists are rebuilt through each element type's CREATOR, and booleans travel as
 * single bytes.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreBookingSummaryVO extends BaseVO implements Parcelable {

    //HEADER INFO
    String apptDate;
    String apptTime;
    String serviceProviderName;

    /**
     * Amounts are kept as preformatted strings; nothing here parses or sums them.
     */
    String balanceAmt;

    String locationProviderId;

    String totalAmount;

    /**
     * Defaults to false; like the other flags it is parcelled as one byte, 1 for true and 0 for
     * false.
     */
    boolean has_homeService = false;
    String displayDate;
    String displayTime;
    String location;

    String discountMessage;

    /**
     * These three lists start empty rather than null, so a freshly built object can be iterated
     * without checks; a null set through a setter is parcelled as a null typed list and is read
     * back as null.
     */
    ArrayList<ZiffiService> selectedZiffiServices = new ArrayList<>();
    ArrayList<PackagesVO> packagesList = new ArrayList<>();
    ArrayList<Discount> discountsList= new ArrayList<>();

    String couponCode;
    String message;


    /**
     * Unlike the lists above, prices has no initial value and stays null until set; it uses the
     * same ZiffiService element type as selectedZiffiServices.
     */
    ArrayList<ZiffiService> prices;

    boolean coupon_result = false;//determines whether the result will show coupon mesage or not
    boolean showRemoveBtn = false;//determine whether will show remove btn
    String cashBackText;
    boolean canEditService;

    public boolean isCanEditService() {
        return canEditService;
    }

    public void setCanEditService(boolean canEditService) {
        this.canEditService = canEditService;
    }

    public boolean isShowRemoveBtn() {
        return showRemoveBtn;
    }

    public void setShowRemoveBtn(boolean showRemoveBtn) {
        this.showRemoveBtn = showRemoveBtn;
    }

    public boolean isCoupon_result() {
        return coupon_result;
    }

    public void setCoupon_result(boolean coupon_result) {
        this.coupon_result = coupon_result;
    }

    public ArrayList<Discount> getDiscountsList() {
        return discountsList;
    }

    public void setDiscountsList(ArrayList<Discount> discountsList) {
        this.discountsList = discountsList;
    }

    public String getDiscountMessage() {
        return discountMessage;
    }

    public void setDiscountMessage(String discountMessage) {
        this.discountMessage = discountMessage;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<ZiffiService> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<ZiffiService> prices) {
        this.prices = prices;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public void setBalanceAmt(String balanceAmt) {
        this.balanceAmt = balanceAmt;
    }

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public void setServiceProviderName(String serviceProviderName) {
        this.serviceProviderName = serviceProviderName;
    }

    public String getLocationProviderId() {
        return locationProviderId;
    }

    public void setLocationProviderId(String locationProviderId) {
        this.locationProviderId = locationProviderId;
    }

    public ArrayList<PackagesVO> getPackagesList() {
        return packagesList;
    }

    public void setPackagesList(ArrayList<PackagesVO> packagesList) {
        this.packagesList = packagesList;
    }

    public PreBookingSummaryVO() {
    }
    public boolean isHas_homeService() {
        return has_homeService;
    }

    public void setHas_homeService(boolean has_homeService) {
        this.has_homeService = has_homeService;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * getDate and setDate read and write apptDate, and getTime and setTime below use apptTime, so
     * the accessor names differ from the field names.
     */
    public String getDate() {
        return apptDate;
    }

    public void setDate(String date) {
        this.apptDate = date;
    }

    public String getTime() {
        return apptTime;
    }

    public void setTime(String time) {
        this.apptTime = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ArrayList<ZiffiService> getSelectedZiffiServices() {
        return selectedZiffiServices;
    }

    public void setSelectedZiffiServices(ArrayList<ZiffiService> selectedZiffiServices) {
        this.selectedZiffiServices = selectedZiffiServices;
    }

    public String getCashBackText() {
        return cashBackText;
    }

    public void setCashBackText(String cashBackText) {
        this.cashBackText = cashBackText;
    }

    /**
     * Returns 0 because none of the parcelled fields hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor: each field must be read
     * back at the same position and with the matching call, or every later field is read
     * misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apptDate);
        dest.writeString(apptTime);
        dest.writeString(serviceProviderName);
        dest.writeString(locationProviderId);
        dest.writeString(balanceAmt);
        dest.writeString(totalAmount);
        // Booleans are written as single bytes because the constructor decodes them with
        // readByte() != 0.
        dest.writeByte(this.has_homeService ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayDate);
        dest.writeString(this.displayTime);
        dest.writeString(this.location);
        // A typed list writes a count followed by each non-null element's own writeToParcel, so
        // the element classes decide their own layout.
        dest.writeTypedList(this.selectedZiffiServices);
        dest.writeTypedList(this.packagesList);
        dest.writeTypedList(this.discountsList);
        dest.writeString(this.couponCode);
        dest.writeString(this.message);
        dest.writeTypedList(this.prices);
        dest.writeByte(this.coupon_result ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRemoveBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canEditService ? (byte) 1 : (byte) 0);
        dest.writeString(this.cashBackText);
    }

    /**
     * Mirrors writeToParcel step for step; adding a field means inserting the write and the read
     * at the same position in both methods.
     */
    protected PreBookingSummaryVO(Parcel in) {
        this.apptDate = in.readString();
        this.apptTime = in.readString();
        this.serviceProviderName = in.readString();
        this.locationProviderId = in.readString();
        this.balanceAmt = in.readString();
        this.totalAmount = in.readString();
        this.has_homeService = in.readByte() != 0;
        this.displayDate = in.readString();
        this.displayTime = in.readString();
        this.location = in.readString();
        // createTypedArrayList returns a new ArrayList built through the element CREATOR, or null
        // when a null list was written.
        this.selectedZiffiServices = in.createTypedArrayList(ZiffiService.CREATOR);
        this.packagesList = in.createTypedArrayList(PackagesVO.CREATOR);
        this.discountsList = in.createTypedArrayList(Discount.CREATOR);
        this.couponCode = in.readString();
        this.message = in.readString();
        this.prices = in.createTypedArrayList(ZiffiService.CREATOR);
        this.coupon_result = in.readByte() != 0;
        this.showRemoveBtn = in.readByte() != 0;
        this.canEditService = in.readByte() != 0;
        this.cashBackText=in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the protected constructor and newArray only allocates an empty
     * array.
     */
    public static final Creator<PreBookingSummaryVO> CREATOR = new Creator<PreBookingSummaryVO>() {
        @Override
        public PreBookingSummaryVO createFromParcel(Parcel in) {
            return new PreBookingSummaryVO(in);
        }

        @Override
        public PreBookingSummaryVO[] newArray(int size) {
            return new PreBookingSummaryVO[size];
        }
    };
}
