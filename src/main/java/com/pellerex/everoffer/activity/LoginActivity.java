/*
 * Signs a merchant in against the remote API and keeps them signed in. onCreate checks the stored
 * "isLogin" flag and, when it is set, forwards to MainActivity before any layout is built;
 * otherwise it shows the form, asks for SMS and storage permissions and wires the clicks. onClick
 * validates the mobile number and password, then calls login, which shows a blocking dialog and
 * enqueues the Retrofit call that callLogin builds from the fields onClick just read. Response
 * code 101 sets the flag, stores the profile and opens MainActivity; any other outcome shows an
 * error and leaves the form open.
 */
package com.pellerex.everoffer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.customfonts.MyEditText;
import com.pellerex.everoffer.customfonts.MyTextView;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.Login;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private MyEditText login_password, login_mobile;
    private MyTextView txt_forgot_password;
    private Button btn_Signin;
    /**
     * Set by onClick just before login runs; callLogin reads them, so they must be filled first.
     */
    private String strMobile, strPassword;

    private APIService apiService;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A merchant still signed in goes straight to the dashboard.
        prefManager.connectDB();
        boolean isLogin = prefManager.getBoolean("isLogin");
        prefManager.closeDB();
        if (isLogin) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here skips setContentView and inti, so none of the views below exist for a
            // signed-in merchant.
            return;
        }
        setContentView(R.layout.activity_login);
        if (!checkPermission()) {
            // The request is answered later; setup goes on whether or not the permissions are
            // granted.
            requestPermission();

        }
        inti();
        onClickListener();

    }

    private void inti() {
        // createFromAsset throws if this font file is missing from the app's assets.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/URW Geometric W03 Regular.ttf");
        login_password = (MyEditText) findViewById(R.id.login_password);
        login_mobile = (MyEditText) findViewById(R.id.login_mobile);
        btn_Signin = (Button) findViewById(R.id.btn_Signin);
        btn_Signin.setTypeface(mTypeface);
        txt_forgot_password = (MyTextView) findViewById(R.id.txt_forgot_password);
        apiService = APIUrl.getClient().create(APIService.class);
    }

    private void onClickListener() {
        btn_Signin.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);
    }

    private void login() {
        // Kept in the field, so that onDestroy can close it while the call is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Signing In...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        // On Android, Retrofit runs these callbacks on the main thread, so they can touch views
        // and show toasts directly.
        callLogin().enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {

                progressDialog.dismiss();
                try {
                    System.out.println(TAG + " Response " + response.body().getResponse());
                    // Codes 102 to 106 and any other value leave the merchant on this screen; only
                    // 101 signs in, and 103 to 106 differ from the fallback only in the line they
                    // log.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Toasty.success(getApplicationContext(), "Login Successfully", Toast.LENGTH_LONG).show();
                        prefManager.connectDB();
                        // The flag is set before the profile is stored, in the same open
                        // connection, and is what onCreate checks on the next launch.
                        prefManager.setBoolean("isLogin", true);
                        // Every stored field comes from the first entry of the result list.
                        storeProfile(response.body().getResult().get(0));
                        prefManager.closeDB();

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes this screen from the back stack, so back from
                        // MainActivity does not return to the form.
                        finish();
                    } else if (Integer.parseInt(response.body().getResponse()) == 102) {
                        Toasty.error(getApplicationContext(), "Account Blocked", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 103) {
                        System.out.println(TAG + " Required Parameter Missing");
                        Toasty.error(getApplicationContext(), "Invalid mobile no. and password, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 104) {
                        System.out.println(TAG + " Invalid Key");
                        Toasty.error(getApplicationContext(), "Invalid mobile no. and password, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                        System.out.println(TAG + " Login failed");
                        Toasty.error(getApplicationContext(), "Invalid mobile no. and password, try again", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 106) {
                        System.out.println(TAG + " Page Not Found");
                        Toasty.error(getApplicationContext(), "Invalid mobile no. and password, try again", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Invalid mobile no. and password, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    // Reached when the body is null, as for an HTTP error status, since
                    // response.body() then has no response code to read.
                    Toasty.error(getApplicationContext(), "Sever break down, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Runs when the call could not complete, such as no connection or an unreadable
                // body; the raw message is shown to the merchant.
                progressDialog.dismiss();
                Log.d(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private Call<Login> callLogin() {

        // Uses strMobile and strPassword exactly as typed; no trimming is done.
        return apiService.callLogin("YOUR_API_KEY", strMobile, strPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Signin:
                strMobile = login_mobile.getText().toString();
                strPassword = login_password.getText().toString();
                // The checks run in order and only the first failure is reported, so a missing
                // connection hides field errors.
                if (!isNetworkAvailable()) {
                    Toasty.error(LoginActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(strMobile)) {
                    login_mobile.setError("Enter mobile number");
                } else if (strMobile.length() < 10) {
                    login_mobile.setError("Enter valid mobile number");
                } else if (TextUtils.isEmpty(strPassword)) {
                    login_password.setError("Enter password");
                } else {
                    // Reached only when all checks pass, so strMobile and strPassword are set
                    // before callLogin reads them.
                    login();
                }

                break;
            case R.id.txt_forgot_password:
                // This screen stays open beneath, so back from the reset screen returns to the
                // form.
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A screen that goes while signing in (e.g. on rotation) closes its dialog with it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void requestPermission() {
        // Asks for all three permissions under request code 1; the system skips any already
        // granted.
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{READ_SMS, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
    }

    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_SMS);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        // True only when SMS read and both storage permissions are all granted; any one missing
        // makes onCreate ask again.
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }


}
