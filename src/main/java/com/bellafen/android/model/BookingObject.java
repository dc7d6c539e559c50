/*
 * Collects what a booking request needs: chosen date and time in raw and display forms, provider
 * id, selected services, vertical, coupon, price id lists and discount details. It can also mark
 * the request as a reschedule of an existing appointment code. It is Parcelable so it can be
 * handed between Android components. writeToParcel and the Parcel constructor share one fixed
 * field order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BookingObject implements Parcelable {
    String apptDate;
    String apptTime;
    String apptDisplayDate;
    String apptDisplayTime;
    String locationProviderId;
    /**
     * Unlike the lists in BookedAppointmentVO, this one has no initial value, so it stays null
     * until set. A null list goes through the Parcel as null and comes back as null.
     */
    ArrayList<ZiffiService> selectedZiffiServices;
    String vertical;
    /**
     * When this flag is true, rescheduleApptCode holds the code of the appointment being moved.
     * Both are parcelled next to each other.
     */
    boolean isRescheduleObject;
    String rescheduleApptCode;
    String couponCode;
    /**
     * These price id lists also start as null. They are parcelled as plain string lists rather
     * than typed lists.
     */
    ArrayList<String> taskPriceIds;
    ArrayList<String> packagePriceIds;
    DiscountDetailsVO discount;

    public DiscountDetailsVO getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountDetailsVO discount) {
        this.discount = discount;
    }

    /**
     * Kept so new BookingObject() still works alongside the protected Parcel constructor.
     */
    public BookingObject() {
        super();
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getApptDate() {
        return apptDate;
    }

    public void setApptDate(String apptDate) {
        this.apptDate = apptDate;
    }

    public String getApptTime() {
        return apptTime;
    }

    public void setApptTime(String apptTime) {
        this.apptTime = apptTime;
    }

    public String getApptDisplayDate() {
        return apptDisplayDate;
    }

    public void setApptDisplayDate(String apptDisplayDate) {
        this.apptDisplayDate = apptDisplayDate;
    }

    public String getApptDisplayTime() {
        return apptDisplayTime;
    }

    public void setApptDisplayTime(String apptDisplayTime) {
        this.apptDisplayTime = apptDisplayTime;
    }

    public String getLocationProviderId() {
        return locationProviderId;
    }

    public void setLocationProviderId(String locationProviderId) {
        this.locationProviderId = locationProviderId;
    }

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

    public boolean isRescheduleObject() {
        return isRescheduleObject;
    }

    public void setIsRescheduleObject(boolean isRescheduleObject) {
        this.isRescheduleObject = isRescheduleObject;
    }

    public String getRescheduleApptCode() {
        return rescheduleApptCode;
    }

    public void setRescheduleApptCode(String rescheduleApptCode) {
        this.rescheduleApptCode = rescheduleApptCode;
    }

    public ArrayList<String> getTaskPriceIds() {
        return taskPriceIds;
    }

    public void setTaskPriceIds(ArrayList<String> taskPriceIds) {
        this.taskPriceIds = taskPriceIds;
    }

    public ArrayList<String> getPackagePriceIds() {
        return packagePriceIds;
    }

    public void setPackagePriceIds(ArrayList<String> packagePriceIds) {
        this.packagePriceIds = packagePriceIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constructor below reads these values back in exactly this order. Changing one side
     * without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apptDate);
        dest.writeString(apptTime);
        dest.writeString(apptDisplayDate);
        dest.writeString(apptDisplayTime);
        dest.writeString(locationProviderId);
        dest.writeTypedList(selectedZiffiServices);
        dest.writeString(vertical);
        // Stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (isRescheduleObject ? 1 : 0));
        dest.writeString(rescheduleApptCode);
        dest.writeString(couponCode);
        // writeStringList writes a count, or -1 for null, then each string. createStringArrayList
        // on the read side restores a null list as null.
        dest.writeStringList(taskPriceIds);
        dest.writeStringList(packagePriceIds);
        // Passes the caller's flags on to DiscountDetailsVO. The other nested writes in this
        // package pass 0.
        dest.writeParcelable(discount, flags);
    }

    protected BookingObject(Parcel in) {
        apptDate = in.readString();
        apptTime = in.readString();
        apptDisplayDate = in.readString();
        apptDisplayTime = in.readString();
        locationProviderId = in.readString();
        selectedZiffiServices = in.createTypedArrayList(ZiffiService.CREATOR);
        vertical = in.readString();
        isRescheduleObject = in.readByte() != 0;
        rescheduleApptCode = in.readString();
        couponCode = in.readString();
        taskPriceIds = in.createStringArrayList();
        packagePriceIds = in.createStringArrayList();
        // Read last, using DiscountDetailsVO's class loader to find its CREATOR. It is null if no
        // discount was set.
        discount = in.readParcelable(DiscountDetailsVO.class.getClassLoader());
    }

    /**
     * Found by name through reflection when a BookingObject is unparcelled, so it is never
     * referenced directly.
     */
    @SuppressWarnings("unused")
    public static final Creator<BookingObject> CREATOR = new Creator<BookingObject>() {
        @Override
        public BookingObject createFromParcel(Parcel in) {
            return new BookingObject(in);
        }

        @Override
        public BookingObject[] newArray(int size) {
            return new BookingObject[size];
        }
    };
}
