/*
 * A response model for a wallet list request: a success flag, a message, a cashback message and
 * the list of WalletData entries. It is both Parcelable and Serializable. In Parcel form it writes
 * the flag byte, the two strings, and then the list as a typed list. The Parcel constructor reads
 * them in that order and rebuilds each entry through WalletData.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class WalletListResponseVO extends BaseVO implements Parcelable, Serializable {
    boolean result;

    String message;
    String cashBackMsg;
    ArrayList<WalletData> walletDataList;

    public ArrayList<WalletData> getWalletDataList() {
        return walletDataList;
    }

    public void setWalletDataList(ArrayList<WalletData> walletDataList) {
        this.walletDataList = walletDataList;
    }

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

    public String getCashBackMsg() {
        return cashBackMsg;
    }

    public void setCashBackMsg(String cashBackMsg) {
        this.cashBackMsg = cashBackMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(result ? (byte) 1 : (byte) 0);
        dest.writeString(message);
        dest.writeString(cashBackMsg);
        // writeTypedList writes the element count and then each WalletData's own fields without
        // class names, or a -1 marker when the list is null.
        dest.writeTypedList(walletDataList);
    }

    public WalletListResponseVO() {
    }

    protected WalletListResponseVO(Parcel in) {
        result = in.readByte() != 0;
        message = in.readString();
        cashBackMsg = in.readString();
        // A null list written above reads back as null, and an empty list reads back as a new
        // empty ArrayList.
        walletDataList = in.createTypedArrayList(WalletData.CREATOR);
    }

    public static final Creator<WalletListResponseVO> CREATOR = new Creator<WalletListResponseVO>() {
        @Override
        public WalletListResponseVO createFromParcel(Parcel in) {
            return new WalletListResponseVO(in);
        }

        @Override
        public WalletListResponseVO[] newArray(int size) {
            return new WalletListResponseVO[size];
        }
    };
}
