/*
 * Shows the merchant's offer-request notifications fetched from the server, with loading, empty
 * and error states. onCreate sets up the toolbar, reads the merchant id and unread count from
 * prefManager, then starts one asynchronous fetch whose callback builds a new adapter and stores
 * the received list in dataList. The refresh action repeats that fetch, and the sort popup filters
 * dataList by request status on a background thread and hands the result back to the UI thread.
 * errorLayout's visibility acts as shared state: showErrorView acts only when it is hidden,
 * hideErrorView only when it is shown, and each toggles progressBar the opposite way.
 */
package com.pellerex.everoffer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.widget.menu.MenuItemEntity;
import com.aries.ui.widget.menu.UIPopupMenu;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.adapters.NotificationsAdapter;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.NotificationModel;
import com.pellerex.everoffer.model.Offer_request_details;

import es.dmoral.toasty.Toasty;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NotificationsActivity";
    /**
     * Holds the list from the last answer with code 101; it stays null until that first answer or
     * a refresh click, and both sort filters read it.
     */
    private List<Offer_request_details> dataList;
    private TextView txtError,txtNotificationClear,txtNotificationNew;
    private RecyclerView notificationListRecyclerView;
    private NotificationsAdapter mAdapter;
    private ProgressBar progressBar;
    private APIService apiService;
    private LinearLayout errorLayout;
    private Button btnRetry;
    private String merchant_id;
    private Toolbar toolbar;
    private UIPopupMenu uiPopupMenu;
    /**
     * Reused by every sort popup; it is cleared before each fill so repeated opens do not stack
     * duplicate entries.
     */
    private List<MenuItemEntity> listMenus = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the next two calls, because they use the views and apiService that inti
        // assigns.
        inti();
        // Besides attaching the listener, this puts the screen into its starting "no notification"
        // state, shown until a response arrives.
        onClickListener();
        listNotification();
    }

    private void listNotification() {
        Log.d(TAG, "loadFirstPage: ");

        // errorLayout is visible after onClickListener, so on the first load this hides it and
        // shows the progress bar instead.
        hideErrorView();

        // Retrofit runs the request off the main thread and, on Android, delivers both callbacks
        // on the main thread, so the views can be touched directly inside them.
        callNotificationsListing().enqueue(new Callback<NotificationModel>() {
            @Override
            public void onResponse(Call<NotificationModel> call,
                                   Response<NotificationModel> response) {
                // onResponse also runs for HTTP error statuses, where body() is null; that case
                // lands in the catch below.
                hideErrorView();
                progressBar.setVisibility(View.GONE);
                try {
                    Log.d("Response", ":" + response.body().getResponse());
                    // Only a response code of 101 fills the list; any other code, a non-numeric
                    // one, or an error answer with no body, shows "No data Found".
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Log.d("Response", ":" + response.body().getOffer_request_details().size());
                        dataList = new ArrayList<>();
                        // dataList becomes the server's own list, the same one handed to the
                        // adapter, so later filters always start from the full result.
                        dataList = response.body().getOffer_request_details();

                        // A new layout manager and adapter are built on every successful load, so
                        // a refresh replaces the previous adapter instead of updating it.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        notificationListRecyclerView.setLayoutManager(layoutManager);
                        mAdapter = new NotificationsAdapter(NotificationsActivity.this);
                        mAdapter.setHasStableIds(true);
                        notificationListRecyclerView.setAdapter(mAdapter);

                        mAdapter.setArrayList(dataList);
                        progressBar.setVisibility(View.GONE);
                        notificationListRecyclerView.setVisibility(View.VISIBLE);
                        // An empty list under code 101 gets its own message, set directly rather
                        // than through showErrorView, so it is shown whatever errorLayout's state
                        // was.
                        if(dataList.isEmpty()){
                            notificationListRecyclerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            txtError.setText("There is no notification to show");
                        }
                    } else {
                        showErrorView("No data Found");
                    }
                }catch (NumberFormatException | NullPointerException exception){
                    // Catches both a non-numeric response code and a missing body or list, showing
                    // the same message as a non-101 code.
                    showErrorView("No data Found");
                }
            }

            @Override
            public void onFailure(Call<NotificationModel> call, Throwable t) {
                t.printStackTrace();
                // Reached on network or conversion failure; the shown text comes from
                // fetchErrorMessage.
                showErrorView(t);
            }
        });
    }

    /**
     * Builds a fresh Call each time because a Retrofit Call can be executed only once; every load
     * and refresh needs its own.
     */
    private Call<NotificationModel> callNotificationsListing(){
        return apiService.callNotificationsListing("123456789",merchant_id);
    }

    //initialising the views
    private void inti() {
        // The store is opened and closed around each batch of reads; merchant_id read here is sent
        // with every listing request.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        prefManager.closeDB();
        System.out.println("Response " + merchant_id);
        progressBar = findViewById(R.id.main_progress);
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);
        txtNotificationClear = findViewById(R.id.txtNotificationClear);
        txtNotificationNew = findViewById(R.id.txtNotificationNew);
        notificationListRecyclerView = findViewById(R.id.notificationListRecyclerView);
        btnRetry.setVisibility(View.GONE);
        prefManager.connectDB();
        // Shows the stored unread count and then resets it to 0, so opening this screen marks them
        // read: a stored 3 shows "3 New notification(s)", and the next open shows 0.
        txtNotificationNew.setText(String.valueOf(prefManager.getInt("notificationCount"))+" New notification(s)");
        prefManager.setInt("notificationCount",0);
        prefManager.closeDB();

        // Initialize the ApiService
        apiService = APIUrl.getClient().create(APIService.class);
    }

    //Click listener for buttons
    private void onClickListener() {
        txtNotificationClear.setOnClickListener(this);
        notificationListRecyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        txtError.setText("no notification");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification, menu);

        MenuItem menuItem = menu.findItem(R.id.action_refresh);
        // The action view is null when the menu item defines none, so the refresh listener is
        // attached only when it exists.
        ImageView actionView = (ImageView) menuItem.getActionView();
        if (actionView != null) {
            actionView.setImageResource(R.drawable.ic_refresh);
            actionView.setPadding(0, 0, 8, 0);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the local list before reloading.
                    dataList=new ArrayList<>();
                    notificationListRecyclerView.setVisibility(View.GONE);
                    // The refresh click shows the progress bar itself, because hideErrorView only
                    // does so when errorLayout is visible.
                    progressBar.setVisibility(View.VISIBLE);
                    listNotification();
                }
            });
        }
        MenuItem sortMenuItem = menu.findItem(R.id.action_sort);
        ImageView sortButton = (ImageView) sortMenuItem.getActionView();
        sortButton.setVisibility(View.GONE);
        if (sortButton != null) {
            sortButton.setImageResource(R.drawable.ic_sort);
            sortButton.setPadding(0, 0, 8, 0);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OnClick popup menu.
                    uiPopupMenu = new UIPopupMenu(NotificationsActivity.this);
                    listMenus.clear();
                    listMenus.add(new MenuItemEntity(R.drawable.ic_date, "Pending"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_swap, "Approved"));

                    uiPopupMenu.setAlpha(0.5f)
                            .setMargin(0, 0, 0, 0)
                            .setMenuItems(listMenus)
                            .setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position) {
                                    // Position 0 ("Pending") filters status "0" and position 1
                                    // ("Approved") filters status "1"; an empty dataList shows a
                                    // toast instead.
                                    switch (position){
                                        case 0:
                                            if(!dataList.isEmpty())
                                                sortByPending();
                                            else
                                                Toasty.error(getApplication(), "No record found", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            if(!dataList.isEmpty()){
                                                sortByApproved();}
                                            else
                                                Toasty.error(getApplication(), "No record found", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }

                            })
                            .showAsDropDown(sortButton, -100, 0);

                }
            });
        }
        return true;
    }

    /**
     * Keeps entries whose status is exactly "1"; the constant-first equals means a null status is
     * skipped rather than thrown. dataList is left untouched and the adapter gets the filtered
     * copy, so choosing Pending afterwards still filters the full list.
     */
    private void sortByApproved() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final List<Offer_request_details> filteredList = new ArrayList<>();
                try {
                    for (int i = 0; i < dataList.size(); i++) {
                        if ("1".equals(dataList.get(i).getOffer_request_status())) {
                            filteredList.add(dataList.get(i));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                // Views may only be changed on the main thread, so the result is posted back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setArrayList(filteredList);
                        checkList(filteredList);
                    }
                });
            }
        }.start();
    }

    /**
     * Same as sortByApproved but keeps entries whose status is exactly "0".
     */
    private void sortByPending() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final List<Offer_request_details> filteredList = new ArrayList<>();
                try {
                    for (int i = 0; i < dataList.size(); i++) {
                        if ("0".equals(dataList.get(i).getOffer_request_status())) {
                            filteredList.add(dataList.get(i));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setArrayList(filteredList);
                        checkList(filteredList);
                    }
                });
            }
        }.start();
    }

    /**
     * errorLayout is made visible before showErrorView is called, so that call finds it visible
     * and changes nothing; txtError keeps "No data found". A non-empty list shows the RecyclerView
     * and hides the error views.
     */
    public void checkList(List<Offer_request_details> list){
        if(list.isEmpty()){
            notificationListRecyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("No data found");
            showErrorView("no data found");
            btnRetry.setText("Refresh");
        }else{
            notificationListRecyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button is the up arrow enabled in onCreate; it behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /*
     * Method to display the error message
     */
    private void showErrorView(Throwable throwable) {
        // Acts only when errorLayout is hidden, so a message already on screen is never replaced
        // by a later one.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(fetchErrorMessage(throwable));
        }
    }
    /**
     * Same guard as the Throwable version, but shows the given text as is.
     */
    private void showErrorView(String msg) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(msg);
        }
    }

    /*
     * Method to hide the error message
     */
    private void hideErrorView() {
        // The progress bar is shown only when this actually hides errorLayout; if it was already
        // hidden the bar's state is left alone.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /*
     *Returns the error message according to the type of error occurred
     */
    private String fetchErrorMessage(Throwable throwable) {
        // Starts from the unknown-error text; the no-network check comes first, so a
        // SocketTimeoutException while offline still gives the no-internet message.
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkAvailable()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }

}
