/*
 * Holds a page's banners, its cards and a feedback string. Banners and cards have no setters, so
 * they can only be added one at a time.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class ZiffiLandingPageVO extends BaseVO {

    private ArrayList<ZiffiBannerModel> banners ;
    private ArrayList<ZiffiLandingPageCardModel> landingPageCards ;
    private String feedback ;

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public ArrayList<ZiffiBannerModel> getBanners() {
        return banners;
    }

    public ArrayList<ZiffiLandingPageCardModel> getLandingPageCards() {
        return landingPageCards;
    }

    public void addBanner(ZiffiBannerModel banner){
        // Each list is created on its first add, so its getter returns null while nothing has been
        // added.
        if(banners == null){
            banners = new ArrayList<>() ;
        }
        banners.add(banner);
    }

    public void addCards(ZiffiLandingPageCardModel card){
        if(landingPageCards == null){
            landingPageCards = new ArrayList<>() ;
        }
        landingPageCards.add(card);
    }
}
