/*
 * Holds the signed-in user's session state as one process-wide shared object: credentials and
 * access token, wallet balances and wallet entries, profiles, subscription plans, appointment
 * summaries, address, and details for a user who is not registered. getInstance creates the shared
 * object on first use, and reset discards it so the next call builds an empty one. Name, phone,
 * address, gender and profile id are not stored here; they are read from the profile that
 * getMainProfile picks. saveInstanceState puts the shared object into a Bundle as a Parcelable,
 * and restoreInstanceState swaps in the copy rebuilt through CREATOR and the Parcel constructor.
 */
package com.bellafen.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.Utils.Saveable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class User extends BaseVO implements Parcelable, Saveable {
    /**
     * Bundle key for the shared instance; saveInstanceState writes under it and
     * restoreInstanceState reads under it, so both must use the same key.
     */
    public static final String USER_SAVED_INSTANCE = "userSavedInstance";
    /**
     * Shared instance handed out by getInstance; null until first requested or after reset, and
     * replaced wholesale by restoreInstanceState.
     */
    private static User mInstance = null;
    private String id;
    private String image;
    private String email;
    private String password;
    private String password2;
    private String accessToken;
    private String accessProvider;
    private String preferredCityName;
    /**
     * A User built by the private constructor starts with "30"; a User rebuilt from a Parcel takes
     * whatever string was written, including null.
     */
    private String wordLimit = "30";
    private String walletZiffiBalance;
    private String nonRegisteredUserName;
    private String nonRegisteredUserGender;
    private String nonRegisteredUserEmail;
    private String nonRegisteredUserData;
    private String totalWalletBalance;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    private String userPhone;

    public String getNonRegisteredUserName() {
        return nonRegisteredUserName;
    }

    public void setNonRegisteredUserName(String nonRegisteredUserName) {
        this.nonRegisteredUserName = nonRegisteredUserName;
    }

    public String getNonRegisteredUserGender() {
        return nonRegisteredUserGender;
    }

    public void setNonRegisteredUserGender(String nonRegisteredUserGender) {
        this.nonRegisteredUserGender = nonRegisteredUserGender;
    }

    public String getNonRegisteredUserEmail() {
        return nonRegisteredUserEmail;
    }

    public void setNonRegisteredUserEmail(String nonRegisteredUserEmail) {
        this.nonRegisteredUserEmail = nonRegisteredUserEmail;
    }

    public String getNonRegisteredUserData() {
        return nonRegisteredUserData;
    }

    public void setNonRegisteredUserData(String nonRegisteredUserData) {
        this.nonRegisteredUserData = nonRegisteredUserData;
    }

    public MixPanelDataVO getMixPanelDataVO() {
        return mixPanelDataVO;
    }

    public void setMixPanelDataVO(MixPanelDataVO mixPanelDataVO) {
        this.mixPanelDataVO = mixPanelDataVO;
    }

    private MixPanelDataVO mixPanelDataVO;

    /* Subscription plan data */
    private SelectedPlanDetailsVO selectedPlanData;
    private AvailablePlanDetailsVO availablePlanData;

    public SelectedPlanDetailsVO getSelectedPlanData() {
        return selectedPlanData;
    }

    public void setSelectedPlanData(SelectedPlanDetailsVO selectedPlanData) {
        this.selectedPlanData = selectedPlanData;
    }

    public AvailablePlanDetailsVO getAvailablePlanData() {
        return availablePlanData;
    }

    public void setAvailablePlanData(AvailablePlanDetailsVO availablePlanData) {
        this.availablePlanData = availablePlanData;
    }

    /**
     * Carried through the Parcel as one byte, 1 for true and 0 for false, like every other boolean
     * here.
     */
    boolean shouldTrack = false;

    public LastAppointmentData getLastAppointmentData() {
        return lastAppointmentData;
    }

    public void setLastAppointmentData(LastAppointmentData lastAppointmentData) {
        this.lastAppointmentData = lastAppointmentData;
    }

    public TotalAppointmentData getTotalAppointmentData() {
        return totalAppointmentData;
    }

    public void setTotalAppointmentData(TotalAppointmentData totalAppointmentData) {
        this.totalAppointmentData = totalAppointmentData;
    }

    public ArrayList<WalletData> getWalletData() {
        return walletData;
    }

    public void setWalletData(ArrayList<WalletData> walletData) {
        this.walletData = walletData;
    }

    private LastAppointmentData lastAppointmentData;
    private TotalAppointmentData totalAppointmentData;
    private ArrayList<WalletData> walletData;
    private PopupDataVO popupDataVO;

    @Override
    public PopupDataVO getPopupDataVO() {
        return popupDataVO;
    }

    @Override
    public void setPopupDataVO(PopupDataVO popupDataVO) {
        this.popupDataVO = popupDataVO;
    }

    public boolean isShouldTrack() {
        return shouldTrack;
    }

    public void setShouldTrack(boolean shouldTrack) {
        this.shouldTrack = shouldTrack;
    }

    private ReferralVo referalObject;

    /**
     * Both flags are package-visible, set through the setters below, and written to the Parcel in
     * the order phoneVerified then profileVerified.
     */
    boolean profileVerified;
    boolean phoneVerified;

    public void setProfileVerified(boolean profileVerified) {
        this.profileVerified = profileVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    private String walletLimit;
    /**
     * A new User starts with an empty list rather than null, but after a Parcel round trip a null
     * list written by writeStringList comes back as null.
     */
    private ArrayList<String> usersPersonalWalletBalance = new ArrayList<>();

    /**
     * Drops only the static reference; the next getInstance creates a fresh empty User, while code
     * that kept the old reference still sees the old data.
     */
    public static void reset() {
        mInstance = null;
    }

    /**
     * Lazily creates the shared instance, so this never returns null; each call after the first
     * returns the same object until reset or restoreInstanceState replaces it.
     */
    public static User getInstance() {
        if (mInstance == null) {
            mInstance = new User();
        }
        return mInstance;
    }

    public String getTotalWalletBalance() {
        // Null is reported as "0" so callers can show or parse a number without a null check; an
        // empty string is passed through as is.
        return totalWalletBalance == null ? "0" : totalWalletBalance;
    }

    public void setTotalWalletBalance(String totalWalletBalance) {
        this.totalWalletBalance = totalWalletBalance;
    }

    public String getWalletLimit() {
        return walletLimit;
    }

    public void setWalletLimit(String walletLimit) {
        this.walletLimit = walletLimit;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    private boolean isLoggedIn;

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    private boolean isRegistered;

    public ReferralVo getReferalObject() {
        return referalObject;
    }

    public void setReferalObject(ReferralVo referalObject) {
        this.referalObject = referalObject;
    }

    /**
     * Only swaps in a new empty shared instance when one already exists; if getInstance was never
     * called or reset ran, the shared instance stays null. The object this is called on keeps its
     * own fields.
     */
    public void setNewInstance() {
        if (mInstance != null) {
            mInstance = null;
            mInstance = new User();
        }


    }

    LatestAddressVO latestAddressVO;

    public LatestAddressVO getLatestAddressVO() {
        return latestAddressVO;
    }

    public void setLatestAddressVO(LatestAddressVO latestAddressVO) {
        this.latestAddressVO = latestAddressVO;
    }

    /**
     * Null until addProfile or setProfiles runs; getMainProfile treats a null list the same as an
     * empty one.
     */
    private List<Profile> profiles;

    /**
     * Private Constructors
     */
    private User() {

    }

    // Special Restore Constructor That Takes A Parcel. We Determined The Order Of Data Reading From Parcel As Writing To Parcel In Class.
    protected User(Parcel in) {
        // Every read must match writeToParcel in type and position, because one field added,
        // removed or moved on one side shifts every later value.
        id = in.readString();
        image = in.readString();
        email = in.readString();
        password = in.readString();
        password2 = in.readString();
        accessToken = in.readString();
        accessProvider = in.readString();
        wordLimit = in.readString();
        preferredCityName = in.readString();
        walletZiffiBalance = in.readString();
        // createStringArrayList reads the length written by writeStringList and builds a new list,
        // or returns null when a null list was written.
        usersPersonalWalletBalance = in.createStringArrayList();
        totalWalletBalance = in.readString();
        walletLimit = in.readString();
        // Any non-zero byte reads back as true, matching the 1-or-0 bytes written in
        // writeToParcel.
        isLoggedIn = in.readByte() != 0;
        // readParcelable reads the class name written by writeParcelable and resolves it with this
        // class loader; a null written on the other side reads back as null.
        referalObject = in.readParcelable(ReferralVo.class.getClassLoader());
        // Typed lists carry no class names per element, so the element CREATOR must be given here;
        // a null list reads back as null.
        profiles = in.createTypedArrayList(Profile.CREATOR);
        phoneVerified = in.readByte() != 0;
        profileVerified = in.readByte() != 0;
        selectedPlanData = in.readParcelable(SelectedPlanDetailsVO.class.getClassLoader());
        availablePlanData = in.readParcelable(AvailablePlanDetailsVO.class.getClassLoader());
        shouldTrack = in.readByte() != 0;
        lastAppointmentData = in.readParcelable(LastAppointmentData.class.getClassLoader());
        totalAppointmentData = in.readParcelable(TotalAppointmentData.class.getClassLoader());
        walletData = in.createTypedArrayList(WalletData.CREATOR);
        popupDataVO = in.readParcelable(PopupDataVO.class.getClassLoader());
        mixPanelDataVO = in.readParcelable(MixPanelDataVO.class.getClassLoader());
        latestAddressVO = in.readParcelable(LatestAddressVO.class.getClassLoader());
        // dateLastLoggedIn is declared far below, but its slot in the Parcel is here, between
        // latestAddressVO and userPhone.
        dateLastLoggedIn = in.readString();
        userPhone = in.readString();
        isRegistered = in.readByte() != 0;
        nonRegisteredUserName = in.readString();
        nonRegisteredUserGender = in.readString();
        nonRegisteredUserEmail = in.readString();
        nonRegisteredUserData = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    // Phone of the main profile, empty if there is none
    public String getPhone() {
        Profile profile = getMainProfile();
        return profile != null ? profile.getPhone() : "";
    }

    public String getProfileId() {
        // Same lookup as getPhone: an empty string, not null, when no main profile is found.
        Profile profile = getMainProfile();
        return profile != null ? profile.getId() : "";
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessProvider() {
        return accessProvider;
    }

    public void setAccessProvider(String accessProvider) {
        this.accessProvider = accessProvider;
    }

    public String getWalletZiffiBalance() {
        return walletZiffiBalance;
    }

    public void setWalletZiffiBalance(String walletZiffiBalance) {
        this.walletZiffiBalance = walletZiffiBalance;
    }

    public ArrayList<String> getUsersPersonalWalletBalance() {
        return usersPersonalWalletBalance;
    }

    public void setUsersPersonalWalletBalance(ArrayList<String> usersPersonalWalletBalance) {
        this.usersPersonalWalletBalance = usersPersonalWalletBalance;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public void addProfile(Profile profile) {
        // Creates the list on the first add, so a fresh User can take profiles without
        // setProfiles; duplicates are not checked, so adding the same profile twice stores it
        // twice.
        if (profiles == null) {
            profiles = new ArrayList<>(1);
        }
        profiles.add(profile);
    }
    /**
     * Scans the profiles in list order and returns the first one whose isMain is true, so if
     * several are marked main the later ones are never returned. Returns null when the list is
     * null, empty or holds no main profile, which is why every getter built on it falls back to an
     * empty string.
     */
    public Profile getMainProfile() {
        if (profiles != null) {
            for (Profile profile : profiles) {
                if (profile.isMain()) {
                    return profile;
                }
            }
        }
        return null;
    }

    public String getName() {
        Profile profile = getMainProfile();
        // Example: with profiles [A (not main), B (main)] this returns B's name; with no main
        // profile it returns "".
        return  profile != null ? profile.getName() : "";
    }

    public String getAddress() {
        Profile profile = getMainProfile();
        return  profile != null ? profile.getAddress() : "";
    }

    public String getWordLimit() {
        return wordLimit;
    }

    public void setWordLimit(String wordLimit) {
        this.wordLimit = wordLimit;
    }

    public String getGender() {
        Profile mProfile = getMainProfile();
        return mProfile != null ? mProfile.getGender() : "";
    }

    public String getDateLastLoggedIn() {
        return dateLastLoggedIn;
    }

    public void setDateLastLoggedIn(String dateLastLoggedIn) {
        this.dateLastLoggedIn = dateLastLoggedIn;
    }

    private String dateLastLoggedIn;

    @Override
    public void saveInstanceState(Bundle state) {
        // Writes the shared instance obtained through getInstance, not necessarily the object this
        // is called on; since getInstance creates one when none exists, a User is always put into
        // the Bundle.
        state.putParcelable(USER_SAVED_INSTANCE, getInstance());
    }

    @Override
    public void restoreInstanceState(Bundle state) {
        // Replaces the shared instance with the copy rebuilt from the Bundle and leaves the
        // receiver untouched; if the key is absent getParcelable returns null, the shared instance
        // becomes null, and the next getInstance builds an empty User.
        mInstance = state.getParcelable(USER_SAVED_INSTANCE);
    }

    public String getPreferredCityName() {
        return preferredCityName;
    }

    public void setPreferredCityName(String preferredCityName) {
        this.preferredCityName = preferredCityName;
    }









    @Override
    public int describeContents() {
        // 0 declares that the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(password2);
        dest.writeString(accessToken);
        dest.writeString(accessProvider);
        dest.writeString(wordLimit);
        dest.writeString(preferredCityName);
        dest.writeString(walletZiffiBalance);
        // writeStringList writes the element count and then each string, or a -1 marker when the
        // list is null.
        dest.writeStringList(usersPersonalWalletBalance);
        dest.writeString(totalWalletBalance);
        dest.writeString(walletLimit);
        // Booleans go in as one byte each because Parcel writes them this way here; the Parcel
        // constructor reads each back as byte != 0 in the same slot.
        dest.writeByte(isLoggedIn ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name and then the object's own writeToParcel data,
        // which is why the reader needs a class loader for this slot.
        dest.writeParcelable(referalObject, flags);
        // writeTypedList writes the size and each Profile's data without class names; the reader
        // rebuilds them with Profile.CREATOR.
        dest.writeTypedList(profiles);
        dest.writeByte(phoneVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(profileVerified ? (byte) 1 : (byte) 0);
        dest.writeParcelable(selectedPlanData, flags);
        dest.writeParcelable(availablePlanData, flags);
        dest.writeByte(shouldTrack ? (byte) 1 : (byte) 0);
        dest.writeParcelable(lastAppointmentData, flags);
        dest.writeParcelable(totalAppointmentData, flags);
        dest.writeTypedList(walletData);
        dest.writeParcelable(popupDataVO, flags);
        dest.writeParcelable(mixPanelDataVO, flags);
        dest.writeParcelable(latestAddressVO, flags);
        dest.writeString(dateLastLoggedIn);
        dest.writeString(userPhone);
        dest.writeByte(isRegistered ? (byte) 1 : (byte) 0);
        dest.writeString(nonRegisteredUserName);
        dest.writeString(nonRegisteredUserGender);
        dest.writeString(nonRegisteredUserEmail);
        dest.writeString(nonRegisteredUserData);
    }

    /**
     * Android finds this static field by name to rebuild a User, as Bundle.getParcelable does in
     * restoreInstanceState; createFromParcel delegates to the Parcel constructor, so reads follow
     * writeToParcel's order.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
