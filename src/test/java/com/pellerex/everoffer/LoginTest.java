/*
 * Checks the sign-in flow through the real launcher chain and the sign-in form's own checks. The
 * first test launches twice: with no stored sign-in the chain ends on the sign-in screen, and once
 * the stored "isLogin" flag is set and the stub server runs, it ends on the dashboard. The second
 * test presses the sign-in button past each failed check in turn and confirms that no request
 * dialog appeared.
 */
package com.pellerex.everoffer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.pellerex.everoffer.activity.LoginActivity;
import com.pellerex.everoffer.activity.MainActivity;
import com.pellerex.everoffer.data.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launchOpensSignInUntilSignedInThenDashboard() throws Exception {
        // Without the stored flag the launch chain stops on the sign-in screen, and it gets there
        // before any server has been started.
        assertTrue(AppStart.launch() instanceof LoginActivity);

        // The dashboard asks the back-end for its data on start, so the stub server runs before
        // the second launch and is stopped after it.
        StubServer server = AppStart.startServer();
        SharedPreferenceManager prefs = Steps.prefs();
        prefs.setBoolean("isLogin", true);
        // The flag is written and closed before launching, so the launch reads the stored value.
        prefs.closeDB();
        assertTrue(AppStart.launch() instanceof MainActivity);
        server.stop();
    }

    @Test
    public void fieldChecksShowTheirMessageAndSendNothing() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.login_mobile);
        EditText password = login.findViewById(R.id.login_password);

        login.findViewById(R.id.btn_Signin).performClick();
        assertEquals("Enter mobile number", mobile.getError().toString());

        // Five digits fail the length check. The ten digits given next pass it and move on to the
        // password check.
        mobile.setText("98765");
        login.findViewById(R.id.btn_Signin).performClick();
        assertEquals("Enter valid mobile number", mobile.getError().toString());

        mobile.setText("9876543210");
        login.findViewById(R.id.btn_Signin).performClick();
        assertEquals("Enter password", password.getError().toString());

        password.setText("secret");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the connectivity check fail. That check is the last
        // one before a request would be sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.findViewById(R.id.btn_Signin).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        // No check passed, so the "Signing In..." dialog of a sent request never showed.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
