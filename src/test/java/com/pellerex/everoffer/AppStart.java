package com.pellerex.everoffer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host: starts the stub back-end server (stubs/server) on a free port and
 * points the app's settings at it, launches the manifest's launcher activity as the launcher does,
 * follows the screens it hands on to, waits for the server's answer, prints the screen that came up
 * with its visible texts and saves a picture of it as target/screen.png. Skipped by the default test
 * run (see README). Also holds the steps and readings the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The seeded merchant's sign-in. */
    public static final String MOBILE = "9876543210", PASSWORD = "secret123";

    /**
     * Starts a stub server with fresh state from its seed on a free port and points the app's back-end
     * and logo settings at it. The caller stops it.
     */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.port();
        System.setProperty("everoffer.api.url", url + "/");
        System.setProperty("everoffer.portal.url", url);
        return server;
    }

    /**
     * Runs the main looper's tasks (where the server's answers arrive) until the condition holds;
     * fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Starts the launcher activity and each activity it starts in turn while the previous one finishes. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Builds the activity of the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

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

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("isLogin")) {
            SharedPreferenceManager prefs = prefs();
            prefs.setBoolean("isLogin", true);
            prefs.closeDB();
        }
        StubServer server = startServer();
        Activity activity;
        try {
            activity = launch();
            // The dashboard's "fetching data" dialog goes when the server's answer has arrived.
            waitFor(() -> ShadowDialog.getLatestDialog() == null
                    || !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
