/*
 * A response model for a wallet balance request: a success flag, a message, the balance as text
 * and the wallet id. It can travel through a Parcel, which holds the flag as one byte followed by
 * the three strings. CREATOR rebuilds it by reading them back in that same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletBalanceResponseVO extends BaseVO implements Parcelable {

    boolean result;
    String message;
    String walletBalance;
    String walletId;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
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

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    /**
     * The public no-argument constructor leaves result false and all three strings null.
     */
    public WalletBalanceResponseVO() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes in as one byte, 1 or 0; the Parcel constructor treats any non-zero byte as
        // true.
        dest.writeByte(result ? (byte) 1 : (byte) 0);
        dest.writeString(message);
        dest.writeString(walletBalance);
        dest.writeString(walletId);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two string reads would silently
     * exchange values such as message and walletBalance instead of failing.
     */
    protected WalletBalanceResponseVO(Parcel in) {
        result = in.readByte() != 0;
        message = in.readString();
        walletBalance = in.readString();
        walletId = in.readString();
    }

    public static final Creator<WalletBalanceResponseVO> CREATOR = new Creator<WalletBalanceResponseVO>() {
        @Override
        public WalletBalanceResponseVO createFromParcel(Parcel in) {
            return new WalletBalanceResponseVO(in);
        }

        @Override
        public WalletBalanceResponseVO[] newArray(int size) {
            return new WalletBalanceResponseVO[size];
        }
    };
}
