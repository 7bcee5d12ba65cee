/*
 * Handles incoming Firebase messages that carry a data payload. It builds a NotificationData
 * record from the title and message entries plus the current date-time, inserts it into the app
 * database, and raises a notification counter in the preferences held by BaseActivity. It then
 * shows a tray notification that opens NotificationsActivity. Messages with an empty data map are
 * ignored. Any exception is caught and printed, and steps that already ran stay in effect.
 */
package com.pellerex.everoffer.fcm;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pellerex.everoffer.activity.BaseActivity;
import com.pellerex.everoffer.activity.NotificationsActivity;
import com.pellerex.everoffer.data.AppDatabase;
import com.pellerex.everoffer.model.NotificationData;

import java.text.DateFormat;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reloaded from storage on each message, so it does not carry a count between messages on its
     * own.
     */
    private int sum;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                // Either value is null when the payload lacks that key.
                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("message");

                DateFormat df = DateFormat.getDateTimeInstance();
                // Uses the device's default locale and format style, so stored timeSpan strings
                // differ with device settings.
                String timeSpan = df.format(new Date());
                NotificationData nData = new NotificationData();
                nData.setTitle(title);
                nData.setMessage(message);
                nData.setTimeSpan(timeSpan);

                AppDatabase db = AppDatabase.getAppDatabase(getApplicationContext());
                nData = addNotification(db, nData);

                System.out.println("MyFirebaseMsgService "+nData);

                MyNotificationManager mNotifyMgngr = new MyNotificationManager(getApplicationContext());

                // Needs BaseActivity.prefManager to be set before a message arrives. The connect,
                // read, increment, write and close steps run in that order within one open
                // session, so a stored count of 3 becomes 4.
                BaseActivity.prefManager.connectDB();
                BaseActivity.prefManager.setBoolean("notification",true);
                sum = BaseActivity.prefManager.getInt("notificationCount");
                sum++;
                BaseActivity.prefManager.setInt("notificationCount",sum);
                BaseActivity.prefManager.closeDB();
                Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
                mNotifyMgngr.showSmallNotification(title, message, intent);

            }catch (Exception e){
                System.out.println("MyFirebaseMsgService Exception: "+e.getMessage());
            }
        }
    }



    /**
     * Inserts through the notification DAO and returns the same object it received, so the
     * reassignment in onMessageReceived leaves nData unchanged.
     */
    private static NotificationData addNotification(AppDatabase db, NotificationData nData) {
        db.notificationDao().insertAll(nData);
        return nData;
    }
}
