/*
 * Carries a set of appointment, payment, salon, referral and app-open values, all held as unparsed
 * strings, and moves them between Android components as a Parcelable. The fields are written to a
 * Parcel in a fixed sequence and read back in that same sequence by the protected constructor.
 * CREATOR is what Parcel-based callers use to rebuild instances and arrays. No value is checked or
 * converted, so numbers and dates keep whatever text form they were set with.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdPartyAnalyticsDataVO extends BaseVO implements Parcelable {

  /**
   * Counts, dates, times and amounts are all kept as text. Anyone needing numbers must parse them,
   * and any field that is never set stays null.
   */
  String totalAppointmentCount;
  String totalPaidAppointmentCount;
  String lastPaidApptDate;
  String lastPaidApptTime;
  String lastPaidApptPayable;
  String LastPaidApptServices;
  String lastSalonVisited;
  String lastPaidApptCashback;
  String lastSalonCity;
  String lastAppOpenDate;
  String RefferedUser;
  String noOfReferralMade;

  public String getTotalAppointmentCount() {
    return totalAppointmentCount;
  }

  public void setTotalAppointmentCount(String totalAppointmentCount) {
    this.totalAppointmentCount = totalAppointmentCount;
  }

  public String getTotalPaidAppointmentCount() {
    return totalPaidAppointmentCount;
  }

  public void setTotalPaidAppointmentCount(String totalPaidAppointmentCount) {
    this.totalPaidAppointmentCount = totalPaidAppointmentCount;
  }

  public String getLastPaidApptDate() {
    return lastPaidApptDate;
  }

  public void setLastPaidApptDate(String lastPaidApptDate) {
    this.lastPaidApptDate = lastPaidApptDate;
  }

  public String getLastPaidApptTime() {
    return lastPaidApptTime;
  }

  public void setLastPaidApptTime(String lastPaidApptTime) {
    this.lastPaidApptTime = lastPaidApptTime;
  }

  public String getLastPaidApptPayable() {
    return lastPaidApptPayable;
  }

  public void setLastPaidApptPayable(String lastPaidApptPayable) {
    this.lastPaidApptPayable = lastPaidApptPayable;
  }

  public String getLastPaidApptServices() {
    return LastPaidApptServices;
  }

  public void setLastPaidApptServices(String lastPaidApptServices) {
    // The field name begins with a capital letter, so no "this." is needed to tell it apart from
    // the parameter.
    LastPaidApptServices = lastPaidApptServices;
  }

  public String getLastSalonVisited() {
    return lastSalonVisited;
  }

  public void setLastSalonVisited(String lastSalonVisited) {
    this.lastSalonVisited = lastSalonVisited;
  }

  public String getLastPaidApptCashback() {
    return lastPaidApptCashback;
  }

  public void setLastPaidApptCashback(String lastPaidApptCashback) {
    this.lastPaidApptCashback = lastPaidApptCashback;
  }

  public String getLastSalonCity() {
    return lastSalonCity;
  }

  public void setLastSalonCity(String lastSalonCity) {
    this.lastSalonCity = lastSalonCity;
  }

  public String getLastAppOpenDate() {
    return lastAppOpenDate;
  }

  public void setLastAppOpenDate(String lastAppOpenDate) {
    this.lastAppOpenDate = lastAppOpenDate;
  }

  public String getRefferedUser() {
    return RefferedUser;
  }

  public void setRefferedUser(String refferedUser) {
    RefferedUser = refferedUser;
  }

  public String getNoOfReferralMade() {
    return noOfReferralMade;
  }

  public void setNoOfReferralMade(String noOfReferralMade) {
    this.noOfReferralMade = noOfReferralMade;
  }

  /**
   * Leaves every field null until its setter runs.
   */
  public ThirdPartyAnalyticsDataVO() {
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes all twelve fields as strings in declaration order. Null values pass through writeString
   * and come back as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.totalAppointmentCount);
    dest.writeString(this.totalPaidAppointmentCount);
    dest.writeString(this.lastPaidApptDate);
    dest.writeString(this.lastPaidApptTime);
    dest.writeString(this.lastPaidApptPayable);
    dest.writeString(this.LastPaidApptServices);
    dest.writeString(this.lastSalonVisited);
    dest.writeString(this.lastPaidApptCashback);
    dest.writeString(this.lastSalonCity);
    dest.writeString(this.lastAppOpenDate);
    dest.writeString(this.RefferedUser);
    dest.writeString(this.noOfReferralMade);
  }

  /**
   * Reads in exactly the order writeToParcel wrote. Reordering either side without the other would
   * shift every later value into the wrong field.
   */
  protected ThirdPartyAnalyticsDataVO(Parcel in) {
    this.totalAppointmentCount = in.readString();
    this.totalPaidAppointmentCount = in.readString();
    this.lastPaidApptDate = in.readString();
    this.lastPaidApptTime = in.readString();
    this.lastPaidApptPayable = in.readString();
    this.LastPaidApptServices = in.readString();
    this.lastSalonVisited = in.readString();
    this.lastPaidApptCashback = in.readString();
    this.lastSalonCity = in.readString();
    this.lastAppOpenDate = in.readString();
    this.RefferedUser = in.readString();
    this.noOfReferralMade = in.readString();
  }

  /**
   * Lets Parcel and Intent code rebuild an instance through the protected constructor, or allocate
   * a typed array.
   */
  public static final Parcelable.Creator<ThirdPartyAnalyticsDataVO> CREATOR =
      new Creator<ThirdPartyAnalyticsDataVO>() {
        @Override public ThirdPartyAnalyticsDataVO createFromParcel(Parcel source) {
          return new ThirdPartyAnalyticsDataVO(source);
        }

        @Override public ThirdPartyAnalyticsDataVO[] newArray(int size) {
          return new ThirdPartyAnalyticsDataVO[size];
        }
      };
}
