/*
 * Wraps a list of TagsVO so it can cross Android component boundaries as a Parcelable. The list is
 * a public field and is also exposed through a getter and setter. Parcelling writes it as a typed
 * list and reads it back into an ArrayList through TagsVO.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.model.services.bookTheLook.TagsVO;

import java.util.List;

public class ListTagsVO extends BaseVO implements Parcelable
{
    public List<TagsVO> tagsVOList;

    public List<TagsVO> getTagsVOList()
    {
        return tagsVOList;
    }

    public void setTagsVOList(List<TagsVO> tagsVOList)
    {
        this.tagsVOList = tagsVOList;
    }

    public ListTagsVO()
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
        dest.writeTypedList(this.tagsVOList);
    }

    protected ListTagsVO(Parcel in)
    {
        // The declared type is List, but this always yields an ArrayList, or null when a null list
        // was written.
        this.tagsVOList = in.createTypedArrayList(TagsVO.CREATOR);
    }

    public static final Creator<ListTagsVO> CREATOR = new Creator<ListTagsVO>()
    {
        @Override
        public ListTagsVO createFromParcel(Parcel source)
        {
            return new ListTagsVO(source);
        }

        @Override
        public ListTagsVO[] newArray(int size)
        {
            return new ListTagsVO[size];
        }
    };
}
