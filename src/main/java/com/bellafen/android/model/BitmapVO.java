package com.bellafen.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloaded image posted on the EventBus. The tag is the URL it was loaded from, so
 * subscribers can tell their own image from others. The bitmap itself is parcelled too, so
 * it can travel in fragment arguments.
 */
public class BitmapVO implements Parcelable {
    private Bitmap bitmap;
    private String tag;

    public BitmapVO() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bitmap, flags);
        dest.writeString(this.tag);
    }

    protected BitmapVO(Parcel in) {
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<BitmapVO> CREATOR = new Parcelable.Creator<BitmapVO>() {
        @Override
        public BitmapVO createFromParcel(Parcel source) {
            return new BitmapVO(source);
        }

        @Override
        public BitmapVO[] newArray(int size) {
            return new BitmapVO[size];
        }
    };
}
