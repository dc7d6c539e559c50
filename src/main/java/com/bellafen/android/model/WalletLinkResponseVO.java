/*
 * A response model for a wallet link request, holding a success flag, a message and a metaData
 * string. writeToParcel puts the flag as one byte followed by message and metaData. The Parcel
 * constructor behind CREATOR reads them back in that order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletLinkResponseVO extends BaseVO implements Parcelable {
    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    String metaData;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    boolean result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    String message;

    /**
     * Leaves result false and both strings null.
     */
    public WalletLinkResponseVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(result ? (byte) 1 : (byte) 0);
        dest.writeString(message);
        dest.writeString(metaData);
    }

    /**
     * The byte is read first because it was written first; any non-zero value is taken as true.
     */
    protected WalletLinkResponseVO(Parcel in) {
        result = in.readByte() != 0;
        message = in.readString();
        metaData = in.readString();
    }

    public static final Creator<WalletLinkResponseVO> CREATOR = new Creator<WalletLinkResponseVO>() {
        @Override
        public WalletLinkResponseVO createFromParcel(Parcel in) {
            return new WalletLinkResponseVO(in);
        }

        @Override
        public WalletLinkResponseVO[] newArray(int size) {
            return new WalletLinkResponseVO[size];
        }
    };
}
