/*
 * Pairs a locality id with its display name for one suggestion entry; both start null from the
 * no-argument constructor and are filled only through the setters.
 */
package com.bellafen.android.model;

/**
 * One locality suggested while typing an address.
 */
public class LocalitySuggestionData {
    private String localityId;
    private String localityName;

    public LocalitySuggestionData() {
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }
}
