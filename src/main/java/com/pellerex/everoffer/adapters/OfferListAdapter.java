/*
 * Backs a RecyclerView of merchant offers and handles the edit, delete and status actions on each
 * row. setListArray supplies the visible list and a full copy of it. onBindViewHolder fills each
 * row and attaches a menu whose choices lead to AddOffersActivity or to a confirmation dialog. A
 * confirmed delete or status change first stores the offer id (and status) in fields, and then the
 * Retrofit call builders read those fields, so they must be set before deleteOffer or
 * changeOfferStatus runs. getFilter rebuilds the visible list from the copy and reports the result
 * to the owning activity.
 */
package com.pellerex.everoffer.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.activity.AddOffersActivity;
import com.pellerex.everoffer.activity.OfferListingActivity;
import com.pellerex.everoffer.customfonts.MyRegulerText;
import com.pellerex.everoffer.customfonts.MyTextView;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.OfferList;
import com.pellerex.everoffer.model.Results;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferListAdapter extends RecyclerView.Adapter<OfferListAdapter.MyViewHolder> {
    private static final String TAG = "AddOffersActivity";
    /**
     * Typed as OfferListingActivity rather than a plain Context because the adapter calls its
     * parseDate, loadOfferListing, checkList and startActivityForResult.
     */
    private OfferListingActivity context;
    /**
     * The list shown on screen. It is the caller's own list object, so clear, remove and set here
     * change the caller's list as well.
     */
    private ArrayList<OfferList> arrayLists;
    /**
     * Full set of offers that getFilter draws from. It stays complete while arrayLists holds only
     * the matches.
     */
    private ArrayList<OfferList> tempArrayLists;
    private APIService apiService;
    /**
     * A new dialog is created for each request and replaces the previous one, so only the latest
     * request's dialog can be dismissed through this field.
     */
    private ProgressDialog progressDialog;
    /**
     * Inputs for the next API call, written by the menu handlers just before confirmation and read
     * by callChangeOfferStatus and callDeleteOffer.
     */
    private String offerId, offer_status;

    /**
     * Holds the views of one R.layout.offerlist row so that binding does not repeat the
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyRegulerText txt_TitleOffer, txt_DiscountOffer;
        public MyTextView  txt_DateOffer, txt_StatusOffer;
        public ImageView img_OfferImage;
        public LinearLayout ltyCategory;

        public MyViewHolder(View view) {
            super(view);
            img_OfferImage = (ImageView) view.findViewById(R.id.img_OffeImage);
            txt_TitleOffer = (MyRegulerText) view.findViewById(R.id.txt_TitleOffer);
            txt_DiscountOffer = (MyRegulerText) view.findViewById(R.id.txt_DiscountOffer);
            txt_DateOffer = (MyTextView) view.findViewById(R.id.txt_DateOffer);
            txt_StatusOffer = (MyTextView) view.findViewById(R.id.txt_StatusOffer);
            ltyCategory = (LinearLayout) view.findViewById(R.id.ltyCategory);
        }
    }

    public OfferListAdapter(OfferListingActivity context) {
        this.context = context;
        // One Retrofit service per adapter, shared by every delete and status request.
        apiService = APIUrl.getClient().create(APIService.class);
    }

    /**
     * Call this before the list is first laid out, because getItemCount dereferences arrayLists. The
     * entries are copied into tempArrayLists so a later filter can restore them after arrayLists
     * is cleared.
     */
    public void setListArray(ArrayList<OfferList> arrayLists) {
        this.arrayLists = arrayLists;
        tempArrayLists =new ArrayList<>();
        tempArrayLists.addAll(arrayLists);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OfferListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offerlist, parent, false);
        return new OfferListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferListAdapter.MyViewHolder holder, int position) {
        final OfferList offerList = arrayLists.get(position);
        // Image height is one seventh of the screen width, using integer division: on a 1080 px
        // wide screen, 1080 / 7 gives 154 px.
        int imgHeight = holder.img_OfferImage.getResources().getDisplayMetrics().widthPixels / 7;
        holder.img_OfferImage.getLayoutParams().height = imgHeight;
        holder.txt_TitleOffer.setText(offerList.getOffer_title());
        // The base address comes from the everoffer.offer.url system property, with a fallback,
        // followed by a fixed path and the offer's image file name. The launcher icon shows while
        // the image loads and the logo shows if loading fails.
        Picasso.with(context).load(System.getProperty("everoffer.offer.url", "https://images.example") + "/backendcode/Offer/" + offerList.getOffer_image())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.drawable.everoffer_logo)
                .into(holder.img_OfferImage);
        // A tap anywhere on the row opens a three-choice menu. The choice is matched by its label
        // text below, so these labels and the equals checks must change together.
        holder.ltyCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"Edit", "Delete", "Change status"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only the date part is compared: today's date is formatted and parsed
                        // again to drop the time of day. An offer whose end date is today
                        // therefore counts as not expired, and only an earlier day counts as
                        // expired.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        boolean offerExpired = false;
                        try {
                            // The end date must have at least 10 characters in yyyy-MM-dd form. A
                            // ParseException leaves offerExpired false, so an unparsable date does
                            // not block any action.
                            offerExpired = dateFormat.parse(arrayLists.get(position).getOffer_end_date().substring(0, 10))
                                    .before(dateFormat.parse(dateFormat.format(new Date())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Editing is allowed only when the offer has not expired and its status
                        // parses to 1. Request code 200 lets the activity recognise the result
                        // coming back from the edit screen.
                        if (items[item].equals("Edit")) {
                            dialog.dismiss();
                            if (offerExpired){
                                Toasty.error(context, "Offer Expired you can't update offer", Toast.LENGTH_LONG).show();
                            } else if (Integer.parseInt(offerList.getOffer_status()) != 1) {
                                Toasty.error(context, "Offer is Deactive you can't update offer, Change offer Status", Toast.LENGTH_LONG).show();
                            }else {
                                Intent offer_Update = new Intent(context, AddOffersActivity.class);
                                offer_Update.putExtra("offerModel", offerList);
                                offer_Update.putExtra("offerEdit",true);
                                context.startActivityForResult(offer_Update, 200);
                            }
                        } else if (items[item].equals("Delete")) {
                            dialog.dismiss();
                            // Stored before the confirmation dialog because deleteOffer builds its
                            // call from this field rather than from a parameter.
                            offerId = offerList.getOffer_id();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Delete Now");
                            builder.setIcon(R.mipmap.ic_launcher_round);
                            builder.setMessage("Are you sure you want to delete offer");
                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    deleteOffer(position);
                                }
                            });
                            builder.show();
                        } else if (items[item].equals("Change status")) {
                            // The status change is blocked for expired offers but, unlike Edit, is
                            // allowed for inactive ones, so a deactivated offer can be switched
                            // back.
                            if (offerExpired){
                                Toasty.error(context, "Offer Expired you can't change status", Toast.LENGTH_LONG).show();
                            } else {
                                dialog.dismiss();
                                offerId = offerList.getOffer_id();
                                // Sends the offer's current status: "1" when it is active and "2"
                                // for any other value. The local flip happens only after the
                                // server answers 101.
                                if (Integer.parseInt(offerList.getOffer_status()) == 1) {
                                    offer_status = "1";
                                } else {
                                    offer_status = "2";
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Change status Now");
                                builder.setIcon(R.mipmap.ic_launcher_round);
                                builder.setMessage("Are you sure you want to change offer status");
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        changeOfferStatus(position);
                                    }
                                });
                                builder.show();
                            }

                        }
                    }
                });
                builder.show();
            }
        });
        // Shows the first 11 characters of each date after the activity's parseDate has
        // reformatted it. A shorter result would throw StringIndexOutOfBoundsException.
        holder.txt_DateOffer.setText(context.parseDate(offerList.getOffer_strat_date()).substring(0, 11)
                + " to "
                + context.parseDate(offerList.getOffer_end_date()).substring(0, 11));
        holder.txt_DiscountOffer.setText(offerList.getOffer_discount() +" %");
        // Status "1" is shown as green Active, and any other integer is shown as red Deactive. A
        // status that is not numeric throws NumberFormatException, here and in the menu handlers.
        if (Integer.parseInt(offerList.getOffer_status()) == 1) {
            holder.txt_StatusOffer.setBackgroundResource(R.drawable.round_corner_green);
            holder.txt_StatusOffer.setText("Active");
            holder.txt_TitleOffer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_active,0);
        } else {
            holder.txt_StatusOffer.setBackgroundResource(R.drawable.round_corner_red);
            holder.txt_StatusOffer.setText("Deactive");
            holder.txt_TitleOffer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_logout_icon,0);
        }

    }

    /**
     * Shows a progress dialog and sends the status request asynchronously. On Android, Retrofit
     * runs these callbacks on the main thread, so they can update the list and the views directly.
     * pos is the row index at the time of the tap and must still point to the same offer when the
     * answer arrives.
     */
    private void changeOfferStatus(final int pos) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("change offer status ...");
        progressDialog.show();
        callChangeOfferStatus().enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                progressDialog.dismiss();
                // An error answer has no body and gets the error toast. getResponse must parse as
                // an integer.
                if (response.body() == null) {
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                    return;
                }
                System.out.println(TAG + " Response " + response.body().getResponse());
                // 101 means success. Codes 103 to 106 and any other number each log their own
                // label but show the same error toast to the user.
                if (Integer.parseInt(response.body().getResponse()) == 101) {
                    progressDialog.dismiss();
                    // Builds a fresh OfferList from the old row's fields and inverts only the
                    // status: "1" becomes "2", and any other value becomes "1". Setting it at pos
                    // replaces the entry in arrayLists but not the matching entry in
                    // tempArrayLists.
                    OfferList offerList =new OfferList();
                    offerList.setOffer_id(arrayLists.get(pos).getOffer_id());
                    offerList.setOffer_merchent_id(arrayLists.get(pos).getOffer_merchent_id());
                    offerList.setOffer_title(arrayLists.get(pos).getOffer_title());
                    offerList.setOffer_discount(arrayLists.get(pos).getOffer_discount());
                    offerList.setOffer_strat_date(arrayLists.get(pos).getOffer_strat_date());
                    offerList.setOffer_end_date(arrayLists.get(pos).getOffer_end_date());
                    offerList.setOffer_image(arrayLists.get(pos).getOffer_image());
                    if (Integer.parseInt(arrayLists.get(pos).getOffer_status()) == 1) {
                        offerList.setOffer_status("2");
                    } else {
                        offerList.setOffer_status("1");
                    }
                    arrayLists.set(pos,offerList);
                    // The local flip gives immediate feedback, and the activity is also asked to
                    // load the listing again.
                    context.loadOfferListing();
                    notifyDataSetChanged();
                    Toasty.success(context, "Successfully change offer status", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 103) {
                    System.out.println(TAG + " Required Parameter Missing");
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 104) {
                    System.out.println(TAG + " Invalid Key");
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                    System.out.println(TAG + " Invalid Mobile no");
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 106) {
                    System.out.println(TAG + " Page Not Found");
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                } else {
                    System.out.println(TAG + " Else Close");
                    Toasty.error(context, "Error in change offer status, try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                // Reached when there is a network or conversion failure and no server answer. The
                // throwable's message is shown as-is.
                progressDialog.dismiss();
                Toasty.error(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a fixed key string together with the offerId and offer_status fields as they are when
     * this call is built.
     */
    private Call<Results> callChangeOfferStatus() {
        return apiService.callChangeOfferStatus("YOUR_API_KEY",
                offerId,offer_status);
    }

    /**
     * Same flow as changeOfferStatus, except that on 101 the row at pos is removed locally, from
     * both arrayLists and tempArrayLists.
     */
    private void deleteOffer(final int pos) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("deleting offer ...");
        progressDialog.show();
        callDeleteOffer().enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                progressDialog.dismiss();
                if (response.body() == null) {
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                    return;
                }
                System.out.println(TAG + " Response " + response.body().getResponse());
                if (Integer.parseInt(response.body().getResponse()) == 101) {
                    progressDialog.dismiss();
                    // Removing shifts later indices down by one. notifyDataSetChanged rebinds
                    // every row so their click handlers use the new positions. The offer also
                    // leaves the copy that a search filters.
                    tempArrayLists.remove(arrayLists.remove(pos));
                    notifyDataSetChanged();
                    Toasty.success(context, "Successfully deleted offer", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 103) {
                    System.out.println(TAG + " Required Parameter Missing");
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 104) {
                    System.out.println(TAG + " Invalid Key");
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                    System.out.println(TAG + " Invalid Mobile no");
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(response.body().getResponse()) == 106) {
                    System.out.println(TAG + " Page Not Found");
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                } else {
                    System.out.println(TAG + " Else Close");
                    Toasty.error(context, "Error in deleting offer, try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                progressDialog.dismiss();
                Toasty.error(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the delete request from the fixed key string and the offerId field set by the Delete
     * menu handler.
     */
    private Call<Results> callDeleteOffer() {
        return apiService.callDeleteOffer("YOUR_API_KEY",
                offerId);
    }

    @Override
    public int getItemCount() {
        return arrayLists.size();
    }
    /**
     * Lowercases the query with the default locale, empties the visible list, then refills it from
     * tempArrayLists. An empty query restores every offer. Otherwise only offers whose lowercased
     * title contains the query are kept: the query "sale" keeps a title such as "Summer SALE".
     */
    public void getFilter(String newText) {
        newText = newText.toLowerCase(Locale.getDefault());
        arrayLists.clear();
        if (newText.length() == 0) {
            arrayLists.addAll(tempArrayLists);
        }
        else
        {
            for (OfferList offerList : tempArrayLists) {
                if (offerList.getOffer_title().toLowerCase(Locale.getDefault()).contains(newText))
                {
                    arrayLists.add(offerList);
                }
            }
        }
        notifyDataSetChanged();
        // Called after every filter so that the activity can react when no offer matches.
        context.checkList(arrayLists);
    }

}
