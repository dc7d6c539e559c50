/*
 * Describes a user profile: identity and contact strings, plus flags for verification, missing
 * gender or phone, the referral screen, and whether the birth date was updated. Fields are set one
 * at a time through setters and read through getters, some of which exist in two naming forms over
 * the same field. Parcelable support writes every field in a fixed order that the protected Parcel
 * constructor reads back. The two Boolean objects are sent with writeValue and the primitive flags
 * as single bytes.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Profile implements Parcelable {
    private String id;
    private String userId;
    private String name;
    private String phone;
    private String gender;
    private String address;
    /**
     * age and dateOfBirth are both free strings; nothing here derives one from the other.
     */
    private String age;
    private String dateOfBirth;
    /**
     * isMain and isPhoneVerified are Boolean objects rather than primitives, which is why
     * writeToParcel uses writeValue for them instead of a byte.
     */
    private Boolean isMain = false;
    private Boolean isPhoneVerified = false;
    private boolean isProfileVerified = false;
    /**
     * Gender and phone start out marked missing, and the referral screen starts out shown, until a
     * setter clears them.
     */
    private boolean isGenderMissing = true;
    private boolean isPhoneMissing = true;
    private boolean showReferralScreen = true;
    private boolean dateOfBirthUpdated = false; //this flag determines if the date is already updated or not

    /**
     * Returns the primitive isProfileVerified boxed as a Boolean.
     */
    public Boolean isProfileVerified() {
        return isProfileVerified;
    }

    public void setProfileVerified(Boolean profileVerified) {
        isProfileVerified = profileVerified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * Unboxes isMain to a primitive boolean; setMain boxes the value back.
     */
    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    /**
     * isPhoneVerified/setPhoneVerified and getIsPhoneVerified/setIsPhoneVerified below read and
     * write the same field, so either pair sees the other's changes.
     */
    public Boolean isPhoneVerified() {
        return isPhoneVerified;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        isPhoneVerified = phoneVerified;
    }

    public Boolean getIsPhoneVerified() {
        return isPhoneVerified;
    }

    public void setIsPhoneVerified(Boolean phoneVerified) {
        isPhoneVerified = phoneVerified;
    }

    /**
     * Same effect as setProfileVerified, but takes a primitive boolean.
     */
    public void setIsProfileVerified(boolean profileVerified) {
        isProfileVerified = profileVerified;
    }

    public boolean isDateOfBirthUpdated() {
        return dateOfBirthUpdated;
    }

    public void setDateOfBirthUpdated(boolean dateOfBirthUpdated) {
        this.dateOfBirthUpdated = dateOfBirthUpdated;
    }

    public boolean isGenderMissing() {
        return isGenderMissing;
    }

    public void setIsGenderMissing(boolean genderMissing) {
        isGenderMissing = genderMissing;
    }

    public boolean isPhoneMissing() {
        return isPhoneMissing;
    }

    public void setIsPhoneMissing(boolean phoneMissing) {
        isPhoneMissing = phoneMissing;
    }

    public boolean isShowReferralScreen() {
        return showReferralScreen;
    }

    public void setShowReferralScreen(boolean showReferralScreen) {
        this.showReferralScreen = showReferralScreen;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Profile(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.gender);
        dest.writeString(this.address);
        dest.writeString(this.age);
        dest.writeString(this.dateOfBirth);
        // writeValue writes a type tag before the value, which lets readValue restore either a
        // Boolean or a null.
        dest.writeValue(this.isMain);
        dest.writeValue(this.isPhoneVerified);
        // The remaining flags are written as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isProfileVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGenderMissing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPhoneMissing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showReferralScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dateOfBirthUpdated ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one method without the
     * other shifts every later read.
     */
    protected Profile(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.gender = in.readString();
        this.address = in.readString();
        this.age = in.readString();
        this.dateOfBirth = in.readString();
        // readValue returns Object after resolving the tagged value with the given class loader,
        // hence the cast.
        this.isMain = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isPhoneVerified = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isProfileVerified = in.readByte() != 0;
        this.isGenderMissing = in.readByte() != 0;
        this.isPhoneMissing = in.readByte() != 0;
        this.showReferralScreen = in.readByte() != 0;
        this.dateOfBirthUpdated = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field to rebuild a Profile from a Parcel.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
