/*
 * Shows a merchant's offers in a scrolling list, with text search, filtering by status and
 * reloading. onCreate sets up the toolbar, then inti reads the merchant id, finds the views and
 * starts loadOfferListing. The Retrofit callback of that request either fills a new adapter or
 * switches to the error layout. The static dataModelArrayList holds the last loaded offers and
 * feeds the Active and Deactive filters, which copy it, filter the copy on a worker thread and
 * pass the result to the adapter. checkList then picks between the list and the error layout, and
 * Retry, the Refresh menu entry and a successful return from AddOffersActivity each clear the
 * lists and reload.
 */
package com.pellerex.everoffer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.widget.menu.MenuItemEntity;
import com.aries.ui.widget.menu.UIPopupMenu;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.adapters.OfferListAdapter;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.OfferList;
import com.pellerex.everoffer.model.OfferListModel;

import es.dmoral.toasty.Toasty;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick method can serve both the retry button and
 * the add-offer button.
 */
public class OfferListingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OfferListingActivity";

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView txtError;
    private Button btnRetry;
    private APIService apiService;
    private RecyclerView offerRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private String merchant_id;
    private FloatingActionButton fabAddOffer;
    /**
     * Static, so it is shared by every instance of this activity and by the static
     * changeArrayList. Reloads replace it with a new list rather than clearing it in place.
     */
    private static ArrayList<OfferList> dataModelArrayList = new ArrayList<>();
    /**
     * Null until the first response with code 101 arrives; each such response replaces it with a
     * new adapter.
     */
    private static OfferListAdapter mAdapter;
    private UIPopupMenu uiPopupMenu;
    private List<MenuItemEntity> listMenus = new ArrayList<>();
    /**
     * No code here changes it, so every request asks for page "0".
     */
    private int currentPage = 0;
    /**
     * The copy that newArrayListSort makes of dataModelArrayList; the filters read this copy, not
     * the live list.
     */
    private ArrayList<OfferList> tempArrayList = new ArrayList<>();
    /**
     * Receives the filtered offers. After a load it refers to the same list object as
     * dataModelArrayList.
     */
    private ArrayList<OfferList> newArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_listing);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Offers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // inti must run after setContentView because it looks up views, and onClickListener must
        // come after inti because it uses btnRetry and fabAddOffer, which inti assigns.
        inti();
        onClickListener();


    }

    private void inti() {


        // The store is opened only for this one read and closed right after it; merchant_id is
        // then sent with every offer request.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        prefManager.closeDB();
        System.out.println("Response " + merchant_id);
        progressBar = findViewById(R.id.main_progress);
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        fabAddOffer = findViewById(R.id.fabAddOffer);
        txtError = findViewById(R.id.error_txt_cause);
        offerRecyclerView = findViewById(R.id.offerRecyclerView);
        // Built before loadOfferListing runs, because callOfferisting uses it.
        apiService =
                APIUrl.getClient().create(APIService.class);
        loadOfferListing();

    }

    private void onClickListener() {
        btnRetry.setOnClickListener(this);
        fabAddOffer.setOnClickListener(this);
    }


    /**
     * Starts an asynchronous request and returns at once; the screen is updated later by
     * onResponse or onFailure, which Retrofit runs on the main thread on Android.
     */
    public void loadOfferListing() {
        Log.d(TAG, "loadFirstPage: ");

        // To ensure list is visible when retry button in error view is clicked
        hideErrorView();

        callOfferisting().enqueue(new Callback<OfferListModel>() {
            @Override
            public void onResponse(Call<OfferListModel> call, Response<OfferListModel> response) {
                hideErrorView();
                progressBar.setVisibility(View.GONE);
                try {
                    Log.d("Response", ":" + response.body().getResponse());

                    // Only a response code of 101 fills the list. Any other number, a code that
                    // will not parse as an integer, or an error answer with no body, shows the "No
                    // data Found" error view instead.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Log.d("Response", ":" + response.body().getOfferLists().size());
                        // A new layout manager and adapter are built on every successful load, so
                        // the adapter from an earlier load, and any search filter applied to it,
                        // are dropped.
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        offerRecyclerView.setLayoutManager(layoutManager);
                        mAdapter = new OfferListAdapter(OfferListingActivity.this);
                        offerRecyclerView.setAdapter(mAdapter);
                        // Both lists take the response's offer list.
                        dataModelArrayList = response.body().getOfferLists();
                        newArrayList = response.body().getOfferLists();
                        mAdapter.setListArray(dataModelArrayList);
                        // An empty offer list still counts as success here, and checkList then
                        // shows the error layout instead of the list.
                        checkList(dataModelArrayList);
                    } else
                        showErrorView("No data Found");

                } catch (NumberFormatException | NullPointerException e) {
                    showErrorView("No data Found");
                }


            }

            @Override
            public void onFailure(Call<OfferListModel> call, Throwable t) {
                // Runs for network errors and for answers that cannot be converted;
                // fetchErrorMessage chooses the text that is shown.
                t.printStackTrace();
                showErrorView(t);
            }
        });
    }

    /**
     * Acts only while the error layout is hidden, so a second call leaves the first message in
     * place. For example, a failure that comes after "No data Found" is already showing does not
     * change the text.
     */
    private void showErrorView(Throwable throwable) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    private void showErrorView(String message) {

        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            txtError.setText(message);
        }
    }

    /**
     * Swaps the error layout for the progress bar only if the error layout is visible; otherwise
     * the progress bar is left as it is.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the current page of offers for this merchant.
     */
    private Call<OfferListModel> callOfferisting() {
        // The page number is sent as text, for example currentPage 0 becomes "0".
        return apiService.callOfferisting(
                "123456789",
                String.valueOf(currentPage),
                merchant_id
        );
    }

    /**
     * @param throwable to identify the type of error
     * @return appropriate error message
     */
    private String fetchErrorMessage(Throwable throwable) {
        // Starts with the unknown-error text. A missing network takes priority over a timeout, so
        // a timeout while offline shows the no-internet message.
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkAvailable()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }

    /**
     * Replaces the first offer in the shared list and rebinds the shared adapter. On an empty list
     * set throws IndexOutOfBoundsException, and before the first load mAdapter is null.
     */
    public static void changeArrayList(OfferList offerList) {
        dataModelArrayList.set(0, offerList);
        mAdapter.setListArray(dataModelArrayList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offers_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // search_src_text is the id of the AppCompat SearchView's inner text field; looking it up
        // is how its hint and text colours are set.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.Black));
        searchEditText.setTextColor(getResources().getColor(R.color.Black));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit in its default way.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke using the trimmed text. The NullPointerException
                // thrown when no adapter exists yet, before a load succeeds, is ignored.
                try {
                    mAdapter.getFilter(newText.trim());
                    offerRecyclerView.invalidate();
                } catch (NullPointerException e) {
                }
                return true;
            }
        });

        ImageView sortButton = (ImageView) menu.findItem(R.id.action_sort).getActionView();
        // The sort item's action view may be null; in that case no button is configured and no
        // popup is offered.
        if (sortButton != null) {
            sortButton.setImageResource(R.drawable.ic_sort);
            sortButton.setPadding(0, 0, 8, 0);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup and its entries are rebuilt on every tap. Clearing listMenus first
                    // keeps the entries from piling up across taps.
                    uiPopupMenu = new UIPopupMenu(OfferListingActivity.this);
                    listMenus.clear();
                    listMenus.add(new MenuItemEntity(R.drawable.ic_active, "Active"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_logout_icon, "Deactive"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_refresh_red, "Refresh"));

                    uiPopupMenu.setAlpha(0.5f).
                            setMargin(0, 0, 0, 0)
                            .setMenuItems(listMenus)
                            .setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int pos) {
                                    // Positions follow the order of the entries added above: 0 is
                                    // Active, 1 is Deactive and 2 is Refresh.
                                    switch (pos) {
                                        case 0:
                                            // The check is on the full loaded list, not on the
                                            // last filtered result. If the full list has offers
                                            // but none match, the filter still runs and checkList
                                            // shows "No data found".
                                            if (!dataModelArrayList.isEmpty()) {
                                                sortByActive();
                                            } else {
                                                Toasty.error(getApplication(), "No record found", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case 1:
                                            if (!dataModelArrayList.isEmpty()) {
                                                sortByDeActive();
                                            } else {
                                                Toasty.error(getApplication(), "No record found", Toast.LENGTH_SHORT).show();
                                            }

                                            break;
                                        case 2:
                                            if (isNetworkAvailable()) {
                                                // Same reload steps as the retry button: drop both
                                                // lists, hide the list view, show progress, then
                                                // request again.
                                                dataModelArrayList = new ArrayList<>();
                                                newArrayList = new ArrayList<>();
                                                offerRecyclerView.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);
                                                loadOfferListing();
                                            } else {
                                                Toasty.error(OfferListingActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                                            }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.error_btn_retry:
                if (isNetworkAvailable()) {
                    dataModelArrayList = new ArrayList<>();
                    newArrayList = new ArrayList<>();
                    offerRecyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadOfferListing();
                } else {
                    Toasty.error(this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fabAddOffer:
                // Request code 200 is the value onActivityResult checks before reloading.
                startActivityForResult(new Intent(this, AddOffersActivity.class), 200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of RESULT_OK reloads the list. A cancelled or other result leaves the
        // current list on screen.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                dataModelArrayList = new ArrayList<>();
                newArrayList = new ArrayList<>();
                System.out.println("Back");
                loadOfferListing();
            }
        }
    }


    /**
     * The progress bar is shown on the UI thread, the filtering runs on a new thread, and the
     * adapter and views are updated back on the UI thread through runOnUiThread, because views may
     * only be touched there.
     */
    private void sortByActive() {
        // Takes a snapshot of the current list first, so the background loop reads a list that
        // later reloads do not replace, and collects into this sort's own result list.
        newArrayListSort();
        // Kept in final locals so the anonymous thread can capture them. For example, offers with
        // statuses "1", "2" and "1" give a sorted list of two offers.
        final ArrayList<OfferList> snapshot = tempArrayList, sorted = newArrayList;
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {

                try {
                    for (int i = 0; i < snapshot.size(); i++) {
                        // Status "1" selects active offers.
                        if ("1".equals(snapshot.get(i).getOffer_status())) {
                            sorted.add(snapshot.get(i));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(sorted);
                        checkList(sorted);
                    }
                });
            }
        }.start();
    }


    /**
     * Works the same way as sortByActive, with a different status value.
     */
    private void sortByDeActive() {
        newArrayListSort();
        final ArrayList<OfferList> snapshot = tempArrayList, sorted = newArrayList;
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {

                try {
                    for (int i = 0; i < snapshot.size(); i++) {
                        // Status "2" selects deactivated offers, in the same way as sortByActive.
                        if ("2".equals(snapshot.get(i).getOffer_status())) {
                            sorted.add(snapshot.get(i));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(sorted);
                        checkList(sorted);
                    }
                });
            }
        }.start();
    }

    /**
     * Makes a fresh copy for the filter to read and a fresh empty result list. Because of this,
     * pressing Active twice in a row shows the same offers instead of doubling them.
     */
    private void newArrayListSort() {
        tempArrayList = new ArrayList<>();
        tempArrayList.addAll(dataModelArrayList);
        newArrayList = new ArrayList<>();
    }


    /**
     * Does not touch the progress bar; callers hide it before calling.
     */
    public void checkList(ArrayList<OfferList> list) {
        if (list.isEmpty()) {
            offerRecyclerView.setVisibility(View.GONE);
            // The error layout is made visible before showErrorView is called, so that call
            // changes nothing and the text stays "No data found". The retry button is relabelled
            // "Refresh", though it still reloads in the same way.
            errorLayout.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.VISIBLE);
            txtError.setText("No data found");
            showErrorView("no data found");
            btnRetry.setText("Refresh");
        } else {
            // A non-empty list shows the list view and hides the error layout and its message.
            offerRecyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
        }

    }
}
