package com.pellerex.everoffer.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Writes go through the editor opened by connectDB and are saved by
 * closeDB. Reads use the preferences opened by connectDB, so they still work after closeDB.
 */
public class SharedPreferenceManager {

    private static final String PREF_NAME = "everoffer";

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        this.context = context;
    }

    public void connectDB() {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void closeDB() {
        editor.commit();
    }

    /**
     * Returns "" when the key is unset.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
    }
}
