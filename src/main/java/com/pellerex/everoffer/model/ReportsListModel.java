/*
 * Holds a report response whose response field is itself the list of SalesList rows, not a status
 * string.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class ReportsListModel {
    private ArrayList<SalesList> response;

    public ArrayList<SalesList> getResponse() {
        return response;
    }

    public void setResponse(ArrayList<SalesList> response) {
        this.response = response;
    }
}
