/*
 * Holds one title and text pair and passes it between components as a Parcelable, writing title
 * then text and reading them back in the same order through CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One content attribute of a look, shown as a title with its text in the look description.
 */
public class LookAttributeVO implements Parcelable
{
    private String title;
    private String text;

    public LookAttributeVO()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Only two strings are written, title first. The Parcel constructor relies on that order, so
     * an extra field must go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.title);
        dest.writeString(this.text);
    }

    protected LookAttributeVO(Parcel in)
    {
        this.title = in.readString();
        this.text = in.readString();
    }

    public static final Creator<LookAttributeVO> CREATOR = new Creator<LookAttributeVO>()
    {
        @Override
        public LookAttributeVO createFromParcel(Parcel source)
        {
            return new LookAttributeVO(source);
        }

        @Override
        public LookAttributeVO[] newArray(int size)
        {
            return new LookAttributeVO[size];
        }
    };
}
