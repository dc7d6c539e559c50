package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable on its own rather than through BaseVO, so nothing beyond these six fields is
 * written.
 */
public class SelectedPlanDetailsVO implements Parcelable {

	public static final Creator<SelectedPlanDetailsVO> CREATOR = new Creator<SelectedPlanDetailsVO>() {
		public SelectedPlanDetailsVO createFromParcel(Parcel source) {
			return new SelectedPlanDetailsVO(source);
		}

		public SelectedPlanDetailsVO[] newArray(int size) {
			return new SelectedPlanDetailsVO[size];
		}
	};

	private String planId;
	private String planTitle;
	private boolean isSharedPlan;
	/**
	 * Kept as an unparsed string. No date handling happens in this class.
	 */
	private String expireDate;
	private String logo;
	private MainBenefitDiscountDetailsVO mainBenefitDiscountDetails;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public boolean isSharedPlan() {
		return isSharedPlan;
	}

	public void setIsSharedPlan(boolean isSharedPlan) {
		this.isSharedPlan = isSharedPlan;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public MainBenefitDiscountDetailsVO getMainBenefitDiscountDetails() {
		return mainBenefitDiscountDetails;
	}

	public void setMainBenefitDiscountDetails(MainBenefitDiscountDetailsVO mainBenefitDiscountDetails) {
		this.mainBenefitDiscountDetails = mainBenefitDiscountDetails;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order must stay identical to the Parcel constructor: planId, planTitle, the shared flag as
	 * one byte, expireDate, logo, then the main benefit discount. Any new field has to be added at
	 * the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.planId);
		dest.writeString(this.planTitle);
		dest.writeByte(this.isSharedPlan ? (byte) 1 : (byte) 0);
		dest.writeString(this.expireDate);
		dest.writeString(this.logo);
		dest.writeParcelable(this.mainBenefitDiscountDetails, flags);
	}

	public SelectedPlanDetailsVO() {
	}

	protected SelectedPlanDetailsVO(Parcel in) {
		this.planId = in.readString();
		this.planTitle = in.readString();
		this.isSharedPlan = in.readByte() != 0;
		this.expireDate = in.readString();
		this.logo = in.readString();
		this.mainBenefitDiscountDetails = in.readParcelable(MainBenefitDiscountDetailsVO.class.getClassLoader());
	}
}
