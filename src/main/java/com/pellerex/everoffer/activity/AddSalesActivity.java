/*
 * Collects a gift card number and a sale amount, previews the discounted price while the amount is
 * typed, and posts the sale to the server. onCreate reads the merchant id and discount percent
 * from prefManager once. That same discount string feeds both the live preview and the submitted
 * request. onClick validates the fields, fixes strPaid through paidAmount and calls addSales,
 * which sends merchant, card, amount, discount and paid values. The server's numeric response code
 * then chooses between finishing with a stored flag and showing an error toast.
 */
package com.pellerex.everoffer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pellerex.everoffer.R;
import com.pellerex.everoffer.customfonts.MyEditText;
import com.pellerex.everoffer.customfonts.MyTextView;
import com.pellerex.everoffer.data.APIService;
import com.pellerex.everoffer.data.APIUrl;
import com.pellerex.everoffer.model.Results;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records a sale against a customer's gift card. The discount is the merchant's stored
 * "merchantDiscount" and the paid amount is the amount less that percent. Opened with request code
 * 200; RESULT_OK tells the caller to reload, and "change" makes the dashboard reload.
 */
public class AddSalesActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddSalesActivity";
    private Toolbar toolbar;
    private MyEditText sale_gift_card, sale_amount;
    private MyTextView txt_sale_discount, txt_sale_paid;
    private Button btn_add_sale;
    /**
     * strCard, strAmount and strPaid are filled in onClick just before addSales, which reads them
     * when it builds the request.
     */
    private String merchant_id, discount, strCard, strAmount, strPaid;

    private APIService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sales);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Sales");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once per screen opening, so a discount stored later appears here only after the
        // screen is opened again.
        prefManager.connectDB();
        merchant_id = prefManager.getString("merchantId");
        discount = prefManager.getString("merchantDiscount");
        prefManager.closeDB();

        sale_gift_card = findViewById(R.id.sale_gift_card);
        sale_amount = findViewById(R.id.sale_amount);
        txt_sale_discount = findViewById(R.id.txt_sale_discount);
        txt_sale_paid = findViewById(R.id.txt_sale_paid);
        btn_add_sale = findViewById(R.id.btn_add_sale);

        txt_sale_discount.setText("Discount : " + discount + " %");
        // Starts the label at 0 so it is filled before the first keystroke.
        showPaid("0");
        sale_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes on every edit, for example typing "250" with discount "10" shows 250
                // - 25 = 225; a cleared field shows 0 without calling paidAmount.
                showPaid(TextUtils.isEmpty(s) ? "0" : paidAmount(s.toString(), discount));
            }
        });
        btn_add_sale.setOnClickListener(this);
        apiService = APIUrl.getClient().create(APIService.class);
    }

    /**
     * The amount less discount percent of it, rounded to whole rupees: ("1000", "10") gives "900".
     */
    public static String paidAmount(String amount, String discount) {
        double value = Double.parseDouble(amount);
        // Math.round rounds half up to a long, so amount "999" with discount "12.5" gives 999 -
        // 124.875 = 874.125, returned as "874".
        return String.valueOf(Math.round(value - value * Double.parseDouble(discount) / 100));
    }

    private void showPaid(String paid) {
        txt_sale_paid.setText("Paid Amount : " + getResources().getString(R.string.Rs) + " " + paid);
    }

    private void addSales() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("adding sale ...");
        progressDialog.show();
        // Not cancelable, so the dialog blocks the screen until one of the callbacks dismisses it
        // and the sale cannot be submitted twice meanwhile.
        progressDialog.setCancelable(false);
        // Retrofit runs the request in the background and calls onResponse or onFailure on the
        // main thread, where the toasts and finish() run.
        apiService.callAddSales("YOUR_API_KEY", merchant_id, strCard, strAmount, discount, strPaid).enqueue(new Callback<Results>() {
            @Override
            public void onResponse(Call<Results> call, Response<Results> response) {
                // Dismissed first so the dialog closes on every outcome, including the caught
                // exception below.
                progressDialog.dismiss();
                try {
                    System.out.println(TAG + " Response " + response.body().getResponse());
                    // 101 means the sale was recorded and 105 an unknown card; any other code gets
                    // the generic error and keeps the screen open for a retry.
                    if (Integer.parseInt(response.body().getResponse()) == 101) {
                        Toasty.success(getApplicationContext(), "Sale added successfully", Toast.LENGTH_LONG).show();
                        // A fresh connectDB/closeDB pair is needed because the one from onCreate
                        // was already closed.
                        prefManager.connectDB();
                        prefManager.setBoolean("change", true);
                        prefManager.closeDB();
                        // The result is set before finish() so the caller receives RESULT_OK.
                        AddSalesActivity.this.setResult(RESULT_OK);
                        finish();
                    } else if (Integer.parseInt(response.body().getResponse()) == 105) {
                        Toasty.error(getApplicationContext(), "Invalid gift card number", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println(TAG + " Else Close");
                        Toasty.error(getApplicationContext(), "Error in adding sale, try again", Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) {
                    Toasty.error(getApplicationContext(), "Error in adding sale, try after sometime", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Results> call, Throwable t) {
                progressDialog.dismiss();
                // Covers network and conversion failures; the throwable's message is shown as it
                // is.
                Toasty.error(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_sale) {
            strCard = sale_gift_card.getText().toString();
            strAmount = sale_amount.getText().toString();
            // Checks stop at the first failure: card, then amount, then connectivity.
            if (TextUtils.isEmpty(strCard)) {
                sale_gift_card.setError("Enter gift card number");
            } else if (TextUtils.isEmpty(strAmount)) {
                sale_amount.setError("Enter amount");
            } else if (!isNetworkAvailable()) {
                Toasty.error(AddSalesActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            } else {
                // Computed from the submitted text rather than read from the label, so the server
                // gets the same rounded value the preview showed.
                strPaid = paidAmount(strAmount, discount);
                addSales();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back button and leaves without setting a
            // result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
