package com.example.rbxproject.ROOMnormal;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * Writes run off the main thread on AsyncTask's serial executor, in the order they were asked
 * for; reads come back only through LiveData.
 */
public class BeatRepository {
    private BeatDao beatDao;
    private LiveData<List<Beat>> allBeats;

    public BeatRepository(Application application) {
        beatDao = BeatDatabase.getInstance(application).beatDao();
        allBeats = beatDao.getAllBeats();
    }

    public void insert(Beat beat) {
        AsyncTask.execute(() -> beatDao.insert(beat));
    }

    public void delete(Beat beat) {
        AsyncTask.execute(() -> beatDao.delete(beat));
    }

    public void deleteAllBeats() {
        AsyncTask.execute(() -> beatDao.deleteAllBeats());
    }

    public LiveData<List<Beat>> getAllBeats() {
        return allBeats;
    }
}
