package com.bellafen.android.model;

import java.util.ArrayList;

/**
 * Answer to registering interest: the message to show and the results sent back.
 */
public class RegisterInterestVO extends BaseVO {
    private String message;
    private ArrayList<String> results;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(ArrayList<String> results) {
        this.results = results;
    }
}
