/*
 * Carries help content for display: a list of HelpData entries, a phone number, an email address
 * and a flag for whether the phone is shown. Instances move between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the four fields in one fixed order,
 * and CREATOR uses that constructor to rebuild an object.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HelpDataVO extends BaseVO implements Parcelable
{
    /**
     * The getter and setter return and store this list directly, so the caller and this object
     * share the same ArrayList.
     */
    ArrayList<HelpData> helpDataList;
    boolean showPhone;
    String phone;
    String email;

    public boolean isShowPhone()
    {
        return showPhone;
    }

    public void setShowPhone(boolean showPhone)
    {
        this.showPhone = showPhone;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public ArrayList<HelpData> getHelpDataList()
    {
        return helpDataList;
    }

    public void setHelpDataList(ArrayList<HelpData> questionList)
    {
        this.helpDataList = questionList;
    }

    public HelpDataVO()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(this.helpDataList);
        // A boolean travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.showPhone ? (byte) 1 : (byte) 0);
        dest.writeString(this.phone);
        dest.writeString(this.email);
    }

    protected HelpDataVO(Parcel in)
    {
        // Reads the list, the flag byte, the phone and the email, the same sequence writeToParcel
        // writes; a null list, written as length -1, comes back as null.
        this.helpDataList = in.createTypedArrayList(HelpData.CREATOR);
        this.showPhone = in.readByte() != 0;
        this.phone = in.readString();
        this.email = in.readString();
    }

    public static final Creator<HelpDataVO> CREATOR = new Creator<HelpDataVO>()
    {
        @Override
        public HelpDataVO createFromParcel(Parcel source)
        {
            return new HelpDataVO(source);
        }

        @Override
        public HelpDataVO[] newArray(int size)
        {
            return new HelpDataVO[size];
        }
    };
}
