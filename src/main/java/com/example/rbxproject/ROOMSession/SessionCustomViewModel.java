/*
 * Gives screens access to saved sessions across configuration changes. Each instance builds its
 * own repository from the application and forwards writes to it unchanged.
 */
package com.example.rbxproject.ROOMSession;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class SessionCustomViewModel extends AndroidViewModel {
    private SessionCustomRepository repository;
    private LiveData<List<SessionCustom>> allSessions;

    public SessionCustomViewModel(@NonNull Application application) {
        super(application);
        repository = new SessionCustomRepository(application);
        // Cached so every getAllSessions call returns the same LiveData instance, which Room
        // refreshes when the table changes.
        allSessions = repository.getAllSessions();
    }

    public void insert(SessionCustom sessionCustom) {
        repository.insert(sessionCustom);
    }

    public void update(SessionCustom sessionCustom) {
        repository.update(sessionCustom);
    }

    public void delete(SessionCustom sessionCustom) {
        repository.delete(sessionCustom);
    }

    public LiveData<List<SessionCustom>> getAllSessions() {
        return allSessions;
    }
}
