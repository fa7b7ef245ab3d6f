/*
 * Process-wide Room database, separate from the session database and holding only the custom beat
 * table, opened once through getInstance. It needs no type converters because every column is a
 * string, float or int.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {SessionCustomBeat.class}, version = 1, exportSchema = false)
public abstract class SessionCustomBeatDatabase extends RoomDatabase {

    private static SessionCustomBeatDatabase instance;

    public abstract SessionCustomBeatDao sessionCustomBeatDao();

    public static synchronized SessionCustomBeatDatabase getInstance(Context context) {
        if (instance == null) {
            // Schema version changes without a migration drop and recreate the table, and the
            // stored beats are lost.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    SessionCustomBeatDatabase.class, "session_custom_beat_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
