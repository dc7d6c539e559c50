/*
 * Holds a single code string and makes it Parcelable. The value is written and read as one string,
 * so a null code comes back as null.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OTPCodeVO implements Parcelable {

    /**
     * Stored as a String, so leading zeros are kept; no length or digit check is made.
     */
    private String otpCode;

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.otpCode);
    }

    public OTPCodeVO() {
    }

    protected OTPCodeVO(Parcel in) {
        this.otpCode = in.readString();
    }

    public static final Parcelable.Creator<OTPCodeVO> CREATOR = new Parcelable.Creator<OTPCodeVO>() {
        @Override
        public OTPCodeVO createFromParcel(Parcel source) {
            return new OTPCodeVO(source);
        }

        @Override
        public OTPCodeVO[] newArray(int size) {
            return new OTPCodeVO[size];
        }
    };
}
