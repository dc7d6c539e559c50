/*
 * Holds one cab product option: name, price, time, surge, id, image URL, intent text, package name
 * and an alternate URL, all kept as strings exactly as set. It is Parcelable so a product can be
 * passed between Android components. It consists of getters, setters and a writeToParcel and
 * Parcel constructor pair that share one fixed order. Nothing here parses or checks any of the
 * values.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CabProductVO implements Parcelable {

    /**
     * Package-private, so other classes in com.bellafen.android.model can read or assign these
     * fields without the setters.
     */
    String productName;
    String productPrice;
    String productTime;
    String productSurge;
    String productId;
    String imageUrl;
    String productIntent;
    String packageName;
    String alternateUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductTime() {
        return productTime;
    }

    public void setProductTime(String productTime) {
        this.productTime = productTime;
    }

    public String getProductSurge() {
        return productSurge;
    }

    public void setProductSurge(String productSurge) {
        this.productSurge = productSurge;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductIntent() {
        return productIntent;
    }

    public void setProductIntent(String productIntent) {
        this.productIntent = productIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAlternateUrl() {
        return alternateUrl;
    }

    public void setAlternateUrl(String alternateUrl) {
        this.alternateUrl = alternateUrl;
    }

    /**
     * An explicit no-arg constructor, which is needed because the Parcel constructor is also
     * declared.
     */
    public CabProductVO() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in declaration order, with productId fifth. A null string is written
     * as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productName);
        dest.writeString(productPrice);
        dest.writeString(productTime);
        dest.writeString(productSurge);
        dest.writeString(productId);
        dest.writeString(imageUrl);
        dest.writeString(productIntent);
        dest.writeString(packageName);
        dest.writeString(alternateUrl);
    }

    /**
     * Reads the strings back in the same order as writeToParcel. Swapping two reads would silently
     * put one value into another field.
     */
    protected CabProductVO(Parcel in) {
        productName = in.readString();
        productPrice = in.readString();
        productTime = in.readString();
        productSurge = in.readString();
        productId = in.readString();
        imageUrl = in.readString();
        productIntent = in.readString();
        packageName = in.readString();
        alternateUrl = in.readString();
    }

    /**
     * The platform finds this field by name through reflection to rebuild a CabProductVO, so it is
     * never referenced directly.
     */
    @SuppressWarnings("unused")
    public static final Creator<CabProductVO> CREATOR = new Creator<CabProductVO>() {
        @Override
        public CabProductVO createFromParcel(Parcel in) {
            return new CabProductVO(in);
        }

        // Returns an array with all slots set to null, for the caller to fill.
        @Override
        public CabProductVO[] newArray(int size) {
            return new CabProductVO[size];
        }
    };
}
