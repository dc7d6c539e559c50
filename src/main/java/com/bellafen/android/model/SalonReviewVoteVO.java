package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * Answer to a vote on a salon review, with the new vote count of each review it changed.
 */
public class SalonReviewVoteVO extends BaseVO {
    private String status;
    private String message;
    private ArrayList<SalonReviewVoteResult> salonReviewVoteResults;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<SalonReviewVoteResult> getSalonReviewVoteResults() {
        return salonReviewVoteResults;
    }

    public void setSalonReviewVoteResults(ArrayList<SalonReviewVoteResult> salonReviewVoteResults) {
        this.salonReviewVoteResults = salonReviewVoteResults;
    }
}
