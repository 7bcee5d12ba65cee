/*
 * Holds two summary values, a transaction total and a sale total, both kept as unparsed strings.
 */
package com.pellerex.everoffer.model;

public class Dashboard_count {
    private String total_transaction;

    private String Total_sale;

    public String getTotal_transaction() {
        return total_transaction;
    }

    public void setTotal_transaction(String total_transaction) {
        this.total_transaction = total_transaction;
    }

    public String getTotal_sale() {
        return Total_sale;
    }

    public void setTotal_sale(String total_sale) {
        Total_sale = total_sale;
    }

    @Override
    public String toString() {
        // Prints both fields under the label ClassPojo, not the class name.
        return "ClassPojo [total_transaction = " + total_transaction + ", Total_sale = " + Total_sale + "]";
    }
}
