/*
 * Builds and posts tray notifications for one context. Both public methods wrap the caller's
 * Intent in an activity PendingIntent and set the launcher icon, title, text and auto-cancel on a
 * compat builder. Each posts under a fixed ID, so a new post of the same kind replaces the earlier
 * one instead of stacking. The big variant also downloads an image through getBitmapFromURL and
 * attaches it in a big-picture style. That download runs on the calling thread.
 */
package com.pellerex.everoffer.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.pellerex.everoffer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    /**
     * Fixed ID for small notifications, also used as their PendingIntent request code.
     */
    public static final int ID_SMALL_NOTIFICATION = 235;
    /**
     * Differs from the small ID, so one big and one small notification can be shown at the same
     * time.
     */
    private static final int ID_BIG_NOTIFICATION = 234;

    /**
     * Used to create PendingIntents, resolve icon resources and reach the NotificationManager
     * system service.
     */
    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {

        // With a fixed request code, FLAG_UPDATE_CURRENT reuses the existing PendingIntent and
        // replaces its extras with this intent's. An older big notification that is still showing
        // therefore opens with the latest data.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_BIG_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // fromHtml strips markup for the summary line only, while setContentText below receives
        // the raw message with any tags.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // If the download fails, getBitmapFromURL returns null and the style is given a null
        // bitmap.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
        Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setWhen(0)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        // Sets the same bit that setAutoCancel(true) already set, so a tap removes the
        // notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    //the method will show a small notification
    //parameters are title for message title, message for message text and an intent that will open
    //when you will tap on the notification
    public void showSmallNotification(String title, String message, Intent intent) {

        // Its request code differs from the big variant's, which keeps the two PendingIntents
        // apart. Each call replaces the extras of the stored PendingIntent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_SMALL_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
        Notification notification;
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setWhen(0)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher_round))
                .setContentText(message)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Opens a connection, decodes the response stream into a Bitmap, then closes the stream
        // and disconnects. A malformed URL or a network error raises an IOException, which is
        // printed and turned into a null return. decodeStream also yields null when the bytes are
        // not a decodable image. Android forbids network I/O on the main thread, so this must run
        // off it.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
