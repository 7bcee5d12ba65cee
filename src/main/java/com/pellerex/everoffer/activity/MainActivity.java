/*
 * Shows a merchant dashboard with transaction and sale totals, a bar chart of monthly percentages,
 * a two-column menu grid and a navigation drawer offering profile, password and logout. init reads
 * the merchant id and the saved logo path from prefManager. When the network is up, it calls
 * loadDashboard and, if no logo file exists yet, starts DownloadImage. loadDashboard's Retrofit
 * callback fills the totals, turns the monthly history into per-month percentage fields and passes
 * a three-month window of them to addGraph. The refresh icon, and onResume when the stored
 * "change" flag is true, rerun loadDashboard and hide the chart behind the progress bar until
 * addGraph shows it again.
 */
package com.pellerex.everoffer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.adapters.HomeMenuAdapter;
import com.pellerex.everoffer.customfonts.MyTextView;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.data.FileUtil;
import com.pellerex.everoffer.model.Dashboard;
import com.pellerex.everoffer.model.Total_transcation_history;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered in init as the drawer's item listener, so onNavigationItemSelected receives each
 * drawer tap.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Retrofit service built in init. callloadDashboard needs it set before any load runs.
     */
    private APIService apiService;
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;

    /**
     * Read once in init and sent with every dashboard request. A refresh does not read it again.
     */
    private String merchant_id;

    private MyTextView txtTransition, txtSale;
    /**
     * Totals from the first dashboard_count entry of a successful answer, shown in txtTransition
     * and txtSale.
     */
    private String mTotalTransition = "0";
    private String mTotalSale = "0";
    /**
     * Overall totals from the first total_final_result entry. They are not shown; they only serve
     * as divisors for the monthly percentages, and stay "0" until the first successful answer.
     */
    private String totalTransition = "0";
    private String totalSale = "0";

    private LinearLayout lytGoSale;

    private DecimalFormat formatter;
    private BarChart barChart;
    /**
     * Replaced by the response's list on each successful load. Its entries feed the per-month
     * percentage fields.
     */
    private ArrayList<Total_transcation_history> historiesList = new ArrayList<>();

    /**
     * Per-month percentages fed to the chart. Each answer with a history resets them to 0 first, so
     * a month missing from it shows 0; an empty history leaves them as they were.
     */
    private float janPerTan = 0f,febPerTan=0f,marPerTan=0f,janPerSale= 0f,febPerSale=0f,marPerSale=0f;
    private float aprPerTan = 0f,mayPerTan=0f,junPerTan=0f,aprPerSale= 0f,mayPerSale=0f,junPerSale=0f;
    private float julPerTan = 0f,augPerTan=0f,sepPerTan=0f,julPerSale= 0f,augPerSale=0f,sepPerSale=0f;
    private float octPerTan = 0f,novPerTan=0f,decPerTan=0f,octPerSale= 0f,novPerSale=0f,decPerSale=0f;

    /**
     * Loaded again on each refresh tap and used only to spin the refresh icon.
     */
    private Animation rotation;
    /**
     * Saved logo location. When no file exists at this path, init starts a download that stores
     * one and records its path.
     */
    private File main;
    /**
     * Visible while a load is pending. addGraph is the only place that hides it and shows the
     * chart.
     */
    private ProgressBar main_progress;

    private MyTextView navUsername, navUserMobile;
    private View headerView;
    private Menu menu;

    private RecyclerView recyclerView_gridview;
    private HomeMenuAdapter homeMenuAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * Looks up all views before the first load, since loadDashboard's callback writes to
     * txtTransition, txtSale, main_progress and barChart. It then builds the API service and loads
     * only when the network is available.
     */
    private void init() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        formatter = new DecimalFormat("##,##,##,###"); //for formmating to IN and comma ex: 1000 to 1,000
        // Every preference read or write in this class sits between connectDB and closeDB, as
        // these two reads do.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        main = new File(prefManager.getString("imageFile"));
        prefManager.closeDB();



        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation button to the drawer, and syncState sets the
        // button's icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        prefManager.connectDB();
        // The header is child 0 of the navigation view. Its two fields show the stored business
        // name and email.
        headerView = navigationView.getHeaderView(0);
        navUsername = (MyTextView) headerView.findViewById(R.id.txtWelcomeName);
        navUsername.setText(prefManager.getString("merchantBusinessName"));
        navUserMobile = (MyTextView) headerView.findViewById(R.id.txtWelcomeMobile);
        navUserMobile.setText(prefManager.getString("merchantEmail"));
        prefManager.closeDB();

        main_progress = (ProgressBar)findViewById(R.id.main_progress);
        barChart = (BarChart)findViewById(R.id.chart);

        //For grid cards changes
        recyclerView_gridview = (RecyclerView)findViewById(R.id.recyclerView_gridview);
        // Two columns, so the menu cards from homeMenuAdapter are laid out in pairs.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView_gridview.setLayoutManager(gridLayoutManager);

        homeMenuAdapter= new HomeMenuAdapter(this);
        recyclerView_gridview.setAdapter(homeMenuAdapter);


        txtTransition = (MyTextView)findViewById(R.id.txtTransition);
        txtSale = (MyTextView)findViewById(R.id.txtSale);

        lytGoSale = (LinearLayout) findViewById(R.id.lytGoSale);
        lytGoSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SalesListingActivity.class));
            }
        });

        // Built before the network check, so the service exists even when starting offline, and a
        // later refresh or onResume can still call loadDashboard.
        apiService = APIUrl.getClient().create(APIService.class);
        if (isNetworkAvailable()) {
            loadDashboard();
            // The logo is fetched only when no file exists at the saved path. Once DownloadImage
            // records a path, later starts skip the request.
            if(!main.isFile()){
                // The base address comes from the everoffer.portal.url system property, with the
                // given string as fallback when the property is not set.
                new DownloadImage().execute(System.getProperty("everoffer.portal.url", "https://merchant-portal.example") + "/frontend/assets/img/sticky-logo2.png");
            }
        } else {
            Toasty.error(this,"No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new non-cancelable progress dialog for each call and sends the request. Both
     * callback methods dismiss the dialog before anything else, so it closes even when parsing the
     * answer later fails.
     */
    private void loadDashboard() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("fetching data ...");
        progressDialog.show();
        // Set after show, but it still takes effect: back cannot close the dialog, only the
        // callback does.
        progressDialog.setCancelable(false);
        callloadDashboard().enqueue(new Callback<Dashboard>() {
            @Override
            public void onResponse(@NonNull Call<Dashboard> call, @NonNull Response<Dashboard> response) {
                progressDialog.dismiss();
                try{
                    // Code 101 marks success. A null body from an HTTP error, an empty
                    // dashboard_count or total_final_result list, a null history list or a
                    // non-numeric value in the float parsing all throw, skip the remaining steps
                    // and reach the outer catch.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        System.out.println(TAG +" Response " + response.body().getResponse());
                        mTotalTransition = response.body().getDashboard_count().get(0).getTotal_transaction();
                        mTotalSale = response.body().getDashboard_count().get(0).getTotal_sale();
                        totalTransition = response.body().getTotal_final_result().get(0).getTotal_all_transaction();
                        totalSale = response.body().getTotal_final_result().get(0).getTotal_all_sale();
                        System.out.println(TAG +" Response mTotalTransition"+mTotalTransition);
                        System.out.println(TAG +" Response mTotalSale"+mTotalSale);
                        try {
                            // Integer.parseInt rejects decimals, so a total such as "1250.50"
                            // lands in the catch and both labels show 0. A total of "1250" formats
                            // as 1,250.
                            txtTransition.setText(String.valueOf(formatter.format(Integer.parseInt(mTotalTransition))));
                            txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(Integer.parseInt(mTotalSale)));
                        } catch (NumberFormatException NF) {
                            txtTransition.setText(String.valueOf(formatter.format(0)));
                            txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        }


                        // Replaces the previous load's list. When this one is non-empty, the
                        // percentage fields are rebuilt from it alone.
                        historiesList = response.body().getTotal_transcation_history();

                        System.out.println("Response "+ historiesList.size());

                        // The comparisons below expect English abbreviations ("Jan" to "Dec"), so
                        // the month is named in English whatever the device's language.
                        String month_name = new SimpleDateFormat("MMM", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                        System.out.println("Response "+month_name);

                        if(!historiesList.isEmpty()){
                            // A month missing from this answer shows 0, not an earlier load's value.
                            janPerTan = febPerTan = marPerTan = aprPerTan = mayPerTan = junPerTan = 0f;
                            julPerTan = augPerTan = sepPerTan = octPerTan = novPerTan = decPerTan = 0f;
                            janPerSale = febPerSale = marPerSale = aprPerSale = mayPerSale = junPerSale = 0f;
                            julPerSale = augPerSale = sepPerSale = octPerSale = novPerSale = decPerSale = 0f;
                            // Each entry is compared with the exact strings "1" to "12". Text such
                            // as "04" matches none and is skipped. A later entry for the same
                            // month overwrites an earlier one. A null month throws and ends in the
                            // outer catch.
                            for (int i=0; i<historiesList.size(); i++){
                                if (historiesList.get(i).getMonth().equals("1")){
                                    try {
                                        // Example: total_sale "50" divided by totalTransition
                                        // "200" gives janPerSale 25, and paid_amount "3000"
                                        // divided by totalSale "12000" gives janPerTan 25. Each
                                        // later month repeats these two formulas on its own
                                        // entry's fields.
                                        janPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        janPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("2")){
                                    try {
                                        febPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        febPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("3")){
                                    try {
                                        marPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        marPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("4")){
                                    try {
                                        aprPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        aprPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("5")){
                                    try {
                                        mayPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        mayPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("6")){
                                    try {
                                        junPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        junPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}
                                }

                                if (historiesList.get(i).getMonth().equals("7")){
                                    try {
                                        julPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        julPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                                if (historiesList.get(i).getMonth().equals("8")){
                                    try {
                                        augPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        augPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                                if (historiesList.get(i).getMonth().equals("9")){
                                    try {
                                        sepPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        sepPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                                if (historiesList.get(i).getMonth().equals("10")){
                                    try {
                                        octPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        octPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                                if (historiesList.get(i).getMonth().equals("11")){
                                    try {
                                        novPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        novPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                                if (historiesList.get(i).getMonth().equals("12")){
                                    try {
                                        decPerSale = (Float.parseFloat(historiesList.get(i).getTotal_sale()) / Float.parseFloat(totalTransition)) * 100;
                                        decPerTan = (Float.parseFloat(historiesList.get(i).getPaid_amount()) / Float.parseFloat(totalSale)) * 100;
                                    }catch (ArithmeticException e){}

                                }

                            }
                        }

                        // month_name is one of twelve English abbreviations, so exactly one branch
                        // runs. Jan, Feb and Mar all chart Jan to Mar, because the fields hold no
                        // earlier months. From Apr on, the window is the current month and the two
                        // before it; for example, Jun charts Apr, May and Jun with their sale and
                        // tan values.
                        if (month_name.equals("Jan")){
                            addGraph("Jan", "Feb", "Mar", janPerSale, febPerSale, marPerSale, janPerTan, febPerTan, marPerTan);
                        }

                        if (month_name.equals("Feb")){
                            addGraph("Jan", "Feb", "Mar", janPerSale, febPerSale, marPerSale, janPerTan, febPerTan, marPerTan);
                        }

                        if (month_name.equals("Mar")){
                            addGraph("Jan", "Feb", "Mar", janPerSale, febPerSale, marPerSale, janPerTan, febPerTan, marPerTan);
                        }

                        if (month_name.equals("Apr")){
                            addGraph("Feb", "Mar", "Apr", febPerSale, marPerSale, aprPerSale, febPerTan, marPerTan, aprPerTan);
                        }

                        if (month_name.equals("May")){
                            addGraph("Mar", "Apr", "May", marPerSale, aprPerSale, mayPerSale, marPerTan, aprPerTan, mayPerTan);
                        }

                        if (month_name.equals("Jun")){
                            addGraph("Apr", "May", "Jun", aprPerSale, mayPerSale, junPerSale, aprPerTan, mayPerTan, junPerTan);
                        }

                        if (month_name.equals("Jul")){
                            addGraph("May", "Jun", "Jul", mayPerSale, junPerSale, julPerSale, mayPerTan, junPerTan, julPerTan);
                        }

                        if (month_name.equals("Aug")){
                            addGraph("Jun", "Jul", "Aug", junPerSale, julPerSale, augPerSale, junPerTan, julPerTan, augPerTan);
                        }

                        if (month_name.equals("Sep")){
                            addGraph("Jul", "Aug", "Sep", julPerSale, augPerSale, sepPerSale, julPerTan, augPerTan, sepPerTan);
                        }

                        if (month_name.equals("Oct")){
                            addGraph("Aug", "Sep", "Oct", augPerSale, sepPerSale, octPerSale, augPerTan, sepPerTan, octPerTan);
                        }

                        if (month_name.equals("Nov")){
                            addGraph("Sep", "Oct", "Nov", sepPerSale, octPerSale, novPerSale, sepPerTan, octPerTan, novPerTan);
                        }

                        if (month_name.equals("Dec")){
                            addGraph("Oct", "Nov", "Dec", octPerSale, novPerSale, decPerSale, octPerTan, novPerTan, decPerTan);
                        }



                    } else if (Integer.parseInt(response.body().getResponse()) == 103) {
                        // Codes 103 to 106 and any other value all reset both labels to 0 and show
                        // the same toast; only the console line differs. The chart and progress
                        // bar are not touched in these branches.
                        txtTransition.setText(formatter.format(0));
                        txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        System.out.println(TAG + " Required Parameter Missing");
                        Toasty.error(MainActivity.this, "Error in fetching data, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 104) {
                        txtTransition.setText(formatter.format(0));
                        txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        System.out.println(TAG + " Invalid Key");
                        Toasty.error(MainActivity.this, "Error in fetching data, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                        txtTransition.setText(formatter.format(0));
                        txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        System.out.println(TAG + " Invalid Mobile no");
                        Toasty.error(MainActivity.this, "Error in fetching data, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 106) {
                        txtTransition.setText(formatter.format(0));
                        txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        System.out.println(TAG + " Page Not Found");
                        Toasty.error(MainActivity.this, "Error in fetching data, try again", Toast.LENGTH_LONG).show();
                    } else {
                        txtTransition.setText(formatter.format(0));
                        txtSale.setText(getResources().getString(R.string.Rs) + " " + formatter.format(0));
                        System.out.println(TAG + " Else Close");
                        Toasty.error(MainActivity.this, "Error in fetching data, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    // Reached from any throw above, including a non-numeric response code. Labels
                    // and chart keep whatever they showed before, and no chart update happens.
                    Toasty.error(MainActivity.this, "Error in fetching data, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Dashboard> call, @NonNull Throwable t) {
                // Called when the request itself fails or its answer cannot be converted. The
                // toast shows the throwable's message, and the chart and progress bar stay as they
                // were.
                progressDialog.dismiss();
                Toasty.error(MainActivity.this,t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a fresh Call on every load, because a Retrofit Call can be enqueued only once. It
     * sends the fixed key string together with the merchant id read in init.
     */
    private Call<Dashboard> callloadDashboard() {
        return apiService.callloadDashboard("YOUR_API_KEY", merchant_id);
    }

    /**
     * Charts three months as two bar sets: "Transaction" from the tan values and "Sales" from the
     * sale values. Each value sits at x index 0, 1 or 2 in the same order as the month labels, so
     * the two sets' bars pair up under each label.
     */
    private void addGraph(String month1, String month2, String month3, float sale1, float sale2, float sale3, float tan1, float tan2, float tan3){

        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add(month1);
        xAxis.add(month2);
        xAxis.add(month3);

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        barEntries.add(new BarEntry(tan1, 0));
        barEntries.add(new BarEntry(tan2, 1));
        barEntries.add(new BarEntry(tan3, 2));

        ArrayList<BarEntry> barEntries1 = new ArrayList<>();
        barEntries1.add(new BarEntry(sale1, 0));
        barEntries1.add(new BarEntry(sale2, 1));
        barEntries1.add(new BarEntry(sale3, 2));

        BarDataSet dataSet1 = new BarDataSet(barEntries, "Transaction");
        dataSet1.setColors(ColorTemplate.COLORFUL_COLORS);
        BarDataSet dataSet2 = new BarDataSet(barEntries1, "Sales");
        dataSet2.setColors(ColorTemplate.COLORFUL_COLORS);

        ArrayList<IBarDataSet> bars = new ArrayList<>();
        bars.add(dataSet1);
        bars.add(dataSet2);

        // This BarData constructor takes the label list and the data sets together, and the labels
        // at indices 0 to 2 name the bars at those indices.
        BarData barData = new BarData(xAxis, bars);

        // Undoes what a refresh or onResume reload does before calling loadDashboard: the progress
        // bar goes away and the chart returns with its new data.
        main_progress.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);
        barChart.setData(barData);
    }

    /**
     * Inserts the bitmap into the device's image media store under the title "Title" and returns
     * the parsed string that insertImage reports for it. DownloadImage uses the result to obtain a
     * file for the saved logo.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Back first closes an open drawer. Otherwise it asks for confirmation, and only Yes runs the
     * normal back handling that leaves the activity. The dialog is not cancelable, so one of its
     * buttons must be chosen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("ShopDeals..!!!");
            builder.setIcon(R.mipmap.ic_launcher_round);
            builder.setMessage("Are you sure to exit?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Home does nothing because this screen is home. Profile and password open their screens, and
     * logout asks for confirmation first. The drawer closes for every item, and returning true
     * marks the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
        } else if (id == R.id.nav_changepassword) {
            startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("ShopDeals..!!!");
            builder.setIcon(R.drawable.everoffer_logo);
            builder.setMessage("Are you sure to logout?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clears the stored login flag before leaving, so the login state is saved as
                    // logged out whether or not the next screen opens.
                    prefManager.connectDB();
                    prefManager.setBoolean("isLogin", false);
                    prefManager.closeDB();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task
                    // and removes this activity and the rest of the old stack, so back cannot
                    // return to the dashboard.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Keeps the inflated menu and attaches the refresh handler to the action_settings item's
     * action view. When the item has no action view, getActionView returns null and no refresh
     * handler is attached.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_dashboard, menu);
        this.menu = menu;

        ImageView iv = (ImageView) menu.findItem(R.id.action_settings).getActionView();
        if (iv != null) {
            iv.setImageResource(R.drawable.ic_refresh);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate);
                    v.startAnimation(rotation);
                    // Online, the chart is hidden behind the progress bar and reloaded, and
                    // addGraph reverses that on success. Offline, only a toast is shown and the
                    // chart stays visible.
                    if(isNetworkAvailable()){
                        main_progress.setVisibility(View.VISIBLE);
                        barChart.setVisibility(View.GONE);
                        loadDashboard();
                    } else{
                        Toasty.error(MainActivity.this,"No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_notifications) {
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads only when the stored "change" flag is true. The flag is cleared before the network
     * check, so it is used up even when the device is offline and the reload does not happen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        prefManager.connectDB();
        if(prefManager.getBoolean("change")) {
            prefManager.setBoolean("change", false);
            if (isNetworkAvailable()) {
                main_progress.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                loadDashboard();
            } else {
                Toasty.error(MainActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
        prefManager.closeDB();
    }

    /**
     * Fetches the logo off the main thread in doInBackground and stores it in onPostExecute on the
     * main thread. A failed fetch or undecodable data yields a null bitmap, onPostExecute then
     * saves nothing, and the next init tries the download again.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... URL) {
            String imgUrl = URL[0];
            Bitmap bitmap = null;
            // Download Image from URL
            try (InputStream input = new java.net.URL(imgUrl).openStream()) {
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Nothing to store when the download failed
            if (result == null) {
                return;
            }
            try{
                // The bitmap is first written to the media store. FileUtil.from then yields a File
                // for that Uri, and its absolute path is saved as "imageFile" so init's isFile
                // check finds it on later starts.
                File src = FileUtil.from(MainActivity.this,getImageUri(MainActivity.this,result));
                BaseActivity.prefManager.connectDB();
                BaseActivity.prefManager.setString("imageFile",src.getAbsolutePath());
                BaseActivity.prefManager.closeDB();
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
