/*
 * Connects the beat view model to the beat DAO. The constructor fetches the DAO and its single
 * LiveData list once. Insert and update each launch a one-shot background task, so the write runs
 * off the main thread.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run on AsyncTask background threads, in the order they were asked for; reads come back
 * only through LiveData.
 */
public class SessionCustomBeatRepository {
    private SessionCustomBeatDao sessionCustomBeatDao;
    private LiveData<List<SessionCustomBeat>> allBeats;

    public SessionCustomBeatRepository(Application application) {
        SessionCustomBeatDatabase database = SessionCustomBeatDatabase.getInstance(application);
        sessionCustomBeatDao = database.sessionCustomBeatDao();
        // Fetched once and shared by every caller. Room refreshes it when
        // session_custom_beat_table changes.
        allBeats = sessionCustomBeatDao.getAllBeats();
    }

    /**
     * Returns before the row is written; the change shows up later through getAllBeats.
     */
    public void insert(SessionCustomBeat sessionCustomBeat) {
        // A new task is made per call, since an AsyncTask instance can run only once.
        new InsertBeatAsyncTask(sessionCustomBeatDao).execute(sessionCustomBeat);
    }

    public void update(SessionCustomBeat sessionCustomBeat) {
        // Changes the row whose id equals the beat's id; with no such row nothing changes and no
        // error is raised.
        new UpdateBeatAsyncTask(sessionCustomBeatDao).execute(sessionCustomBeat);
    }

    public LiveData<List<SessionCustomBeat>> getAllBeats() {
        return allBeats;
    }

    /**
     * Static, so the task holds no reference to the repository.
     */
    private static class InsertBeatAsyncTask extends AsyncTask<SessionCustomBeat, Void, Void> {
        /**
         * The task's only state, the same DAO the repository holds.
         */
        private SessionCustomBeatDao sessionCustomBeatDao;

        private InsertBeatAsyncTask(SessionCustomBeatDao sessionCustomBeatDao) {
            this.sessionCustomBeatDao = sessionCustomBeatDao;
        }

        @Override
        protected Void doInBackground(SessionCustomBeat... beats) {
            // Only beats[0] is used; execute() must be given at least one beat.
            sessionCustomBeatDao.insert(beats[0]);
            return null;
        }
    }

    /**
     * Mirror of the insert task for updates; Room would reject this write on the main thread,
     * because the database does not allow main-thread queries.
     */
    private static class UpdateBeatAsyncTask extends AsyncTask<SessionCustomBeat, Void, Void> {
        private SessionCustomBeatDao sessionCustomBeatDao;

        private UpdateBeatAsyncTask(SessionCustomBeatDao sessionCustomBeatDao) {
            this.sessionCustomBeatDao = sessionCustomBeatDao;
        }

        @Override
        protected Void doInBackground(SessionCustomBeat... beats) {
            sessionCustomBeatDao.update(beats[0]);
            return null;
        }
    }
}
