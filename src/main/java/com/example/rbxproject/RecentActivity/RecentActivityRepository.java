/*
 * Sends writes of recent-activity beat records to a DAO on background threads and exposes the
 * DAO's live list of them. The constructor gets the DAO from RecentActivityDatabase and fetches
 * the LiveData list once. Insert, update, delete and deleteAllBeats each start a new AsyncTask
 * that holds that DAO, so they return before the write has happened. Callers that need the result
 * should observe getAllRecentActivities rather than read anything straight after a write call.
 */
package com.example.rbxproject.RecentActivity;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class RecentActivityRepository {
    /**
     * Shared by every task this repository starts; each task receives it through its own
     * constructor.
     */
    private RecentActivityDao recentActivityDao;
    /**
     * Fetched once in the constructor, so every caller of getAllRecentActivities gets this same
     * LiveData object rather than a new query.
     */
    private LiveData<List<RecentActivityBeat>> allRecentActivities;

    public RecentActivityRepository(Application application) {
        RecentActivityDatabase beatDatabase = RecentActivityDatabase.getInstance(application);
        recentActivityDao = beatDatabase.recentActivityDao();
        allRecentActivities = recentActivityDao.getAllBeats();
    }

    public void insert(RecentActivityBeat beat) {
        // A fresh task is built on each call because an AsyncTask instance can be executed only
        // once.
        new InsertRecentBeatAsyncTask(recentActivityDao).execute(beat);
    }

    public void update(RecentActivityBeat beat) {
        new UpdateRecentActivityAsyncTask(recentActivityDao).execute(beat);
    }

    public void delete(RecentActivityBeat beat) {
        new DeleteRecentBeatAsyncTask(recentActivityDao).execute(beat);
    }


    public void deleteAllBeats() {
        // Passes no arguments because this task's parameter type is Void.
        new DeleteAllRecentBeatsAsyncTask(recentActivityDao).execute();
    }

    public LiveData<List<RecentActivityBeat>> getAllRecentActivities() {
        return allRecentActivities;
    }


    /**
     * Static nested class, so the task holds no reference to the repository, only the DAO handed
     * to it.
     */
    private static class InsertRecentBeatAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {
        private RecentActivityDao recentActivityDao;

        private InsertRecentBeatAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... beats) {
            // The repository always executes this with exactly one beat, so beats[0] is that beat;
            // any extra arguments would be ignored.
            recentActivityDao.insert(beats[0]);
            // The Void result type still requires an explicit null return.
            return null;
        }
    }

    private static class UpdateRecentActivityAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {
        private RecentActivityDao recentActivityDao;

        private UpdateRecentActivityAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... beat) {
            recentActivityDao.update(beat[0]);
            return null;
        }
    }

    private static class DeleteRecentBeatAsyncTask extends AsyncTask<RecentActivityBeat, Void, Void> {
        private RecentActivityDao recentActivityDao;

        private DeleteRecentBeatAsyncTask(RecentActivityDao recentActivityDao) {
            this.recentActivityDao = recentActivityDao;
        }

        @Override
        protected Void doInBackground(RecentActivityBeat... beats) {
            recentActivityDao.delete(beats[0]);
            return null;
        }
    }

    private static class DeleteAllRecentBeatsAsyncTask extends AsyncTask<Void, Void, Void> {
        private RecentActivityDao recentActivityDao;

        private DeleteAllRecentBeatsAsyncTask(RecentActivityDao beatDao) {
            this.recentActivityDao = beatDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            recentActivityDao.deleteAllBeats();
            return null;
        }
    }
}
