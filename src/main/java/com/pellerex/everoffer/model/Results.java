package com.pellerex.everoffer.model;

/**
 * Answer of the calls that only report an outcome: the response code as a string.
 */
public class Results {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
