/*
 * Carries one offer: its id, owning merchant id, title, image, discount, status, and created,
 * start and end dates. All of these are strings read and written through plain accessors.
 * Implementing Serializable lets an instance be written with Java serialization, for example as an
 * Intent extra.
 */
package com.pellerex.everoffer.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping a field changes that value, and earlier serialized instances then fail to
 * deserialize.
 */
public class OfferList implements Serializable {
    private String offer_created_on;

    private String offer_discount;

    /**
     * Start and end dates are plain strings; nothing here parses them or checks that the end comes
     * after the start.
     */
    private String offer_end_date;

    private String offer_status;

    private String offer_title;

    private String offer_image;

    private String offer_id;

    private String offer_merchent_id;

    private String offer_strat_date;

    public String getOffer_created_on() {
        return offer_created_on;
    }

    public void setOffer_created_on(String offer_created_on) {
        this.offer_created_on = offer_created_on;
    }

    public String getOffer_discount() {
        return offer_discount;
    }

    public void setOffer_discount(String offer_discount) {
        this.offer_discount = offer_discount;
    }

    public String getOffer_end_date() {
        return offer_end_date;
    }

    public void setOffer_end_date(String offer_end_date) {
        this.offer_end_date = offer_end_date;
    }

    public String getOffer_status() {
        return offer_status;
    }

    public void setOffer_status(String offer_status) {
        this.offer_status = offer_status;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public String getOffer_image() {
        return offer_image;
    }

    public void setOffer_image(String offer_image) {
        this.offer_image = offer_image;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_merchent_id() {
        return offer_merchent_id;
    }

    public void setOffer_merchent_id(String offer_merchent_id) {
        this.offer_merchent_id = offer_merchent_id;
    }

    public String getOffer_strat_date() {
        return offer_strat_date;
    }

    public void setOffer_strat_date(String offer_strat_date) {
        this.offer_strat_date = offer_strat_date;
    }

}
