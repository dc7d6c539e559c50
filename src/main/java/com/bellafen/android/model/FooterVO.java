/*
 * Holds view state for a footer: whether it is expanded, whether to show a view-more-services
 * option, whether a membership is available, and a cashback text. It is not Parcelable, so it
 * cannot travel in a Bundle or Intent as it stands.
 */
package com.bellafen.android.model;

public class FooterVO {

    private boolean expanded;
    private boolean showViewMoreServices;
    private boolean membershipAvailable;
    /**
     * This field stays null until setCashbackText is called.
     */
    private String cashbackText;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isShowViewMoreServices() {
        return showViewMoreServices;
    }

    public void setShowViewMoreServices(boolean showViewMoreServices) {
        this.showViewMoreServices = showViewMoreServices;
    }

    public boolean isMembershipAvailable() {
        return membershipAvailable;
    }

    public void setMembershipAvailable(boolean membershipAvailable) {
        this.membershipAvailable = membershipAvailable;
    }

    public String getCashbackText() {
        return cashbackText;
    }

    public void setCashbackText(String cashbackText) {
        this.cashbackText = cashbackText;
    }
}
