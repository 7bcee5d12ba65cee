/*
 * Carries one offer request as strings behind plain getters and setters. It holds the request id
 * and status, the customer's id, name and card number, the offer's customer and merchant ids, and
 * the created and request dates. It does not implement Serializable and does no validation or
 * parsing. Each field is null until it is set.
 */
package com.pellerex.everoffer.model;

public class Offer_request_details
{
    private String customer_name;

    private String is_created_date;

    private String offer_request_id;

    /**
     * Stored as text, so any leading zeros are preserved.
     */
    private String c_card_no;

    private String customer_id;

    /**
     * Kept separate from customer_id; nothing here ties the two values together.
     */
    private String offer_customer_id;

    /**
     * Stored as given; no allowed values are enforced.
     */
    private String offer_request_status;

    public String getOffer_customer_id ()
    {
        return offer_customer_id;
    }

    public void setOffer_customer_id (String offer_customer_id)
    {
        this.offer_customer_id = offer_customer_id;
    }

    public String getOffer_request_status ()
    {
        return offer_request_status;
    }

    public void setOffer_request_status (String offer_request_status)
    {
        this.offer_request_status = offer_request_status;
    }

    public String getOffer_request_id ()
    {
        return offer_request_id;
    }

    public void setOffer_request_id (String offer_request_id)
    {
        this.offer_request_id = offer_request_id;
    }

    /**
     * Declared partway through the class, like offer_merchant_id below; both are ordinary fields
     * that default to null.
     */
    private  String offer_request_date;

    public String getIs_created_date() {
        return is_created_date;
    }

    public void setIs_created_date(String is_created_date) {
        this.is_created_date = is_created_date;
    }

    public String getOffer_request_date() {
        return offer_request_date;
    }

    public void setOffer_request_date(String offer_request_date) {
        this.offer_request_date = offer_request_date;
    }

    public String getCustomer_name ()
    {
        return customer_name;
    }

    public void setCustomer_name (String customer_name)
    {
        this.customer_name = customer_name;
    }

    private String offer_merchant_id;

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getOffer_merchant_id() {
        return offer_merchant_id;
    }

    public void setOffer_merchant_id(String offer_merchant_id) {
        this.offer_merchant_id = offer_merchant_id;
    }

    public String getC_card_no() {
        return c_card_no;
    }

    public void setC_card_no(String c_card_no) {
        this.c_card_no = c_card_no;
    }


}
