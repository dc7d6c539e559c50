/*
 * Groups a list of LookSubCategory nodes, each of which can hold nested children. It implements
 * Parcelable with a public Parcel constructor, a CREATOR and writeToParcel, and it also exposes
 * the CREATOR through a static getter.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LooksCategory extends BaseVO implements Parcelable
{
    /**
     * Each element may carry its own subtree, reachable through getChildren.
     */
    private List<LookSubCategory> lookSubCategoryList;

    public List<LookSubCategory> getLookSubCategoryList()
    {
        return lookSubCategoryList;
    }

    public void setLookSubCategoryList(List<LookSubCategory> lookSubCategoryList)
    {
        this.lookSubCategoryList = lookSubCategoryList;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public LooksCategory()
    {
    }

    public LooksCategory(Parcel in)
    {
    }

    public static final Parcelable.Creator<LooksCategory> CREATOR = new Parcelable.Creator<LooksCategory>()
    {
        public LooksCategory createFromParcel(Parcel in)
        {
            return new LooksCategory(in);
        }

        public LooksCategory[] newArray(int size)
        {
            return new LooksCategory[size];
        }
    };

    /**
     * Returns the same CREATOR instance as the public field, for callers that use a method to get
     * it.
     */
    public static Parcelable.Creator<LooksCategory> getCREATOR()
    {
        return CREATOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
