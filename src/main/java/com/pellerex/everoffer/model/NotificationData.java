package com.pellerex.everoffer.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One received push message, stored in the "notification" table. The id is generated on insert;
 * timeSpan is the device's local time of receipt as text.
 */
@Entity(tableName = "notification")
public class NotificationData {

    @PrimaryKey(autoGenerate = true)
    private int id;

    private String title;

    private String message;

    private String timeSpan;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }
}
