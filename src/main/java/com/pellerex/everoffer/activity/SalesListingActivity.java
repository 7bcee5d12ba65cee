/*
 * Shows a merchant's sales list fetched from the server and lets the user search it, filter it to
 * today's sales, reorder it and reload it. The merchant id is read from prefManager, then
 * loadSalesListing enqueues a Retrofit call whose callback builds a fresh adapter and stores the
 * returned list in dataModelArrayList and newArrayList. The sort menu works on copies:
 * newArrayListSort snapshots dataModelArrayList into tempArrayList and starts an empty
 * newArrayList, worker threads fill or reorder the working list, and the result is handed to the
 * adapter on the UI thread. The error panel and progress bar are toggled together by
 * showErrorView, hideErrorView and checkList, and retry, refresh and a successful add all clear
 * both lists and reload.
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
import com.pellerex.everoffer.adapters.SalesListAdapter;
import com.pellerex.everoffer.constants.SimpleDividerItemDecoration;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.SalesList;
import com.pellerex.everoffer.model.SalesListModel;

import es.dmoral.toasty.Toasty;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the toolbar, the list, the floating add button and the error panel, and is itself the
 * click listener for the retry and add buttons.
 */
public class SalesListingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SalesListingActivity";
    private Toolbar toolbar;
    private String todayString;
    private SimpleDateFormat formatter;
    private String merchant_id;
    private MenuItem searchItem;
    private ProgressBar progressBar;
    private FloatingActionButton fabAddSales;
    private LinearLayout errorLayout;
    private Button btnRetry;
    private TextView txtError;
    private RecyclerView salesRecyclerView;
    private APIService apiService;
    /**
     * Static, so changeArrayList can reach it without an instance; it stays null until the first
     * response with code 101, which is why the search listener catches NullPointerException.
     */
    private static SalesListAdapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the list as last received from the server; Today filtering starts from a copy of it,
     * and it is static so changeArrayList can update it.
     */
    private static ArrayList<SalesList> dataModelArrayList = new ArrayList<>();
    private UIPopupMenu uiPopupMenu;
    private List<MenuItemEntity> listMenus = new ArrayList<>();
    /**
     * Sent as the page number; nothing in this class changes it, so every request asks for page
     * "0".
     */
    private int currentPage = 0;
    /**
     * Copy of dataModelArrayList made by newArrayListSort for the Today filter to scan.
     */
    private ArrayList<SalesList> tempArrayList = new ArrayList<>();
    /**
     * Working list shown after a filter or sort; the menu checks its size before filtering or
     * sorting, and the two sorts reorder it in place.
     */
    private ArrayList<SalesList> newArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_listing);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sales");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inti();
        onClickListener();
    }

    private void inti() {

        // The merchant id is read between opening and closing the preference store, and whatever
        // getString returns is sent as merchant_id with every request.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        prefManager.closeDB();
        System.out.println("Response " + merchant_id);

        progressBar = findViewById(R.id.main_progress);
        errorLayout = findViewById(R.id.error_layout);
        btnRetry = findViewById(R.id.error_btn_retry);
        fabAddSales = findViewById(R.id.fabAddSales);
        txtError = findViewById(R.id.error_txt_cause);
        salesRecyclerView = findViewById(R.id.salesRecyclerView);
        // Builds the Retrofit service once; callSalesListing uses it for every load.
        apiService = APIUrl.getClient().create(APIService.class);
        // Runs after the views are looked up because its callbacks and error helpers use
        // progressBar, errorLayout, txtError and salesRecyclerView.
        loadSalesListing();
    }

    private void onClickListener() {
        btnRetry.setOnClickListener(this);
        fabAddSales.setOnClickListener(this);
    }

    /**
     * Fetches the current page and shows either the list or the error panel; it is called on
     * start, from retry, from the Refresh menu entry and after a sale is added.
     */
    private void loadSalesListing() {
        Log.d(TAG, "loadFirstPage: ");

        // Clears any earlier error before the request; hideErrorView only shows the progress bar
        // when the error panel was visible.
        hideErrorView();

        callSalesListing().enqueue(new Callback<SalesListModel>() {
            @Override
            public void onResponse(Call<SalesListModel> call, Response<SalesListModel> response) {
                hideErrorView();

                // The request has ended, so the spinner stops whatever the outcome; with code 101,
                // checkList then chooses between the list and "No data found".
                progressBar.setVisibility(View.GONE);

                try {
                    Log.d("Response", ":" + response.body().getResponse());
                    // Only response code 101 shows the list. Any other number, a non-numeric code
                    // or an error answer with no body, caught below, shows "No data Found".
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Log.d("Response", ":" + response.body().getSales_list());
                        // A new layout manager and adapter are set on every successful load, so
                        // search and sort always act on the adapter built for the latest data.
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        salesRecyclerView.setLayoutManager(layoutManager);
                        // Loads can repeat, and the divider is only added while none is attached,
                        // so reloads do not stack dividers.
                        if (salesRecyclerView.getItemDecorationCount() == 0) {
                            salesRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(SalesListingActivity.this));
                        }
                        mAdapter = new SalesListAdapter(SalesListingActivity.this);
                        salesRecyclerView.setAdapter(mAdapter);
                        // Both fields take the body's list; the sort menu reads newArrayList,
                        // while Today filtering and changeArrayList use dataModelArrayList.
                        dataModelArrayList = response.body().getSales_list();
                        newArrayList = response.body().getSales_list();
                        mAdapter.setListArray(dataModelArrayList);
                        checkList(dataModelArrayList);

                    } else {
                        showErrorView( "No data Found");
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    showErrorView("No data Found");
                }
            }

            @Override
            public void onFailure(Call<SalesListModel> call, Throwable t) {
                // Transport failures such as no connection or a timeout end up here, and
                // fetchErrorMessage turns the throwable into a message.
                t.printStackTrace();
                showErrorView(t);
            }
        });

    }

    /**
     * Shows the error panel with a message chosen from the throwable's type and the network state.
     */
    private void showErrorView(Throwable throwable) {

        // Both overloads act only while the panel is hidden, so a panel already on screen keeps
        // its old text.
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
     * Brings back the progress bar only if the error panel was showing; when the panel is already
     * hidden the bar is left as it is.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds, but does not send, the request for currentPage with the fixed first argument and the
     * stored merchant id; callers enqueue it.
     */
    private Call<SalesListModel> callSalesListing() {
        return apiService.callSalesListing("123456789",
                String.valueOf(currentPage), merchant_id);
    }

    /**
     * @param throwable to identify the type of error
     * @return appropriate error message
     */
    private String fetchErrorMessage(Throwable throwable) {
        // Starts from the unknown-error text; being offline is checked first, so a timeout while
        // offline reports no internet.
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkAvailable()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }

        return errorMsg;
    }

    /**
     * Replaces the first row of the stored list and rebinds the adapter; it needs a successful
     * load first, since an empty list throws IndexOutOfBoundsException and a null adapter throws
     * NullPointerException.
     */
    public static void changeArrayList(SalesList salesList) {
        dataModelArrayList.set(0, salesList);
        mAdapter.setListArray(dataModelArrayList);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sales_list, menu);
        searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The SearchView's inner text field is found by its appcompat id so both its hint and
        // typed text can be made black.
        EditText searchview_edit = searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchview_edit.setHintTextColor(getResources().getColor(R.color.Black));
        searchview_edit.setTextColor(getResources().getColor(R.color.Black));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke passes the trimmed text to the adapter's filter; before the first
                // successful load mAdapter is null, and the catch turns that into a quiet no-op.
                try {
                    mAdapter.getFilter(s.trim());
                    salesRecyclerView.invalidate();
                } catch (NullPointerException e) {
                    return true;
                }
                return true;
            }
        });
        // The sort entry uses an ImageView as its action view; the null check skips the popup
        // wiring when the item has none.
        ImageView sortButton = (ImageView) menu.findItem(R.id.action_sort).getActionView();
        if (null != sortButton) {
            sortButton.setImageResource(R.drawable.ic_sort);
            sortButton.setPadding(0, 0, 8, 0);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiPopupMenu = new UIPopupMenu(SalesListingActivity.this);

                    // The same listMenus is reused on every tap, so it is cleared first; without
                    // that, entries would repeat on each open.
                    listMenus.clear();
                    listMenus.add(new MenuItemEntity(R.drawable.ic_date, "Today"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_swap, "Ascending Date"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_swap, "Descending Date"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_refresh_red, "Refresh"));

                    uiPopupMenu.setAlpha(0.5f)
                            .setMargin(0, 0, 0, 0)
                            .setMenuItems(listMenus)
                            .setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {
                                @Override
                                public void onMenuItemClick(int position) {
                                    // Positions follow the order of listMenus above: 0 Today, 1
                                    // Ascending Date, 2 Descending Date, 3 Refresh; reordering the
                                    // entries means reordering these cases.
                                    switch (position) {
                                        case 0:
                                            if (!newArrayList.isEmpty()) {
                                                sortByToday();
                                            } else
                                                Toasty.error(getApplication(), "No record found", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            // Ascending Date runs sortByLowToHigh, which orders by
                                            // sale_id; both sorts need at least two rows,
                                            // otherwise only a toast is shown.
                                            if (newArrayList.size() > 1) {
                                                sortByLowToHigh();
                                            } else
                                                Toasty.error(getApplication(), "There should be at least two  or more for sorting",
                                                        Toast.LENGTH_SHORT).show();
                                            break;
                                        case 2:
                                            if (newArrayList.size() > 1) {
                                                sortByHighToLow();
                                            } else
                                                Toasty.error(getApplication(), "There should be at least two  or more for sorting",
                                                        Toast.LENGTH_SHORT).show();
                                            break;
                                        // Refresh empties both lists and hides the list behind the
                                        // progress bar before reloading; without a connection only
                                        // a toast is shown.
                                        case 3:
                                            if (isNetworkAvailable()) {
                                                dataModelArrayList = new ArrayList<>();
                                                newArrayList = new ArrayList<>();
                                                salesRecyclerView.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);
                                                loadSalesListing();
                                            } else
                                                Toasty.error(SalesListingActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .showAsDropDown(sortButton, -100, 0);
                }
            });
        }
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_btn_retry:
                // Retry, which checkList relabels "Refresh" on an empty list, reloads only when a
                // network is available.
                if (!isNetworkAvailable())
                    Toasty.error(this, "No internet connection", Toast.LENGTH_SHORT).show();
                else {
                    dataModelArrayList = new ArrayList<>();
                    newArrayList = new ArrayList<>();
                    salesRecyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadSalesListing();
                }
                break;
            case R.id.fabAddSales:
                Intent i = new Intent(this, AddSalesActivity.class);
                // Request code 200 is matched in onActivityResult to reload after a sale is added.
                startActivityForResult(i,200);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the add screen triggers a reload; any other result leaves the
        // current list on screen.
        if (requestCode == 200 && resultCode == RESULT_OK){
            dataModelArrayList = new ArrayList<>();
            newArrayList = new ArrayList<>();
            loadSalesListing();
        }
    }

    /**
     * Keeps only sales created today, scanning the snapshot taken by newArrayListSort, and shows
     * the matches or the empty-list panel once the worker thread ends.
     */
    private void sortByToday() {
        newArrayListSort();
        // Taken as locals so the worker and its posted UI callback both use exactly the two lists
        // just created.
        final ArrayList<SalesList> snapshot = tempArrayList, today = newArrayList;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        todayString = formatter.format(Calendar.getInstance().getTime());

        // The spinner is shown on the UI thread before the scan starts and hidden in the posted
        // callback.
        progressBar.setVisibility(View.VISIBLE);
        (new Thread() {
            public void run() {
                try {
                    for (int position = 0; position < snapshot.size(); position++) {
                        // Compares the start of sale_created_on with today in "yyyy-MM-dd" form. A
                        // missing or shorter value matches no day, and the loop goes on.
                        if (String.valueOf(snapshot.get(position).getSale_created_on()).startsWith(todayString)) {
                            // Reads and fills this filter's own lists, which the UI thread does
                            // not swap.
                            today.add(snapshot.get(position));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }
                // Views may only be touched on the UI thread, so the result is posted back; this
                // also runs when the scan threw, showing whatever was collected.
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(today);
                        checkList(today);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the current month's sales, matching the "yyyy-MM" prefix, the first 7 characters.
     */
    private void sortByMonth() {
        newArrayListSort();
        formatter = new SimpleDateFormat("yyyy-MM");
        todayString = formatter.format(Calendar.getInstance().getTime());

        progressBar.setVisibility(View.VISIBLE);
        (new Thread() {
            public void run() {
                try {
                    for (int position = 0; position < tempArrayList.size(); position++) {
                        if (todayString.equals(tempArrayList.get(position).getSale_created_on().substring(0, 7))) {
                            newArrayList.add(dataModelArrayList.get(position));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                        checkList(newArrayList);
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the current year's sales, matching the 4-character year prefix.
     */
    private void sortByYear() {
        newArrayListSort();
        formatter = new SimpleDateFormat("yyyy");
        todayString = formatter.format(Calendar.getInstance().getTime());

        progressBar.setVisibility(View.VISIBLE);
        (new Thread() {
            public void run() {
                try {
                    for (int position = 0; position < tempArrayList.size(); position++) {
                        if (todayString.equals(tempArrayList.get(position).getSale_created_on().substring(0, 4))) {
                            newArrayList.add(dataModelArrayList.get(position));
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                        checkList(newArrayList);
                    }
                });
            }
        }).start();
    }

    /**
     * Orders newArrayList by sale_id parsed as a float, smallest first, with an exchange sort on a
     * worker thread, then rebinds the adapter; checkList is not called.
     */
    private void sortByLowToHigh() {
        progressBar.setVisibility(View.VISIBLE);
        (new Thread() {
            public void run() {
                try {
                    SalesList temp;
                    for (int i = 0; i < newArrayList.size(); i++) {
                        for (int j = i + 1; j < newArrayList.size(); j++) {
                            // Example with ids "3", "1", "2": at i=0, 3 and 1 swap, giving 1,3,2;
                            // at i=1, 3 and 2 swap, giving 1,2,3. A sale_id that is not a number
                            // throws here, and the list keeps the order reached so far.
                            if (Float.parseFloat(newArrayList.get(i).getSale_id()) > Float.parseFloat(newArrayList.get(j).getSale_id())) {
                                temp = newArrayList.get(i);
                                newArrayList.set(i, newArrayList.get(j));
                                newArrayList.set(j, temp);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                    }
                });
            }
        }).start();

    }

    /**
     * Same exchange sort with the comparison reversed, so larger sale_id values come first: "3",
     * "1", "2" becomes 3,2,1.
     */
    private void sortByHighToLow() {
        progressBar.setVisibility(View.VISIBLE);
        (new Thread() {
            public void run() {
                try {
                    SalesList temp;
                    for (int i = 0; i < newArrayList.size(); i++) {
                        for (int j = i + 1; j < newArrayList.size(); j++) {
                            if (Float.parseFloat(newArrayList.get(i).getSale_id()) < Float.parseFloat(newArrayList.get(j).getSale_id())) {
                                temp = newArrayList.get(i);
                                newArrayList.set(i, newArrayList.get(j));
                                newArrayList.set(j, temp);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                    }
                });
            }
        }).start();
    }

    /**
     * Prepares a filter: tempArrayList becomes a fresh copy of dataModelArrayList, and
     * newArrayList a new empty list for the matches, so filtering never changes the stored server
     * list.
     */
    private void newArrayListSort() {
        tempArrayList = new ArrayList<>();
        tempArrayList.addAll(dataModelArrayList);

        newArrayList = new ArrayList<>();
    }

    /**
     * Shows the list when it has rows; for an empty list it hides the list and shows the error
     * panel, with the retry button relabelled "Refresh", which reloads through onClick.
     */
    public void checkList(ArrayList<SalesList> list) {
        if (list.isEmpty()) {
            salesRecyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.VISIBLE);
            showErrorView("no data found");
            // showErrorView skips its work because the panel was made visible just above, so the
            // message is set here directly.
            txtError.setText("No data found");
            btnRetry.setText("Refresh");
        } else {
            salesRecyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
        }
    }
}
