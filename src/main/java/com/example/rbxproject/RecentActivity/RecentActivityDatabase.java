/*
 * Opens the recent-activity Room database once per process and shares it. Because migration is
 * destructive, raising the version above 7 wipes the stored rows on the next open instead of
 * converting them.
 */
package com.example.rbxproject.RecentActivity;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {RecentActivityBeat.class}, version = 7, exportSchema = false)
public abstract class RecentActivityDatabase extends RoomDatabase {

    private static RecentActivityDatabase instance;

    public abstract RecentActivityDao recentActivityDao();

    public static synchronized RecentActivityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    RecentActivityDatabase.class, "recent_activity_database")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
