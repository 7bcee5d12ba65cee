/*
 * Holds two overall totals, a transaction total and a sale total, as strings with no parsing or
 * checks.
 */
package com.pellerex.everoffer.model;

public class Total_final_result {


    private String total_all_transaction;

    /**
     * The field name keeps its capital T, while the accessors are named getTotal_all_sale and
     * setTotal_all_sale.
     */
    private String Total_all_sale;

    public String getTotal_all_transaction() {
        return total_all_transaction;
    }

    public void setTotal_all_transaction(String total_all_transaction) {
        this.total_all_transaction = total_all_transaction;
    }

    public String getTotal_all_sale() {
        return Total_all_sale;
    }

    public void setTotal_all_sale(String total_all_sale) {
        Total_all_sale = total_all_sale;
    }
}
