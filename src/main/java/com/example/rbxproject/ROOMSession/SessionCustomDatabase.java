/*
 * Process-wide Room database holding the session table, opened once through getInstance. The
 * Converters registered here are what let the list of beats be stored as a column.
 */
package com.example.rbxproject.ROOMSession;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {SessionCustom.class}, version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class SessionCustomDatabase extends RoomDatabase {

    private static SessionCustomDatabase instance;

    public abstract SessionCustomDao sessionCustomDao();

    // synchronized so that two threads asking at once cannot build two databases.
    public static synchronized SessionCustomDatabase getInstance(Context context) {
        if (instance == null) {
            // On a schema version change without a migration, the tables are dropped and
            // recreated, and the saved sessions are lost.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    SessionCustomDatabase.class, "session_custom_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
