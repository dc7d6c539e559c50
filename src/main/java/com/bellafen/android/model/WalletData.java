/*
 * Describes one payment wallet entry: display name, image URL, description, balance, whether it is
 * linked, and its wallet and user-link ids, plus flags for selection and loading. It is Parcelable
 * so lists of entries can ride inside User and WalletListResponseVO through writeTypedList and be
 * rebuilt through CREATOR. writeToParcel writes fields in an order unlike their declaration order,
 * and the Parcel constructor follows the written order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletData implements Parcelable {
    String prettyName;
    String walletId;
    String imageUrl;
    String description;
    String userWalletLinkId;
    boolean isLinked;
    String balance;
    /**
     * A new entry starts unselected; the flag is written to the Parcel, so a rebuilt entry keeps
     * its selection.
     */
    boolean isWalletSelected = false;
    /**
     * An entry built with the no-argument constructor starts with loading set to true and keeps it
     * until setIsLoading(false) is called; the flag is also carried through the Parcel.
     */
    boolean isLoading = true;

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean loading) {
        isLoading = loading;
    }

    public String getUserWalletLinkId() {
        return userWalletLinkId;
    }

    public void setUserWalletLinkId(String userWalletLinkId) {
        this.userWalletLinkId = userWalletLinkId;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public String getPrettyName() {
        return prettyName;
    }

    public void setPrettyName(String prettyName) {
        this.prettyName = prettyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isLinked() {
        return isLinked;
    }

    public void setIsLinked(boolean linked) {
        isLinked = linked;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isWalletSelected() {
        return isWalletSelected;
    }

    public void setIsWalletSelected(boolean walletSelected) {
        isWalletSelected = walletSelected;
    }

    public WalletData() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is prettyName, imageUrl, description, isLinked, balance, isWalletSelected,
        // walletId, userWalletLinkId, isLoading; the Parcel constructor must match this order, not
        // the order the fields are declared in.
        dest.writeString(prettyName);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeByte(isLinked ? (byte) 1 : (byte) 0);
        dest.writeString(balance);
        dest.writeByte(isWalletSelected ? (byte) 1 : (byte) 0);
        dest.writeString(walletId);
        dest.writeString(userWalletLinkId);
        // Same 1-or-0 byte encoding as the other two flags; here the cast is applied to the whole
        // conditional instead of to each branch.
        dest.writeByte((byte) (isLoading ? 1 : 0));
    }

    /**
     * Reads each slot in the written order; three booleans come back as byte != 0, so any non-zero
     * byte reads as true.
     */
    protected WalletData(Parcel in) {
        prettyName = in.readString();
        imageUrl = in.readString();
        description = in.readString();
        isLinked = in.readByte() != 0;
        balance = in.readString();
        isWalletSelected = in.readByte() != 0;
        walletId = in.readString();
        userWalletLinkId = in.readString();
        isLoading = in.readByte() != 0;

    }

    public static final Creator<WalletData> CREATOR = new Creator<WalletData>() {
        @Override
        public WalletData createFromParcel(Parcel in) {
            return new WalletData(in);
        }

        @Override
        public WalletData[] newArray(int size) {
            return new WalletData[size];
        }
    };
}
