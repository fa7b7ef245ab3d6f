/*
 * Process-wide Room database for user-made beats. It is built with the application context on the
 * first getInstance and shared afterwards.
 */
package com.example.rbxproject.ROOMcustom;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {BeatCustom.class}, version = 1, exportSchema = false)
public abstract class BeatCustomDatabase extends RoomDatabase {

    private static BeatCustomDatabase instance;

    public abstract BeatCustomDao beatCustomDao();

    // synchronized so that concurrent first calls still build only one instance.
    public static synchronized BeatCustomDatabase getInstance(Context context) {
        if (instance == null) {
            // A version change without a migration wipes beat_custom_table.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    BeatCustomDatabase.class, "beat_custom_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
