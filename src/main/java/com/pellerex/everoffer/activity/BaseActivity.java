package com.pellerex.everoffer.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellerex.everoffer.data.SharedPreferenceManager;
import com.pellerex.everoffer.model.LoginDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parent of every screen. It sets the shared prefManager and offers the network check and the
 * server date formatting the screens use.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static so that the FCM service and background tasks can reach it. Set again on each screen's
     * onCreate, before the screen's own code runs.
     */
    public static SharedPreferenceManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefManager = new SharedPreferenceManager(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns a server time "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy hh:mm a", for example
     * "05 Dec 2024 03:30 PM". A value that does not parse is returned unchanged.
     */
    public String parseDate(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH);
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Stores a merchant profile under the "merchant*" keys, between prefManager.connectDB() and
     * closeDB(): at login and after a profile update.
     */
    protected void storeProfile(LoginDetails details) {
        // Other screens read these keys, for example InvoiceActivity reads
        // "merchantBusinessName".
        prefManager.setString("merchantId", details.getMerchant_id());
        prefManager.setString("merchantEmail", details.getMerchant_email());
        prefManager.setString("merchantName", details.getMerchant_name());
        prefManager.setString("merchantMobile", details.getM_mobile_no());
        prefManager.setString("merchantAltMobile", details.getM_altmobile_no());
        prefManager.setString("merchantBusinessName", details.getBusiness_name());
        prefManager.setString("merchantAddress", details.getAddress());
        prefManager.setString("merchantStateId", details.getM_state_id());
        prefManager.setString("merchantDistrictId", details.getM_district_id());
        prefManager.setString("merchantTalukaId", details.getM_taluka_id());
        prefManager.setString("merchantPinCode", details.getPincode());
        prefManager.setString("merchantCategoryId", details.getCategory_id());
        prefManager.setString("merchantDiscount", details.getMerchent_dicount());
        // The key names do not match the getters: "merchantLag" holds getLat() and
        // "merchantLong" holds getLag(). Readers of these keys depend on this
        // mapping.
        prefManager.setString("merchantLag", details.getLat());
        prefManager.setString("merchantLong", details.getLag());
        prefManager.setString("merchantDescription", details.getDescription());
        prefManager.setString("merchantCertificate", details.getM_certificate());
        prefManager.setString("merchantPhoto", details.getM_photo());
        prefManager.setString("merchantBanner", details.getM_banner());
        prefManager.setString("merchantMainImage", details.getM_main_img());
    }
}
