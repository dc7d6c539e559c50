/*
 * Extends a search result with a location, a diagnostic package and an address, and extends
 * parcelling to match. The parent's data is written and read first, followed by these three
 * strings in the same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultDiagnosticsVO extends SearchResultVO {
    private String location;
    private String diagnosticPackage;
    private String address;


    public SearchResultDiagnosticsVO() {
    }

    public String getDiagnosticPackage() {
        return diagnosticPackage;
    }

    public void setDiagnosticPackage(String diagnosticPackage) {
        this.diagnosticPackage = diagnosticPackage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes its fields first. The constructor must call super(in) before reading
        // these strings so that both sides agree on position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.location);
        dest.writeString(this.diagnosticPackage);
        dest.writeString(this.address);
    }

    protected SearchResultDiagnosticsVO(Parcel in) {
        // Consumes the parent's portion of the parcel. The three reads below then start right
        // where this class's own writes began.
        super(in);
        this.location = in.readString();
        this.diagnosticPackage = in.readString();
        this.address = in.readString();
    }

    /**
     * A separate CREATOR makes unparcelling produce this subtype and read the extra strings.
     */
    public static final Parcelable.Creator<SearchResultDiagnosticsVO> CREATOR = new Parcelable.Creator<SearchResultDiagnosticsVO>() {
        @Override
        public SearchResultDiagnosticsVO createFromParcel(Parcel source) {
            return new SearchResultDiagnosticsVO(source);
        }

        @Override
        public SearchResultDiagnosticsVO[] newArray(int size) {
            return new SearchResultDiagnosticsVO[size];
        }
    };
}
