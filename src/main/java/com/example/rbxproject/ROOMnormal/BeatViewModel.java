/*
 * Gives screens the favourites. It builds a BeatRepository and passes on its LiveData list. It
 * adds two offline helpers that check a caller-supplied list of stored beats by identity before
 * inserting or deleting. A beat is therefore stored at most once, as far as that list shows.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class BeatViewModel extends AndroidViewModel {
    private BeatRepository repository;
    private LiveData<List<Beat>> allBeats;

    public BeatViewModel(@NonNull Application application) {
        super(application);
        repository = new BeatRepository(application);
        allBeats = repository.getAllBeats();
    }

    //inserts if the beat is not a favourite yet
    public void insertOfflineBeat(ArrayList<Beat> roomBeats, Beat beat) {
        // A favourite is known by its identity, as the player's star shows it.
        for (Beat room : roomBeats) {
            if (room.getIdentity() == beat.getIdentity()) {
                return;
            }
        }
        insert(beat);
    }

    //deletes the stored favourite with the same identity
    public void deleteOfflineBeat(ArrayList<Beat> roomBeats, Beat beat) {
        for (Beat room : roomBeats) {
            // The matching entry from roomBeats is deleted rather than the caller's beat, and
            // break stops after the first match.
            if (room.getIdentity() == beat.getIdentity()) {
                repository.delete(room);
                break;
            }
        }
    }

    public void insert(Beat beat) {
        repository.insert(beat);
    }

    public void delete(Beat beat) {
        repository.delete(beat);
    }

    public void deleteAllBeats() {
        repository.deleteAllBeats();
    }

    public LiveData<List<Beat>> getAllBeats() {
        return allBeats;
    }
}
