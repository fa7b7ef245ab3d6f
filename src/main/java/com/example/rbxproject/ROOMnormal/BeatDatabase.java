/*
 * Opens the favourites' Room database once and gives every caller the same instance and its
 * BeatDao. A schema version change drops the stored rows instead of migrating them.
 */
package com.example.rbxproject.ROOMnormal;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Beat.class}, version = 1, exportSchema = false)
public abstract class BeatDatabase extends RoomDatabase {

    private static BeatDatabase instance;

    public abstract BeatDao beatDao();

    // Synchronized, so two threads making the first call at once cannot build two instances.
    public static synchronized BeatDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    BeatDatabase.class, "beat_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
