/*
 * Gathers every detail of one appointment that the booking screens show and carries the whole set
 * between components as a single Parcelable. Most values are server strings kept as text, while
 * the booleans say which actions and sections apply. writeToParcel and the Parcel constructor walk
 * the same 41 fields in the same order. The nested Cab and the list items are parcelled by their
 * own CREATORs, and CREATOR ties the constructor to Android's unparcelling.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Details of one booked appointment as shown after booking and in my bookings: codes and status,
 * when and where, what the user may still do with it (rebook, reschedule, cancel, report, book a
 * cab), cashback, bill and services.
 */
public class PostBookResults implements Parcelable {
    /**
     * Server strings are stored as given, and totalCost, discount, distance, latitude and
     * longitude are text as well, so callers parse them before any arithmetic or map use.
     */
    private String vertical;
    private String appointmentCode;
    private String appointmentCodeText;
    private String paycode;
    private String status;
    private String statusText;
    private String totalCost;
    private String discount;
    private String billDetailsText;
    private String date;
    private String time;
    private String appointmentDateTimeText;
    private String locationProviderId;
    private String locationProviderName;
    private String location;
    private String distance;
    private String distanceText;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Each of these six flags is parcelled as a single byte, 1 for true and 0 for false, and is
     * false on an object built with the no-argument constructor.
     */
    private boolean homeService;
    private boolean canRebook;
    private boolean canReschedule;
    private boolean canCancel;
    private boolean canReportError;
    private boolean cabBookingApplicable;
    /**
     * The cab data is four strings followed by the Cab object, parcelled together right after the
     * six flag bytes.
     */
    private String cabLogo;
    private String cabButtonText;
    /**
     * Shown, with cabErrorMessage, when a cab cannot be booked for this appointment.
     */
    private String cabErrorHeader;
    private String cabErrorMessage;
    /**
     * This is a nested Parcelable written with writeParcelable, so a null cab is carried as null
     * and comes back null.
     */
    private Cab cab;
    private String cashbackAmount;
    private String cashbackDesc;
    private boolean cashbackStatus;
    private String cashbackTnc;
    private String paymentDetailsText;
    private String paymentDetailsImage;
    /**
     * These four lists are parcelled as typed lists through their element CREATORs. A null list is
     * written as a length of -1 and read back as null, not as an empty list, so readers must check
     * for null.
     */
    private ArrayList<PaymentDetailsChild> paymentDetailsChildArrayList;
    private ArrayList<PostBookingAppointmentServices> serviceDetails;
    private ArrayList<StatusBlock> statusInfo;
    private ArrayList<CancelReasons> cancelReasons;

    /**
     * Leaves every string, the cab and all lists null and every flag false, so a setter or the
     * parcel constructor must fill whatever a screen reads.
     */
    public PostBookResults() {
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public String getAppointmentCodeText() {
        return appointmentCodeText;
    }

    public void setAppointmentCodeText(String appointmentCodeText) {
        this.appointmentCodeText = appointmentCodeText;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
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

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBillDetailsText() {
        return billDetailsText;
    }

    public void setBillDetailsText(String billDetailsText) {
        this.billDetailsText = billDetailsText;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppointmentDateTimeText() {
        return appointmentDateTimeText;
    }

    public void setAppointmentDateTimeText(String appointmentDateTimeText) {
        this.appointmentDateTimeText = appointmentDateTimeText;
    }

    public String getLocationProviderId() {
        return locationProviderId;
    }

    public void setLocationProviderId(String locationProviderId) {
        this.locationProviderId = locationProviderId;
    }

    public String getLocationProviderName() {
        return locationProviderName;
    }

    public void setLocationProviderName(String locationProviderName) {
        this.locationProviderName = locationProviderName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public boolean isHomeService() {
        return homeService;
    }

    /**
     * The setter is named setIsHomeService while the getter is isHomeService; both read and write
     * the same homeService field.
     */
    public void setIsHomeService(boolean homeService) {
        this.homeService = homeService;
    }

    public boolean isCanRebook() {
        return canRebook;
    }

    public void setCanRebook(boolean canRebook) {
        this.canRebook = canRebook;
    }

    public boolean isCanReschedule() {
        return canReschedule;
    }

    public void setCanReschedule(boolean canReschedule) {
        this.canReschedule = canReschedule;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public boolean isCanReportError() {
        return canReportError;
    }

    public void setCanReportError(boolean canReportError) {
        this.canReportError = canReportError;
    }

    public boolean isCabBookingApplicable() {
        return cabBookingApplicable;
    }

    public void setCabBookingApplicable(boolean cabBookingApplicable) {
        this.cabBookingApplicable = cabBookingApplicable;
    }

    public String getCabLogo() {
        return cabLogo;
    }

    public void setCabLogo(String cabLogo) {
        this.cabLogo = cabLogo;
    }

    public String getCabButtonText() {
        return cabButtonText;
    }

    public void setCabButtonText(String cabButtonText) {
        this.cabButtonText = cabButtonText;
    }

    public String getCabErrorHeader() {
        return cabErrorHeader;
    }

    public void setCabErrorHeader(String cabErrorHeader) {
        this.cabErrorHeader = cabErrorHeader;
    }

    public String getCabErrorMessage() {
        return cabErrorMessage;
    }

    public void setCabErrorMessage(String cabErrorMessage) {
        this.cabErrorMessage = cabErrorMessage;
    }

    /**
     * Returns the nested Cab, which is null when none was set or parcelled.
     */
    public Cab getCab() {
        return cab;
    }

    public void setCab(Cab cab) {
        this.cab = cab;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public String getCashbackDesc() {
        return cashbackDesc;
    }

    public void setCashbackDesc(String cashbackDesc) {
        this.cashbackDesc = cashbackDesc;
    }

    public boolean isCashbackStatus() {
        return cashbackStatus;
    }

    public void setCashbackStatus(boolean cashbackStatus) {
        this.cashbackStatus = cashbackStatus;
    }

    public String getCashbackTnc() {
        return cashbackTnc;
    }

    public void setCashbackTnc(String cashbackTnc) {
        this.cashbackTnc = cashbackTnc;
    }

    public void setPaymentDetailsText(String paymentDetailsText) {
        this.paymentDetailsText = paymentDetailsText;
    }

    public void setPaymentDetailsImage(String paymentDetailsImage) {
        this.paymentDetailsImage = paymentDetailsImage;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller are seen by this object
     * and by anything parcelled from it afterwards.
     */
    public ArrayList<PaymentDetailsChild> getPaymentDetailsChildArrayList() {
        return paymentDetailsChildArrayList;
    }

    public void setPaymentDetailsChildArrayList(ArrayList<PaymentDetailsChild> paymentDetailsChildArrayList) {
        this.paymentDetailsChildArrayList = paymentDetailsChildArrayList;
    }

    public ArrayList<PostBookingAppointmentServices> getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(ArrayList<PostBookingAppointmentServices> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public ArrayList<StatusBlock> getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(ArrayList<StatusBlock> statusInfo) {
        this.statusInfo = statusInfo;
    }

    public ArrayList<CancelReasons> getCancelReasons() {
        return cancelReasons;
    }

    public void setCancelReasons(ArrayList<CancelReasons> cancelReasons) {
        this.cancelReasons = cancelReasons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel layout: twenty strings, six flag bytes, four cab strings, the
     * Cab, then the cashback fields with one more flag byte, two payment strings and four typed
     * lists. The constructor reads by position, so a field added, removed or moved here must be
     * mirrored at the same spot below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vertical);
        dest.writeString(this.appointmentCode);
        dest.writeString(this.appointmentCodeText);
        dest.writeString(this.paycode);
        dest.writeString(this.status);
        dest.writeString(this.statusText);
        dest.writeString(this.totalCost);
        dest.writeString(this.discount);
        dest.writeString(this.billDetailsText);
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.appointmentDateTimeText);
        dest.writeString(this.locationProviderId);
        dest.writeString(this.locationProviderName);
        dest.writeString(this.location);
        dest.writeString(this.distance);
        dest.writeString(this.distanceText);
        dest.writeString(this.address);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // Booleans are written as one byte each, so canCancel true writes 1 and false writes 0.
        // The constructor's readByte() != 0 maps them back, so any nonzero byte would read as
        // true.
        dest.writeByte(this.homeService ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canRebook ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canReschedule ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canCancel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canReportError ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cabBookingApplicable ? (byte) 1 : (byte) 0);
        dest.writeString(this.cabLogo);
        dest.writeString(this.cabButtonText);
        dest.writeString(this.cabErrorHeader);
        dest.writeString(this.cabErrorMessage);
        // Passing flags on lets Cab see the same write flags as this object.
        dest.writeParcelable(this.cab, flags);
        dest.writeString(this.cashbackAmount);
        dest.writeString(this.cashbackDesc);
        // cashbackStatus is the seventh flag byte and sits between two strings, so moving it in
        // only one method would shift every later read.
        dest.writeByte(this.cashbackStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.cashbackTnc);
        dest.writeString(this.paymentDetailsText);
        dest.writeString(this.paymentDetailsImage);
        // Each typed list is written as its size followed by each item's writeToParcel. A list of
        // 3 status blocks writes 3 and then three entries, and a null list writes -1.
        dest.writeTypedList(this.paymentDetailsChildArrayList);
        dest.writeTypedList(this.serviceDetails);
        dest.writeTypedList(this.statusInfo);
        dest.writeTypedList(this.cancelReasons);
    }

    /**
     * Rebuilds the appointment in the writeToParcel order. A mismatch among strings gives no error
     * but shifts values; for example, swapping the reads of date and time would show the time as
     * the date.
     */
    protected PostBookResults(Parcel in) {
        this.vertical = in.readString();
        this.appointmentCode = in.readString();
        this.appointmentCodeText = in.readString();
        this.paycode = in.readString();
        this.status = in.readString();
        this.statusText = in.readString();
        this.totalCost = in.readString();
        this.discount = in.readString();
        this.billDetailsText = in.readString();
        this.date = in.readString();
        this.time = in.readString();
        this.appointmentDateTimeText = in.readString();
        this.locationProviderId = in.readString();
        this.locationProviderName = in.readString();
        this.location = in.readString();
        this.distance = in.readString();
        this.distanceText = in.readString();
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 0 or 1.
        this.homeService = in.readByte() != 0;
        this.canRebook = in.readByte() != 0;
        this.canReschedule = in.readByte() != 0;
        this.canCancel = in.readByte() != 0;
        this.canReportError = in.readByte() != 0;
        this.cabBookingApplicable = in.readByte() != 0;
        this.cabLogo = in.readString();
        this.cabButtonText = in.readString();
        this.cabErrorHeader = in.readString();
        this.cabErrorMessage = in.readString();
        // The Cab class loader lets readParcelable find Cab's CREATOR, and the call returns null
        // when null was written.
        this.cab = in.readParcelable(Cab.class.getClassLoader());
        this.cashbackAmount = in.readString();
        this.cashbackDesc = in.readString();
        this.cashbackStatus = in.readByte() != 0;
        this.cashbackTnc = in.readString();
        this.paymentDetailsText = in.readString();
        this.paymentDetailsImage = in.readString();
        // Each list comes back as a new ArrayList built by the element type's CREATOR, in the
        // order written, or as null when writeToParcel was given a null list.
        this.paymentDetailsChildArrayList = in.createTypedArrayList(PaymentDetailsChild.CREATOR);
        this.serviceDetails = in.createTypedArrayList(PostBookingAppointmentServices.CREATOR);
        this.statusInfo = in.createTypedArrayList(StatusBlock.CREATOR);
        this.cancelReasons = in.createTypedArrayList(CancelReasons.CREATOR);
    }

    /**
     * Android calls createFromParcel when the object is read from an Intent or Bundle, and
     * newArray when an array of these is unparcelled; both only delegate.
     */
    public static final Creator<PostBookResults> CREATOR = new Creator<PostBookResults>() {
        @Override
        public PostBookResults createFromParcel(Parcel source) {
            return new PostBookResults(source);
        }

        @Override
        public PostBookResults[] newArray(int size) {
            return new PostBookResults[size];
        }
    };
}
