/*
 * Holds a category listing with its selection state, a minimum bill amount, the available genders
 * and benefit discount details, and carries them across Android components as a Parcel. Callers
 * fill it through setters or through the add methods, which create their list on first use.
 * writeToParcel writes the eight fields in a fixed order, and the Parcel constructor used by
 * CREATOR reads them back in that same order, so the two must change together.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryListVo extends BaseVO implements Parcelable {
    private ArrayList<CategoryVo> categories;
    private ServiceListingVO serviceListVo;
    private String selectedCategoryId;
    private int minimumBillAmount;
    /**
     * Starts true for objects built with the no-arg constructor; the Parcel constructor replaces
     * it with the stored flag.
     */
    private boolean isGenderChange = true;
    private String selectedGenderIndex;

    /**
     * Package-private, unlike the other fields, so classes in this package can reach it without
     * going through the accessors.
     */
    ArrayList<GenderModel> availableGenders;

    private MainBenefitDiscountDetailsVO mainBenefitDiscountDetails;
    public ArrayList<CategoryVo> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryVo> categories) {
        this.categories = categories;
    }

    /**
     * Creates the list on the first call when it is null, so callers need not set one first;
     * duplicates are appended as they are.
     */
    public void addCategory(CategoryVo categoryVo) {
        if (this.categories == null) {
            categories = new ArrayList<>();
        }

        categories.add(categoryVo);
    }

    public ServiceListingVO getServiceListVo() {
        return serviceListVo;
    }

    public void setServiceListVo(ServiceListingVO serviceListVo) {
        this.serviceListVo = serviceListVo;
    }


    public String getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public void setSelectedCategoryId(String selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
    }

    public int getMinimumBillAmount() {
        return minimumBillAmount;
    }

    public void setMinimumBillAmount(int minimumBillAmount) {
        this.minimumBillAmount = minimumBillAmount;
    }

    public boolean isGenderChange() {
        return isGenderChange;
    }

    public void setIsGenderChange(boolean isGenderChange) {
        this.isGenderChange = isGenderChange;
    }

    public String getSelectedGenderIndex() {
        return selectedGenderIndex;
    }

    public void setSelectedGenderIndex(String selectedGenderIndex) {
        this.selectedGenderIndex = selectedGenderIndex;
    }

    public ArrayList<GenderModel> getAvailableGenders() {
        return availableGenders;
    }

    public void setAvailableGenders(ArrayList<GenderModel> availableGenders) {
        this.availableGenders = availableGenders;
    }

    /**
     * Uses the same lazy creation as addCategory: a null list is replaced by an empty one before
     * the gender is appended.
     */
    public void addAvailableGender(GenderModel genderModel) {
        if (this.availableGenders == null) {
            availableGenders = new ArrayList<>();
        }
        availableGenders.add(genderModel);
    }

    public MainBenefitDiscountDetailsVO getMainBenefitDiscountDetails() {
        return mainBenefitDiscountDetails;
    }

    public void setMainBenefitDiscountDetails(MainBenefitDiscountDetailsVO mainBenefitDiscountDetails) {
        this.mainBenefitDiscountDetails = mainBenefitDiscountDetails;
    }

    public CategoryListVo() {
    }
    public static final Parcelable.Creator<CategoryListVo> CREATOR = new Parcelable.Creator<CategoryListVo>() {
        public CategoryListVo readCategoryListVoFromParcel(Parcel in) {
            return new CategoryListVo(in);
        }

        public CategoryListVo[] newCategoryListVoArray(int size) {
            return new CategoryListVo[size];
        }

        @Override
        public CategoryListVo createFromParcel(Parcel source) {
            return readCategoryListVoFromParcel(source);
        }

        @Override
        public CategoryListVo[] newArray(int size) {
            return newCategoryListVoArray(size);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(categories);
        // writeParcelable stores the class name ahead of the object, so a null value comes back as
        // null and the reader finds the class through the loader given on the read side.
        dest.writeParcelable(serviceListVo, 0);
        dest.writeString(selectedCategoryId);
        dest.writeInt(minimumBillAmount);
        // The flag goes out as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(isGenderChange ? (byte) 1 : (byte) 0);
        dest.writeString(selectedGenderIndex);
        dest.writeTypedList(availableGenders);
        dest.writeParcelable(mainBenefitDiscountDetails, 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reading out of order would
     * mix values, such as taking the minimum bill int from string data.
     */
    protected CategoryListVo(Parcel in) {
         this.categories = in.createTypedArrayList(CategoryVo.CREATOR);
         this.serviceListVo = in.readParcelable(ServiceListingVO.class.getClassLoader());
         this.selectedCategoryId = in.readString();
        this.minimumBillAmount = in.readInt();
        this.isGenderChange = in.readByte() != 0;
        this.selectedGenderIndex = in.readString();
        this.availableGenders = in.createTypedArrayList(GenderModel.CREATOR);
        this.mainBenefitDiscountDetails = in.readParcelable(MainBenefitDiscountDetailsVO.class.getClassLoader());
    }


}
