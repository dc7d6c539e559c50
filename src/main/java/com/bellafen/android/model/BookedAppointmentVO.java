/*
 * Holds one booked appointment's details so they can be passed between Android components as a
 * Parcelable. The details cover status texts, venue and addresses, raw and display date and time,
 * chosen services, price, discount, wallet and cashback values, coordinates, cab data, status
 * blocks and reviews. Almost every member is a plain getter or setter with no checks or
 * conversion, and getDateTime is the only derived value. writeToParcel and the Parcel constructor
 * must keep exactly the same field order, and the platform rebuilds instances through CREATOR.
 * Nested objects and list elements are parcelled through their own Parcelable code.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BookedAppointmentVO extends BaseVO implements Parcelable {

    /**
     * These early fields are package-private, unlike the later private ones, so other classes in
     * this package can read or assign them directly without going through the setters.
     */
    String vertical;
    String status;
    String statusText;
    String statusHeader;
    String appointmentCode;
    String locationProviderId;
    String estAddress;
    String profileAddress;
    String estName;
    String date;
    String time;
    String displayDate;
    String displayTime;
    /**
     * Starts as an empty list, so a newly built instance returns an empty list rather than null.
     * The setter and the Parcel constructor can replace it, and the Parcel constructor yields null
     * if a null list was written.
     */
    ArrayList<ZiffiService> selectedZiffiServices = new ArrayList<>();
    String totalPrice;
    String payableCost;
    String discount;
    /**
     * Sent through the Parcel as a single byte, 1 or 0, right after discount.
     */
    boolean has_wallet;
    private boolean cashbackStatus;
    private String cashbackAmount;
    private String cashbackText;
    String latitude;
    String longitude;
    private String cityId;
    private String queryTerm;
    private boolean isProfile;
    private Cab cabApplicable;
    private DefaultCabText defaultCabText;
    /**
     * Both lists start empty for the same reason as selectedZiffiServices, and both go through the
     * Parcel as typed lists.
     */
    ArrayList<StatusBlock> statusInfo = new ArrayList<>();
    ArrayList<AppointmentReview> appointmentReviews = new ArrayList<>();
    private String ratings;
    private String tier;
    private String type;
    private String walletUsed;
    private String city;
    private String couponApplied;
    private String totalCost;
    private String amountFormattedText;
    /**
     * Capitalised field name, so the setter assigns it without "this.".
     */
    private String ApptPaymentMode;
    private String timeStamp;

    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor stops Java
     * from generating a default one.
     */
    public BookedAppointmentVO() {
        super();
    }

    public String getApptPaymentMode() {
        return ApptPaymentMode;
    }

    public void setApptPaymentMode(String apptPaymentMode) {
        ApptPaymentMode = apptPaymentMode;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCashbackText() {
        return cashbackText;
    }

    public void setCashbackText(String cashbackText) {
        this.cashbackText = cashbackText;
    }

    public boolean isCashbackStatus() {
        return cashbackStatus;
    }

    public void setCashbackStatus(boolean cashbackStatus) {
        this.cashbackStatus = cashbackStatus;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCouponApplied() {
        return couponApplied;
    }

    public void setCouponApplied(String couponApplied) {
        this.couponApplied = couponApplied;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getWalletUsed() {
        return walletUsed;
    }

    public void setWalletUsed(String walletUsed) {
        this.walletUsed = walletUsed;
    }

    public String getRatings() {
        return ratings;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Cab getCabApplicable() {
        return cabApplicable;
    }

    public void setCabApplicable(Cab cabApplicable) {
        this.cabApplicable = cabApplicable;
    }

    public DefaultCabText getDefaultCabText() {
        return defaultCabText;
    }

    public void setDefaultCabText(DefaultCabText defaultCabText) {
        this.defaultCabText = defaultCabText;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getQueryTerm() {
        return queryTerm;
    }

    public void setQueryTerm(String queryTerm) {
        this.queryTerm = queryTerm;
    }

    public boolean isProfile() {
        return isProfile;
    }

    public void setIsProfile(boolean isProfile) {
        this.isProfile = isProfile;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isHas_wallet() {
        return has_wallet;
    }

    public void setHas_wallet(boolean has_wallet) {
        this.has_wallet = has_wallet;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayableCost() {
        return payableCost;
    }

    public void setPayableCost(String payableCost) {
        this.payableCost = payableCost;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getEstAddress() {
        return estAddress;
    }

    public void setEstAddress(String estAddress) {
        this.estAddress = estAddress;
    }

    public String getProfileAddress() {
        return profileAddress;
    }

    public void setProfileAddress(String profileAddress) {
        this.profileAddress = profileAddress;
    }

    public String getEstName() {
        return estName;
    }

    public void setEstName(String estName) {
        this.estName = estName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Joins the raw date and time with one space. For example, a date in "yyyy-MM-dd" form and a
     * time "14:30:00" give the single string that BookingHistoryVO parses with "yyyy-MM-dd
     * HH:mm:ss". A null part is concatenated as the text "null", and that string then fails to
     * parse.
     */
    public String getDateTime() {
        return date + " " + time;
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
     * Returns the live list, not a copy, so callers that add or remove services change this
     * appointment.
     */
    public ArrayList<ZiffiService> getSelectedZiffiServices() {
        return selectedZiffiServices;
    }

    public void setSelectedZiffiServices(ArrayList<ZiffiService> selectedZiffiServices) {
        this.selectedZiffiServices = selectedZiffiServices;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public ArrayList<AppointmentReview> getAppointmentReviews() {
        return appointmentReviews;
    }

    public void setAppointmentReviews(ArrayList<AppointmentReview> appointmentReviews) {
        this.appointmentReviews = appointmentReviews;
    }

    public String getLocationProviderId() {
        return locationProviderId;
    }

    public void setLocationProviderId(String locationProviderId) {
        this.locationProviderId = locationProviderId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getStatusHeader() {
        return statusHeader;
    }

    public void setStatusHeader(String statusHeader) {
        this.statusHeader = statusHeader;
    }

    public ArrayList<StatusBlock> getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(ArrayList<StatusBlock> statusInfo) {
        this.statusInfo = statusInfo;
    }

    /**
     * The backing field is declared further down, beside describeContents. Java allows a field to
     * be used before its declaration inside methods.
     */
    public CashbackVo getCashbackInfo() {
        return cashbackInfo;
    }

    public void setCashbackInfo(CashbackVo cashbackInfo) {
        this.cashbackInfo = cashbackInfo;
    }

    public String getAmountFormattedText() {
        return amountFormattedText;
    }

    public void setAmountFormattedText(String amountFormattedText) {
        this.amountFormattedText = amountFormattedText;
    }

    /**
     * Rebuilds an instance from a Parcel. Reads must follow writeToParcel exactly: 16 strings, two
     * boolean bytes, four strings, the services list, and so on through cashbackInfo.
     */
    protected BookedAppointmentVO(Parcel in) {
        vertical = in.readString();
        status = in.readString();
        statusText = in.readString();
        statusHeader = in.readString();
        appointmentCode = in.readString();
        locationProviderId = in.readString();
        estAddress = in.readString();
        profileAddress = in.readString();
        estName = in.readString();
        date = in.readString();
        time = in.readString();
        displayDate = in.readString();
        displayTime = in.readString();
        totalPrice = in.readString();
        payableCost = in.readString();
        discount = in.readString();
        // Any nonzero byte is read as true, which matches the 1 or 0 that writeToParcel writes.
        has_wallet = in.readByte() != 0;
        cashbackStatus = in.readByte() != 0;
        cashbackAmount = in.readString();
        cashbackText = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // Services are read here, after longitude, following the write order rather than the order
        // in which the fields are declared.
        selectedZiffiServices = in.createTypedArrayList(ZiffiService.CREATOR);
        cityId = in.readString();
        queryTerm = in.readString();
        isProfile = in.readByte() != 0;
        // readParcelable uses the given class loader to find Cab's CREATOR. It returns null when
        // null was written.
        cabApplicable = in.readParcelable(Cab.class.getClassLoader());
        defaultCabText = in.readParcelable(DefaultCabText.class.getClassLoader());
        statusInfo = in.createTypedArrayList(StatusBlock.CREATOR);
        appointmentReviews = in.createTypedArrayList(AppointmentReview.CREATOR);
        ratings = in.readString();
        tier = in.readString();
        type = in.readString();
        walletUsed = in.readString();
        city = in.readString();
        couponApplied = in.readString();
        totalCost = in.readString();
        amountFormattedText = in.readString();
        ApptPaymentMode = in.readString();
        timeStamp = in.readString();
        // readValue reads the type tag that writeValue stored before the value, then the matching
        // data. The cast relies on writeToParcel having written a CashbackVo or null in this last
        // slot.
        cashbackInfo = (CashbackVo) in.readValue(CashbackVo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data carries no file descriptors.
        return 0;
    }

    /**
     * Declared after the methods that use it. It is still parcelled, as the final value in both
     * writeToParcel and the Parcel constructor.
     */
    private CashbackVo cashbackInfo;




    /**
     * Each write here has a matching read at the same position in the Parcel constructor. To add a
     * field, insert the write and the read at the same point in both, or every later read gets
     * another field's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vertical);
        dest.writeString(status);
        dest.writeString(statusText);
        dest.writeString(statusHeader);
        dest.writeString(appointmentCode);
        dest.writeString(locationProviderId);
        dest.writeString(estAddress);
        dest.writeString(profileAddress);
        dest.writeString(estName);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(displayDate);
        dest.writeString(displayTime);
        dest.writeString(totalPrice);
        dest.writeString(payableCost);
        dest.writeString(discount);
        // Booleans are encoded as bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (has_wallet ? 1 : 0));
        dest.writeByte((byte) (cashbackStatus ? 1 : 0));
        dest.writeString(cashbackAmount);
        dest.writeString(cashbackText);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // writeTypedList writes the element count and then each element's own writeToParcel
        // output. A null list is written as a count of -1, which createTypedArrayList turns back
        // into null.
        dest.writeTypedList(selectedZiffiServices);
        dest.writeString(cityId);
        dest.writeString(queryTerm);
        dest.writeByte((byte) (isProfile ? 1 : 0));
        // Writes the object's class name followed by its contents, or a null marker. The read side
        // needs that name to find the right CREATOR.
        dest.writeParcelable(cabApplicable, 0);
        dest.writeParcelable(defaultCabText, 0);
        dest.writeTypedList(statusInfo);
        dest.writeTypedList(appointmentReviews);
        dest.writeString(ratings);
        dest.writeString(tier);
        dest.writeString(type);
        dest.writeString(walletUsed);
        dest.writeString(city);
        dest.writeString(couponApplied);
        dest.writeString(totalCost);
        dest.writeString(amountFormattedText);
        dest.writeString(ApptPaymentMode);
        dest.writeString(timeStamp);
        // writeValue prefixes a type tag, which lets readValue rebuild the object or null without
        // being given a CREATOR.
        dest.writeValue(cashbackInfo);
    }

    /**
     * The Parcelable machinery looks this field up by its exact name, CREATOR, by reflection. That
     * is why it is marked unused even though the code depends on it.
     */
    @SuppressWarnings("unused")
    public static final Creator<BookedAppointmentVO> CREATOR = new Creator<BookedAppointmentVO>() {
        @Override
        public BookedAppointmentVO createFromParcel(Parcel in) {
            return new BookedAppointmentVO(in);
        }

        @Override
        public BookedAppointmentVO[] newArray(int size) {
            // The array's slots are all null and get filled by whoever reads the parcelled array.
            return new BookedAppointmentVO[size];
        }
    };
}
