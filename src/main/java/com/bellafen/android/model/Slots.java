/*
 * Holds one bookable time slot whose start arrives as a string of epoch seconds. setEpoch parses
 * that string, stores the seconds and, from the hour in the IST time zone, sets a part-of-day
 * label. setDateRepresentationOfSlot separately derives the date text from the same kind of input,
 * so callers set both. Only epoch, partOfDay and availableCount go through a Parcel;
 * dateRepresentation and isSelected come back at their defaults.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;

import java.util.Calendar;
import java.util.Date;

public class Slots extends BaseVO implements Parcelable {


  private long epoch;
  /**
   * Starts empty and stays empty unless setEpoch sees an hour from 9 to 20.
   */
  private String partOfDay = "";
  private int availableCount;
  private String dateRepresentation;
  private boolean isSelected = false;
  public Slots() {
  }

  public long getEpoch() {
    return epoch;
  }

  /**
   * Takes epoch seconds, multiplied by 1000 for Calendar's milliseconds. By IST hour: 18–20 gives
   * NIGHT, 15–17 EVENING, 12–14 AFTERNOON, 9–11 MORNING. Any other hour leaves partOfDay as it
   * was. For example, 13:40 IST gives AFTERNOON.
   */
  public void setEpoch(final String epochData) {
    long epoch = AppUtils.returnStringDataAsLong(epochData);
    Calendar calendar = Calendar.getInstance(ZiffiApplication.IST);
    calendar.setTimeInMillis(epoch * 1000);
    if (calendar.get(Calendar.HOUR_OF_DAY) >= 18 &&
        calendar.get(Calendar.HOUR_OF_DAY) < 21) {
      partOfDay = "NIGHT";
    } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 15 &&
        calendar.get(Calendar.HOUR_OF_DAY) < 18) {
      partOfDay = "EVENING";
    } else if (calendar.get(Calendar.HOUR_OF_DAY) > 12 &&
        calendar.get(Calendar.HOUR_OF_DAY) < 15) {
      partOfDay = "AFTERNOON";
    } else if (calendar.get(Calendar.HOUR_OF_DAY) == 12 &&
        calendar.get(Calendar.MINUTE) >= 0) {
      partOfDay = "AFTERNOON";
    } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 9 &&
        calendar.get(Calendar.HOUR_OF_DAY) < 12) {
      partOfDay = "MORNING";
    }
    this.epoch = epoch;
  }

  public String getDateRepresentationOfSlot() {
    return dateRepresentation;
  }

  /**
   * Parses seconds the same way as setEpoch and lets AppUtils format the IST calendar.
   */
  public void setDateRepresentationOfSlot(final String epochData) {
    long epoch = AppUtils.returnStringDataAsLong(epochData);
    Calendar calendar = Calendar.getInstance(ZiffiApplication.IST);
    calendar.setTimeInMillis(epoch * 1000);
    calendar.get(Calendar.DAY_OF_MONTH);
    dateRepresentation = AppUtils
        .getDateRepresentation(calendar);
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setIsSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public int getAvailableCount() {
    return availableCount;
  }

  public void setAvailableCount(final String availableCountData) {
    this.availableCount = AppUtils
        .returnStringDataAsInteger(availableCountData);
  }

  public String getPartOfDay() {
    return this.partOfDay;
  }

  /**
   * Formats the stored seconds with the "h:mm a" pattern, for example "3:05 PM".
   */
  public String getDisplayTime() {
    return ZiffiApplication.getDateTimeFormatter("h:mm a").format(new Date(epoch * 1000L));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the read order in Slots(Parcel), because a Parcel has no field
   * names.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.epoch);
    dest.writeString(this.partOfDay);
    dest.writeInt(this.availableCount);
  }

  protected Slots(Parcel in) {
    this.epoch = in.readLong();
    this.partOfDay = in.readString();
    this.availableCount = in.readInt();
  }

  public static final Creator<Slots> CREATOR = new Creator<Slots>() {
    @Override
    public Slots createFromParcel(Parcel source) {
      return new Slots(source);
    }

    @Override
    public Slots[] newArray(int size) {
      return new Slots[size];
    }
  };
}
