/*
 * Takes the old password and a new one typed twice, checks them on the device and posts the
 * merchant id with the old and new passwords. onCreate reads the merchant id from prefManager and
 * wires the button. onClick copies the three fields into strOld, strNew and strConfirm before
 * validating, and changePassword reads those fields when building the request. The screen closes
 * only on response code 101; every other outcome leaves it open with a toast so the user can try
 * again.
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
 * Changes the signed-in merchant's password. The server checks the old one (105 when wrong).
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChangePasswordActivity";
    private Toolbar toolbar;
    private MyEditText old_password, new_password, confirm_password;
    private Button btn_change_password;
    /**
     * strConfirm serves only the local match check and is never sent to the server.
     */
    private String merchant_id, strOld, strNew, strConfirm;

    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The merchant id is read once here and identifies whose password the request changes.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        prefManager.closeDB();

        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);
        btn_change_password = findViewById(R.id.btn_change_password);
        btn_change_password.setOnClickListener(this);
        apiService = APIUrl.getClient().create(APIService.class);
    }

    private void changePassword() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Changing password...");
        progressDialog.show();
        // Not cancelable, so the dialog stays over the form until a callback dismisses it.
        progressDialog.setCancelable(false);
        apiService.callChangePassword("YOUR_API_KEY", merchant_id, strOld, strNew).enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                // Dismissed before anything else so no outcome leaves the dialog showing.
                progressDialog.dismiss();
                try {
                    System.out.println(TAG + " Response " + response.body().getResponse());
                    // On success the screen just finishes; it sets no result and writes nothing to
                    // prefManager.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Toasty.success(getApplicationContext(), "Password changed successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                        Toasty.error(getApplicationContext(), "Old password is wrong", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in changing password, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    Toasty.error(getApplicationContext(), "Error in changing password, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failure; the throwable's own message is shown.
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_password) {
            strOld = old_password.getText().toString();
            strNew = new_password.getText().toString();
            strConfirm = confirm_password.getText().toString();
            // Checks stop at the first failure in this order: each field filled, then the match,
            // then connectivity. For example new "b" with confirm "B" fails the match, since
            // equals is case-sensitive.
            if (TextUtils.isEmpty(strOld)) {
                old_password.setError("Enter old password");
            } else if (TextUtils.isEmpty(strNew)) {
                new_password.setError("Enter new password");
            } else if (TextUtils.isEmpty(strConfirm)) {
                confirm_password.setError("Enter confirm password");
            } else if (!strNew.equals(strConfirm)) {
                confirm_password.setError("Password does not match");
            } else if (!isNetworkAvailable()) {
                Toasty.error(ChangePasswordActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            } else {
                changePassword();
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
