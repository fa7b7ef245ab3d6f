/*
 * Room access to beat_custom_table: single-row writes matched by id, a statement that empties the
 * table, and an observable list.
 */
package com.example.rbxproject.ROOMcustom;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BeatCustomDao {

    @Insert
    void insert(BeatCustom beatCustom);

    @Update
    void update(BeatCustom beatCustom);

    @Delete
    void delete(BeatCustom beatCustom);

    @Query("DELETE FROM beat_custom_table")
    void deleteAllBeats();

    /**
     * Highest id first, so the most recently inserted beat is at the top.
     */
    @Query("SELECT * FROM beat_custom_table ORDER BY id DESC")
    LiveData<List<BeatCustom>> getAllBeats();
}
