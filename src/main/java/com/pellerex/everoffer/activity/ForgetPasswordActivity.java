/*
 * Takes a mobile number and posts it to the server's forgot-password call. onClick stores the text
 * in strMobile before validating, and forgetPassword reads that field when it builds the request.
 * The reply's numeric code picks the outcome. 101 finishes the screen, 105 and 106 share the
 * unregistered message, 102 reports a blocked account and any other code shows a generic error.
 */
package com.pellerex.everoffer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.customfonts.MyEditText;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.Results;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to set a new password and send it by SMS to the registered mobile number. On
 * success it returns to the login screen.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgetPasswordActivity";
    private Toolbar toolbar;
    private MyEditText forget_mobile;
    private Button btn_forget_submit;
    /**
     * Set in onClick before validation and read by forgetPassword for the request.
     */
    private String strMobile;

    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forget_mobile = findViewById(R.id.forget_mobile);
        btn_forget_submit = findViewById(R.id.btn_forget_submit);
        btn_forget_submit.setOnClickListener(this);
        apiService = APIUrl.getClient().create(APIService.class);
    }

    private void forgetPassword() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending password...");
        progressDialog.show();
        // Not cancelable, so the screen stays blocked until one of the callbacks dismisses the
        // dialog.
        progressDialog.setCancelable(false);
        apiService.callForgetPassword("YOUR_API_KEY", strMobile).enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                // Dismissed first so every outcome, including the caught exception, closes the
                // dialog.
                progressDialog.dismiss();
                try {
                    System.out.println(TAG + " Response " + response.body().getResponse());
                    // Each branch parses the code again from the same body, so all comparisons see
                    // the same number.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Toasty.success(getApplicationContext(), "New password sent to your mobile number", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (Integer.parseInt(response.body().getResponse()) == 105
                            || Integer.parseInt(response.body().getResponse()) == 106) {
                        Toasty.error(getApplicationContext(), "Mobile number not registered", Toast.LENGTH_LONG).show();
                    } else if (Integer.parseInt(response.body().getResponse()) == 102) {
                        Toasty.error(getApplicationContext(), "Account Blocked", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in sending password, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    // Reached when response.body() is null, as Retrofit returns it for an
                    // unsuccessful HTTP status.
                    Toasty.error(getApplicationContext(), "Sever break down, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failure; the throwable's message is shown unchanged.
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forget_submit) {
            // Same checks, in the same order, as the login screen's mobile number.
            strMobile = forget_mobile.getText().toString();
            if (!isNetworkAvailable()) {
                Toasty.error(ForgetPasswordActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(strMobile)) {
                forget_mobile.setError("Enter mobile number");
            } else if (strMobile.length() < 10) {
                forget_mobile.setError("Enter valid mobile number");
            } else {
                // Reached only when online and with at least 10 characters.
                forgetPassword();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
