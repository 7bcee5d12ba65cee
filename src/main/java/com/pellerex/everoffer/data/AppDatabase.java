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

    public abstract NotificationDao notificationDao();

    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "everoffer-db").build();
        }
        return INSTANCE;
    }
}
