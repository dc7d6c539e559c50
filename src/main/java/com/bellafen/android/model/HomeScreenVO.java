/*
 * Extends BaseVO with a message, feedback, page, next-page flag and two lists. Every field has a
 * setter and none has a getter, so values are only written here. page is text, while hasNextPage
 * is a boolean that stays false unless set; both lists stay null until set.
 */
package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * The older home screen response: story cards with paging and the beauty treatments.
 */
public class HomeScreenVO extends BaseVO {
    private String message;
    private String feedback;
    private String page;
    private boolean hasNextPage;
    private ArrayList<HomeScreenCardData> data;
    private ArrayList<BeautyTreatmentItemVO> beautyTreatments;

    public HomeScreenVO() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setData(ArrayList<HomeScreenCardData> data) {
        this.data = data;
    }

    public void setBeautyTreatments(ArrayList<BeautyTreatmentItemVO> beautyTreatments) {
        this.beautyTreatments = beautyTreatments;
    }
}
