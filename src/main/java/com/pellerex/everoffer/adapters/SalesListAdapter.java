package com.pellerex.everoffer.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.activity.InvoiceActivity;
import com.pellerex.everoffer.activity.SalesListingActivity;
import com.pellerex.everoffer.customfonts.MyRegulerText;
import com.pellerex.everoffer.model.SalesList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Sales rows of the sales list, as ReportsListAdapter shows them for the reports. Tapping a row
 * opens InvoiceActivity with that sale.
 */
public class SalesListAdapter extends RecyclerView.Adapter<SalesListAdapter.MyViewHolder> {
    private SalesListingActivity context;
    private ArrayList<SalesList> sales_list;
    private ArrayList<SalesList> tempArrayLists;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyRegulerText salesGiftCard, salesDate, salesCustomer,
                salesActualPrice, salesDiscount, salesPaidPrice;
        public LinearLayout saleCardView;

        public MyViewHolder(View view) {
            super(view);
            salesGiftCard = (MyRegulerText) view.findViewById(R.id.salesGiftCard);
            salesDate = (MyRegulerText) view.findViewById(R.id.salesDate);
            salesCustomer = (MyRegulerText) view.findViewById(R.id.salesCustomer);
            salesActualPrice = (MyRegulerText) view.findViewById(R.id.salesActualPrice);
            salesDiscount = (MyRegulerText) view.findViewById(R.id.salesDiscount);
            salesPaidPrice = (MyRegulerText) view.findViewById(R.id.salesPaidPrice);
            saleCardView = (LinearLayout) view.findViewById(R.id.saleCardView);
        }
    }

    public SalesListAdapter(SalesListingActivity context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list, which getFilter clears and refills, and a copy of it as the
     * unfiltered source.
     */
    public void setListArray(ArrayList<SalesList> sales_list) {
        this.sales_list = sales_list;
        tempArrayLists = new ArrayList<>(sales_list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        DecimalFormat formatter = new DecimalFormat("##,##,##,###");
        String rs = context.getResources().getString(R.string.Rs);
        SalesList salesList = sales_list.get(position);
        holder.salesGiftCard.setText("Gift Card no. : " + salesList.getSale_card_id());
        holder.salesDate.setText(context.parseDate(salesList.getSale_created_on()));
        holder.salesCustomer.setText(salesList.getCustomer_name());
        holder.salesDiscount.setText(salesList.getSale_discount() + " %");
        // An amount that is not a whole number is shown as it came.
        try {
            holder.salesActualPrice.setText(formatter.format(Integer.parseInt(salesList.getSale_amount())) + " " + rs);
            holder.salesPaidPrice.setText(formatter.format(Integer.parseInt(salesList.getSale_paid_amount())) + " " + rs);
        } catch (IllegalArgumentException ex) {
            holder.salesActualPrice.setText(salesList.getSale_amount() + " " + rs);
            holder.salesPaidPrice.setText(salesList.getSale_paid_amount() + " " + rs);
        }
        holder.saleCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_invoice = new Intent(context, InvoiceActivity.class);
                i_invoice.putExtra("invoice", sales_list.get(position));
                context.startActivity(i_invoice);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sales_list.size();
    }

    /**
     * Case-insensitive substring search on customer name or gift card id; an empty query restores
     * every entry. The activity is then told whether anything is left.
     */
    public void getFilter(String newText) {
        newText = newText.toLowerCase(Locale.getDefault());
        sales_list.clear();
        for (SalesList listValue : tempArrayLists) {
            if (newText.length() == 0
                    || listValue.getCustomer_name().toLowerCase(Locale.getDefault()).contains(newText)
                    || listValue.getSale_card_id().toLowerCase(Locale.getDefault()).contains(newText)) {
                sales_list.add(listValue);
            }
        }
        notifyDataSetChanged();
        context.checkList(sales_list);
    }
}
