/*
 * Wraps BeatDatabase's DAO for BeatViewModel. The constructor opens the shared database and keeps
 * its DAO. insert, delete and deleteAllBeats each start a new task with that DAO instead of
 * calling it on the caller's thread.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run on AsyncTask background threads, in the order they were asked for; reads come back
 * only through LiveData.
 */
public class BeatRepository {
    private BeatDao beatDao;
    private LiveData<List<Beat>> allBeats;

    public BeatRepository(Application application) {
        // getInstance returns the one process-wide database, so every repository built here works
        // on the same rows.
        BeatDatabase database = BeatDatabase.getInstance(application);
        beatDao = database.beatDao();
        // Fetched once and shared by every caller. Room refreshes it when beat_table changes.
        allBeats = beatDao.getAllBeats();
    }

    /**
     * Returns before the row is written; the change shows up later through getAllBeats.
     */
    public void insert(Beat beat) {
        new InsertBeatAsyncTask(beatDao).execute(beat);
    }

    /**
     * Returns at once, like insert; observers of getAllBeats see the removal only after the task
     * has run.
     */
    public void delete(Beat beat) {
        new DeleteBeatAsyncTask(beatDao).execute(beat);
    }

    /**
     * Clears every favourite through the DAO; nothing is passed to execute, so the task gets an
     * empty argument array.
     */
    public void deleteAllBeats() {
        new DeleteAllBeatsAsyncTask(beatDao).execute();
    }

    /**
     * Returns the same LiveData object on every call; callers observe it rather than receive a
     * snapshot.
     */
    public LiveData<List<Beat>> getAllBeats() {
        return allBeats;
    }

    /**
     * Static, so the task holds no reference to the repository.
     */
    private static class InsertBeatAsyncTask extends AsyncTask<Beat, Void, Void> {
        private BeatDao beatDao;

        private InsertBeatAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Beat... beats) {
            // Only beats[0] is used; execute() must be given at least one beat.
            beatDao.insert(beats[0]);
            return null;
        }
    }

    private static class DeleteBeatAsyncTask extends AsyncTask<Beat, Void, Void> {
        private BeatDao beatDao;

        private DeleteBeatAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Beat... beats) {
            // Like the insert task, this reads only the first Beat given to execute.
            beatDao.delete(beats[0]);
            return null;
        }
    }

    private static class DeleteAllBeatsAsyncTask extends AsyncTask<Void, Void, Void> {
        private BeatDao beatDao;

        private DeleteAllBeatsAsyncTask(BeatDao beatDao) {
            this.beatDao = beatDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            beatDao.deleteAllBeats();
            return null;
        }
    }
}
