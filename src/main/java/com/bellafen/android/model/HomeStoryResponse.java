/*
 * Holds the HomeCardData list for the home screen in a plain BaseVO subclass, with no parceling.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class HomeStoryResponse extends BaseVO
{
    private ArrayList<HomeCardData> homeScreenCards;

    public ArrayList<HomeCardData> getHomeScreenCards()
    {
        return homeScreenCards;
    }

    public void setHomeScreenCards(ArrayList<HomeCardData> homeScreenCards)
    {
        this.homeScreenCards = homeScreenCards;
    }
}
