/*
 * Binds a fixed two-card menu from three parallel arrays, where one index gives a card's title,
 * icon and target screen. getItemCount uses the length of TITLES, so ICONS and SCREENS must keep
 * the same length and order. Clicking a card starts its screen from the MainActivity given to the
 * constructor.
 */
package com.pellerex.everoffer.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.activity.OfferListingActivity;
import com.pellerex.everoffer.activity.ReportsActivity;
import com.pellerex.everoffer.customfonts.MyTextView;

/**
 * The dashboard's menu cards. Each card opens its screen: Offers and Reports.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MyViewHolder> {
    /**
     * Adding a card means adding one entry at the same index in all three arrays.
     */
    private static final String[] TITLES = {"Offers", "Reports"};
    private static final int[] ICONS = {R.drawable.ic_active, R.drawable.ic_invoice};
    private static final Class<?>[] SCREENS = {OfferListingActivity.class, ReportsActivity.class};

    private MainActivity context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgMenu;
        public MyTextView txtMenu;

        public MyViewHolder(View view) {
            super(view);
            imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
            txtMenu = (MyTextView) view.findViewById(R.id.txtMenu);
        }
    }

    public HomeMenuAdapter(MainActivity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_menu_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.imgMenu.setImageResource(ICONS[position]);
        holder.txtMenu.setText(TITLES[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is captured in the listener; the list never changes, so it
                // still names the right screen when clicked.
                context.startActivity(new Intent(context, SCREENS[position]));
            }
        });
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }
}
