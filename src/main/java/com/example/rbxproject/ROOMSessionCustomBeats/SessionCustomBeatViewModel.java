/*
 * Exposes the stored custom beats to the UI across configuration changes. Each instance builds its
 * own repository and forwards insert and update to it.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class SessionCustomBeatViewModel extends AndroidViewModel {
    private SessionCustomBeatRepository repository;
    private LiveData<List<SessionCustomBeat>> allBeats;

    public SessionCustomBeatViewModel(@NonNull Application application) {
        super(application);
        repository = new SessionCustomBeatRepository(application);
        // Taken once so every observer of this view model shares one LiveData instance, which Room
        // refreshes whenever the beat table changes.
        allBeats = repository.getAllBeats();
    }

    public void insert(SessionCustomBeat sessionCustomBeat) {
        repository.insert(sessionCustomBeat);
    }

    public void update(SessionCustomBeat sessionCustomBeat) {
        repository.update(sessionCustomBeat);
    }

    /**
     * The custom beats that the session builder lists under its "Custom Beats" header.
     */
    public LiveData<List<SessionCustomBeat>> getAllBeats() {
        return allBeats;
    }
}
