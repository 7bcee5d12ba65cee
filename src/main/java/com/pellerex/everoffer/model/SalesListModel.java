/*
 * Holds a sales response: a response string and a list of SalesList rows. The accessors hand back
 * the same list instance without copying it.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class SalesListModel {
    private String response;

    private ArrayList<SalesList> sales_list;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ArrayList<SalesList> getSales_list() {
        return sales_list;
    }

    public void setSales_list(ArrayList<SalesList> sales_list) {
        this.sales_list = sales_list;
    }
}
