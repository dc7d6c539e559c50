/*
 * Carries a list of PostBookResults and lets it cross Android component boundaries as a
 * Parcelable. writeToParcel writes the list as a typed list, and the protected Parcel constructor,
 * which CREATOR calls when unparcelling, rebuilds it through PostBookResults.CREATOR.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostBookingSummaryVO extends BaseVO implements Parcelable {

    /**
     * Starts empty, but a null passed to the setter is written as a null typed list and comes back
     * null.
     */
    ArrayList<PostBookResults> postBookResults = new ArrayList<>();

    public PostBookingSummaryVO() {
    }

    protected PostBookingSummaryVO(Parcel in) {
        postBookResults = in.createTypedArrayList(PostBookResults.CREATOR);
    }

    public ArrayList<PostBookResults> getPostBookResults() {
        return postBookResults;
    }



    public void setPostBookResults(ArrayList<PostBookResults> postBookResults) {
        this.postBookResults = postBookResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(postBookResults);
    }

    public static final Creator<PostBookingSummaryVO> CREATOR = new Creator<PostBookingSummaryVO>() {
        @Override
        public PostBookingSummaryVO createFromParcel(Parcel in) {
            return new PostBookingSummaryVO(in);
        }

        @Override
        public PostBookingSummaryVO[] newArray(int size) {
            return new PostBookingSummaryVO[size];
        }
    };
}
