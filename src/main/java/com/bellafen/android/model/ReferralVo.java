/*
 * Holds referral data: a code, male and female reward values, terms text, a URL and a list of
 * message strings. Values come in through setters, and the object can be passed between components
 * as a Parcelable. writeToParcel and the protected Parcel constructor agree on one order: code,
 * male value, female value, terms, URL, then messages.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReferralVo extends BaseVO implements Parcelable {
    /**
     * messages has no initial value and stays null until setMessages is called.
     */
    private ArrayList<String> messages;

    public ArrayList<String> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
    }


    public String getReferral_url() {
        return referral_url;
    }

    public void setReferral_url(String referral_url) {
        this.referral_url = referral_url;
    }

    /**
     * These fields are declared after the first accessors, but field order in the source has no
     * effect; only the order in writeToParcel matters for parcelling.
     */
    private String referral_url;
    private String referral_value_male;
    private String referral_tnc;
    private String referral_value_female;
    private String referral_code;

    public ReferralVo(){

    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public String getReferral_value_female() {
        return referral_value_female;
    }

    public void setReferral_value_female(String referral_value_female) {
        this.referral_value_female = referral_value_female;
    }

    public String getReferral_value_male() {
        return referral_value_male;
    }

    public void setReferral_value_male(String referral_value_male) {
        this.referral_value_male = referral_value_male;
    }

    public String getReferral_tnc() {
        return referral_tnc;
    }

    public void setReferral_tnc(String referral_tnc) {
        this.referral_tnc = referral_tnc;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.referral_code);
        dest.writeString(this.referral_value_male);
        dest.writeString(this.referral_value_female);
        dest.writeString(this.referral_tnc);
        dest.writeString(this.referral_url);
        // writeStringList writes the count and then each string; a null list is written so that
        // createStringArrayList below returns null.
        dest.writeStringList(this.messages);
    }

    protected ReferralVo(Parcel in) {
        this.referral_code = in.readString();
        this.referral_value_male = in.readString();
        this.referral_value_female = in.readString();
        this.referral_tnc = in.readString();
        this.referral_url = in.readString();
        this.messages=in.createStringArrayList();
    }

    /**
     * Android finds this public static field to rebuild ReferralVo objects and arrays of them.
     */
    public static final Creator<ReferralVo> CREATOR = new Creator<ReferralVo>() {
        @Override
        public ReferralVo createFromParcel(Parcel in) {
            return new ReferralVo(in);
        }

        @Override
        public ReferralVo[] newArray(int size) {
            return new ReferralVo[size];
        }
    };
}
