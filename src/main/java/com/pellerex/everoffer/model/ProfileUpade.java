/*
 * Wraps a profile response: a response string plus a list of LoginDetails records. The accessors
 * return and store the same list instance without copying it.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class ProfileUpade {
    private String response;

    private ArrayList<LoginDetails> result_profile;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<LoginDetails> getResult_profile() {
        return result_profile;
    }

    public void setResult_profile(ArrayList<LoginDetails> result_profile) {
        this.result_profile = result_profile;
    }
}
