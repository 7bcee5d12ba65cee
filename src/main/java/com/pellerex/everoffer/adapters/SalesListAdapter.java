package com.pellerex.everoffer.adapters;

import com.pellerex.everoffer.activity.SalesListingActivity;
import com.pellerex.everoffer.model.SalesList;

import java.util.ArrayList;

/**
 * Sales rows of the sales list, shown, searched and opened as ReportsListAdapter does for the
 * reports; after a search the sales list is told whether anything is left.
 */
public class SalesListAdapter extends ReportsListAdapter {
    private SalesListingActivity context;

    public SalesListAdapter(SalesListingActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void checkList(ArrayList<SalesList> list) {
        context.checkList(list);
    }
}
