package com.pellerex.everoffer.model;

/**
 * One month of the dashboard history. The month is its number as text, "1" to "12"; the amounts
 * are strings, so callers must parse them before doing arithmetic.
 */
public class Total_transcation_history {
    private String month;

    private String total_sale;

    private String paid_amount;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal_sale() {
        return total_sale;
    }

    public void setTotal_sale(String total_sale) {
        this.total_sale = total_sale;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }
}
