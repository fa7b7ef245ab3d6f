package com.example.rbxproject.ROOMSession;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run off the main thread on AsyncTask's serial executor; reads come back through LiveData.
 */
public class SessionCustomRepository {
    private SessionCustomDao sessionCustomDao;
    private LiveData<List<SessionCustom>> allSessions;

    public SessionCustomRepository(Application application) {
        sessionCustomDao = SessionCustomDatabase.getInstance(application).sessionCustomDao();
        allSessions = sessionCustomDao.getAllSessions();
    }

    public void insert(SessionCustom sessionCustom) {
        AsyncTask.execute(() -> sessionCustomDao.insert(sessionCustom));
    }

    public void update(SessionCustom sessionCustom) {
        AsyncTask.execute(() -> sessionCustomDao.update(sessionCustom));
    }

    public void delete(SessionCustom sessionCustom) {
        AsyncTask.execute(() -> sessionCustomDao.delete(sessionCustom));
    }

    public LiveData<List<SessionCustom>> getAllSessions() {
        return allSessions;
    }
}
