package com.pellerex.everoffer;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.data.SharedPreferenceManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static com.pellerex.everoffer.AppStart.launch;
import static com.pellerex.everoffer.AppStart.start;
import static com.pellerex.everoffer.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The steps through the screens and the readings that the tests share. */
public class Steps {

    /** The seeded merchant's sign-in. */
    public static final String MOBILE = "9876543210", PASSWORD = "secret123";

    /** Builds the activity that the screen started last. */
    public static <T extends Activity> T next(Activity screen) throws Exception {
        return start(shadowOf(screen).getNextStartedActivity());
    }

    /** Launches the app, signs in on the sign-in screen and waits for the server's answer. */
    public static Activity signIn(String mobile, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.btn_Signin).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /** Signs in the seeded merchant and starts the dashboard it opens, loaded. */
    public static ActivityController<MainActivity> dashboard() throws Exception {
        Activity login = signIn(MOBILE, PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(
                MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the button of the dialog on top and waits until no dialog shows (the server's answer). */
    public static void answer(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    public static View action(Activity screen, int item) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(item).getActionView();
    }

    /** Taps the toolbar's sort button, then the popup's row. */
    public static void sort(Activity screen, int row) {
        action(screen, R.id.action_sort).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(row).performClick();
    }

    public static void search(Activity screen, String query) {
        ((SearchView) action(screen, R.id.action_search)).setQuery(query, false);
    }

    /** Taps the date field and sets its picker to today plus days, as the picker's OK does. */
    public static void pickDate(Activity screen, int field, int days) throws Exception {
        LocalDate day = LocalDate.now().plusDays(days);
        FragmentManager fragments = screen.getFragmentManager();
        screen.findViewById(field).performClick();
        waitFor(() -> fragments.findFragmentByTag("DatePickerDialog") != null);
        DatePickerDialog picker = (DatePickerDialog) fragments.findFragmentByTag("DatePickerDialog");
        ((DatePickerDialog.OnDateSetListener) screen).onDateSet(picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.dismiss();
        waitFor(() -> fragments.findFragmentByTag("DatePickerDialog") == null);
    }

    /** Today plus days as the screens show a day. */
    public static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    public static SharedPreferenceManager prefs() {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        return prefs;
    }

    public static String pref(String key) {
        return prefs().getString(key);
    }

    public static APIService api() {
        return APIUrl.getClient().create(APIService.class);
    }
}
