/*
 * Wraps a list of ReportErrorItem on top of BaseVO and makes it Parcelable. The list is written
 * untyped with writeList and read back with readList.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReportErrorVO extends BaseVO implements Parcelable {

    ArrayList<ReportErrorItem> reportErrorItems;

    public ArrayList<ReportErrorItem> getReportErrorItems() {
        return reportErrorItems;
    }

    public void setReportErrorItems(ArrayList<ReportErrorItem> reportErrorItems) {
        this.reportErrorItems = reportErrorItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(reportErrorItems);
    }

    public ReportErrorVO() {
    }

    /**
     * Starts from a new empty list because readList only appends into an existing one. The
     * ReportErrorItem class loader lets it resolve each element, and a null list written earlier
     * comes back empty rather than null.
     */
    protected ReportErrorVO(Parcel in) {
        this.reportErrorItems = new ArrayList<>();
        in.readList(this.reportErrorItems, ReportErrorItem.class.getClassLoader());
    }

    public static final Creator<ReportErrorVO> CREATOR = new Creator<ReportErrorVO>() {
        @Override
        public ReportErrorVO createFromParcel(Parcel source) {
            return new ReportErrorVO(source);
        }

        @Override
        public ReportErrorVO[] newArray(int size) {
            return new ReportErrorVO[size];
        }
    };
}
