/*
 * Describes one attribute of a look as seven strings mapped from JSON keys prefixed with
 * attribute_: id, title, description, type, type text, value and a disabled-by reference. Gson
 * fills the fields by their SerializedName keys. The Parcelable methods copy the same seven
 * strings in declaration order, so the object can be handed between Android components. No field
 * is parsed or checked, so type, value and disabled-by reach callers exactly as the JSON held
 * them.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LooksAttributes extends BaseVO implements Parcelable
{
    /**
     * Gson reads the key attribute_id; renaming the Java field leaves that key unchanged, but
     * changing the SerializedName value changes it.
     */
    @Expose
    @SerializedName(value = "attribute_id")
    private String attributeId;
    @Expose
    @SerializedName(value = "attribute_title")
    private String attributeTitle;
    @Expose
    @SerializedName(value = "attribute_description")
    private String attributeDescription;
    /**
     * attributeType and attributeTypeText come from separate keys and are stored independently;
     * nothing here keeps them consistent with each other.
     */
    @Expose
    @SerializedName(value = "attribute_type")
    private String attributeType;
    @Expose
    @SerializedName(value = "attribute_type_text")
    private String attributeTypeText;
    @Expose
    @SerializedName(value = "attribute_value")
    private String attributeValue;
    /**
     * Kept as raw text; this class does not resolve whatever it refers to.
     */
    @Expose
    @SerializedName(value = "attribute_disabled_by")
    private String attributeDisabledBy;

    public String getAttributeId()
    {
        return attributeId;
    }

    public void setAttributeId(String attributeId)
    {
        this.attributeId = attributeId;
    }

    public String getAttributeTitle()
    {
        return attributeTitle;
    }

    public void setAttributeTitle(String attributeTitle)
    {
        this.attributeTitle = attributeTitle;
    }

    public String getAttributeDescription()
    {
        return attributeDescription;
    }

    public void setAttributeDescription(String attributeDescription)
    {
        this.attributeDescription = attributeDescription;
    }

    public String getAttributeType()
    {
        return attributeType;
    }

    public void setAttributeType(String attributeType)
    {
        this.attributeType = attributeType;
    }

    public String getAttributeTypeText()
    {
        return attributeTypeText;
    }

    public void setAttributeTypeText(String attributeTypeText)
    {
        this.attributeTypeText = attributeTypeText;
    }

    public String getAttributeValue()
    {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue)
    {
        this.attributeValue = attributeValue;
    }

    public String getAttributeDisabledBy()
    {
        return attributeDisabledBy;
    }

    public void setAttributeDisabledBy(String attributeDisabledBy)
    {
        this.attributeDisabledBy = attributeDisabledBy;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes all seven strings in declaration order; the Parcel constructor must read them in
        // the same sequence, or each later field would receive its neighbour's value.
        dest.writeString(this.attributeId);
        dest.writeString(this.attributeTitle);
        dest.writeString(this.attributeDescription);
        dest.writeString(this.attributeType);
        dest.writeString(this.attributeTypeText);
        dest.writeString(this.attributeValue);
        dest.writeString(this.attributeDisabledBy);
    }

    /**
     * Any of the strings may be null, and writeString and readString carry null through unchanged.
     */
    protected LooksAttributes(Parcel in)
    {
        this.attributeId = in.readString();
        this.attributeTitle = in.readString();
        this.attributeDescription = in.readString();
        this.attributeType = in.readString();
        this.attributeTypeText = in.readString();
        this.attributeValue = in.readString();
        this.attributeDisabledBy = in.readString();
    }

    public static final Creator<LooksAttributes> CREATOR = new Creator<LooksAttributes>()
    {
        @Override
        public LooksAttributes createFromParcel(Parcel source)
        {
            return new LooksAttributes(source);
        }

        @Override
        public LooksAttributes[] newArray(int size)
        {
            // Returns an empty array of the requested size for the framework to fill.
            return new LooksAttributes[size];
        }
    };
}
