/*
 * Holds one reportable booking issue, its id, text and tick, and carries it across component
 * boundaries as a Parcelable.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One issue the user can report about a booking.
 */
public class ReportErrorItem implements Parcelable {
    private String issueId;
    private String issueText;
    /**
     * Set when the user ticks this issue in the list.
     */
    private boolean checked;

    public ReportErrorItem() {
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueText() {
        return issueText;
    }

    public void setIssueText(String issueText) {
        this.issueText = issueText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in the order id, text, checked, and the Parcel constructor reads them back
        // in that same order, so a new field must go in at the same place in both.
        dest.writeString(this.issueId);
        dest.writeString(this.issueText);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected ReportErrorItem(Parcel in) {
        this.issueId = in.readString();
        this.issueText = in.readString();
        // A tick is written as byte 1 and read back through != 0, so it comes back true; no tick
        // goes out as 0 and comes back false.
        this.checked = in.readByte() != 0;
    }

    public static final Creator<ReportErrorItem> CREATOR = new Creator<ReportErrorItem>() {
        @Override
        public ReportErrorItem createFromParcel(Parcel source) {
            return new ReportErrorItem(source);
        }

        @Override
        public ReportErrorItem[] newArray(int size) {
            return new ReportErrorItem[size];
        }
    };
}
