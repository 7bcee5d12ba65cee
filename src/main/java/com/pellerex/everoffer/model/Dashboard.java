/*
 * Holds a parsed dashboard response: a response string and three lists of overall-total rows,
 * transaction history rows and count rows. Plain getters and setters expose them, with no copying
 * or validation. Each field is null until it is set.
 */
package com.pellerex.everoffer.model;

import java.util.ArrayList;

public class Dashboard {

    private ArrayList<Total_final_result> total_final_result;

    private ArrayList<Total_transcation_history> total_transcation_history;

    private ArrayList<Dashboard_count> dashboard_count;

    /**
     * A status string sent alongside the lists; nothing here interprets its value.
     */
    private String response;

    public ArrayList<Total_final_result> getTotal_final_result() {
        return total_final_result;
    }

    public void setTotal_final_result(ArrayList<Total_final_result> total_final_result) {
        this.total_final_result = total_final_result;
    }

    public ArrayList<Total_transcation_history> getTotal_transcation_history() {
        return total_transcation_history;
    }

    public void setTotal_transcation_history(ArrayList<Total_transcation_history> total_transcation_history) {
        this.total_transcation_history = total_transcation_history;
    }

    public ArrayList<Dashboard_count> getDashboard_count() {
        return dashboard_count;
    }

    public void setDashboard_count(ArrayList<Dashboard_count> dashboard_count) {
        this.dashboard_count = dashboard_count;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
