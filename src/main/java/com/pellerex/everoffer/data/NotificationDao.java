package com.pellerex.everoffer.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;

import com.pellerex.everoffer.model.NotificationData;

@Dao
public interface NotificationDao {

    @Insert
    void insertAll(NotificationData... notifications);
}
