/*
 * Holds the custom-beat repository across configuration changes and forwards inserts, updates and
 * deletes to it. It adds title-based checks that compare a beat against a caller-supplied list of
 * stored beats rather than querying the table.
 */
package com.example.rbxproject.ROOMcustom;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class BeatCustomViewModel extends AndroidViewModel {
    private BeatCustomRepository repository;
    private LiveData<List<BeatCustom>> allBeats;

    public BeatCustomViewModel(@NonNull Application application) {
        super(application);
        repository = new BeatCustomRepository(application);
        allBeats = repository.getAllBeats();
    }

    //inserts if the beat is not in the room
    public void insertOfflineBeat(ArrayList<BeatCustom> roomBeats, BeatCustom beatCustom){
        // Titles are compared with equals on beatCustom's title, so that title must not be null; a
        // match anywhere in the list blocks the insert, so a beat whose title is already listed is
        // not added.
        Boolean isAlreadyInDatabase = false;
        for (BeatCustom room: roomBeats) {
            if(beatCustom.getTitle().equals(room.getTitle())){
                isAlreadyInDatabase = true;
            }
        }
        if(isAlreadyInDatabase == false){
            insert(beatCustom);
        }
    }

    //deletes if the beat is in the room
    public void deleteOfflineBeat(ArrayList<BeatCustom> roomBeats, BeatCustom beatCustom){
        for (BeatCustom room: roomBeats) {
            if(beatCustom.getTitle().equals(room.getTitle())){
                // Deletes the listed row rather than the argument, since Room deletes by primary
                // key and the argument may not carry the stored id; only the first title match is
                // removed.
                repository.delete(room);
                break;
            }
        }
    }
    public void insert(BeatCustom beatCustom) {
        repository.insert(beatCustom);
    }

    public void update(BeatCustom beatCustom) {
        repository.update(beatCustom);
    }

    public void delete(BeatCustom beatCustom) {
        repository.delete(beatCustom);
    }

    public void deleteAllBeats() {
        repository.deleteAllCustomBeats();
    }

    public LiveData<List<BeatCustom>> getAllBeats() {
        return allBeats;
    }
}
