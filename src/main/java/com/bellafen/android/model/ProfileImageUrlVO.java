/*
 * Holds one profile image URL string on top of BaseVO; it is null until set.
 */
package com.bellafen.android.model;

public class ProfileImageUrlVO extends BaseVO {
    String profileImageUrl;

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
