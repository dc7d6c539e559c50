/*
 * Carries one sub-category's id, name, display name, description, image and a checked flag, and
 * makes it Parcelable. The five strings are parcelled in field order, followed by the checked
 * byte. The Parcel constructor reads them back in that same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-category of services, as listed in the search categories and the service filter.
 */
public class SubCategory implements Parcelable {
    private String id;
    private String name;
    /**
     * The name as shown to the user.
     */
    private String pretty;
    private String description;
    private String image;
    private boolean checked;

    public SubCategory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPretty() {
        return pretty;
    }

    public void setPretty(String pretty) {
        this.pretty = pretty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the value that isChecked returns. The flag is parcelled with the rest, so it keeps its
     * state when the object goes through a Bundle or Intent.
     */
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pretty);
        dest.writeString(this.description);
        dest.writeString(this.image);
        // Written as a single byte, 1 or 0. A null string among the earlier fields is written as
        // null and read back as null.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * The order must mirror writeToParcel: id, name, pretty, description, image, checked. All five
     * reads are strings, so swapping two of them would not fail but would swap their values.
     */
    protected SubCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pretty = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * Android finds this public static final field by its name, CREATOR, when it rebuilds the
     * object, for example in a list made by createTypedArrayList.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel source) {
            return new SubCategory(source);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
