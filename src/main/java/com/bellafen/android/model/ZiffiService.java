/*
 * Represents one service entry in a multi-level list. Level 1 shows the category, level 2 the name
 * and level 3 the child name. The NodeRules methods decide, level by level, whether an entry
 * collapses, can be selected or is read-only. selectableLevel is a numeric string: only the level
 * equal to it is selectable and shows the formatted cost, and deeper levels are read-only. Entries
 * whose vertical is "salons-spas" use different collapse rules at levels 2 and 3. The entry can
 * also be passed through a Parcel, where writeToParcel and the protected constructor share one
 * field order.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.adapters.MultiLevelAdapter;
import com.bellafen.android.model.services.bookTheLook.GalleryImage;

import java.util.ArrayList;

public class ZiffiService extends BaseVO implements Parcelable, MultiLevelAdapter.NodeRules {
    /**
     * This list is not written to or read from the Parcel. A service rebuilt from a Parcel starts
     * with a new empty list, because field initialisers also run in the Parcel constructor.
     */
    private ArrayList<GalleryImage> galleryImages = new ArrayList<>();
    private String id;
    private boolean visible;
    private boolean showMembershipIcon;
    /**
     * vertical, category, name and childName default to empty strings. The collapse rules call
     * equals on getVertical(), so vertical must not be null when they run.
     */
    private String vertical = "";
    private String category = "";
    private String name = "";
    private String childName = "";
    private String infoText;
    private String duration;
    private String cost;
    private boolean showOverlay;

    private boolean isComboService = false;
    /**
     * Holds the one level, as a numeric string, at which this entry can be selected. Each
     * NodeRules check parses it with AppUtils.returnStringDataAsInteger.
     */
    private String selectableLevel = "0";

    public ZiffiService() {
    }

    public ArrayList<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(ArrayList<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public boolean isShowMembershipIcon() {
        return showMembershipIcon;
    }

    public void setShowMembershipIcon(boolean showMembershipIcon) {
        this.showMembershipIcon = showMembershipIcon;
    }

    public boolean isShowOverlay() {
        return showOverlay;
    }

    public void setShowOverlay(boolean showOverlay) {
        this.showOverlay = showOverlay;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVertical() {
        return vertical;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Has the same effect as setComboService, since both write isComboService.
     */
    public void setIsComboService(boolean isComboService) {
        this.isComboService = isComboService;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /**
     * Returns the localized not-available text when cost is null or parses to a negative number.
     * Otherwise it returns the amount formatted by ZiffiApplication.getFormattedAmount. For
     * example, "-1" gives not available, while "0" is formatted, because only values below 0.0 are
     * rejected.
     */
    public String getCostFormatted() {
        String amount;
        // The null check comes first so that returnStringDataAsDouble is only reached with a
        // non-null cost.
        if (cost == null) {
            amount = ZiffiApplication.getZiffiApplicationContext().getString(R.string.not_available);
        } else if (AppUtils.returnStringDataAsDouble(cost) < 0.0) {
            amount = ZiffiApplication.getZiffiApplicationContext().getString(R.string.not_available);
        } else {
            amount = ZiffiApplication.getFormattedAmount(cost, true);
        }
        return amount;
    }

    public boolean isComboService() {
        return isComboService;
    }

    public void setComboService(boolean isComboService) {
        this.isComboService = isComboService;
    }

    public String getSelectableLevel() {
        return selectableLevel;
    }

    public void setSelectableLevel(String selectableLevel) {
        this.selectableLevel = selectableLevel;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean comes back
     * from one byte, where non-zero means true. Changing the order in one method without the other
     * shifts every field after the change.
     */
    protected ZiffiService(Parcel in) {
        id = in.readString();
        vertical = in.readString();
        category = in.readString();
        name = in.readString();
        childName = in.readString();
        cost = in.readString();
        isComboService = in.readByte() != 0;
        selectableLevel = in.readString();
        visible = in.readByte() != 0;
        duration = in.readString();
        showMembershipIcon = in.readByte() != 0;
        showOverlay = in.readByte() != 0;
        infoText = in.readString();
    }

    @Override
    public boolean collapseSameLevelElements(int level) {
        switch (level) {
            case 1:
                return false;
            default:
                if (getVertical().equals("salons-spas")) {
                    return false;
                } else {
                    return true;
                }
        }
    }

    @Override
    public boolean collapseSiblings(int level) {
        switch (level) {
            case 1:
                return false;
            default:
                if (getVertical().equals("salons-spas")) {
                    switch (level) {
                        case 2:
                            return false;
                        case 3:
                            return true;
                    }
                } else {
                    return true;
                }
        }
        // Reached only by a "salons-spas" entry at a level other than 1, 2 or 3.
        return false;
    }

    @Override
    public String getDisplayText(int level) {
        switch (level) {
            case 1:
                return this.getCategory();
            case 2:
                return this.getName();
            case 3:
                return this.getChildName();
        }
        return null;
    }

    @Override
    public String getSubText(int level) {
        // At the selectable level this returns the formatted cost. Otherwise level 2 shows "Select
        // Stylist" and every other level an empty string. With selectableLevel "3", level 3 shows
        // the cost, level 2 shows "Select Stylist" and level 1 shows "".
        return level == AppUtils.returnStringDataAsInteger(selectableLevel) ? this.getCostFormatted() :
                (level == 2 ? "Select Stylist" : "");
    }

    @Override
    public boolean isSelectable(int level) {
        // True only when the level equals the parsed selectableLevel, so at most one level per
        // entry can be selected.
        return AppUtils.returnStringDataAsInteger(selectableLevel) == level;
    }

    @Override
    public boolean isReadOnly(int level) {
        // Levels deeper than the selectable one are read-only. With selectableLevel "2", level 3
        // is read-only and levels 1 and 2 are not. With the default "0", every level from 1 up is
        // read-only.
        return AppUtils.returnStringDataAsInteger(selectableLevel) < level;
    }

    @Override
    public boolean isDescription(int level) {
        // Only level 3 counts as a description, whatever selectableLevel is.
        return level == 3;
    }

    public static final Creator<ZiffiService> CREATOR = new Creator<ZiffiService>() {
        @Override
        public ZiffiService createFromParcel(Parcel in) {
            return new ZiffiService(in);
        }

        @Override
        public ZiffiService[] newArray(int size) {
            return new ZiffiService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the Parcel constructor, with each boolean sent as
        // one byte.
        dest.writeString(id);
        dest.writeString(vertical);
        dest.writeString(category);
        dest.writeString(name);
        dest.writeString(childName);
        dest.writeString(cost);
        dest.writeByte((byte) (isComboService ? 1 : 0));
        dest.writeString(selectableLevel);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(duration);
        dest.writeByte((byte) (showMembershipIcon ? 1 : 0));
        dest.writeByte((byte) (showOverlay ? 1 : 0));
        dest.writeString(infoText);
    }
}
