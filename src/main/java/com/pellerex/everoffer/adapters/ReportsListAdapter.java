/*
 * Backs a RecyclerView of sales records for the reports screen. setListArray supplies the visible
 * list and a full copy of it, and onBindViewHolder shows each sale's card number, date, customer,
 * discount and amounts. Tapping a row opens InvoiceActivity with that sale. getFilter narrows the
 * list by customer name or card id and passes the result to checkList, which casts the context to
 * ReportsActivity, so filtering works only when the adapter was created with that activity.
 */
package com.pellerex.everoffer.adapters;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.activity.BaseActivity;
import com.pellerex.everoffer.activity.InvoiceActivity;
import com.pellerex.everoffer.activity.ReportsActivity;
import com.pellerex.everoffer.customfonts.MyRegulerText;
import com.pellerex.everoffer.model.SalesList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReportsListAdapter extends RecyclerView.Adapter<ReportsListAdapter.MyViewHolder> {
    private BaseActivity context;
    private ArrayList<SalesList> sales_list;
    /**
     * Full set of sales that getFilter draws from. sales_list is the caller's own list object and
     * is cleared and refilled in place.
     */
    private ArrayList<SalesList> tempArrayLists;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyRegulerText salesGiftCard, salesDate, salesCustomer,
                salesActualPrice, salesDiscount, salesPaidPrice;
        public ImageView salesInvoice, salesDelete;
        public LinearLayout saleCardView;
        public MyViewHolder(View view) {
            super(view);
            salesInvoice = (ImageView) view.findViewById(R.id.salesInvoice);
            salesDelete = (ImageView) view.findViewById(R.id.salesDelete);
            salesGiftCard = (MyRegulerText) view.findViewById(R.id.salesGiftCard);
            salesDate = (MyRegulerText) view.findViewById(R.id.salesDate);
            salesCustomer = (MyRegulerText) view.findViewById(R.id.salesCustomer);
            salesActualPrice = (MyRegulerText) view.findViewById(R.id.salesActualPrice);
            salesDiscount = (MyRegulerText) view.findViewById(R.id.salesDiscount);
            salesPaidPrice = (MyRegulerText) view.findViewById(R.id.salesPaidPrice);
            saleCardView = (LinearLayout) view.findViewById(R.id.saleCardView);
        }
    }

    public ReportsListAdapter(BaseActivity context) {
        this.context = context;
    }

    /**
     * Must be called before the first layout, because getItemCount dereferences sales_list.
     */
    public void setListArray(ArrayList<SalesList> sales_list) {
        this.sales_list = sales_list;
        tempArrayLists =new ArrayList<>();
        tempArrayLists.addAll(sales_list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReportsListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list, parent, false);
        return new ReportsListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportsListAdapter.MyViewHolder holder, final int position) {
        // DecimalFormat applies only the last grouping size in its pattern, so this groups digits
        // by threes: 1234567 is shown as "1,234,567".
        DecimalFormat formatter = new DecimalFormat("##,##,##,###");
        final   SalesList salesList = sales_list.get(position);
        holder.salesGiftCard.setText("Gift Card no. : "+salesList.getSale_card_id());
        holder.salesDate.setText(context.parseDate(salesList.getSale_created_on()));
        holder.salesCustomer.setText(salesList.getCustomer_name());
        holder.salesDiscount.setText(salesList.getSale_discount() + " %");
        // NumberFormatException is a subclass of IllegalArgumentException. A non-integer amount
        // such as "12.50" therefore falls back to its raw text, with the currency string still
        // appended.
        try {
            holder.salesActualPrice.setText(formatter.format(Integer.parseInt(salesList.getSale_amount())) + " " + context.getResources().getString(R.string.Rs));
            holder.salesPaidPrice.setText(formatter.format(Integer.parseInt(salesList.getSale_paid_amount())) + " "+  context.getResources().getString(R.string.Rs));
        } catch (IllegalArgumentException ex) {
            holder.salesActualPrice.setText(salesList.getSale_amount()+ " " + context.getResources().getString(R.string.Rs));
            holder.salesPaidPrice.setText(salesList.getSale_paid_amount()+ " "+  context.getResources().getString(R.string.Rs));
        }
        holder.saleCardView.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                Intent i_invoice = new Intent(context, InvoiceActivity.class);
                // The sale is read from the list when the row is tapped, using the position
                // captured when the row was bound.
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
     * Lowercases the query with the default locale and refills sales_list from tempArrayLists. An
     * empty query restores every sale. Otherwise a sale is kept if its customer name or its card
     * id contains the query, ignoring case: "45" keeps a sale with card id "A45".
     */
    public void getFilter(String newText) {
        newText = newText.toLowerCase(Locale.getDefault());
        sales_list.clear();
        if (newText.length() == 0) {
            sales_list.addAll(tempArrayLists);
        }
        else
        {
            for (SalesList listValue : tempArrayLists) {
                if (listValue.getCustomer_name().toLowerCase(Locale.getDefault()).contains(newText)
                        || listValue.getSale_card_id().toLowerCase(Locale.getDefault()).contains(newText))
                {
                    sales_list.add(listValue);
                }
            }
        }
        notifyDataSetChanged();
        checkList(sales_list);
    }

    /**
     * Tells the screen whether any row is left after a search.
     */
    protected void checkList(ArrayList<SalesList> list) {
        ((ReportsActivity) context).checkList(list);
    }
}
