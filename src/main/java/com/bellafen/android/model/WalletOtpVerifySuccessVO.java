/*
 * Holds a boolean result, a message and a list of WalletData entries, and carries them between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must use the same
 * order: result byte, message, then the typed list. CREATOR rebuilds an instance through that
 * constructor.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WalletOtpVerifySuccessVO extends BaseVO implements Parcelable {

    boolean result;
    String message;
    ArrayList<WalletData> walletDataList;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<WalletData> getWalletDataList() {
        return walletDataList;
    }

    public void setWalletDataList(ArrayList<WalletData> walletDataList) {
        this.walletDataList = walletDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 or 0. The constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.result ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        // A null list written with writeTypedList comes back as null from createTypedArrayList, so
        // an unset list stays unset after the round trip.
        dest.writeTypedList(this.walletDataList);
    }

    public WalletOtpVerifySuccessVO() {
    }

    protected WalletOtpVerifySuccessVO(Parcel in) {
        this.result = in.readByte() != 0;
        this.message = in.readString();
        // Each element is rebuilt by WalletData.CREATOR, in the position where writeToParcel wrote
        // the list.
        this.walletDataList = in.createTypedArrayList(WalletData.CREATOR);
    }

    public static final Creator<WalletOtpVerifySuccessVO> CREATOR = new Creator<WalletOtpVerifySuccessVO>() {
        @Override
        public WalletOtpVerifySuccessVO createFromParcel(Parcel source) {
            return new WalletOtpVerifySuccessVO(source);
        }

        @Override
        public WalletOtpVerifySuccessVO[] newArray(int size) {
            return new WalletOtpVerifySuccessVO[size];
        }
    };
}
