package com.pellerex.everoffer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Offer list response: a response code plus the merchant's offers, sent under the key
 * "offer_list". Both stay null until set.
 */
public class OfferListModel {
    private String response;

    @SerializedName("offer_list")
    private ArrayList<OfferList> offerLists;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<OfferList> getOfferLists() {
        return offerLists;
    }

    public void setOfferLists(ArrayList<OfferList> offerLists) {
        this.offerLists = offerLists;
    }
}
