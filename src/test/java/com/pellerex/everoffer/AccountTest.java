package com.pellerex.everoffer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.pellerex.everoffer.activity.ChangePasswordActivity;
import com.pellerex.everoffer.activity.ForgetPasswordActivity;
import com.pellerex.everoffer.activity.LoginActivity;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.activity.OfferListingActivity;
import com.pellerex.everoffer.activity.ProfileActivity;
import com.pellerex.everoffer.activity.ReportsActivity;
import com.pellerex.everoffer.data.SharedPreferenceManager;
import com.pellerex.everoffer.model.Dashboard;
import com.pellerex.everoffer.model.Total_transcation_history;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import server.StubServer;

import static com.pellerex.everoffer.Steps.MOBILE;
import static com.pellerex.everoffer.Steps.PASSWORD;
import static com.pellerex.everoffer.Steps.answer;
import static com.pellerex.everoffer.Steps.api;
import static com.pellerex.everoffer.Steps.dashboard;
import static com.pellerex.everoffer.Steps.pref;
import static com.pellerex.everoffer.Steps.prefs;
import static com.pellerex.everoffer.Steps.signIn;
import static com.pellerex.everoffer.Steps.text;
import static com.pellerex.everoffer.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, forgot password, dashboard, sign out, profile and change password, from the app's start
 * against the stub server (seeded merchant 1 signs in; merchant 2 is blocked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInOpensDashboardAndStoresProfile() throws Exception {
        Activity login = signIn(MOBILE, PASSWORD);
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(Steps.next(login) instanceof MainActivity);
        assertEquals("1", pref("merchantId"));
        assertEquals("Asha Fashions", pref("merchantBusinessName"));
        assertEquals("18.52", pref("merchantLag"));
        assertTrue(prefs().getBoolean("isLogin"));
    }

    @Test
    public void signInRefusesWrongPasswordAndBlockedAccount() throws Exception {
        assertFalse(signIn(MOBILE, "wrong").isFinishing());
        assertEquals("Invalid mobile no. and password, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn("9123456780", "blocked123").isFinishing());
        assertEquals("Account Blocked", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isLogin"));
    }

    @Test
    public void signingInDialogClosesWithTheScreenThatShowsIt() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.login_mobile, MOBILE);
        type(controller.get(), R.id.login_password, PASSWORD);
        // The server answers one call at a time, so holding it keeps the sign-in pending.
        synchronized (server) {
            controller.get().findViewById(R.id.btn_Signin).performClick();
            Dialog signingIn = ShadowDialog.getLatestDialog();
            assertTrue(signingIn.isShowing());
            controller.recreate();
            assertFalse(signingIn.isShowing());
        }
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Activity login = AppStart.launch();
        login.findViewById(R.id.txt_forgot_password).performClick();
        Activity forget = Steps.next(login);
        assertTrue(forget instanceof ForgetPasswordActivity);
        type(forget, R.id.forget_mobile, MOBILE);
        forget.findViewById(R.id.btn_forget_submit).performClick();
        AppStart.waitFor(forget::isFinishing);
        assertEquals("New password sent to your mobile number", ShadowToast.getTextOfLatestToast());
        signIn(MOBILE, PASSWORD);
        assertEquals("Invalid mobile no. and password, try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardShowsTotalsLogoReloadsAndOpensScreens() throws Exception {
        ActivityController<MainActivity> controller = dashboard();
        MainActivity main = controller.get();
        TextView sales = main.findViewById(R.id.txtSale);
        BarChart chart = main.findViewById(R.id.chart);
        assertEquals("9", text(main, R.id.txtTransition));
        assertEquals("Rs. 11,880", sales.getText().toString());
        assertEquals(View.VISIBLE, chart.getVisibility());
        AppStart.waitFor(() -> new File(pref("imageFile")).isFile());

        BarData first = chart.getData();
        Steps.action(main, R.id.action_settings).performClick();
        assertEquals(View.GONE, chart.getVisibility());
        AppStart.waitFor(() -> chart.getVisibility() == View.VISIBLE);
        assertNotSame(first, chart.getData());

        // A sale recorded elsewhere sets "change": the dashboard reloads when it comes back.
        api().callAddSales("YOUR_API_KEY", "1", "GC1001", "1000", "10", "900").execute();
        SharedPreferenceManager prefs = prefs();
        prefs.setBoolean("change", true);
        prefs.closeDB();
        controller.pause().resume();
        AppStart.waitFor(() -> sales.getText().toString().equals("Rs. 12,780"));
        assertFalse(prefs().getBoolean("change"));

        RecyclerView cards = main.findViewById(R.id.recyclerView_gridview);
        cards.getChildAt(0).performClick();
        assertEquals(OfferListingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        cards.getChildAt(1).performClick();
        assertEquals(ReportsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    // A device set to another language charts the same months.
    @Test
    @Config(qualifiers = "fr-rFR")
    public void dashboardChartsMonthPercentagesOfTheThreeMonthWindow() throws Exception {
        MainActivity main = dashboard().get();
        Dashboard answer = api().callloadDashboard("YOUR_API_KEY", "1").execute().body();
        float yearCount = Float.parseFloat(answer.getTotal_final_result().get(0).getTotal_all_transaction());
        float yearPaid = Float.parseFloat(answer.getTotal_final_result().get(0).getTotal_all_sale());
        // The window ends in the current month, but January and February show January to March.
        int first = Math.max(Calendar.getInstance().get(Calendar.MONTH) + 1, 3) - 2;
        BarData data = ((BarChart) main.findViewById(R.id.chart)).getData();
        for (int i = 0; i < 3; i++) {
            float count = 0, paid = 0;
            for (Total_transcation_history month : answer.getTotal_transcation_history()) {
                if (month.getMonth().equals(String.valueOf(first + i))) {
                    count = Float.parseFloat(month.getTotal_sale());
                    paid = Float.parseFloat(month.getPaid_amount());
                }
            }
            assertEquals(new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[first + i - 1], data.getXVals().get(i));
            assertEquals(paid / yearPaid * 100, data.getDataSets().get(0).getEntries().get(i).getVal(), 0.001);
            assertEquals(count / yearCount * 100, data.getDataSets().get(1).getEntries().get(i).getVal(), 0.001);
        }
        assertEquals("Transaction", data.getDataSets().get(0).getLabel());
    }

    @Test
    public void signOutShowsSignInOnNextLaunch() throws Exception {
        MainActivity main = dashboard().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("isLogin"));
        assertTrue(AppStart.launch() instanceof LoginActivity);
    }

    @Test
    public void profileShowsStoredListsPlacesAndKeepsAnUpdate() throws Exception {
        ProfileActivity profile = (ProfileActivity) drawer(R.id.nav_profile);
        Spinner districts = profile.findViewById(R.id.spinner_district);
        Spinner talukas = profile.findViewById(R.id.spinner_taluka);
        assertEquals("Asha Rao", text(profile, R.id.profile_name));
        AppStart.waitFor(() -> talukas.getAdapter() != null);
        assertEquals(3, districts.getCount());
        assertEquals("Pune", districts.getSelectedItem());
        assertEquals("Mulshi", talukas.getSelectedItem());

        type(profile, R.id.profile_name, "Asha R. Rao");
        districts.setSelection(1);
        AppStart.waitFor(() -> "Wai".equals(talukas.getSelectedItem()));
        talukas.setSelection(1);
        AppStart.waitFor(() -> "Karad".equals(talukas.getSelectedItem()));
        profile.findViewById(R.id.btn_update_profile).performClick();
        AppStart.waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Asha R. Rao", pref("merchantName"));
        assertEquals("2", pref("merchantDistrictId"));
        assertEquals("4", pref("merchantTalukaId"));
        assertEquals("Asha R. Rao", api().callLogin("YOUR_API_KEY", MOBILE, PASSWORD).execute().body().getResult().get(0).getMerchant_name());
    }

    @Test
    public void changePasswordRefusesWrongOldThenSignsInWithNewOnly() throws Exception {
        ChangePasswordActivity change = (ChangePasswordActivity) drawer(R.id.nav_changepassword);
        type(change, R.id.old_password, "wrong");
        type(change, R.id.new_password, "fresh456");
        type(change, R.id.confirm_password, "fresh456");
        change.findViewById(R.id.btn_change_password).performClick();
        AppStart.waitFor(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.old_password, PASSWORD);
        change.findViewById(R.id.btn_change_password).performClick();
        AppStart.waitFor(change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        SharedPreferenceManager prefs = prefs();
        prefs.setBoolean("isLogin", false);
        prefs.closeDB();
        assertFalse(signIn(MOBILE, PASSWORD).isFinishing());
        assertTrue(signIn(MOBILE, "fresh456").isFinishing());
    }

    /** Taps a drawer item of the loaded dashboard and starts the screen it opens. */
    private static Activity drawer(int item) throws Exception {
        MainActivity main = dashboard().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Steps.next(main);
    }
}
