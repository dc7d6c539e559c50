/*
 * Wraps a list of WishlistVO items for passing between Android components as a Parcelable; the
 * list is a public field with a matching getter and setter.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ListWishlistVO extends BaseVO implements Parcelable
{
    public List<WishlistVO> wishlistVOList;

    public List<WishlistVO> getWishlistVOList()
    {
        return wishlistVOList;
    }

    public void setWishlistVOList(List<WishlistVO> wishlistVOList)
    {
        this.wishlistVOList = wishlistVOList;
    }

    public ListWishlistVO()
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
        // Writes the element count followed by each WishlistVO's own parcel form, so the read side
        // depends on WishlistVO.CREATOR.
        dest.writeTypedList(this.wishlistVOList);
    }

    protected ListWishlistVO(Parcel in)
    {
        // Comes back as an ArrayList, whatever List type was set before writing.
        this.wishlistVOList = in.createTypedArrayList(WishlistVO.CREATOR);
    }

    public static final Creator<ListWishlistVO> CREATOR = new Creator<ListWishlistVO>()
    {
        @Override
        public ListWishlistVO createFromParcel(Parcel source)
        {
            return new ListWishlistVO(source);
        }

        @Override
        public ListWishlistVO[] newArray(int size)
        {
            return new ListWishlistVO[size];
        }
    };
}
