/*
 * Routes the notification's play/pause button to whatever is playing, by type. Home's ambient
 * loops are paused or resumed here directly through HomeFragment's static members. Breathwork gets
 * the action handed on, and the player is reached by a broadcast.
 */
package com.example.rbxproject.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Fragments.HomeFragment;

/**
 * NewAppService's notification button. "action" is HOME_PLAY while something plays (pause it) and
 * HOME_STOP while paused (resume). Type 1 is Home's ambient sounds, type 2 the breathing exercise
 * opened from Home; types 3 and 4 are the player, whose own receiver ("TRACKS_TRACKS", extra
 * "actionname") does the work.
 */
public class PlayPauseReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        String type = intent.getStringExtra("type");
        if ("1".equals(type)) {
            if (NewAppService.ACTION_PLAY.equals(action)) {
                // Pausing cancels the timer and pauses the loops, then restarts the service with
                // ACTION_STOP so the notification shows the stopped state.
                HomeFragment.cancelTimer();
                HomeFragment.pauseAllCurrentlyPlayingSoundLoops();
                HomeFragment.startService(NewAppService.ACTION_STOP);
            } else if (HomeFragment.homeAmbientsArePaused) {
                // Only when paused: resumeTimer would otherwise start a second countdown.
                HomeFragment.resumeAllCurrentlyCheckedSoundLoops();
                // A null timerText is taken to mean there is no timer to resume.
                if (HomeFragment.timerText != null) {
                    HomeFragment.resumeTimer();
                }
                HomeFragment.startService(NewAppService.ACTION_PLAY);
            }
        } else if ("2".equals(type)) {
            BreathworkHomeItem.pauseOrResume(action);
        } else if ("3".equals(type) || "4".equals(type)) {
            // The action string is forwarded unchanged under the player's extra name.
            context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionname", action));
        }
    }
}
