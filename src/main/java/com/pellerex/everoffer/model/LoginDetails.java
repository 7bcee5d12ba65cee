/*
 * Carries one merchant's profile record as strings. It holds ids for the merchant, category,
 * state, district and taluka, contact numbers and email, names, address, pincode, lat and lag,
 * image and certificate values, a discount, a status and created and updated timestamps. Each
 * field has a matching getter and setter with no validation, parsing or default, so it starts as
 * null. ProfileUpade wraps a list of these.
 */
package com.pellerex.everoffer.model;

public class LoginDetails {
    /**
     * The district, state and taluka ids are independent strings; nothing here checks that they
     * agree with one another.
     */
    private String m_district_id;

    private String status;

    private String m_added_by;

    private String m_state_id;

    /**
     * The photo, banner, main image and certificate fields only hold strings; nothing here loads
     * or checks them.
     */
    private String m_photo;

    private String m_mobile_no;

    private String description;

    /**
     * Kept as text, so callers that compute with it must parse it themselves.
     */
    private String merchent_dicount;

    private  String m_taluka_id;

    /**
     * A second contact number next to m_mobile_no; neither is format-checked.
     */
    private  String m_altmobile_no;

    private  String m_banner;

    private  String m_main_img;

    private String merchant_name;

    private String m_certificate;

    private  String address;

    /**
     * A category link by string id; no lookup happens here.
     */
    private  String category_id;

    /**
     * Kept as text; nothing here generates or checks it.
     */
    private String merchant_id;

    /**
     * Stored as text, so any leading zeros are preserved.
     */
    private String pincode;

    /**
     * lat and lag are both strings; nothing here converts or range-checks them.
     */
    private String lat;

    private String lag;

    /**
     * Kept as text in whatever format it is supplied.
     */
    private String updated_on;

    /**
     * Stored as given, without format checks.
     */
    private String merchant_email;

    private String business_name;

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }

    public String getMerchant_email() {
        return merchant_email;
    }

    public void setMerchant_email(String merchant_email) {
        this.merchant_email = merchant_email;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getM_main_img() {
        return m_main_img;
    }

    public void setM_main_img(String m_main_img) {
        this.m_main_img = m_main_img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getM_added_by() {
        return m_added_by;
    }

    public void setM_added_by(String m_added_by) {
        this.m_added_by = m_added_by;
    }

    public String getM_state_id() {
        return m_state_id;
    }

    public void setM_state_id(String m_state_id) {
        this.m_state_id = m_state_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getM_banner() {
        return m_banner;
    }

    public void setM_banner(String m_banner) {
        this.m_banner = m_banner;
    }

    public String getM_altmobile_no() {
        return m_altmobile_no;
    }

    public void setM_altmobile_no(String m_altmobile_no) {
        this.m_altmobile_no = m_altmobile_no;
    }

    public String getM_certificate() {
        return m_certificate;
    }

    public void setM_certificate(String m_certificate) {
        this.m_certificate = m_certificate;
    }

    public String getM_taluka_id() {
        return m_taluka_id;
    }

    public void setM_taluka_id(String m_taluka_id) {
        this.m_taluka_id = m_taluka_id;
    }

    public String getMerchent_dicount() {
        return merchent_dicount;
    }

    public void setMerchent_dicount(String merchent_dicount) {
        this.merchent_dicount = merchent_dicount;
    }

    public String getLag() {
        return lag;
    }

    public void setLag(String lag) {
        this.lag = lag;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getM_district_id() {
        return m_district_id;
    }

    public void setM_district_id(String m_district_id) {
        this.m_district_id = m_district_id;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    /**
     * Declared among the methods rather than with the other fields; the placement has no effect
     * and it still defaults to null.
     */
    private String created_on;

    public String getM_mobile_no() {
        return m_mobile_no;
    }

    public void setM_mobile_no(String m_mobile_no) {
        this.m_mobile_no = m_mobile_no;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }


    public String getM_photo() {
        return m_photo;
    }

    public void setM_photo(String m_photo) {
        this.m_photo = m_photo;
    }

    /**
     * Stored as given; no set of allowed values is enforced.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
