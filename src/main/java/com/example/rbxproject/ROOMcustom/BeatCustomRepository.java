/*
 * Wraps the custom-beat DAO for callers: each write is handed to its own AsyncTask so the DAO runs
 * off the main thread, while reads go through one LiveData list fetched in the constructor and
 * shared by every getAllBeats call. Writes return at once and finish later, and the LiveData list
 * updates after the table changes.
 */
package com.example.rbxproject.ROOMcustom;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

public class BeatCustomRepository {
    private BeatCustomDao beatCustomDao;
    private LiveData<List<BeatCustom>>  allCustomBeats;

    /**
     * Opens the database through BeatCustomDatabase.getInstance and requests the LiveData query up
     * front, so all observers share one query.
     */
    public BeatCustomRepository(Application application) {
        BeatCustomDatabase database = BeatCustomDatabase.getInstance(application);
        beatCustomDao = database.beatCustomDao();
        allCustomBeats = beatCustomDao.getAllBeats();
    }

    public void insert(BeatCustom beatCustom) {
        // A new task per call, because an AsyncTask instance can be executed only once.
        new InsertBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }

    public void update(BeatCustom beatCustom) {
        new UpdateBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }

    public void delete(BeatCustom beatCustom) {
        new DeleteBeatAsyncTask(beatCustomDao).execute(beatCustom);
    }

    public void deleteAllCustomBeats() {
        new DeleteAllBeatsAsyncTask(beatCustomDao).execute();
    }

    public LiveData<List<BeatCustom>> getAllBeats() {
        return  allCustomBeats;
    }

    /**
     * Static nested classes keep no reference to the repository; each holds only the DAO it writes
     * through.
     */
    private static class InsertBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void> {
        private BeatCustomDao beatCustomDao;

        private InsertBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beats) {
            // Only the first argument is written; every execute call in this class passes exactly
            // one beat.
            beatCustomDao.insert(beats[0]);
            return null;
        }
    }

    private static class UpdateBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void> {
        private BeatCustomDao beatCustomDao;

        private UpdateBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beats) {
            beatCustomDao.update(beats[0]);
            return null;
        }
    }

    private static class DeleteBeatAsyncTask extends AsyncTask<BeatCustom, Void, Void> {
        private BeatCustomDao beatCustomDao;

        private DeleteBeatAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(BeatCustom... beats) {
            beatCustomDao.delete(beats[0]);
            return null;
        }
    }

    private static class DeleteAllBeatsAsyncTask extends AsyncTask<Void, Void, Void> {
        private BeatCustomDao beatCustomDao;

        private DeleteAllBeatsAsyncTask(BeatCustomDao beatCustomDao) {
            this.beatCustomDao = beatCustomDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            beatCustomDao.deleteAllBeats();
            return null;
        }
    }

}
