package com.pellerex.everoffer.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellerex.everoffer.data.SharedPreferenceManager;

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
}
