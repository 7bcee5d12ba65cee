package com.pellerex.everoffer;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellerex.everoffer.activity.AddOffersActivity;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.activity.OfferListingActivity;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.data.SharedPreferenceManager;
import com.pellerex.everoffer.model.OfferList;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.StubServer;

import static com.pellerex.everoffer.AppStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offers (jobs 11-15) from the app's start against the stub server: the seeded merchant has the
 * live active "Festive Sale", the live deactivated "Weekend Deal" and the expired "Monsoon Clearance".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersTest {

    private StubServer server;
    private OfferListingActivity list;
    private Intent formIntent;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listShowsOffersFiltersByStatusRefreshesAndRetries() throws Exception {
        openOffers();
        assertEquals("20 % | " + day(-10) + " to " + day(20) + " | Active", shown("Festive Sale"));
        assertEquals("15 % | " + day(-5) + " to " + day(30) + " | Deactive", shown("Weekend Deal"));

        sort(0);
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale", "Monsoon Clearance")));
        sort(1);
        waitFor(() -> titles().equals(Arrays.asList("Weekend Deal")));
        sort(2);
        waitFor(() -> titles().size() == 3);

        int port = server.port();
        server.stop();
        sort(2);
        waitFor(() -> list.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.error_msg_unknown), text(list, R.id.error_txt_cause));
        server = StubServer.start(port);
        list.findViewById(R.id.error_btn_retry).performClick();
        waitFor(() -> titles().size() == 3);
    }

    @Test
    public void searchKeepsTitlesContainingTheTextInAnyCase() throws Exception {
        openOffers();
        SearchView search = (SearchView) actionView(R.id.action_search);
        search.setQuery("SALE", false);
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale")));
        search.setQuery(" eA ", false);
        waitFor(() -> titles().equals(Arrays.asList("Weekend Deal", "Monsoon Clearance")));
        search.setQuery("winter", false);
        waitFor(() -> titles().isEmpty());
        assertEquals("No data found", text(list, R.id.error_txt_cause));
        assertEquals("Refresh", text(list, R.id.error_btn_retry));
        search.setQuery("", false);
        waitFor(() -> titles().size() == 3);
    }

    @Test
    public void addOfferWithGalleryImage() throws Exception {
        openOffers();
        list.findViewById(R.id.fabAddOffer).performClick();
        AddOffersActivity form = openForm();
        assertEquals("10", text(form, R.id.add_offer_discount));
        set(form, R.id.add_offer_title, "Diwali Dhamaka");
        set(form, R.id.add_offer_discount, "25");
        pickDate(form, R.id.add_offer_start_date, 1);
        pickDate(form, R.id.add_offer_end_date, 15);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(0xFF2E7D32).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        chooseImage(form, 1, new Intent().setData(uri));
        submit(form);

        waitFor(() -> titles().size() == 4);
        assertEquals("25 % | " + day(1) + " to " + day(15) + " | Active", shown("Diwali Dhamaka"));
        assertKept("Diwali Dhamaka", new File(pref("offerImage")));
    }

    @Test
    public void addChecksAnswerWithTheirMessageAndTheLogoStandsInForNoImage() throws Exception {
        openOffers();
        waitFor(() -> new File(pref("imageFile")).isFile());
        list.findViewById(R.id.fabAddOffer).performClick();
        AddOffersActivity form = openForm();
        set(form, R.id.add_offer_discount, "");
        assertEquals("Enter offer title", refused(form));
        set(form, R.id.add_offer_title, "Flash Sale");
        assertEquals("Enter offer discount", refused(form));
        set(form, R.id.add_offer_discount, "101");
        assertEquals("Enter offer start date", refused(form));
        pickDate(form, R.id.add_offer_start_date, -1);
        assertEquals("Enter offer end date", refused(form));
        pickDate(form, R.id.add_offer_end_date, 0);
        assertEquals("Discount should not be greater than 100 %", refused(form));
        set(form, R.id.add_offer_discount, "0");
        assertEquals("Discount should be greater than 0 %", refused(form));
        set(form, R.id.add_offer_discount, "100");

        File logo = new File(pref("imageFile"));
        File away = new File(logo.getPath() + ".away");
        logo.renameTo(away);
        assertEquals("Please upload the new image", refused(form));
        away.renameTo(logo);

        assertEquals("Start date should be greater than today date", refused(form));
        pickDate(form, R.id.add_offer_start_date, 0);
        assertEquals("End date should be greater than start date", refused(form));
        pickDate(form, R.id.add_offer_start_date, 2);
        pickDate(form, R.id.add_offer_end_date, 1);
        assertEquals("End date should be greater than start date", refused(form));

        // A start of today passes; with no image picked the stored logo is sent.
        pickDate(form, R.id.add_offer_start_date, 0);
        submit(form);
        waitFor(() -> titles().contains("Flash Sale"));
        assertKept("Flash Sale", logo);
    }

    @Test
    public void editRefusesExpiredOrDeactivatedOffersAndKeepsAChangeWithCameraImage() throws Exception {
        openOffers();
        rowMenu("Monsoon Clearance", 0);
        assertEquals("Offer Expired you can't update offer", toast());
        rowMenu("Weekend Deal", 0);
        assertEquals("Offer is Deactive you can't update offer, Change offer Status", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
        rowMenu("Festive Sale", 0);
        AddOffersActivity form = openForm();
        assertEquals("Edit offer Festive Sale 20", text(form, R.id.fabAddOffer) + " " + text(form, R.id.add_offer_title)
                + " " + text(form, R.id.add_offer_discount));
        set(form, R.id.add_offer_title, "Festive Mega Sale");
        set(form, R.id.add_offer_discount, "35");
        pickDate(form, R.id.add_offer_end_date, 40);
        chooseImage(form, 0, new Intent().putExtra("data", image(0xFFC62828)));
        submit(form);

        waitFor(() -> titles().contains("Festive Mega Sale"));
        assertEquals("35 % | " + day(-10) + " to " + day(40) + " | Active", shown("Festive Mega Sale"));
        assertKept("Festive Mega Sale", new File(pref("offerImage")));
    }

    @Test
    public void deleteDropsTheOffer() throws Exception {
        openOffers();
        rowMenu("Monsoon Clearance", 1);
        yes();
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale", "Weekend Deal")));
        assertEquals("Successfully deleted offer", toast());
        assertNull(stored("Monsoon Clearance"));
    }

    @Test
    public void changeStatusFlipsActiveAndDeactiveButNotOnExpiredOffers() throws Exception {
        openOffers();
        rowMenu("Monsoon Clearance", 2);
        assertEquals("Offer Expired you can't change status", toast());
        assertEquals("1", stored("Monsoon Clearance").getOffer_status());
        for (String[] flip : new String[][]{{"Festive Sale", "Deactive", "2"}, {"Weekend Deal", "Active", "1"}}) {
            RecyclerView.Adapter before = recycler().getAdapter();
            rowMenu(flip[0], 2);
            yes();
            waitFor(() -> recycler().getAdapter() != before && titles().size() == 3
                    && shown(flip[0]).endsWith(flip[1]));
            assertEquals(flip[2], stored(flip[0]).getOffer_status());
        }
    }

    /** Signs in as the seeded merchant, taps the dashboard's Offers card and waits for the offers. */
    private void openOffers() throws Exception {
        final Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        login.findViewById(R.id.btn_Signin).performClick();
        waitFor(login::isFinishing);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView cards = main.findViewById(R.id.recyclerView_gridview);
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals("Offers", text(cards.getChildAt(0), R.id.txtMenu));
        cards.getChildAt(0).performClick();
        list = Robolectric.buildActivity(OfferListingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> titles().size() == 3);
        shadowOf(list).clearNextStartedActivities();
    }

    private RecyclerView recycler() {
        return list.findViewById(R.id.offerRecyclerView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = recycler();
        if (rows.getVisibility() == View.VISIBLE && !rows.isLayoutRequested()) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                titles.add(text(rows.getChildAt(i), R.id.txt_TitleOffer));
            }
        }
        return titles;
    }

    private View row(String title) {
        return recycler().getChildAt(titles().indexOf(title));
    }

    private String shown(String title) {
        View row = row(title);
        return text(row, R.id.txt_DiscountOffer) + " | " + text(row, R.id.txt_DateOffer) + " | " + text(row, R.id.txt_StatusOffer);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void set(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps the sort icon and the popup's entry (Active, Deactive, Refresh). */
    private void sort(int pos) {
        actionView(R.id.action_sort).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(pos).performClick();
    }

    private View actionView(int item) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
    }

    /** Taps the row and its menu's entry (Edit, Delete, Change status). */
    private void rowMenu(String title, int item) {
        row(title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private AddOffersActivity openForm() {
        formIntent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddOffersActivity.class, formIntent).setup().get();
    }

    /** Taps the date field and sets its picker to today plus days, as the picker's OK does. */
    private static void pickDate(AddOffersActivity form, int id, int days) {
        form.findViewById(id).performClick();
        form.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar date = date(days);
        form.onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
    }

    /** Picks Take Photo (0) or Choose from Library (1) and returns that screen's result. */
    private static void chooseImage(AddOffersActivity form, int choice, Intent result) {
        form.findViewById(R.id.add_offer_image_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /** Sends the form, waits for it to close and hands its result to the list. */
    private void submit(AddOffersActivity form) throws Exception {
        form.findViewById(R.id.fabAddOffer).performClick();
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
    }

    /** Sends the form that a check stops (no "adding offer" dialog); returns the field error or toast. */
    private static String refused(AddOffersActivity form) {
        ShadowToast.reset();
        ShadowDialog.reset();
        form.findViewById(R.id.fabAddOffer).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        for (int id : new int[]{R.id.add_offer_title, R.id.add_offer_discount, R.id.add_offer_start_date, R.id.add_offer_end_date}) {
            EditText field = form.findViewById(id);
            if (field.getError() != null) {
                String error = field.getError().toString();
                field.setError(null);
                return error;
            }
        }
        return toast();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertKept(String title, File file) throws Exception {
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.image(stored(title).getOffer_image()));
    }

    /** The offer of that title as the server now lists it (null if gone). */
    private OfferList stored(String title) throws Exception {
        APIService api = APIUrl.getClient().create(APIService.class);
        for (OfferList offer : api.callOfferisting("123456789", "0", "1").execute().body().getOfferLists()) {
            if (offer.getOffer_title().equals(title)) {
                return offer;
            }
        }
        return null;
    }

    private static String pref(String key) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        return prefs.getString(key);
    }

    private static Calendar date(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Today plus days as a row shows it. */
    private static String day(int days) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date(days).getTime());
    }

    private static Bitmap image(int color) {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        return image;
    }
}
