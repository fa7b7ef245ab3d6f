package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run off the main thread on AsyncTask's serial executor; reads come back through LiveData.
 */
public class SessionCustomBeatRepository {
    private SessionCustomBeatDao sessionCustomBeatDao;
    private LiveData<List<SessionCustomBeat>> allBeats;

    public SessionCustomBeatRepository(Application application) {
        sessionCustomBeatDao = SessionCustomBeatDatabase.getInstance(application).sessionCustomBeatDao();
        allBeats = sessionCustomBeatDao.getAllBeats();
    }

    public void insert(SessionCustomBeat sessionCustomBeat) {
        AsyncTask.execute(() -> sessionCustomBeatDao.insert(sessionCustomBeat));
    }

    public void update(SessionCustomBeat sessionCustomBeat) {
        AsyncTask.execute(() -> sessionCustomBeatDao.update(sessionCustomBeat));
    }

    public LiveData<List<SessionCustomBeat>> getAllBeats() {
        return allBeats;
    }
}
