/*
 * Room access to session_custom_beat_table: insert, update by primary key, and the whole table as
 * observable data. It offers no delete.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionCustomBeatDao {

    @Insert
    void insert(SessionCustomBeat sessionCustomBeat);

    @Update
    void update(SessionCustomBeat sessionCustomBeat);

    /**
     * Ascending id, so beats are listed in the order their ids were assigned.
     */
    @Query("SELECT * FROM session_custom_beat_table ORDER BY id")
    LiveData<List<SessionCustomBeat>> getAllBeats();
}
