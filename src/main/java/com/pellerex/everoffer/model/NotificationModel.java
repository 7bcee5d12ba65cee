package com.pellerex.everoffer.model;

import java.util.ArrayList;

/**
 * Offer-request list response: a response code plus the requests. Both stay null until set.
 */
public class NotificationModel {
    private String response;

    private ArrayList<Offer_request_details> offer_request_details;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<Offer_request_details> getOffer_request_details() {
        return offer_request_details;
    }

    public void setOffer_request_details(ArrayList<Offer_request_details> offer_request_details) {
        this.offer_request_details = offer_request_details;
    }
}
