package com.pellerex.everoffer.model;

import java.util.ArrayList;

/**
 * Login response: a response code plus the merchant's profile as the first entry of result. Both
 * stay null until set.
 */
public class Login {
    private String response;

    private ArrayList<LoginDetails> result;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<LoginDetails> getResult() {
        return result;
    }

    public void setResult(ArrayList<LoginDetails> result) {
        this.result = result;
    }
}
