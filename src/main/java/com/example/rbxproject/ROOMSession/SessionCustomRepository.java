/*
 * Sits between the view model and the session DAO. It gets the DAO from the shared database and
 * hands each write to its own one-shot task, then returns at once. It serves the single LiveData
 * list it fetched at construction.
 */
package com.example.rbxproject.ROOMSession;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run on AsyncTask background threads, in the order they were asked for; reads come back
 * only through LiveData.
 */
public class SessionCustomRepository {
    private SessionCustomDao sessionCustomDao;
    private LiveData<List<SessionCustom>> allSessions;

    public SessionCustomRepository(Application application) {
        SessionCustomDatabase database = SessionCustomDatabase.getInstance(application);
        sessionCustomDao = database.sessionCustomDao();
        // Fetched once and shared by every caller. Room refreshes it when session_custom_table
        // changes.
        allSessions = sessionCustomDao.getAllSessions();
    }

    /**
     * Returns before the row is written; the change shows up later through getAllSessions.
     */
    public void insert(SessionCustom sessionCustom) {
        // A new task is made for every call, since an AsyncTask instance can be executed only
        // once.
        new InsertSessionAsyncTask(sessionCustomDao).execute(sessionCustom);
    }

    public void update(SessionCustom sessionCustom) {
        // Matches the row by the session's id, so the object must carry the id it was read with;
        // an id with no row changes nothing and raises no error.
        new UpdateSessionAsyncTask(sessionCustomDao).execute(sessionCustom);
    }

    public void delete(SessionCustom sessionCustom) {
        // Deletes by id as well; the object's other fields are not compared with the stored row.
        new DeleteSessionAsyncTask(sessionCustomDao).execute(sessionCustom);
    }

    public LiveData<List<SessionCustom>> getAllSessions() {
        return allSessions;
    }

    /**
     * Static, so the task holds no reference to the repository.
     */
    private static class InsertSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        /**
         * The task's only state, the same DAO instance the repository holds.
         */
        private SessionCustomDao sessionCustomDao;

        private InsertSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessions) {
            // Only sessions[0] is used; execute() must be given at least one session.
            sessionCustomDao.insert(sessions[0]);
            return null;
        }
    }

    /**
     * Same shape as the insert task. The write runs in doInBackground because the database is
     * built without allowing main-thread queries, and Room rejects them.
     */
    private static class UpdateSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private UpdateSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessions) {
            // Like the insert task, this writes only the first session passed to execute.
            sessionCustomDao.update(sessions[0]);
            return null;
        }
    }

    private static class DeleteSessionAsyncTask extends AsyncTask<SessionCustom, Void, Void> {
        private SessionCustomDao sessionCustomDao;

        private DeleteSessionAsyncTask(SessionCustomDao sessionCustomDao) {
            this.sessionCustomDao = sessionCustomDao;
        }

        @Override
        protected Void doInBackground(SessionCustom... sessions) {
            // A row that is already gone is not an error; the number of deleted rows is ignored.
            sessionCustomDao.delete(sessions[0]);
            return null;
        }
    }
}
