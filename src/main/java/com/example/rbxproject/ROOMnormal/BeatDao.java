/*
 * Room access to beat_table for Beat rows: insert, delete by primary key, clearing the whole
 * table, and observing all rows.
 */
package com.example.rbxproject.ROOMnormal;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BeatDao {

    @Insert
    void insert(Beat beat);

    @Delete
    void delete(Beat beat);

    /**
     * Empties beat_table in one statement, after which observers of getAllBeats receive an empty
     * list.
     */
    @Query("DELETE FROM beat_table")
    void deleteAllBeats();

    /**
     * Newest first: FavoriteFragment's delete-all copies the list from its end so that Undo
     * re-inserts the beats in the order shown.
     */
    @Query("SELECT * FROM beat_table ORDER BY id DESC")
    LiveData<List<Beat>> getAllBeats();
}
