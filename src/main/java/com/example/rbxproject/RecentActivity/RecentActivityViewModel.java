/*
 * Gives UI code the recent-activity beat list and its write operations, handing every call to a
 * RecentActivityRepository built from the application. The LiveData list is taken once at
 * construction, so every observer shares it. The offline helpers compare beats by title against a
 * list the caller supplies, not against the database itself, so they are only as current as that
 * list.
 */
package com.example.rbxproject.RecentActivity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityViewModel extends AndroidViewModel {
    private RecentActivityRepository repository;
    private LiveData<List<RecentActivityBeat>> allBeats;

    public RecentActivityViewModel(@NonNull Application application) {
        super(application);
        repository = new RecentActivityRepository(application);
        allBeats = repository.getAllRecentActivities();
    }

    public void insertOfflineBeat(ArrayList<RecentActivityBeat> roomBeats, RecentActivityBeat offlineBeat) {
        // Set once any title matches; the loop keeps scanning after a match instead of stopping.
        Boolean isAlreadyInDatabase = false;
        for (RecentActivityBeat beat : roomBeats
        ) {
            // Matching is by title alone. For example, with list titles Rain and Ocean and an
            // offline beat titled Ocean, the flag becomes true and nothing is inserted.
            if (offlineBeat.getTitle().equals(beat.getTitle())) {
                isAlreadyInDatabase = true;
            }
        }
        if (!isAlreadyInDatabase) {
            insert(offlineBeat);
        }


    }

    public void deleteOfflineBeat(ArrayList<RecentActivityBeat> roomBeats, RecentActivityBeat offlineBeat) {
        for (RecentActivityBeat beat : roomBeats
        ) {
            if (offlineBeat.getTitle().equals(beat.getTitle())) {
                // Deletes the object from roomBeats, not offlineBeat, so the row removed is the
                // one from the supplied list. The break means that when titles repeat, only the
                // first match is removed.
                delete(beat);
                break;
            }
        }
    }

    public void insert(RecentActivityBeat beat) {
        repository.insert(beat);
    }

    public void update(RecentActivityBeat beat) {
        repository.update(beat);
    }

    public void delete(RecentActivityBeat beat) {
        repository.delete(beat);
    }


    public void deleteAllBeats() {
        repository.deleteAllBeats();
    }


    public LiveData<List<RecentActivityBeat>> getAllBeats() {
        return allBeats;
    }


}
