/*
 * Extends a search result with a doctor's details: string arrays for degrees, expertise, awards,
 * three kinds of qualifications, hospital names and languages, a nested hospitals object, and
 * years of experience kept as text. Experience is read back only as a number, through
 * getExperienceInt. Parcelling writes the parent's data first and then these fields, and the
 * Parcel constructor reads them back in the same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultDoctorVO extends SearchResultVO {
    private String[] degree;
    private String experience;
    private String[] expertise;
    private String[] awards;
    private String[] educational_qualifications;
    private String[] professional_qualifications;
    private String[] research_qualifications;
    private String[] hospital_names;
    private ZiffiServicesVO hospitals;
    private String[] languages;

    public SearchResultDoctorVO() {
    }

    /**
     * Parses the stored text as an int. "12" gives 12, while null, "" or "12 yrs" all end at -1. A
     * parse failure is caught and its stack trace printed rather than thrown.
     */
    public int getExperienceInt() {
        try {
            if (experience != null)
                return Integer.parseInt(experience);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // -1 is the only value that signals a missing or unreadable experience, so callers must
        // test for it before display.
        return -1;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String[] getLanguages() {
        return languages;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public String[] getDegree() {
        return degree;
    }

    public void setDegree(String[] degree) {
        this.degree = degree;
    }

    public String[] getExpertise() {
        return expertise;
    }

    public void setExpertise(String[] expertise) {
        this.expertise = expertise;
    }

    public String[] getAwards() {
        return awards;
    }

    public void setAwards(String[] awards) {
        this.awards = awards;
    }

    public String[] getEducational_qualifications() {
        return educational_qualifications;
    }

    public void setEducational_qualifications(String[] educational_qualifications) {
        this.educational_qualifications = educational_qualifications;
    }

    public String[] getProfessional_qualifications() {
        return professional_qualifications;
    }

    public void setProfessional_qualifications(String[] professional_qualifications) {
        this.professional_qualifications = professional_qualifications;
    }

    public String[] getResearch_qualifications() {
        return research_qualifications;
    }

    public void setResearch_qualifications(String[] research_qualifications) {
        this.research_qualifications = research_qualifications;
    }

    public String[] getHospital_names() {
        return hospital_names;
    }

    public void setHospital_names(String[] hospital_names) {
        this.hospital_names = hospital_names;
    }

    public ZiffiServicesVO getHospitals() {
        return hospitals;
    }

    public void setHospitals(ZiffiServicesVO hospitals) {
        this.hospitals = hospitals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.degree);
        dest.writeStringArray(this.expertise);
        dest.writeStringArray(this.awards);
        dest.writeStringArray(this.educational_qualifications);
        dest.writeStringArray(this.professional_qualifications);
        dest.writeStringArray(this.research_qualifications);
        dest.writeStringArray(this.hospital_names);
        // writeParcelable records the class name before the object and accepts null. The reader
        // therefore passes a class loader and gets null back for a null value.
        dest.writeParcelable(this.hospitals, 0);
        dest.writeStringArray(this.languages);
        // Experience is written last even though it is declared second. The constructor reads it
        // last to match.
        dest.writeString(this.experience);
    }

    protected SearchResultDoctorVO(Parcel in) {
        super(in);
        this.degree = in.createStringArray();
        this.expertise = in.createStringArray();
        this.awards = in.createStringArray();
        this.educational_qualifications = in.createStringArray();
        this.professional_qualifications = in.createStringArray();
        this.research_qualifications = in.createStringArray();
        this.hospital_names = in.createStringArray();
        // The class loader lets readParcelable resolve the recorded class name to
        // ZiffiServicesVO's creator.
        this.hospitals = in.readParcelable(ZiffiServicesVO.class.getClassLoader());
        this.languages = in.createStringArray();
        // The last read pairs with the last write. Any field added later must be appended after
        // this on both sides.
        this.experience = in.readString();
    }

    public static final Parcelable.Creator<SearchResultDoctorVO> CREATOR = new Parcelable.Creator<SearchResultDoctorVO>() {
        @Override
        public SearchResultDoctorVO createFromParcel(Parcel source) {
            return new SearchResultDoctorVO(source);
        }

        @Override
        public SearchResultDoctorVO[] newArray(int size) {
            return new SearchResultDoctorVO[size];
        }
    };
}
