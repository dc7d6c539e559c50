package com.bellafen.android.model;

/**
 * Answer to a profile update. imageData carries the new profile image URL when one was sent.
 */
public class EditProfileDetailsResponseVO extends BaseVO {
    private boolean result;
    private String message;
    private ProfileImageUrlVO imageData;

    public EditProfileDetailsResponseVO() {
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ProfileImageUrlVO getImageData() {
        return imageData;
    }

    public void setImageData(ProfileImageUrlVO imageData) {
        this.imageData = imageData;
    }
}
