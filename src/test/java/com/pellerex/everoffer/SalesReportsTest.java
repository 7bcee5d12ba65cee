/*
 * End-to-end Robolectric tests of the sales list, add-sale, reports, exports and invoice screens.
 * Each test signs in through Steps.dashboard() against a stub server started before it. A list is
 * read by binding a fresh view holder for each adapter position and tapping it; the sale id is
 * then taken from the "invoice" extra of the intent that tap starts. Exports are checked by
 * finding the single file of the given suffix in the external EverOffer folder and reading it with
 * jxl or iText. The test also checks the ACTION_VIEW intent the screen started for that file.
 * Export failures are forced by creating a plain file at the folder's path.
 */
package com.pellerex.everoffer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.pellerex.everoffer.activity.AddSalesActivity;
import com.pellerex.everoffer.activity.InvoiceActivity;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.activity.ReportsActivity;
import com.pellerex.everoffer.activity.SalesListingActivity;
import com.pellerex.everoffer.model.SalesList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jxl.Sheet;
import jxl.Workbook;
import server.StubServer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.pellerex.everoffer.Steps.day;
import static com.pellerex.everoffer.Steps.next;
import static com.pellerex.everoffer.Steps.search;
import static com.pellerex.everoffer.Steps.text;
import static com.pellerex.everoffer.Steps.type;
import static com.pellerex.everoffer.AppStart.waitFor;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sales list, add sale, reports, their Excel and PDF exports and the invoice from the app's start against
 * the stub server (merchant 1: sales 1..9, 8 and 9 today, the others 5..200 days ago); then their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {

    /** Sort popup rows: Today, Ascending, Descending, then Refresh (sales) or Excel, PDF, Refresh (reports). */
    private static final int TODAY = 0, UP = 1, DOWN = 2, SALES_REFRESH = 3, EXCEL = 3, PDF = 4, REPORTS_REFRESH = 5;

    private StubServer server;
    /**
     * Set by openSales and openReports, so a test can read the dashboard's totals after working in
     * a later screen.
     */
    private ActivityController<MainActivity> dashboard;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void salesList() throws Exception {
        SalesListingActivity sales = openSales();
        // The full list shows all nine sales, today's two first: 8, then 9, then the older ones.
        shows(sales, "8 9 7 6 5 4 3 2 1");
        assertEquals("Rohan Das|Gift Card no. : GC1002|" + day(0) + " 09:30 AM|Amount|1,000 Rs.|Discount|10 %|Paid|900 Rs.", texts(row(sales, 0)));
        // Search matches customer names case-insensitively ("meera" gives 7 4 1) and also card
        // numbers ("gc1003" gives 9 6 3).
        search(sales, "meera");
        shows(sales, "7 4 1");
        search(sales, "gc1003");
        shows(sales, "9 6 3");
        search(sales, "nobody");
        assertEquals("No data found", text(sales, R.id.error_txt_cause));
        // Retry reloads all nine sales after the empty search result.
        sales.findViewById(R.id.error_btn_retry).performClick();
        waitFor(() -> ids(sales).size() == 9);
        // TODAY keeps only the two sales made today, and DOWN then orders those two by id
        // descending.
        menu(sales, TODAY);
        shows(sales, "8 9");
        menu(sales, DOWN);
        shows(sales, "9 8");
        menu(sales, SALES_REFRESH);
        waitFor(() -> ids(sales).size() == 9);

        // An answer with an error status and no body shows that there is no data.
        HttpServer failing = AppStart.failing(server);
        menu(sales, SALES_REFRESH);
        assertEquals("No data Found", text(sales, R.id.error_txt_cause));
        failing.stop(0);
    }

    @Test
    public void addSale() throws Exception {
        SalesListingActivity sales = openSales();
        sales.findViewById(R.id.fabAddSales).performClick();
        // The add screen is started for a result with request code 200.
        assertEquals(200, shadowOf(sales).peekNextStartedActivityForResult().requestCode);
        AddSalesActivity add = next(sales);
        // An unknown card number is rejected with a toast, and the add screen stays open.
        sell(add, "GC9999", "1000");
        waitFor(() -> "Invalid gift card number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        sell(add, "GC1003", "1000");
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is handed to the listing explicitly; it then reloads and shows ten rows.
        shadowOf(sales).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> ids(sales).size() == 10);
        // The new sale has id 11, so its row is found by id rather than by position.
        String added = texts(row(sales, ids(sales).indexOf("11")));
        assertTrue(added, added.matches("Sara Khan\\|Gift Card no. : GC1003\\|" + day(0) + ".*\\|1,000 Rs.\\|Discount\\|10 %\\|Paid\\|900 Rs."));

        // The dashboard keeps its old total until a pause and resume reloads it, at which point
        // 11,880 plus the new 900 paid gives 12,780 and ten transactions.
        assertEquals("Rs. 11,880", text(dashboard.get(), R.id.txtSale));
        dashboard.pause().resume();
        waitFor(() -> "Rs. 12,780".equals(text(dashboard.get(), R.id.txtSale)));
        assertEquals("10", text(dashboard.get(), R.id.txtTransition));
    }

    @Test
    public void reports() throws Exception {
        ReportsActivity reports = openReports();
        // The reports screen opens with a default range of 200 days ago to today, so all nine
        // sales show.
        assertEquals(LocalDate.now().minusDays(200).toString(), text(reports, R.id.edt_fromDate));
        assertEquals(LocalDate.now().toString(), text(reports, R.id.edt_ToDate));
        // The range 60 to 10 days ago keeps sales 6, 5 and 4; UP reverses that order, and the
        // search then narrows it to sale 5.
        range(reports, 60, 10);
        shows(reports, "6 5 4");
        menu(reports, UP);
        shows(reports, "4 5 6");
        search(reports, "rohan");
        shows(reports, "5");
        reports.findViewById(R.id.fabAddSales).performClick();
        ShadowActivity.IntentForResult add = shadowOf(reports).getNextStartedActivityForResult();
        // The reports screen's add button also starts AddSalesActivity with request code 200.
        assertEquals(AddSalesActivity.class.getName() + " 200", add.intent.getComponent().getClassName() + " " + add.requestCode);
    }

    @Test
    public void reportsToExcelAndPdf() throws Exception {
        ReportsActivity reports = openReports();
        // Without storage permission, the PDF export shows a toast and requests both storage
        // permissions, and the folder is not created.
        menu(reports, PDF);
        assertEquals("Need to provide Permission", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(reports).getLastRequestedPermission().requestedPermissions);
        assertFalse(folder().exists());

        grantStorage();
        // A file where the folder goes: the export is told to have failed.
        folder().createNewFile();
        menu(reports, PDF);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Data not exported in a PDF"));
        folder().delete();
        menu(reports, PDF);
        String pdf = pdfText(viewed(reports, ".pdf", "application/pdf"));
        // The PDF numbers rows from 1, and its last row (9) is the sale from 200 days ago. The
        // total, 11880.00, is the paid sum of all nine sales.
        assertTrue(pdf, pdf.contains("9 Meera Nair GC1001 2000 10 1800 " + day(-200) + "\nTotal... 11880.00"));
        menu(reports, EXCEL);
        Sheet sheet = Workbook.getWorkbook(viewed(reports, ".xls", "application/vnd.ms-excel")).getSheet(0);
        // Sheet rows 0 to 6 come before the data, so row 7 is the first sale and the sheet has 7 +
        // 9 rows.
        assertEquals("1|Rohan Das|GC1002|1,000|10|900|" + day(0), cells(sheet, 7));
        assertEquals(7 + 9, sheet.getRows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invoice() throws Exception {
        SalesListingActivity sales = openSales();
        ((RecyclerView) sales.findViewById(R.id.salesRecyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        InvoiceActivity invoice = next(sales);
        assertEquals("Asha Fashions|Invoice#7|" + day(-5) + "|Billed to|Meera Nair|Amount|2,500 Rs.|Discount|10 %|Paid amount|2,250 Rs.",
                texts(invoice.findViewById(R.id.scrollDetail)));

        grantStorage();
        // A file where the folder goes: the download is told to have failed and the toolbar is back.
        folder().createNewFile();
        assertTrue(shadowOf(invoice).clickMenuItem(R.id.action_download));
        assertEquals("Error in creating PDF, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(invoice.getSupportActionBar().isShowing());
        folder().delete();
        assertTrue(shadowOf(invoice).clickMenuItem(R.id.action_download));
        File pdf = viewed(invoice, ".pdf", "application/pdf");
        assertEquals("Invoice#7.pdf", pdf.getName());
        // The PDF holds the JPEG of the invoice's view as it is: a picture of the view's size, with dark text.
        File jpeg = folder().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        // ISO_8859_1 maps each byte to one char, so this string contains check finds the JPEG's
        // bytes unchanged inside the PDF.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1)
                .contains(new String(Files.readAllBytes(jpeg.toPath()), ISO_8859_1)));
        Bitmap picture = BitmapFactory.decodeFile(jpeg.getPath());
        View detail = invoice.findViewById(R.id.scrollDetail);
        assertEquals(detail.getWidth() + "x" + detail.getHeight(), picture.getWidth() + "x" + picture.getHeight());
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        // The & 0xff mask keeps the blue channel, and more than 500 pixels with blue below 100
        // count as dark text drawn on the picture.
        assertTrue(Arrays.stream(pixels).filter(pixel -> (pixel & 0xff) < 100).count() > 500);
    }

    @Test
    public void dateFiltersKeepTheirDaysBothEndsIncludedAndRefuseAnEndBeforeTheStart() throws Exception {
        ReportsActivity reports = openReports();
        // A range of 20 to 20 days ago is one day and still finds sale 6, so both ends of the
        // range are included.
        range(reports, 20, 20);
        shows(reports, "6");
        range(reports, 5, 0);
        shows(reports, "8 9 7");
        menu(reports, TODAY);
        shows(reports, "8 9");
        // From 1 day ago to 2 days ago puts the end before the start; a toast refuses it and the
        // TODAY rows stay.
        range(reports, 1, 2);
        assertEquals("End date should be greater than start date", ShadowToast.getTextOfLatestToast());
        shows(reports, "8 9");
        // No sale falls between 4 and 1 days ago, so the error text shows and no rows are read.
        range(reports, 4, 1);
        assertEquals("No data Found", text(reports, R.id.error_txt_cause));
        assertTrue(ids(reports).isEmpty());
    }

    @Test
    public void sortingGoesBySaleIdAsANumberOverTheShownRowsOnly() throws Exception {
        // Signing in first stores the merchant data the add screen needs, even though it is built
        // directly.
        Steps.dashboard();
        AddSalesActivity add = Robolectric.buildActivity(AddSalesActivity.class).setup().get();
        sell(add, "GC1001", "100");
        waitFor(add::isFinishing);
        SalesListingActivity sales = Robolectric.buildActivity(SalesListingActivity.class).setup().get();
        waitFor(() -> ids(sales).size() == 10);
        menu(sales, UP);
        // Ids sort as numbers, so 11 comes after 9; compared as text, "11" would sort right after
        // "1".
        shows(sales, "1 2 3 4 5 6 7 8 9 11");
        search(sales, "meera");
        menu(sales, DOWN);
        // The sort works on the four rows left by the search, with the new sale 11 first.
        shows(sales, "11 7 4 1");
        search(sales, "nobody");
        menu(sales, DOWN);
        // With no rows shown, sorting is refused with a toast.
        assertEquals("There should be at least two  or more for sorting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAmountIsTheAmountLessTheStoredDiscountRoundedToRupees() throws Exception {
        Steps.dashboard();
        AddSalesActivity add = Robolectric.buildActivity(AddSalesActivity.class).setup().get();
        assertEquals("Discount : 10 %", text(add, R.id.txt_sale_discount));
        // With the 10 % discount, 1234 gives 1110.6, rounded to 1111. An amount of 5 gives 4.5,
        // rounded to 5, and an empty amount gives 0.
        for (String[] paid : new String[][]{{"1234", "1111"}, {"5", "5"}, {"", "0"}}) {
            type(add, R.id.sale_amount, paid[0]);
            assertEquals("Paid Amount : Rs. " + paid[1], text(add, R.id.txt_sale_paid));
        }
        // 999 less 12.5 % is 874.125, rounded to 874; a 100 % discount leaves 0.
        assertEquals("874", AddSalesActivity.paidAmount("999", "12.5"));
        assertEquals("0", AddSalesActivity.paidAmount("250", "100"));
    }

    @Test
    public void exportsHoldOneRowPerShownSaleAndThePdfTheirPaidTotal() throws Exception {
        ReportsActivity reports = openReports();
        grantStorage();
        // The range 130 to 5 days ago with the search "meera" leaves sales 7 and 4, so each export
        // holds only those two rows.
        range(reports, 130, 5);
        search(reports, "meera");
        shows(reports, "7 4");

        menu(reports, EXCEL);
        Sheet sheet = Workbook.getWorkbook(viewed(reports, ".xls", "application/vnd.ms-excel")).getSheet(0);
        assertEquals(7 + 2, sheet.getRows());
        assertEquals("1|Meera Nair|GC1001|2,500|10|2,250|" + day(-5), cells(sheet, 7));
        assertEquals("2|Meera Nair|GC1001|1,200|10|1,080|" + day(-50), cells(sheet, 8));
        menu(reports, PDF);
        String pdf = pdfText(viewed(reports, ".pdf", "application/pdf"));
        // The PDF's total is the shown rows' paid sum: 2250 + 1080 = 3330.00.
        assertTrue(pdf, pdf.contains("1 Meera Nair GC1001 2500 10 2250 " + day(-5) + "\n2 Meera Nair GC1001 1200 10 1080 "
                + day(-50) + "\nTotal... 3330.00"));
    }

    @Test
    public void reportsExportAmountsWithPaiseAndShowNoDataOnAnErrorAnswer() throws Exception {
        ReportsActivity reports = openReports();
        grantStorage();
        // A sale recorded elsewhere with paise.
        Steps.api().callAddSales("YOUR_API_KEY", "1", "GC1003", "150.50", "10", "135.45").execute();
        menu(reports, REPORTS_REFRESH);
        search(reports, "gc1003");
        shows(reports, "11 9 6 3");
        menu(reports, EXCEL);
        Sheet sheet = Workbook.getWorkbook(viewed(reports, ".xls", "application/vnd.ms-excel")).getSheet(0);
        // Amounts with paise keep their decimals in the sheet: 150.5 and 135.45.
        assertEquals("1|Sara Khan|GC1003|150.5|10|135.45|" + day(0), cells(sheet, 7));

        HttpServer failing = AppStart.failing(server);
        menu(reports, REPORTS_REFRESH);
        assertEquals("No data Found", text(reports, R.id.error_txt_cause));
        failing.stop(0);
    }

    private SalesListingActivity openSales() throws Exception {
        dashboard = Steps.dashboard();
        // The dashboard's sales tile opens the listing, which is started only once all nine sales
        // are read.
        dashboard.get().findViewById(R.id.lytGoSale).performClick();
        SalesListingActivity sales = next(dashboard.get());
        waitFor(() -> ids(sales).size() == 9);
        return sales;
    }

    private ReportsActivity openReports() throws Exception {
        dashboard = Steps.dashboard();
        RecyclerView cards = dashboard.get().findViewById(R.id.recyclerView_gridview);
        // The grid card at position 1 opens the reports screen.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        ReportsActivity reports = next(dashboard.get());
        waitFor(() -> ids(reports).size() == 9);
        return reports;
    }

    private static void sell(AddSalesActivity add, String card, String amount) {
        type(add, R.id.sale_gift_card, card);
        type(add, R.id.sale_amount, amount);
        add.findViewById(R.id.btn_add_sale).performClick();
    }

    /** The shown rows' sale ids in order, as a tap on each row hands its sale to the invoice. */
    private static List<String> ids(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.salesRecyclerView);
        List<String> ids = new ArrayList<>();
        // The loop ends at once when the list is hidden or has no adapter, giving an empty list
        // for the error cases.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && i < list.getAdapter().getItemCount(); i++) {
            // Each tap starts the invoice screen, and reading the next started intent consumes it,
            // so every id matches its own tap.
            row(screen, i).performClick();
            ids.add(((SalesList) shadowOf(screen).getNextStartedActivity().getSerializableExtra("invoice")).getSale_id());
        }
        return ids;
    }

    private static void shows(Activity screen, String ids) {
        assertEquals(Arrays.asList(ids.split(" ")), ids(screen));
    }

    @SuppressWarnings("unchecked")
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.salesRecyclerView);
        // Binding a fresh holder of view type 0 gives a row for any position, even one that is not
        // laid out on screen.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** Taps the toolbar's sort button, then the popup's row, and waits for the list's work to end. */
    private static void menu(Activity screen, int row) throws Exception {
        Steps.sort(screen, row);
        // The popup's action can load data, so the helper returns only after the progress view is
        // gone.
        waitFor(() -> screen.findViewById(R.id.main_progress).getVisibility() == View.GONE);
    }

    /** Picks the days (so many days ago) in the From and To pickers as their OK does, then taps Find. */
    private static void range(ReportsActivity reports, int fromDaysAgo, int toDaysAgo) throws Exception {
        // Days ago are passed negated, since pickDate adds its days to today.
        Steps.pickDate(reports, R.id.edt_fromDate, -fromDaysAgo);
        Steps.pickDate(reports, R.id.edt_ToDate, -toDaysAgo);
        reports.findViewById(R.id.btnFind).performClick();
        waitFor(() -> reports.findViewById(R.id.main_progress).getVisibility() == View.GONE);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /** The one such file in external storage /EverOffer/, which the screen asked a viewer to open. */
    private static File viewed(Activity screen, String suffix, String type) {
        // The helper asserts exactly one file with the suffix, then that the screen's last started
        // activity views that file's URI with the given MIME type.
        File[] files = folder().listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(files[0]) + " " + type, view.getAction() + " " + view.getData() + " " + view.getType());
        return files[0];
    }

    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "EverOffer");
    }

    private static String pdfText(File pdf) throws Exception {
        // Only page 1's text is read, which holds the rows and the total checked above.
        return PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
    }

    private static String cells(Sheet sheet, int row) {
        // Cell contents are trimmed and joined with | to match the expected row strings.
        return Arrays.stream(sheet.getRow(row)).map(cell -> cell.getContents().trim()).collect(Collectors.joining("|"));
    }

    /**
     * Walks the view tree depth-first, joining the non-empty texts with |; a TextView gives its
     * own text, and any other view with no text gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join("|", texts);
    }
}
