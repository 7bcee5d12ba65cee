package com.pellerex.everoffer.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.pellerex.everoffer.model.NotificationData;

/**
 * The app's local database: the push messages received. One instance is shared by the whole app.
 * Queries must run off the main thread.
 */
@Database(entities = NotificationData.class, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;
    private static Context application;

    public abstract NotificationDao notificationDao();

    public static synchronized AppDatabase getAppDatabase(Context context) {
        // Kept per application: a new application (as each test under the host has) opens its own.
        if (INSTANCE == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            INSTANCE = Room.databaseBuilder(application, AppDatabase.class, "everoffer-db").build();
        }
        return INSTANCE;
    }
}
