/*
 * A started, never-bound service that does nothing until the user removes the app's task.
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.rbxproject.LastPageFragments.BeatFragment;

/**
 * Runs beside the player; when the app is swiped away from the recent apps, the sound stops and
 * the service with it.
 */
public class OnClearFromRecentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // deletePlayingMusic needs the player's views and its tone generators.
        if (BeatFragment.activity != null && BeatFragment.wave != null) {
            BeatFragment.deletePlayingMusic();
            BeatFragment.finishAllSounds();
        }
        // Runs whether or not the player existed, so the service never outlives the removed task.
        stopSelf();
    }
}
