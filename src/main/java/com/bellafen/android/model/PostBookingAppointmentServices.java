/*
 * Describes one booked service entry with Parcelable support: id, a package flag, salon id,
 * service name, a list of Stylists and a list of GalleryImage. The two lists are parcelled
 * differently: stylists through typed-list calls with Stylists.CREATOR, and galleryImages through
 * writeList and readList with a class loader. The package flag travels as a string.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.model.services.bookTheLook.GalleryImage;

import java.util.ArrayList;

public class PostBookingAppointmentServices extends BaseVO implements Parcelable {

    private String id;
    private boolean isPackage;
    private String salonId;
    private String serviceName;
    private ArrayList<Stylists> stylists = new ArrayList<>();
    private ArrayList<GalleryImage> galleryImages = new ArrayList<>();

    public ArrayList<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(ArrayList<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public void setIsPackage(boolean aPackage) {
        isPackage = aPackage;
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ArrayList<Stylists> getStylists() {
        return stylists;
    }

    public void setStylists(ArrayList<Stylists> stylists) {
        this.stylists = stylists;
    }

    /**
     * Returns the same CREATOR instance as the public field.
     */
    public static Parcelable.Creator<PostBookingAppointmentServices> getCREATOR() {
        return CREATOR;
    }

    public PostBookingAppointmentServices() {
    }

    protected PostBookingAppointmentServices(Parcel in) {
        this.id = in.readString();
        // Boolean.parseBoolean returns true only for "true", ignoring case. The writer emits
        // String.valueOf of the flag, so the flag round-trips. Null or any other text reads as
        // false.
        this.isPackage = Boolean.parseBoolean(in.readString());
        this.salonId = in.readString();
        this.serviceName = in.readString();
        this.stylists = in.createTypedArrayList(Stylists.CREATOR);
        // readList appends into an existing list instead of creating one. It relies on
        // galleryImages already holding the empty list from its field initializer, which runs
        // before this constructor body.
        in.readList(this.galleryImages, GalleryImage.class.getClassLoader());
    }

    public static final Parcelable.Creator<PostBookingAppointmentServices> CREATOR = new Parcelable.Creator<PostBookingAppointmentServices>() {
        @Override
        public PostBookingAppointmentServices createFromParcel(Parcel source) {
            return new PostBookingAppointmentServices(source);
        }

        @Override
        public PostBookingAppointmentServices[] newArray(int size) {
            return new PostBookingAppointmentServices[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // written as a string so that the parcel constructor's readString() reads it back
        dest.writeString(String.valueOf(this.isPackage));
        dest.writeString(this.salonId);
        dest.writeString(this.serviceName);
        dest.writeTypedList(this.stylists);
        // writeList stores each element through Parcel.writeValue, and only the matching readList
        // with a class loader can rebuild the elements. It must stay the last write to match the
        // constructor's read order.
        dest.writeList(this.galleryImages);
    }
}
