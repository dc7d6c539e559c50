/*
 * Holds a collection screen's data (gallery items, salon entries and three title strings) and
 * passes it between Android components as a Parcel. writeToParcel writes the two typed lists
 * before the strings. The Parcel constructor, reached through CREATOR, reads them in that order
 * and rebuilds each list element with CollectionGalleryVO.CREATOR or CollectionSalonVO.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CollectionVO extends BaseVO implements Parcelable {
    private ArrayList<CollectionGalleryVO> gallery;
    private ArrayList<CollectionSalonVO> salonData;
    /**
     * Each of these three strings has its own parcel slot, so a null in one is kept as null and
     * does not shift the others.
     */
    private String title;
    private String collectionTitle;
    private String collectionSubTitle;

    public String getCollectionTitle() {
        return collectionTitle;
    }

    public void setCollectionTitle(String collectionTitle) {
        this.collectionTitle = collectionTitle;
    }

    public String getCollectionSubTitle() {
        return collectionSubTitle;
    }

    public void setCollectionSubTitle(String collectionSubTitle) {
        this.collectionSubTitle = collectionSubTitle;
    }

    public ArrayList<CollectionSalonVO> getSalonData() {
        return salonData;
    }

    public void setSalonData(ArrayList<CollectionSalonVO> salonData) {
        this.salonData = salonData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<CollectionGalleryVO> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<CollectionGalleryVO> gallery) {
        this.gallery = gallery;
    }

    public CollectionVO() {
    }

    public static final Parcelable.Creator<CollectionVO> CREATOR = new Parcelable.Creator<CollectionVO>() {
        public CollectionVO readCollectionVoFromParcel(Parcel in) {
            return new CollectionVO(in);
        }

        public CollectionVO[] newCollectionVoArray(int size) {
            return new CollectionVO[size];
        }

        @Override
        public CollectionVO createFromParcel(Parcel source) {
            return readCollectionVoFromParcel(source);
        }

        @Override
        public CollectionVO[] newArray(int size) {
            return newCollectionVoArray(size);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each typed list is written as a count followed by its elements. A null list is marked so
        // that createTypedArrayList returns null instead of an empty list.
        dest.writeTypedList(gallery);
        dest.writeTypedList(salonData);
        dest.writeString(title);
        dest.writeString(collectionTitle);
        dest.writeString(collectionSubTitle);
    }

    /**
     * The order here mirrors writeToParcel exactly; swapping the two list reads would decode
     * gallery data with the salon CREATOR.
     */
    protected CollectionVO(Parcel in) {
         this.gallery = in.createTypedArrayList(CollectionGalleryVO.CREATOR);
         this.salonData = in.createTypedArrayList(CollectionSalonVO.CREATOR);
         this.title = in.readString();
         this.collectionTitle = in.readString();
         this.collectionSubTitle = in.readString();
    }
}
