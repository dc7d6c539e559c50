/*
 * Describes one benefit tile: an image given by URL or Bitmap, a title, the text, button label,
 * colour and intent for a dialog, a code and a status flag. writeToParcel and the protected parcel
 * constructor must handle the fields in the same order, since a Parcel is read strictly in
 * sequence. CREATOR routes creation to that constructor.
 */
package com.bellafen.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BenefitsItem extends BaseVO implements Parcelable {
    /**
     * The Bitmap is sent in the parcel along with the strings, so a large image makes the parcel
     * large too.
     */
    Bitmap bitmap;
    String imageUrl;
    String title;
    String dialogTitleText;
    String dialogBodyText;
    String dialogButtonText;
    String dialogButtonColor;
    String dialogIntent;
    String code;
    /**
     * False by default until setStatus is called.
     */
    boolean status;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDialogTitleText() {
        return dialogTitleText;
    }

    public void setDialogTitleText(String dialogTitleText) {
        this.dialogTitleText = dialogTitleText;
    }

    public String getDialogBodyText() {
        return dialogBodyText;
    }

    public void setDialogBodyText(String dialogBodyText) {
        this.dialogBodyText = dialogBodyText;
    }

    public String getDialogButtonText() {
        return dialogButtonText;
    }

    public void setDialogButtonText(String dialogButtonText) {
        this.dialogButtonText = dialogButtonText;
    }

    public String getDialogButtonColor() {
        return dialogButtonColor;
    }

    public void setDialogButtonColor(String dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
    }

    public String getDialogIntent() {
        return dialogIntent;
    }

    public void setDialogIntent(String dialogIntent) {
        this.dialogIntent = dialogIntent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BenefitsItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The eight strings go first, then the Bitmap, then status; adding a field means inserting
        // it at the same place in the constructor below.
        parcel.writeString(imageUrl);
        parcel.writeString(title);
        parcel.writeString(dialogTitleText);
        parcel.writeString(dialogBodyText);
        parcel.writeString(dialogButtonText);
        parcel.writeString(dialogButtonColor);
        parcel.writeString(dialogIntent);
        parcel.writeString(code);
        // A null bitmap is written as a null marker and reads back as null.
        parcel.writeParcelable(bitmap, 0);
        // Parcel has no plain boolean write here, so status is stored as a byte: true becomes 1
        // and false becomes 0.
        parcel.writeByte((byte) (status ? 1 : 0));
    }

    public static final Creator<BenefitsItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return arrayOf(i);
        }

        public BenefitsItem fromParcel(Parcel parcel) {
            return new BenefitsItem(parcel);
        }

        public BenefitsItem[] arrayOf(int i) {
            return new BenefitsItem[i];
        }
    };

    protected BenefitsItem(Parcel parcel) {
        imageUrl = parcel.readString();
        title = parcel.readString();
        dialogTitleText = parcel.readString();
        dialogBodyText = parcel.readString();
        dialogButtonText = parcel.readString();
        dialogButtonColor = parcel.readString();
        dialogIntent = parcel.readString();
        code = parcel.readString();
        // Bitmap's class loader is passed so the Parcelable can be rebuilt as a Bitmap.
        bitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 written for true.
        status = parcel.readByte() != 0;
    }
}
