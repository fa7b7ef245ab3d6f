/*
 * Room access to session_custom_table: insert, update and delete of single rows matched by primary
 * key, and an observable list of all sessions.
 */
package com.example.rbxproject.ROOMSession;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SessionCustomDao {

    @Insert
    void insert(SessionCustom sessionCustom);

    @Update
    void update(SessionCustom sessionCustom);

    @Delete
    void delete(SessionCustom sessionCustom);

    /**
     * Highest id first, so the most recently inserted session is at the top.
     */
    @Query("SELECT * FROM session_custom_table ORDER BY id DESC")
    LiveData<List<SessionCustom>> getAllSessions();
}
