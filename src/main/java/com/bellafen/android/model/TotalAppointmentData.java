/*
 * Holds four appointment totals as unparsed strings and passes them through a Parcel.
 * writeToParcel and the protected constructor must handle the fields in the same order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalAppointmentData extends BaseVO implements Parcelable {

  /**
   * Each total stays null until set. No numeric parsing happens here.
   */
  String totalAppointments;
  String totaCost;
  String totalServices;
  String totalOffersAvailed;

  public String getTotalAppointments() {
    return totalAppointments;
  }

  public void setTotalAppointments(String totalAppointments) {
    this.totalAppointments = totalAppointments;
  }

  public String getTotaCost() {
    return totaCost;
  }

  public void setTotaCost(String totaCost) {
    this.totaCost = totaCost;
  }

  public String getTotalServices() {
    return totalServices;
  }

  public void setTotalServices(String totalServices) {
    this.totalServices = totalServices;
  }

  public String getTotalOffersAvailed() {
    return totalOffersAvailed;
  }

  public void setTotalOffersAvailed(String totalOffersAvailed) {
    this.totalOffersAvailed = totalOffersAvailed;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes in declaration order, which the Parcel constructor mirrors. Null strings round-trip as
   * null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.totalAppointments);
    dest.writeString(this.totaCost);
    dest.writeString(this.totalServices);
    dest.writeString(this.totalOffersAvailed);
  }

  public TotalAppointmentData() {
  }

  /**
   * Reads back in the write order. Changing one list without the other mixes up the fields.
   */
  protected TotalAppointmentData(Parcel in) {
    this.totalAppointments = in.readString();
    this.totaCost = in.readString();
    this.totalServices = in.readString();
    this.totalOffersAvailed = in.readString();
  }

  /**
   * Rebuilds instances or typed arrays for Parcel-based transfer.
   */
  public static final Parcelable.Creator<TotalAppointmentData> CREATOR =
      new Creator<TotalAppointmentData>() {
        @Override public TotalAppointmentData createFromParcel(Parcel source) {
          return new TotalAppointmentData(source);
        }

        @Override public TotalAppointmentData[] newArray(int size) {
          return new TotalAppointmentData[size];
        }
      };
}
