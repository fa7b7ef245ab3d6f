/*
 * Declares Room access to recent_activity_table; Room generates the code. The list comes back as
 * LiveData sorted by descending id, so the highest id comes first and observers see every later
 * change.
 */
package com.example.rbxproject.RecentActivity;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RecentActivityDao {

    @Insert
    void insert(RecentActivityBeat beat);

    @Delete
    void delete(RecentActivityBeat beat);

    @Update
    void update(RecentActivityBeat beat);

    @Query("DELETE FROM recent_activity_table")
    void deleteAllBeats();

    @Query("SELECT * FROM recent_activity_table ORDER BY id DESC")
    LiveData<List<RecentActivityBeat>> getAllBeats();
}
