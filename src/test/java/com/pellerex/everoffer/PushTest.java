/*
 * Robolectric tests for the notifications screen and for handling push messages, each run against
 * a fresh stub server that is started before the test and stopped after it. Tests seed or read the
 * app's preference store through Steps.prefs(), closing it after writes so the screen under test
 * reads the stored values. Push tests start the messaging service with a title and message intent
 * and wait until it stops itself. They then check three places for the result: the notification
 * table read through the database's open helper, the stored count and flag, and the notification
 * posted to the system manager.
 */
package com.pellerex.everoffer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pellerex.everoffer.activity.NotificationsActivity;
import com.pellerex.everoffer.data.AppDatabase;
import com.pellerex.everoffer.data.SharedPreferenceManager;
import com.pellerex.everoffer.fcm.GenerateFCMToken;
import com.pellerex.everoffer.fcm.MyFirebaseMessagingService;
import com.pellerex.everoffer.fcm.MyNotificationManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;

import server.StubServer;

import static com.pellerex.everoffer.Steps.prefs;
import static com.pellerex.everoffer.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application context is shared by the tests, used here for the notification system
     * service and for opening the app database.
     */
    private final Context app = RuntimeEnvironment.getApplication();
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
    public void dashboardOpensTheOfferRequestsWithTheUnreadCountAndRefreshReloads() throws Exception {
        Activity main = Steps.dashboard().get();
        SharedPreferenceManager prefs = prefs();
        // The unread count is seeded before the menu tap, so the notifications screen opened below
        // reads 2 and shows "2 New notification(s)".
        prefs.setInt("notificationCount", 2);
        prefs.closeDB();

        // The toolbar menu is inflated later, so the action is only performed once it has items;
        // before that, performIdentifierAction would find no item.
        AppStart.waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size() > 0);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notifications, 0);
        // Robolectric only records the started intent, so the screen is built by hand from that
        // intent on the next line.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class, opened).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationListRecyclerView);
        // A visible list with two children means the server's two offer requests have been loaded
        // and bound.
        AppStart.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        assertEquals("2 New notification(s)", newCount(screen));
        assertEquals("Meera Nair|Card no. : GC1001|Pending", row(list, 0));
        assertEquals("Rohan Das|Card no. : GC1002|Approved", row(list, 1));
        // Steps.day formats a day as dd MMM yyyy, so the first row's date must be yesterday
        // followed by the 10:15 AM time.
        assertEquals(Steps.day(-1) + " 10:15 AM", text(list.getChildAt(0), R.id.txtNotifDate));

        View refresh = Steps.action(screen, R.id.action_refresh);
        refresh.performClick();
        // The visibility is checked right after the click and before any wait, while the reload is
        // still running and the list is hidden.
        assertEquals(View.GONE, list.getVisibility());
        AppStart.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

        // With the server stopped, the refresh cannot connect and ends in the generic error text.
        // This differs from the error-status answer further on, which ends in "No data Found".
        server.stop();
        refresh.performClick();
        TextView error = screen.findViewById(R.id.error_txt_cause);
        AppStart.waitFor(() -> screen.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals("Something went wrong. Please try again.", error.getText().toString());

        // An answer with an error status and no body shows that there is no data.
        HttpServer failing = AppStart.failing(server);
        refresh.performClick();
        AppStart.waitFor(() -> "No data Found".equals(error.getText().toString()));
        // Zero means the failing server stops at once, without waiting for open exchanges.
        failing.stop(0);
    }

    @Test
    public void aMerchantWithoutOfferRequestsSeesThatThereAreNone() throws Exception {
        SharedPreferenceManager prefs = prefs();
        prefs.setString("merchantId", "3");
        prefs.closeDB();
        // The screen is built without an intent, reading the merchant id just stored; for merchant
        // 3 it ends on the empty message with the error layout shown.
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        TextView error = screen.findViewById(R.id.error_txt_cause);
        AppStart.waitFor(() -> "There is no notification to show".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void pushMessageIsStoredCountedAndPostedAndItsTapOpensTheNotifications() throws Exception {
        AppStart.launch();
        // Truncating to whole seconds keeps the bound test valid. The stored time comes back from
        // a date-time string with no milliseconds, so a push at 12:00:00.750 is stored as
        // 12:00:00.000. That value would fall below an untruncated start time.
        long before = System.currentTimeMillis() / 1000 * 1000;
        push("Offer request", "Asha asked for Diwali 10%");

        try (Cursor row = rows()) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Offer request", row.getString(0));
            assertEquals("Asha asked for Diwali 10%", row.getString(1));
            // The same default-locale date-time format is used to parse the text, so the timeSpan
            // column round-trips to a time in milliseconds.
            long stored = DateFormat.getDateTimeInstance().parse(row.getString(2)).getTime();
            assertTrue(stored >= before && stored <= System.currentTimeMillis());
        }
        assertEquals(1, prefs().getInt("notificationCount"));
        assertTrue(prefs().getBoolean("notification"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is looked up by the app's small-notification id.
        Notification posted = shadowOf(manager).getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Offer request", shadowOf(posted).getContentTitle().toString());
        // The PendingIntent's saved intent is what a tap would start; opening the screen with it
        // shows the count of 1 left by the single push.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1 New notification(s)", newCount(Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get()));
    }

    @Test
    public void twoMessagesStoreOneRowEachAndRaiseTheCountToTwo() throws Exception {
        AppStart.launch();
        push("First", "one");
        push("Second", "two");
        // Rows are ordered by id, so they come back in the order the two pushes were handled.
        try (Cursor row = rows()) {
            assertEquals(2, row.getCount());
            row.moveToFirst();
            assertEquals("First", row.getString(0));
            row.moveToNext();
            assertEquals("Second", row.getString(0));
        }
        assertEquals(2, prefs().getInt("notificationCount"));
    }

    @Test
    public void openingTheNotificationsShowsTheCountThenResetsIt() {
        SharedPreferenceManager prefs = prefs();
        prefs.setInt("notificationCount", 3);
        prefs.closeDB();
        // The first opening shows the seeded 3 and writes 0 back, so a second opening shows 0.
        assertEquals("3 New notification(s)", newCount(Robolectric.buildActivity(NotificationsActivity.class).setup().get()));
        assertEquals(0, prefs().getInt("notificationCount"));
        assertEquals("0 New notification(s)", newCount(Robolectric.buildActivity(NotificationsActivity.class).setup().get()));
    }

    @Test
    public void tokenRefreshStoresTheToken() throws Exception {
        // startCommand takes flags 0 and start id 1. The token service runs until it stops itself,
        // after which the stored token must match the Firebase instance token.
        awaitStop(Robolectric.buildService(GenerateFCMToken.class).create().startCommand(0, 1).get());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("FCM_TOKEN"));
    }

    /** Delivers one message as the Firebase stand-in does and waits until it is handled. */
    private static void push(String title, String message) throws InterruptedException {
        Intent intent = new Intent().putExtra("title", title).putExtra("message", message);
        awaitStop(Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).get());
    }

    /**
     * Polls every 10 ms for up to 10 seconds, sleeping so the service's background work can
     * finish. The last assert fails the test if the service never stopped itself.
     */
    private static void awaitStop(Service service) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The column order title, message, timeSpan matches the getString(0..2) reads in the tests;
     * callers close the cursor with try-with-resources.
     */
    private Cursor rows() {
        return AppDatabase.getAppDatabase(app).getOpenHelper().getReadableDatabase()
                .query("SELECT title, message, timeSpan FROM notification ORDER BY id");
    }

    /**
     * Joins customer, card and status with | so a whole row is checked in one assert.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        return text(row, R.id.txtNotifCustomer) + "|" + text(row, R.id.txtNotifCard) + "|" + text(row, R.id.txtNotifStatus);
    }

    private static String newCount(Activity screen) {
        return text(screen, R.id.txtNotificationNew);
    }
}
