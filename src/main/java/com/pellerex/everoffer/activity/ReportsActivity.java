/*
 * Shows a merchant's sales as a list and lets the user narrow, reorder and export it. On start the
 * merchant id is read from preferences and the first listing is fetched with Retrofit. A
 * successful answer builds a fresh adapter, fills the list and sets the two date boxes; a failed
 * or empty answer switches to an error panel with a retry button. Two lists are kept:
 * dataModelArrayList holds the whole loaded list, and newArrayList is the working list that the
 * Today filter replaces, the id sorts reorder, and the Excel and PDF exports read. Filters and
 * sorts run on a plain thread and hand their result to the adapter on the UI thread, while the
 * date boxes, filled through a date picker, drive a second server query for a date range.
 */
package com.pellerex.everoffer.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import com.aries.ui.widget.menu.MenuItemEntity;
import com.aries.ui.widget.menu.UIPopupMenu;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.pellerex.everoffer.R;
import com.pellerex.everoffer.adapters.ReportsListAdapter;
import com.pellerex.everoffer.constants.SimpleDividerItemDecoration;
import com.pellerex.everoffer.customfonts.MyTextView;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.ReportsListModel;
import com.pellerex.everoffer.model.SalesList;
import com.pellerex.everoffer.model.SalesListModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Handles taps on its own views through onClick, and date-picker results through onDateSet. The
 * fromDate and toDate flags tell onDateSet which date box the picked date belongs to.
 */
public class ReportsActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final String TAG = "SalesListingActivity";

    private Toolbar toolbar;
    private FloatingActionButton fabAddSales;
    private ImageView btnFind;

    private UIPopupMenu uiPopupMenu;
    /**
     * Emptied and refilled on every tap of the sort icon, so the popup's positions always run from
     * 0 to 5 in the order the items are added.
     */
    private List<MenuItemEntity> listMenus = new ArrayList<>();

    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView txtError;
    private Button btnRetry;
    private MyTextView edt_fromDate, edt_ToDate;

    private RecyclerView salesRecyclerView;
    /**
     * Static together with dataModelArrayList so that the static changeArrayList can reach both
     * without an instance. Both therefore belong to the class rather than to one activity, and
     * each successful load replaces them.
     */
    private static ReportsListAdapter mAdapter;
    RecyclerView.LayoutManager layoutManager;


    private APIService apiService;

    /**
     * Never reassigned in this class, so every listing call sends page "0".
     */
    private int currentPage = 0;
    private static ArrayList<SalesList> dataModelArrayList = new ArrayList<>();
    /**
     * Copy of dataModelArrayList made by newArrayListSort, which the date filters read on their
     * worker threads.
     */
    private ArrayList<SalesList> tempArrayList = new ArrayList<>();
    /**
     * Working list: the id sorts reorder it in place, the Today filter replaces it, and the
     * exports write it out row by row. The menu's size checks look at this list, not at
     * dataModelArrayList.
     */
    private ArrayList<SalesList> newArrayList = new ArrayList<>();
    /**
     * Shared scratch text. It holds either the date key for a filter or the timestamp part of an
     * export file name, and whichever ran last overwrites it.
     */
    private String todayString;

    /**
     * Request code passed with the storage permission pair in requestPermission.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;
    private MenuItem searchItem;

    private SimpleDateFormat formatter;
    /**
     * Each date box sets its own flag and clears the other before opening a picker. onDateSet
     * writes into the box whose flag is set and then clears that flag.
     */
    private boolean fromDate, toDate;

    private int Year, Month, Day;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;

    /**
     * Read once in inti and sent with both the full listing and the date-range query.
     */
    private String merchant_id;
    private DecimalFormat formatterNumber;

    /**
     * The layout must be set before inti looks up views. inti must run before onClickListener,
     * which attaches listeners to the views inti found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_listing);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Reports");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        inti();
        onClickListener();
    }

    private void inti() {

        // java.text.DecimalFormat uses only the last grouping interval, here three digits, and
        // keeps at most two decimals. So 1234567.891 is shown as 1,234,567.89, and 150 as 150 with
        // no decimals.
        formatterNumber = new DecimalFormat("##,##,##,###.##");

        // The preference store is opened, read and closed around this single read. merchant_id has
        // to be set here, before loadSalesListing builds its first call at the end of this method.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        prefManager.closeDB();
        System.out.println("Response " +merchant_id);


        progressBar = (ProgressBar) findViewById(R.id.main_progress);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        btnRetry = (Button) findViewById(R.id.error_btn_retry);
        fabAddSales = (FloatingActionButton) findViewById(R.id.fabAddSales);
        txtError = (TextView) findViewById(R.id.error_txt_cause);
        edt_fromDate = (MyTextView) findViewById(R.id.edt_fromDate);
        edt_ToDate = (MyTextView) findViewById(R.id.edt_ToDate);
        btnFind = (ImageView) findViewById(R.id.btnFind);

        salesRecyclerView = (RecyclerView) findViewById(R.id.salesRecyclerView);

        // The service has to exist before loadSalesListing, which runs as the last step here.
        apiService = APIUrl.getClient().create(APIService.class);

        loadSalesListing();
    }

    /**
     * Routes taps on the retry button, both date boxes, the find icon and the add button to
     * onClick, which tells them apart by view id.
     */
    private void onClickListener() {
        btnRetry.setOnClickListener(this);
        edt_fromDate.setOnClickListener(this);
        edt_ToDate.setOnClickListener(this);
        btnFind.setOnClickListener(this);
        fabAddSales.setOnClickListener(this);
    }

    /**
     * Fetches the full listing asynchronously. Retrofit on Android runs the callback on the main
     * thread, so the callback changes views directly.
     */
    private void loadSalesListing() {
        Log.d(TAG, "loadFirstPage: ");

        // Clears an earlier error so that the progress bar shows while the call is pending.
        hideErrorView();

        callSalesListing().enqueue(new Callback<SalesListModel>() {
            @Override
            public void onResponse(Call<SalesListModel> call, Response<SalesListModel> response) {
                // hideErrorView can turn the progress bar on, so the bar is hidden after it.
                hideErrorView();
                progressBar.setVisibility(View.GONE);

                try {
                    Log.d("Response", ":" + response.body().getResponse());
                    // Only a response code of 101 is treated as a list. Any other number, a
                    // non-numeric code or an error answer with no body, caught below, shows the
                    // no-data message instead.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Log.d("Response", ":" + response.body().getSales_list());
                        // A new layout manager and adapter are set on every successful load, which
                        // drops any filter or sort shown before. The divider is added only when
                        // none exists, because decorations pile up on each load.
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        salesRecyclerView.setLayoutManager(layoutManager);

                        if (salesRecyclerView.getItemDecorationCount() == 0) {
                            salesRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(ReportsActivity.this));
                        }

                        mAdapter = new ReportsListAdapter(ReportsActivity.this);
                        salesRecyclerView.setAdapter(mAdapter);
                        // Both fields point at the list from the response. Later sorts, filters
                        // and exports go through newArrayList.
                        dataModelArrayList = response.body().getSales_list();
                        newArrayList = response.body().getSales_list();
                        mAdapter.setListArray(dataModelArrayList);
                        // checkList picks between the list and the no-data panel by whether the
                        // list is empty.
                        checkList(dataModelArrayList);

                        // The first record's date fills the end box and the last record's date
                        // fills the start box. substring(0, 10) keeps the leading yyyy-MM-dd of
                        // the created-on text, the same format onClick parses before a range
                        // query.
                        edt_ToDate.setText(dataModelArrayList.get(0).getSale_created_on().substring(0, 10));
                        edt_fromDate.setText(dataModelArrayList.get(dataModelArrayList.size() - 1).getSale_created_on().substring(0, 10));
                    } else {
                        showErrorView("No data Found");
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    showErrorView("No data Found");
                }

            }

            @Override
            public void onFailure(Call<SalesListModel> call, Throwable t) {
                t.printStackTrace();
                showErrorView(t);
            }
        });

    }

    /**
     * Acts only while the error panel is hidden. Once a message is shown, later calls leave it
     * unchanged until hideErrorView or checkList hides the panel again.
     */
    private void showErrorView(Throwable throwable) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(fetchErrorMessage(throwable));
        }
    }

    /**
     * Same guard as the Throwable version, but the caller supplies the text directly.
     */
    private void showErrorView(String data) {
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setText(data);
        }
    }


    /**
     * Hiding the error also turns the progress bar on. Callbacks whose answer has already arrived
     * hide the bar again straight after.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sends a fixed first argument, the page number as text and the merchant id read in inti.
     */
    private Call<SalesListModel> callSalesListing() {
        return apiService.callSalesListing("123456789", "" + currentPage,merchant_id);
    }

    /**
     * Checks in a fixed order: no network wins over a timeout, and anything else gets the generic
     * message. Connectivity is checked when the failure is handled, not when the call was sent.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkAvailable()) {
            errorMsg = getResources().getString(R.string.error_msg_no_internet);
        } else if (throwable instanceof SocketTimeoutException) {
            errorMsg = getResources().getString(R.string.error_msg_timeout);
        }
        return errorMsg;
    }


    /**
     * Replaces the first record of the shared list and hands the list to the adapter again. It
     * needs an adapter and a list with at least one record, which exist only after a successful
     * load. Otherwise mAdapter is null, or set on an empty list throws IndexOutOfBoundsException.
     */
    public static void changeArrayList(SalesList data) {
        dataModelArrayList.set(0, data);
        mAdapter.setListArray(dataModelArrayList);

    }


    /**
     * Wires the search box to the adapter's filter and the sort icon to a popup of list actions.
     * Returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_sales_list, menu);
        searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.Black));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.Black));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                try {
                    // mAdapter is null until the first successful load, so typing before then
                    // throws NullPointerException, which is ignored. The query is trimmed, so
                    // leading or trailing spaces do not change the match.
                    mAdapter.getFilter(query.trim());
                    salesRecyclerView.invalidate();
                } catch (NullPointerException ignored) {
                }
                return true;
            }
        });

        // The sort item may have no action view, in which case no popup is wired to it.
        ImageView sortButton = (ImageView) menu.findItem(R.id.action_sort).getActionView();
        if (sortButton != null) {
            sortButton.setImageResource(R.drawable.ic_sort);
            sortButton.setPadding(0, 0, 8, 0);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiPopupMenu = new UIPopupMenu(ReportsActivity.this);
                    listMenus.clear();
                    listMenus.add(new MenuItemEntity(R.drawable.ic_date, "Today"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_swap, "Ascending Date"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_swap, "Descending Date"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_invoice, "Create Excel"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_pdf_red, "Create PDF"));
                    listMenus.add(new MenuItemEntity(R.drawable.ic_refresh_red, "Refresh"));

                    // Positions follow the order of listMenus: 0 is Today, 1 and 2 are the two
                    // sorts, 3 is Excel, 4 is PDF and 5 is Refresh.
                    uiPopupMenu.setAlpha(0.5f).setMargin(0, 0, 0, 0).setMenuItems(listMenus)
                            .setOnMenuItemClickListener(new UIPopupMenu.OnMenuItemClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.N)
                                @TargetApi(Build.VERSION_CODES.N)
                                @Override
                                public void onMenuItemClick(int position) {

                                    switch (position) {
                                        case 0:
                                            // Today is refused on an empty working list. When it
                                            // runs, it filters from a copy of dataModelArrayList,
                                            // not from the current working list, so picking it
                                            // twice does not narrow the result further.
                                            if (!newArrayList.isEmpty()) {
                                                sortByToday();
                                            } else {
                                                Toasty.error(getApplication(), "No record found", Toasty.LENGTH_SHORT).show();
                                            }
                                            break;

                                        case 1:

                                            // Ordering needs at least two records, so a list of
                                            // one or none gets an error toast instead.
                                            if (newArrayList.size() > 1) {
                                                // Despite the item's label, the ordering uses the
                                                // numeric sale id, not the date text.
                                                sortByLowToHigh();
                                            } else {
                                                Toasty.error(getApplication(), "There should be at least two  or more for sorting", Toasty.LENGTH_SHORT).show();
                                            }
                                            break;

                                        case 2:
                                            if (newArrayList.size() > 1) {
                                                sortByHighToLow();
                                            } else {
                                                Toasty.error(getApplication(), "There should be at least two  or more for sorting", Toasty.LENGTH_SHORT).show();
                                            }
                                            break;

                                        case 3:
                                            if (!newArrayList.isEmpty()) {

                                                // Both storage permissions must already be granted.
                                                // If they are not, this branch asks for them and
                                                // stops, and the export runs only on a later pick
                                                // once checkPermission passes.
                                                if (!checkPermission()) {
                                                    requestPermission();
                                                    Toasty.error(getApplicationContext(), "Need to provide Permission", Toasty.LENGTH_LONG).show();
                                                    break;
                                                }

                                                // Create a directory
                                                String directory_path = Environment.getExternalStorageDirectory().getPath() + "/EverOffer/";
                                                File file = new File(directory_path);
                                                if (!file.exists()) {
                                                    file.mkdirs();
                                                }

                                                // The name carries the time to the minute, so two
                                                // exports within the same minute produce the same
                                                // file name.
                                                formatter = new SimpleDateFormat("yyyyMMddhhmm");
                                                todayString = formatter.format(Calendar.getInstance().getTime());

                                                String excelName = "Excel" + todayString + ".xls";
                                                File newFile = new File(file.getAbsolutePath());
                                                if (!newFile.isDirectory()) {
                                                    newFile.mkdirs();
                                                }

                                                try {
                                                    File filename = new File(newFile, excelName);

                                                    // The workbook reaches the file only on write(), and
                                                    // close() must follow to finish it. Both are called
                                                    // after all cells are added.
                                                    WorkbookSettings wbSettings = new WorkbookSettings();
                                                    wbSettings.setLocale(new Locale("en", "EN"));
                                                    WritableWorkbook workbook = Workbook.createWorkbook(filename, wbSettings);
                                                    WritableSheet sheet = workbook.createSheet("Report", 0);
                                                    // Label takes the column first, then the row, both
                                                    // counted from zero. The title goes in the fourth
                                                    // column of the second row, the dates on the fourth
                                                    // row and the column headings on the seventh.
                                                    sheet.addCell(new Label(3, 1, "EverOffer Sales Report"));
                                                    sheet.addCell(new Label(0, 3, "Start Date:"));
                                                    sheet.addCell(new Label(1, 3, edt_fromDate.getText().toString()));

                                                    sheet.addCell(new Label(5, 3, "End Date:"));
                                                    sheet.addCell(new Label(6, 3, edt_ToDate.getText().toString()));

                                                    sheet.addCell(new Label(0, 6, "S. No"));
                                                    sheet.addCell(new Label(1, 6, "Customer Name"));
                                                    sheet.addCell(new Label(2, 6, "Gift Card No."));
                                                    sheet.addCell(new Label(3, 6, "Amount(Rs.)"));
                                                    sheet.addCell(new Label(4, 6, "Discount (%)"));
                                                    sheet.addCell(new Label(5, 6, "Paid Amount(Rs.)"));
                                                    sheet.addCell(new Label(6, 6, "Sale Date"));

                                                    // Record i goes to row i + 7, directly under the
                                                    // headings. For example, the third record, i = 2,
                                                    // lands on zero-based row 9 and gets the serial
                                                    // number 3.
                                                    for (int i = 0; i < newArrayList.size(); i++) {

                                                        String sNo = String.valueOf(i + 1);
                                                        String cust_name = newArrayList.get(i).getCustomer_name();
                                                        String gift_no = newArrayList.get(i).getSale_card_id();
                                                        String amount = newArrayList.get(i).getSale_amount();
                                                        String discount = newArrayList.get(i).getSale_discount();
                                                        String paid_amount = newArrayList.get(i).getSale_paid_amount();

                                                        // Keeps the first 12 characters of the text
                                                        // parseDate returns for the Sale Date column.
                                                        String saleDate = parseDate(newArrayList.get(i).getSale_created_on()).substring(0, 12);

                                                        sheet.addCell(new Label(0, (i + 7), sNo));
                                                        // Name and card number are written as received;
                                                        // unlike the PDF, empty values are not replaced with
                                                        // "-".
                                                        sheet.addCell(new Label(1, (i + 7), cust_name));
                                                        sheet.addCell(new Label(2, (i + 7), gift_no));
                                                        // Amounts may carry paise, such as "150.50", which
                                                        // show as "150.5". An empty one shows "-", as in
                                                        // the PDF.
                                                        sheet.addCell(new Label(3, (i + 7), TextUtils.isEmpty(amount) ? "-" : formatterNumber.format(Double.parseDouble(amount))));
                                                        // The discount is written as received, without the
                                                        // number format applied to the amounts.
                                                        sheet.addCell(new Label(4, (i + 7), discount));
                                                        sheet.addCell(new Label(5, (i + 7), TextUtils.isEmpty(paid_amount) ? "-" : formatterNumber.format(Double.parseDouble(paid_amount))));
                                                        sheet.addCell(new Label(6, (i + 7), saleDate));
                                                    }

                                                    workbook.write();
                                                    workbook.close();

                                                    Toasty.success(getApplication(), "Data Exported in a Excel Sheet", Toasty.LENGTH_SHORT).show();

                                                    // The viewer is opened only after the file is
                                                    // closed. A missing viewer gets its own message
                                                    // because the export itself has already succeeded.
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setDataAndType(Uri.fromFile(filename), "application/vnd.ms-excel");
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        Toasty.error(ReportsActivity.this, "No application available to view Excel", Toasty.LENGTH_LONG).show();
                                                    }
                                                } catch (WriteException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(getApplication(), "Data not exported in a Excel Sheet " + e.getMessage(), Toasty.LENGTH_SHORT).show();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(getApplication(), "Data not exported in a Excel Sheet " + e.getMessage(), Toasty.LENGTH_SHORT).show();
                                                }

                                            } else {

                                                // Reaching here means the working list is empty. It
                                                // is reset, and checkList shows the no-data panel.
                                                newArrayList = new ArrayList<>();
                                                checkList(newArrayList);

                                                Toasty.error(getApplication(), "No record found", Toasty.LENGTH_SHORT).show();

                                            }
                                            break;

                                        case 4:
                                            if (!newArrayList.isEmpty()) {

                                                if (!checkPermission()) {
                                                    requestPermission();
                                                    Toasty.error(getApplicationContext(), "Need to provide Permission", Toasty.LENGTH_LONG).show();
                                                    break;
                                                }

                                                // Document and writer are declared outside the try
                                                // so that the finally block can close them however
                                                // the try ends.
                                                Document document = new Document();
                                                PdfWriter writer = null;
                                                DecimalFormat df = new DecimalFormat("0.00");

                                                // Timestamp for the PDF name, down to the minute
                                                // like the Excel one, but with separators.
                                                formatter = new SimpleDateFormat("yyyy-MM-dd_hh:mm");
                                                todayString = formatter.format(Calendar.getInstance().getTime());

                                                try {
                                                    // The fonts are 18-point bold for the title,
                                                    // 12-point bold for headings and the total, and
                                                    // 12-point plain for data.
                                                    Font boldFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD, new BaseColor(0, 0, 0));
                                                    Font invoiceBoldFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, new BaseColor(0, 0, 0));
                                                    Font invoiceFont = new Font(Font.FontFamily.TIMES_ROMAN, 12);

                                                    String directory_path = Environment.getExternalStorageDirectory().getPath() + "/EverOffer/";
                                                    new File(directory_path).mkdirs();

                                                    // Opening the stream creates the file. The same name
                                                    // is built again below for the viewer intent, so the
                                                    // two expressions must stay equal.
                                                    writer = PdfWriter.getInstance(document,
                                                            new FileOutputStream(directory_path + "PDf" + todayString + ".pdf"));
                                                    document.addAuthor("reportAuthor");
                                                    document.addCreationDate();
                                                    document.addProducer();
                                                    document.addCreator("creator.example");
                                                    document.addTitle("Report with Column Headings");
                                                    // Metadata and page size are set before open(), so
                                                    // the first page already uses the letter size.
                                                    document.setPageSize(PageSize.LETTER);
                                                    document.open();

                                                    Paragraph elementsPara = new Paragraph("EverOffer Sales Report", boldFont);
                                                    // setLeading(1f, 1f) gives a line spacing of 1 point
                                                    // plus 1 times the font size.
                                                    elementsPara.setLeading(1f,1f);
                                                    elementsPara.setAlignment(Element.ALIGN_CENTER);

                                                    Paragraph dateHeadingPara = new Paragraph("\n" + "Start date : " + edt_fromDate.getText().toString() + " - " + "End Date : " + edt_ToDate.getText().toString());
                                                    dateHeadingPara.setLeading(1f,1f);
                                                    dateHeadingPara.setAlignment(Element.ALIGN_CENTER);

                                                    // Seven columns, matching the seven heading cells
                                                    // and the seven cells added for each record. The
                                                    // table takes 90 percent of the page width.
                                                    PdfPTable table = new PdfPTable(7);
                                                    table.setWidthPercentage(90);

                                                    insertCell(table, "Sr No", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Customer Name", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Gift Card No.", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Amount (Rs.)", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Discount (%)", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Paid (Rs.)", Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    insertCell(table, "Sale Date", Element.ALIGN_CENTER, 1, invoiceBoldFont);

                                                    // The first row repeats as a header at the top of
                                                    // every page the table runs onto.
                                                    table.setHeaderRows(1);

                                                    String sNo, customerName, giftCard, amount, discount, paidAmount, saleDate;

                                                    // Running sum of the paid amounts; for example,
                                                    // records paying 100 and 50.5 give 150.5.
                                                    double total = 0;
                                                    for (int i = 0; i < newArrayList.size(); i++) {

                                                        sNo = String.valueOf(i + 1);
                                                        customerName = newArrayList.get(i).getCustomer_name();
                                                        giftCard = newArrayList.get(i).getSale_card_id();
                                                        amount = newArrayList.get(i).getSale_amount();
                                                        discount = newArrayList.get(i).getSale_discount();
                                                        paidAmount = newArrayList.get(i).getSale_paid_amount();
                                                        saleDate = parseDate(newArrayList.get(i).getSale_created_on()).substring(0,12);

                                                        // TextUtils.isEmpty is also true for null, so every
                                                        // value passed to insertCell is non-null. Amounts go
                                                        // into the PDF as received, while the Excel export
                                                        // formats them.
                                                        customerName = TextUtils.isEmpty(customerName) ? "-" : customerName;
                                                        giftCard = TextUtils.isEmpty(giftCard) ? "-" : giftCard;
                                                        amount = TextUtils.isEmpty(amount) ? "-" : amount;
                                                        discount = TextUtils.isEmpty(discount) ? "-" : discount;
                                                        paidAmount = TextUtils.isEmpty(paidAmount) ? "-" : paidAmount;
                                                        saleDate = TextUtils.isEmpty(saleDate) ? "-" : saleDate;

                                                        insertCell(table, sNo, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        insertCell(table, customerName, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        insertCell(table, giftCard, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        insertCell(table, amount, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        insertCell(table, discount, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        total += Double.valueOf(paidAmount);
                                                        insertCell(table, paidAmount, Element.ALIGN_CENTER, 1, invoiceFont);
                                                        insertCell(table, saleDate, Element.ALIGN_CENTER, 1, invoiceFont);
                                                    }

                                                    // The label spans three columns and is followed by
                                                    // one cell for the total; iText leaves out an
                                                    // unfinished row, so the row is completed.
                                                    insertCell(table, "Total...", Element.ALIGN_CENTER, 3, invoiceBoldFont);
                                                    // df always shows two decimals, so a total of 150.5
                                                    // prints as 150.50 and 1234.567 as 1234.57.
                                                    insertCell(table, df.format(total), Element.ALIGN_CENTER, 1, invoiceBoldFont);
                                                    table.completeRow();
                                                    // The table is added inside the date paragraph, so
                                                    // it is placed directly after the date line.
                                                    dateHeadingPara.add(table);

                                                    // The title goes in first, then the paragraph
                                                    // holding the dates and the table, which fixes their
                                                    // order on the page.
                                                    document.add(elementsPara);
                                                    document.add(dateHeadingPara);

                                                    Toasty.success(getApplication(), "Data Exported in a PDF", Toasty.LENGTH_SHORT).show();
                                                    File file = new File(directory_path, "PDf" + todayString + ".pdf");

                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                                    startActivity(intent);

                                                } catch (DocumentException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(getApplication(), "Data not exported in a PDF " + e.getMessage(), Toasty.LENGTH_SHORT).show();
                                                } catch (ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                    Toasty.error(ReportsActivity.this, "No application available to view PDF", Toasty.LENGTH_LONG).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Toasty.error(getApplication(), "Data not exported in a PDF " + e.getMessage(), Toasty.LENGTH_SHORT).show();
                                                } finally {
                                                    document.close();
                                                    if (writer != null)
                                                        writer.close();
                                                }
                                            } else {

                                                newArrayList = new ArrayList<>();
                                                checkList(newArrayList);

                                                Toasty.error(getApplication(), "No record found", Toasty.LENGTH_SHORT).show();
                                            }

                                            break;

                                        case 5:
                                            // Same reload as the error panel's retry: both lists
                                            // are cleared and the list is hidden until the
                                            // callback decides what to show.
                                            if (isNetworkAvailable()) {
                                                dataModelArrayList = new ArrayList<>();
                                                newArrayList = new ArrayList<>();
                                                salesRecyclerView.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);
                                                loadSalesListing();
                                            } else {
                                                Toasty.error(ReportsActivity.this, "No internet connection", Toasty.LENGTH_SHORT).show();
                                            }
                                            break;

                                    }
                                }
                            }).showAsDropDown(sortButton, -100, 0);
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts as the back button; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the id of the tapped view for the five views registered in onClickListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFind:
                if (isNetworkAvailable()) {

                    // Both boxes must hold text before a range query is sent; the start box is
                    // checked first.
                    if (TextUtils.isEmpty(edt_fromDate.getText().toString())) {
                        Toasty.error(getApplication(), "Enter from date", Toasty.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(edt_ToDate.getText().toString())) {
                        Toasty.error(getApplication(), "Enter to date", Toasty.LENGTH_SHORT).show();
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {

                            Date date1 = sdf.parse(edt_fromDate.getText().toString());
                            Date date2 = sdf.parse(edt_ToDate.getText().toString());

                            // break leaves the switch, so no request is sent when the end date is
                            // before the start date. Equal dates pass because compareTo returns 0.
                            if (date2.compareTo(date1) < 0) {
                                Toasty.error(this, "End date should be greater than start date", Toasty.LENGTH_SHORT).show();
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Both lists are reset before the request, so a sort or export chosen
                        // while waiting sees an empty list.
                        dataModelArrayList = new ArrayList<>();
                        newArrayList = new ArrayList<>();

                        // The list stays hidden and the progress bar showing until the callback in
                        // sortByDate decides what to show.
                        salesRecyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        sortByDate();
                    }
                } else {
                    Toasty.error(getApplication(), "No internet connection", Toasty.LENGTH_SHORT).show();
                }
                break;

            case R.id.error_btn_retry:
                if (isNetworkAvailable()) {
                    dataModelArrayList = new ArrayList<>();
                    newArrayList = new ArrayList<>();
                    salesRecyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadSalesListing();
                } else {
                    Toasty.error(ReportsActivity.this, "No internet connection", Toasty.LENGTH_SHORT).show();
                }
                break;

            case R.id.fabAddSales:
                // Request code 200 is the one onActivityResult checks for to reload the list.
                Intent addSales = new Intent(ReportsActivity.this, AddSalesActivity.class);
                startActivityForResult(addSales, 200);
                break;

            case R.id.edt_fromDate:
                // The other flag, left by a picker dismissed without a date, is cleared.
                fromDate = true;
                toDate = false;
                // Each picker opens at the current date, not at the date already in the box.
                calendar = Calendar.getInstance();
                Year = calendar.get(Calendar.YEAR);
                Month = calendar.get(Calendar.MONTH);
                Day = calendar.get(Calendar.DATE);


                datePickerDialog = DatePickerDialog.newInstance(ReportsActivity.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                // Both pickers share the same theme and accent; only the title and the flag set
                // above differ.
                datePickerDialog.setAccentColor(Color.parseColor("#0072BA"));
                datePickerDialog.setTitle("Select From Date");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

                break;

            case R.id.edt_ToDate:
                toDate = true;
                fromDate = false;
                calendar = Calendar.getInstance();
                Year = calendar.get(Calendar.YEAR);
                Month = calendar.get(Calendar.MONTH);
                Day = calendar.get(Calendar.DATE);

                datePickerDialog = DatePickerDialog.newInstance(ReportsActivity.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.setAccentColor(Color.parseColor("#0072BA"));
                datePickerDialog.setTitle("Select To Date");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

                break;
        }
    }


    /**
     * A sale added with RESULT_OK triggers a full reload. Any other result, or another request
     * code, leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            dataModelArrayList = new ArrayList<>();
            newArrayList = new ArrayList<>();
            loadSalesListing();
        }
    }


    /**
     * Keeps only the records created today. newArrayListSort runs first on the UI thread, so the
     * worker thread starts from a fresh copy and an empty result list.
     */
    private void sortByToday() {
        newArrayListSort();
        // The worker reads these locals instead of the fields. A refresh or range query that swaps
        // the fields meanwhile therefore does not change the lists this filter works on.
        final ArrayList<SalesList> snapshot = tempArrayList, today = newArrayList;

        // The current date in yyyy-MM-dd becomes the prefix that each record's created-on text is
        // tested against.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        todayString = formatter.format(Calendar.getInstance().getTime());

        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < snapshot.size(); i++) {
                        // Only the yyyy-MM-dd date at the start is compared with today's date; a
                        // missing or shorter one matches no day. The loop reads this filter's own
                        // snapshot and result list, which the UI thread does not swap.
                        if (String.valueOf(snapshot.get(i).getSale_created_on()).startsWith(todayString)) {
                            today.add(snapshot.get(i));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                // View changes must run on the UI thread, so the result is handed back through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The filtered list is also the object newArrayList points at, so sorts
                        // and exports that follow act on today's records only.
                        mAdapter.setListArray(today);
                        checkList(today);
                    }
                });
            }
        }.start();
    }


    /**
     * Works like sortByToday, but keys on the current year and month and reads the fields directly
     * on its worker thread.
     */
    private void sortByMonth() {

        newArrayListSort();

        formatter = new SimpleDateFormat("yyyy-MM");
        todayString = formatter.format(Calendar.getInstance().getTime());

        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        // Compares the first seven characters, the yyyy-MM part, with the current
                        // month. A null or shorter created-on text throws, and the catch ends the
                        // loop there.
                        if (todayString.equals(tempArrayList.get(i).getSale_created_on().substring(0, 7))) {
                            newArrayList.add(dataModelArrayList.get(i));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                        checkList(newArrayList);
                    }
                });
            }
        }.start();
    }


    /**
     * Same steps as sortByMonth, but compares only the four-digit year at the start of the
     * created-on text.
     */
    private void sortByYear() {

        newArrayListSort();

        formatter = new SimpleDateFormat("yyyy");
        todayString = formatter.format(Calendar.getInstance().getTime());

        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < tempArrayList.size(); i++) {
                        if (todayString.equals(tempArrayList.get(i).getSale_created_on().substring(0, 4))) {
                            newArrayList.add(dataModelArrayList.get(i));
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                        checkList(newArrayList);
                    }
                });
            }
        }.start();

    }


    /**
     * Orders the working list in place by sale id, read as a float, smallest first, with an
     * exchange sort that compares every pair. For example, ids 12, 3, 7 become 3, 12, 7 after the
     * first pass, then 3, 7, 12.
     */
    private void sortByLowToHigh() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < newArrayList.size(); i++) {
                        for (int j = i + 1; j < newArrayList.size(); j++) {
                            if (Float.parseFloat(newArrayList.get(i).getSale_id()) > Float.parseFloat(newArrayList.get(j).getSale_id())) {
                                SalesList temp = newArrayList.get(i);
                                newArrayList.set(i, newArrayList.get(j));
                                newArrayList.set(j, temp);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A non-numeric or null id stops the sort at that pair. The partly reordered
                    // list is still handed to the adapter.
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                    }
                });
            }
        }.start();
    }


    /**
     * Same exchange sort as sortByLowToHigh with the comparison reversed, so ids 3, 12, 7 end as
     * 12, 7, 3.
     */
    private void sortByHighToLow() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < newArrayList.size(); i++) {
                        for (int j = i + 1; j < newArrayList.size(); j++) {
                            if (Float.parseFloat(newArrayList.get(i).getSale_id()) < Float.parseFloat(newArrayList.get(j).getSale_id())) {
                                SalesList temp = newArrayList.get(i);
                                newArrayList.set(i, newArrayList.get(j));
                                newArrayList.set(j, temp);
                            }
                        }
                    }

                } catch (Exception e) {
                    System.out.println("Error " + e.getMessage());
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        mAdapter.setListArray(newArrayList);
                    }
                });
            }
        }.start();
    }


    /**
     * Queries the server for the range typed into the two boxes and shows the answer the same way
     * a full load does. Unlike a full load, it leaves the date boxes unchanged.
     */
    private void sortByDate() {
        Log.d(TAG, "loadFirstPage: ");

        String date1 = edt_fromDate.getText().toString();
        String date2 = edt_ToDate.getText().toString();

        System.out.println("TAG" + date1);
        System.out.println("TAG" + date2);

        hideErrorView();
        progressBar.setVisibility(View.VISIBLE);

        callDateWiseListing(date1, date2).enqueue(new Callback<ReportsListModel>() {
            @Override
            public void onResponse(Call<ReportsListModel> call, Response<ReportsListModel> response) {

                hideErrorView();
                progressBar.setVisibility(View.GONE);

                try {
                    Log.d("Response", ":" + response.body().getResponse().size());
                    Log.d("Response", ":" + response.body().getResponse().isEmpty());

                    // Here getResponse returns the list of records itself, not a status code as in
                    // the full listing. An empty list shows the no-data text.
                    if (!response.body().getResponse().isEmpty()) {
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        salesRecyclerView.setLayoutManager(layoutManager);

                        if (salesRecyclerView.getItemDecorationCount() == 0) {
                            salesRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(ReportsActivity.this));
                        }

                        mAdapter = new ReportsListAdapter(ReportsActivity.this);
                        salesRecyclerView.setAdapter(mAdapter);
                        dataModelArrayList = response.body().getResponse();
                        newArrayList = response.body().getResponse();
                        mAdapter.setListArray(dataModelArrayList);
                        checkList(dataModelArrayList);
                    } else {
                        showErrorView("No data Found");
                    }
                } catch (NullPointerException ignored) {
                    salesRecyclerView.setVisibility(View.GONE);
                    showErrorView("No data Found");
                }
            }

            @Override
            public void onFailure(Call<ReportsListModel> call, Throwable t) {
                t.printStackTrace();
                showErrorView(t);
            }
        });
    }

    /**
     * Sends the box texts exactly as shown, together with the same fixed first argument and
     * merchant id as the full listing.
     */
    private Call<ReportsListModel> callDateWiseListing(String date1, String date2) {
        return apiService.callDateWiseListing("123456789", date1, date2,merchant_id);
    }

    /**
     * Copies the loaded list into a fresh snapshot and starts an empty result list. This step has
     * to run before a filter starts its thread.
     */
    private void newArrayListSort() {
        tempArrayList = new ArrayList<>();
        tempArrayList.addAll(dataModelArrayList);

        newArrayList = new ArrayList<>();
    }

    /**
     * Shows the list when data has records, and otherwise the error panel with a no-data message.
     */
    public void checkList(ArrayList<SalesList> data) {
        if (data.isEmpty()) {
            salesRecyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.VISIBLE);
            // The panel was made visible just above, so the guard in showErrorView skips it, and
            // the text is set directly on the next line. The retry button is relabeled, and
            // tapping it reloads the full listing.
            showErrorView("no data found");
            txtError.setText("No data found");
            btnRetry.setText("Refresh");
        } else {
            salesRecyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
        }
    }


    /**
     * Adds one cell holding the trimmed text. colspan sets how many of the table's columns the
     * cell covers, and text must not be null because trim is called on it.
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {

        /*create a new cell with the specified text and font*/
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        /*set the cell alignment*/
        cell.setHorizontalAlignment(align);
        /*set the cell column span in case you want to merge two or more cells*/
        cell.setColspan(colspan);
        /*in case there is no text and you want to create an empty row*/
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        /*add the cell to the table*/
        table.addCell(cell);

    }

    /**
     * Asks for write and read storage access together; the answer arrives with
     * REQUEST_PERMISSION_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSION_CODE);

    }

    /**
     * True only when both storage permissions are granted; one of them alone is not enough.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * monthOfYear counts from zero, so 1 is added, and no part is zero-padded: month index 2 with
     * day 5 gives the parts 3 and 5. SimpleDateFormat still parses such text with the yyyy-MM-dd
     * pattern used in onClick.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (fromDate) {
            edt_fromDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            fromDate = false;
        }
        if (toDate) {
            edt_ToDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            toDate = false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
