/*
 * Drives the offers screens end to end against the stub server. Each test signs in, opens the
 * offers list from the dashboard card and waits for the three seeded offers, then works the list's
 * sort popup, search, row menu and add/edit form. Rows are read back through their visible texts
 * and compared with what the server now stores, fetched through the app's own API client, down to
 * the exact image bytes it kept. The fields are shared state: openOffers must run first, and
 * openForm records the intent that submit later hands back to the list as the form's result.
 */
package com.pellerex.everoffer;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pellerex.everoffer.activity.AddOffersActivity;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.activity.OfferListingActivity;
import com.pellerex.everoffer.model.OfferList;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static com.pellerex.everoffer.Steps.answer;
import static com.pellerex.everoffer.Steps.day;
import static com.pellerex.everoffer.Steps.pickDate;
import static com.pellerex.everoffer.Steps.pref;
import static com.pellerex.everoffer.Steps.sort;
import static com.pellerex.everoffer.Steps.text;
import static com.pellerex.everoffer.Steps.type;
import static com.pellerex.everoffer.AppStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offers from the app's start against the stub server: the seeded merchant has the
 * live active "Festive Sale", the live deactivated "Weekend Deal" and the expired "Monsoon Clearance".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffersTest {

    /**
     * Replaced by a new server on the same port in the retry test, so stopServer stops whichever
     * one is current.
     */
    private StubServer server;
    /**
     * Set by openOffers; every helper that reads rows goes through this screen.
     */
    private OfferListingActivity list;
    /**
     * The intent that started the current form, kept so submit can return the form's result to the
     * list as the answer to that same request.
     */
    private Intent formIntent;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        // Granted up front so the app's camera and storage permission checks pass without a prompt
        // when an image is chosen.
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
        // Dates come from day(n), an offset in days from today, so the seeded rows read the same
        // on any run. For example, Festive Sale runs from 10 days ago to 20 days ahead.
        assertEquals("20 % | " + day(-10) + " to " + day(20) + " | Active", shown("Festive Sale"));
        assertEquals("15 % | " + day(-5) + " to " + day(30) + " | Deactive", shown("Weekend Deal"));

        // The sort popup's rows: Active, Deactive, Refresh.
        sort(list, 0);
        // The Active filter keeps the expired Monsoon Clearance, whose stored status is "1", so
        // the filter goes by stored status and not by dates.
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale", "Monsoon Clearance")));
        sort(list, 1);
        waitFor(() -> titles().equals(Arrays.asList("Weekend Deal")));
        sort(list, 2);
        waitFor(() -> titles().size() == 3);

        // The port is kept so a new server can come up at the address the app already points to.
        int port = server.port();
        server.stop();
        sort(list, 2);
        // With nothing listening, a refresh shows the error layout with the generic unknown-error
        // text.
        waitFor(() -> list.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.error_msg_unknown), text(list, R.id.error_txt_cause));
        // Retry reloads the list from the restarted server, which again holds all three seeded
        // offers.
        server = StubServer.start(port);
        list.findViewById(R.id.error_btn_retry).performClick();
        waitFor(() -> titles().size() == 3);
    }

    @Test
    public void searchKeepsTitlesContainingTheTextInAnyCase() throws Exception {
        openOffers();
        // Upper-case "SALE" still matches "Festive Sale", so case is ignored.
        Steps.search(list, "SALE");
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale")));
        // " eA " keeps "Weekend Deal" and "Monsoon Clearance", which both contain "ea". "Weekend
        // Deal" would not contain " ea " with the spaces, so the spaces are trimmed before
        // matching.
        Steps.search(list, " eA ");
        waitFor(() -> titles().equals(Arrays.asList("Weekend Deal", "Monsoon Clearance")));
        // No match empties the rows and turns the error layout into a "No data found" notice with
        // a Refresh button.
        Steps.search(list, "winter");
        waitFor(() -> titles().isEmpty());
        assertEquals("No data found", text(list, R.id.error_txt_cause));
        assertEquals("Refresh", text(list, R.id.error_btn_retry));
        Steps.search(list, "");
        waitFor(() -> titles().size() == 3);
    }

    @Test
    public void addOfferWithGalleryImage() throws Exception {
        openOffers();
        list.findViewById(R.id.fabAddOffer).performClick();
        AddOffersActivity form = openForm();
        // A new form starts with 10 in the discount field.
        assertEquals("10", text(form, R.id.add_offer_discount));
        type(form, R.id.add_offer_title, "Diwali Dhamaka");
        type(form, R.id.add_offer_discount, "25");
        // Offsets are days from today: the offer starts tomorrow and ends in 15 days.
        pickDate(form, R.id.add_offer_start_date, 1);
        pickDate(form, R.id.add_offer_end_date, 15);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image(0xFF2E7D32).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver answers this URI with the green PNG's bytes, so choosing it
        // from the library (choice 1) reads that picture.
        Uri uri = Uri.parse("content://media/external/images/media/42");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        chooseImage(form, 1, new Intent().setData(uri));
        submit(form);

        // Four rows appear once the list has taken the form's result and reloaded.
        waitFor(() -> titles().size() == 4);
        assertEquals("25 % | " + day(1) + " to " + day(15) + " | Active", shown("Diwali Dhamaka"));
        // The server must hold exactly the bytes of the file the app saved under the "offerImage"
        // preference.
        assertKept("Diwali Dhamaka", new File(pref("offerImage")));

        // The new row and the offer's edit screen show the picture that the server keeps.
        byte[] kept = server.image(stored("Diwali Dhamaka").getOffer_image());
        // The expected colour is the centre pixel of the server's stored copy, so both the row and
        // the edit form are checked against the picture they download.
        int color = centre(BitmapFactory.decodeByteArray(kept, 0, kept.length));
        // The row shows its placeholder first, so this waits until the loaded picture's centre
        // pixel matches.
        waitFor(() -> pictureColor(row("Diwali Dhamaka").findViewById(R.id.img_OffeImage)) == color);
        rowMenu("Diwali Dhamaka", 0);
        AddOffersActivity edit = openForm();
        waitFor(() -> pictureColor(edit.findViewById(R.id.add_offer_image)) == color);
    }

    @Test
    public void addChecksAnswerWithTheirMessageAndTheLogoStandsInForNoImage() throws Exception {
        openOffers();
        // The list screen saves the logo at the "imageFile" preference. Later steps move that file
        // and send it, so the test waits for it to exist.
        waitFor(() -> new File(pref("imageFile")).isFile());
        list.findViewById(R.id.fabAddOffer).performClick();
        AddOffersActivity form = openForm();
        // A photo that can't be written (no external storage) leaves no image picked.
        File storage = Environment.getExternalStorageDirectory();
        File gone = new File(storage.getPath() + ".away");
        storage.renameTo(gone);
        chooseImage(form, 0, new Intent().putExtra("data", image(0xFFC62828)));
        // The storage is put back right away, so only the photo write fails.
        gone.renameTo(storage);

        // With the default 10 cleared, each refused call fixes one field and reads the next
        // message. This shows the order of the checks: title, discount, start, end, then the range
        // checks.
        type(form, R.id.add_offer_discount, "");
        assertEquals("Enter offer title", refused(form));
        type(form, R.id.add_offer_title, "Flash Sale");
        assertEquals("Enter offer discount", refused(form));
        // 101 passes the empty check but is judged only after both dates are set, as the message
        // after the end date shows.
        type(form, R.id.add_offer_discount, "101");
        assertEquals("Enter offer start date", refused(form));
        pickDate(form, R.id.add_offer_start_date, -1);
        assertEquals("Enter offer end date", refused(form));
        pickDate(form, R.id.add_offer_end_date, 0);
        assertEquals("Discount should not be greater than 100 %", refused(form));
        type(form, R.id.add_offer_discount, "0");
        // 0 is refused as not above 0. 100 is accepted, because the next refusal is about the
        // image.
        assertEquals("Discount should be greater than 0 %", refused(form));
        type(form, R.id.add_offer_discount, "100");

        // With no image picked, moving the logo away leaves nothing to send. It is restored right
        // after the check.
        File logo = new File(pref("imageFile"));
        File away = new File(logo.getPath() + ".away");
        logo.renameTo(away);
        assertEquals("Please upload the new image", refused(form));
        away.renameTo(logo);

        // The start date picked earlier was yesterday (-1).
        assertEquals("Start date should be greater than today date", refused(form));
        pickDate(form, R.id.add_offer_start_date, 0);
        // A start and end both today are refused, so the end must be strictly later. Start in 2
        // days with end in 1 is refused the same way.
        assertEquals("End date should be greater than start date", refused(form));
        pickDate(form, R.id.add_offer_start_date, 2);
        pickDate(form, R.id.add_offer_end_date, 1);
        assertEquals("End date should be greater than start date", refused(form));

        // A start of today passes; with no image picked the stored logo is sent.
        pickDate(form, R.id.add_offer_start_date, 0);
        submit(form);
        waitFor(() -> titles().contains("Flash Sale"));
        // With no image picked, the server keeps the logo file's bytes.
        assertKept("Flash Sale", logo);
    }

    @Test
    public void editRefusesExpiredOrDeactivatedOffersAndKeepsAChangeWithCameraImage() throws Exception {
        openOffers();
        // The expired and the deactivated offers are each refused with a toast. Nothing is
        // started, which the check below relies on after openOffers cleared the started
        // activities.
        rowMenu("Monsoon Clearance", 0);
        assertEquals("Offer Expired you can't update offer", toast());
        rowMenu("Weekend Deal", 0);
        assertEquals("Offer is Deactive you can't update offer, Change offer Status", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
        rowMenu("Festive Sale", 0);
        AddOffersActivity form = openForm();
        // The form's button reads "Edit offer", and its fields are filled from the chosen offer.
        assertEquals("Edit offer Festive Sale 20", text(form, R.id.fabAddOffer) + " " + text(form, R.id.add_offer_title)
                + " " + text(form, R.id.add_offer_discount));
        type(form, R.id.add_offer_title, "Festive Mega Sale");
        type(form, R.id.add_offer_discount, "35");
        pickDate(form, R.id.add_offer_end_date, 40);
        // Take Photo returns the red bitmap in the "data" extra. Storage is in place here, so the
        // photo is saved and sent.
        chooseImage(form, 0, new Intent().putExtra("data", image(0xFFC62828)));
        submit(form);

        waitFor(() -> titles().contains("Festive Mega Sale"));
        // The start date stays at day(-10); only the end moved, to 40 days ahead.
        assertEquals("35 % | " + day(-10) + " to " + day(40) + " | Active", shown("Festive Mega Sale"));
        assertKept("Festive Mega Sale", new File(pref("offerImage")));
    }

    @Test
    public void deleteDropsTheOffer() throws Exception {
        openOffers();
        // Entry 1 is Delete; the positive button confirms it in the dialog that follows.
        rowMenu("Monsoon Clearance", 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> titles().equals(Arrays.asList("Festive Sale", "Weekend Deal")));
        assertEquals("Successfully deleted offer", toast());
        // The offer is gone from the server's listing as well as from the screen.
        assertNull(stored("Monsoon Clearance"));
        // A search after the delete looks only through the offers that are left.
        Steps.search(list, "ea");
        waitFor(() -> titles().equals(Arrays.asList("Weekend Deal")));
    }

    @Test
    public void serverErrorsShowTheirMessagesAndLeaveTheOffersAsTheyWere() throws Exception {
        openOffers();
        // From here every request, on any path, gets HTTP 500.
        HttpServer failing = AppStart.failing(server);
        try {
            rowMenu("Monsoon Clearance", 1);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Error in deleting offer, try again", toast());
            rowMenu("Festive Sale", 2);
            answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Error in change offer status, try again", toast());
            // The failed status change leaves the row Active, and the failed delete leaves all
            // three rows.
            assertEquals("20 % | " + day(-10) + " to " + day(20) + " | Active", shown("Festive Sale"));
            assertEquals(3, titles().size());
            sort(list, 2);
            waitFor(() -> list.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
            // A refresh answered with 500 shows this text, unlike the unknown-error text a stopped
            // server gives.
            assertEquals("No data Found", text(list, R.id.error_txt_cause));
        } finally {
            // A delay of 0 stops the server without waiting for exchanges still running.
            failing.stop(0);
        }
    }

    @Test
    public void changeStatusFlipsActiveAndDeactiveButNotOnExpiredOffers() throws Exception {
        openOffers();
        rowMenu("Monsoon Clearance", 2);
        assertEquals("Offer Expired you can't change status", toast());
        // The refused change leaves the stored status at "1".
        assertEquals("1", stored("Monsoon Clearance").getOffer_status());
        // Each entry holds the title, the status text shown after the flip and the stored status:
        // "1" for Active, "2" for Deactive.
        for (String[] flip : new String[][]{{"Festive Sale", "Deactive", "2"}, {"Weekend Deal", "Active", "1"}}) {
            // The wait below needs a different adapter object, so it cannot pass on the rows that
            // were there before the change.
            RecyclerView.Adapter before = recycler().getAdapter();
            rowMenu(flip[0], 2);
            answer(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> recycler().getAdapter() != before && titles().size() == 3
                    && shown(flip[0]).endsWith(flip[1]));
            assertEquals(flip[2], stored(flip[0]).getOffer_status());
        }
    }

    /** Signs in as the seeded merchant, taps the dashboard's Offers card and waits for the offers. */
    private void openOffers() throws Exception {
        MainActivity main = Steps.dashboard().get();
        RecyclerView cards = main.findViewById(R.id.recyclerView_gridview);
        // The dashboard fills its card grid asynchronously, so the first card exists only after
        // this wait.
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals("Offers", text(cards.getChildAt(0), R.id.txtMenu));
        cards.getChildAt(0).performClick();
        list = Steps.next(main);
        waitFor(() -> titles().size() == 3);
        // Cleared so openForm later takes the form's own intent and refused edits can be checked
        // as starting nothing.
        shadowOf(list).clearNextStartedActivities();
    }

    private RecyclerView recycler() {
        return list.findViewById(R.id.offerRecyclerView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = recycler();
        // Rows are read only while the list is visible and laid out. Otherwise an empty list is
        // returned, so waitFor conditions don't match stale or half-updated children.
        if (rows.getVisibility() == View.VISIBLE && !rows.isLayoutRequested()) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                titles.add(text(rows.getChildAt(i), R.id.txt_TitleOffer));
            }
        }
        return titles;
    }

    private View row(String title) {
        // The title must be among the laid-out rows; rows are matched by their on-screen position.
        return recycler().getChildAt(titles().indexOf(title));
    }

    private String shown(String title) {
        View row = row(title);
        // Joined with " | " to match the assertions, such as "20 % | start to end | Active".
        return text(row, R.id.txt_DiscountOffer) + " | " + text(row, R.id.txt_DateOffer) + " | " + text(row, R.id.txt_StatusOffer);
    }

    /** Taps the row and its menu's entry (Edit, Delete, Change status). */
    private void rowMenu(String title, int item) {
        row(title).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private AddOffersActivity openForm() {
        // Builds the form from the intent the list just started, as the system would, and keeps
        // that intent for submit.
        formIntent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddOffersActivity.class, formIntent).setup().get();
    }

    /** Picks Take Photo (0) or Choose from Library (1) and returns that screen's result. */
    private static void chooseImage(AddOffersActivity form, int choice, Intent result) {
        form.findViewById(R.id.add_offer_image_click).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        // Answers the picker screen the form started with RESULT_OK and the given data, as a
        // returning camera or gallery would.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /** Sends the form, waits for it to close and hands its result to the list. */
    private void submit(AddOffersActivity form) throws Exception {
        form.findViewById(R.id.fabAddOffer).performClick();
        // The form finishes only after the server has answered the send.
        waitFor(form::isFinishing);
        // The form's result code goes back to the list under the intent that started it, with no
        // data.
        shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
    }

    /** Sends the form that a check stops (no "adding offer" dialog); returns the field error or toast. */
    private static String refused(AddOffersActivity form) {
        // Reset first so a toast or dialog from an earlier call can't be read as this call's
        // answer.
        ShadowToast.reset();
        ShadowDialog.reset();
        form.findViewById(R.id.fabAddOffer).performClick();
        // No dialog means the check stopped the request before it was sent.
        assertNull(ShadowDialog.getLatestDialog());
        for (int id : new int[]{R.id.add_offer_title, R.id.add_offer_discount, R.id.add_offer_start_date, R.id.add_offer_end_date}) {
            EditText field = form.findViewById(id);
            if (field.getError() != null) {
                String error = field.getError().toString();
                // The error is cleared so the next call reports the next failing check and not
                // this one again. Fields are tried in form order, and the toast is read only when
                // no field has an error.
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
        // Runs the listing call synchronously on the test thread each time, so it reflects the
        // server's current state.
        for (OfferList offer : Steps.api().callOfferisting("123456789", "0", "1").execute().body().getOfferLists()) {
            if (offer.getOffer_title().equals(title)) {
                return offer;
            }
        }
        return null;
    }

    /**
     * The centre pixel of the bitmap that the view shows (0 while it shows none): the placeholder's until
     * the picture arrives.
     */
    private static int pictureColor(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? centre(((BitmapDrawable) view.getDrawable()).getBitmap()) : 0;
    }

    private static int centre(Bitmap image) {
        // For the 200 by 100 images built below, this reads pixel (100, 50).
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    private static Bitmap image(int color) {
        // A solid fill, so the centre pixel is exactly the given colour.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        return image;
    }
}
