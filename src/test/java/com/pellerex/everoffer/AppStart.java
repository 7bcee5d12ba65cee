package com.pellerex.everoffer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellerex.everoffer.data.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host: starts the stub back-end server (stubs/server) on a free port and
 * points the app's settings at it, launches the manifest's launcher activity as the launcher does,
 * follows the screens it hands on to, waits for the server's answer, prints the screen that came up
 * with its visible texts and saves a picture of it as target/screen.png. Skipped by the default test
 * run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Starts a stub server with fresh state from its seed on a free port and points the app's back-end,
     * logo and offer picture settings at it. The caller stops it.
     */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.port();
        System.setProperty("everoffer.api.url", url + "/");
        System.setProperty("everoffer.portal.url", url);
        System.setProperty("everoffer.offer.url", url);
        return server;
    }

    /**
     * Stops the stub server and answers every call on its port with HTTP 500, as a back-end in trouble
     * does. The caller stops it.
     */
    public static HttpServer failing(StubServer server) throws IOException {
        int port = server.port();
        server.stop();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.start();
        return http;
    }

    /**
     * Runs the main looper's tasks (where the server's answers arrive), moving the app's clock along
     * with the real one (Picasso delivers its pictures after a delay), until the condition holds;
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
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("isLogin")) {
            SharedPreferenceManager prefs = Steps.prefs();
            prefs.setBoolean("isLogin", true);
            prefs.closeDB();
        }
        StubServer server = startServer();
        Activity activity;
        try {
            String mobile = System.getProperty("mobile");
            // With a mobile number, signs in on the sign-in screen as a merchant does; a refused
            // sign-in stays there.
            activity = mobile == null ? launch() : Steps.signIn(mobile, System.getProperty("password", ""));
            activity = activity.isFinishing() ? Steps.next(activity) : activity;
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
