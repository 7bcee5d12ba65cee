package com.pellerex.everoffer.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.activity.NotificationsActivity;
import com.pellerex.everoffer.customfonts.MyRegulerText;
import com.pellerex.everoffer.model.Offer_request_details;

import java.util.List;

/**
 * Rows of offer requests: customer, card number, request date and status. Item ids are the
 * request ids, for stable ids.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {
    private NotificationsActivity context;
    private List<Offer_request_details> arrayList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyRegulerText txtNotifCustomer, txtNotifCard, txtNotifDate, txtNotifStatus;

        public MyViewHolder(View view) {
            super(view);
            txtNotifCustomer = (MyRegulerText) view.findViewById(R.id.txtNotifCustomer);
            txtNotifCard = (MyRegulerText) view.findViewById(R.id.txtNotifCard);
            txtNotifDate = (MyRegulerText) view.findViewById(R.id.txtNotifDate);
            txtNotifStatus = (MyRegulerText) view.findViewById(R.id.txtNotifStatus);
        }
    }

    public NotificationsAdapter(NotificationsActivity context) {
        this.context = context;
    }

    /**
     * Shows the given list as it is; it is kept by reference.
     */
    public void setArrayList(List<Offer_request_details> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Offer_request_details details = arrayList.get(position);
        holder.txtNotifCustomer.setText(details.getCustomer_name());
        holder.txtNotifCard.setText("Card no. : " + details.getC_card_no());
        // parseDate returns a value that is not a server time unchanged.
        holder.txtNotifDate.setText(context.parseDate(details.getOffer_request_date()));
        // Status "1" is an approved request, "0" a pending one.
        holder.txtNotifStatus.setText("1".equals(details.getOffer_request_status()) ? "Approved" : "Pending");
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(arrayList.get(position).getOffer_request_id());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
