/*
 * Represents one bookable time slot given in epoch seconds, and serves as a node for
 * MultiLevelAdapter. setEpoch stores the time and classifies it as Morning, Afternoon or Evening
 * in the ZiffiApplication.IST zone. The NodeRules methods then show that label at depth 1 and the
 * formatted time at every other depth.
 */
package com.bellafen.android.model;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.adapters.MultiLevelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Slot implements MultiLevelAdapter.NodeRules {

	private long epoch;
	private String partOfDay;

	public Slot() {
		// A slot whose epoch is never set keeps this label.
		partOfDay = "Morning";
	}

	public long getEpoch() {
		return epoch;
	}

	public void setEpoch(String epoch) {

		long epochLong = AppUtils.returnStringDataAsLong(epoch);

		final Calendar c = Calendar.getInstance(ZiffiApplication.IST);
		c.setTimeInMillis(epochLong * 1000);

		// Boundaries by hour and minute: 18:00 onward is Evening, 13:00 to 17:59 is Afternoon,
		// 12:01 to 12:59 is also Afternoon, and everything up to and including 12:00 is Morning.
		// For example, 12:00 gives Morning but 12:01 gives Afternoon.
		if (c.get(Calendar.HOUR_OF_DAY) > 17) {
			partOfDay = "Evening";
		} else if (c.get(Calendar.HOUR_OF_DAY) > 12) {
			partOfDay = "Afternoon";
		} else if (c.get(Calendar.HOUR_OF_DAY) == 12
				&& c.get(Calendar.MINUTE) > 0) {
			partOfDay = "Afternoon";
		} else {
			partOfDay = "Morning";
		}

		this.epoch = epochLong;
	}

	public String getPartOfDay() {
		return partOfDay;
	}

	public String getDisplayTime() {
		String displayTime = "";
		SimpleDateFormat fmt = ZiffiApplication
				.getDateTimeFormatter("h:mm a");
		// epoch holds seconds, so it is scaled to milliseconds. The time zone comes from the
		// shared formatter.
		Date timeDate = new Date(epoch * 1000);
		displayTime = fmt.format(timeDate);

		return displayTime;

	}

	@Override
	public boolean collapseSameLevelElements(int depth) {
		// Depth 1 is the part-of-day level: it returns false here, in collapseSiblings and in
		// isSelectable, while every other depth returns true.
		if (depth != 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean collapseSiblings(int depth) {
		if (depth != 1) {
			return true;
		}
		return false;
	}

	@Override
	public String getDisplayText(int depth) {
		if (depth == 1) {
			return getPartOfDay();
		} else {
			return getDisplayTime();
		}
	}

	@Override
	public String getSubText(int depth) {
		return "";
	}

	@Override
	public boolean isSelectable(int depth) {
		if (depth != 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isReadOnly(int depth) {
		return false;
	}

	@Override
	public boolean isDescription(int depth) {
		if (depth == 3) {
			return true;
		}
		return false;
	}
}
