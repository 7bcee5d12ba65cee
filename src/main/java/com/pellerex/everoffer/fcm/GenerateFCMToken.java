/*
 * When Firebase issues a new instance ID token, fetches it, logs it at debug level and stores it
 * under the FCM_TOKEN key, opening a fresh preference manager before the write and closing it
 * afterwards.
 */
package com.pellerex.everoffer.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pellerex.everoffer.data.SharedPreferenceManager;

public class GenerateFCMToken extends FirebaseInstanceIdService {

    public String TAG="GenerateFCMToken";
    public String refreshedToken="";
    public SharedPreferenceManager preferenceManager;
    @Override
    public void onTokenRefresh() {
        preferenceManager=new SharedPreferenceManager(this);
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        preferenceManager.connectDB();
        preferenceManager.setString("FCM_TOKEN",refreshedToken);
        preferenceManager.closeDB();

    }
}
