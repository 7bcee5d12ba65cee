/*
 * Carries one sale row: the sale, merchant, card and customer ids, the discount, amount and paid
 * amount, the created time, and customer and merchant names. All are strings behind plain
 * accessors. Serializable lets a row travel by Java serialization, for example as an Intent extra.
 * Nothing here checks that the amounts and the discount agree.
 */
package com.pellerex.everoffer.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape, and any field change
 * makes earlier serialized rows unreadable.
 */
public class SalesList implements Serializable{
    private String sale_id;

    private String sale_merchent_id;

    private String sale_card_id;

    private String sale_discount;

    private String sale_created_on;

    private String sale_customer_id;

    /**
     * Amounts are text, so callers must parse them before totalling; for example "150" and "120"
     * sum to 270 only after parsing.
     */
    private String sale_amount;

    private String sale_paid_amount;

    /**
     * The names are stored beside the ids and are not resolved from them here.
     */
    private String customer_name;

    private String merchant_name;

    public String getSale_id() {
        return sale_id;
    }

    public void setSale_id(String sale_id) {
        this.sale_id = sale_id;
    }

    public String getSale_merchent_id() {
        return sale_merchent_id;
    }

    public void setSale_merchent_id(String sale_merchent_id) {
        this.sale_merchent_id = sale_merchent_id;
    }

    public String getSale_card_id() {
        return sale_card_id;
    }

    public void setSale_card_id(String sale_card_id) {
        this.sale_card_id = sale_card_id;
    }

    public String getSale_discount() {
        return sale_discount;
    }

    public void setSale_discount(String sale_discount) {
        this.sale_discount = sale_discount;
    }

    public String getSale_created_on() {
        return sale_created_on;
    }

    public void setSale_created_on(String sale_created_on) {
        this.sale_created_on = sale_created_on;
    }

    public String getSale_customer_id() {
        return sale_customer_id;
    }

    public void setSale_customer_id(String sale_customer_id) {
        this.sale_customer_id = sale_customer_id;
    }

    public String getSale_amount() {
        return sale_amount;
    }

    public void setSale_amount(String sale_amount) {
        this.sale_amount = sale_amount;
    }

    public String getSale_paid_amount() {
        return sale_paid_amount;
    }

    public void setSale_paid_amount(String sale_paid_amount) {
        this.sale_paid_amount = sale_paid_amount;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }
}
