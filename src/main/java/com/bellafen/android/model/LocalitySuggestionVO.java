/*
 * Holds a list of LocalitySuggestionData entries in a BaseVO subclass that has only a getter and
 * setter and no parceling.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

public class LocalitySuggestionVO extends BaseVO
{
    ArrayList<LocalitySuggestionData> localitySuggestionDatas;

    public ArrayList<LocalitySuggestionData> getLocalitySuggestionDatas()
    {
        return localitySuggestionDatas;
    }

    public void setLocalitySuggestionDatas(ArrayList<LocalitySuggestionData> localitySuggestionDatas)
    {
        this.localitySuggestionDatas = localitySuggestionDatas;
    }
}
