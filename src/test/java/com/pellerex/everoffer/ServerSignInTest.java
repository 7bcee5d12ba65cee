package com.pellerex.everoffer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.data.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the app's start against the stub server: the dashboard opens and the profile is stored. */
@RunWith(RobolectricTestRunner.class)
public class ServerSignInTest {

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
    public void seededMerchantSignsIn() throws Exception {
        final Activity login = AppStart.launch();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret123");
        login.findViewById(R.id.btn_Signin).performClick();
        AppStart.waitFor(() -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        assertEquals("1", prefs.getString("merchantId"));
        assertEquals("Asha Fashions", prefs.getString("merchantBusinessName"));
    }
}
