/*
 * Describes a look: an HTML description, a tag id and title, a list of LookAttributeVO attributes
 * and a list of ImageVO images. Unlike most classes here, it does not extend BaseVO. Parcelling
 * writes the three strings first and then the two lists. The Parcel constructor reads them back in
 * that order and rebuilds each list through its element type's CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LookDescriptionVO implements Parcelable
{
    /**
     * Holds markup as a raw string; this class does not parse or escape any HTML.
     */
    private String descriptionHtml;
    private String tagId;

    private String tagTitle;

    private ArrayList<LookAttributeVO> attributes;

    private ArrayList<ImageVO> imageUrls;

    public String getDescriptionHtml()
    {
        return descriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml)
    {
        this.descriptionHtml = descriptionHtml;
    }

    public String getTagId()
    {
        return tagId;
    }

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }

    public String getTagTitle()
    {
        return tagTitle;
    }

    public void setTagTitle(String tagTitle)
    {
        this.tagTitle = tagTitle;
    }

    public ArrayList<LookAttributeVO> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(ArrayList<LookAttributeVO> attributes)
    {
        this.attributes = attributes;
    }

    public ArrayList<ImageVO> getImageUrls()
    {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<ImageVO> imageUrls)
    {
        this.imageUrls = imageUrls;
    }

    public LookDescriptionVO()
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
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.tagId);
        dest.writeString(this.tagTitle);
        // Each list is written as a count followed by its elements, so LookAttributeVO and ImageVO
        // must both be Parcelable.
        dest.writeTypedList(this.attributes);
        dest.writeTypedList(this.imageUrls);
    }

    protected LookDescriptionVO(Parcel in)
    {
        this.descriptionHtml = in.readString();
        this.tagId = in.readString();
        this.tagTitle = in.readString();
        // A null list, written as length -1, is read back as null rather than as an empty list, so
        // getAttributes and getImageUrls can return null.
        this.attributes = in.createTypedArrayList(LookAttributeVO.CREATOR);
        this.imageUrls = in.createTypedArrayList(ImageVO.CREATOR);
    }

    public static final Creator<LookDescriptionVO> CREATOR = new Creator<LookDescriptionVO>()
    {
        @Override
        public LookDescriptionVO createFromParcel(Parcel source)
        {
            return new LookDescriptionVO(source);
        }

        @Override
        public LookDescriptionVO[] newArray(int size)
        {
            return new LookDescriptionVO[size];
        }
    };
}
