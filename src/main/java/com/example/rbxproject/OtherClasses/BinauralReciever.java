/*
 * Turns taps on the playback notification into commands: the play action is relayed as a pause or
 * resume broadcast, chosen from whether a beat is sounding now, and any other intent carrying a
 * message is shown as a short toast.
 */
package com.example.rbxproject.OtherClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.rbxproject.LastPageFragments.BeatFragment;

/**
 * BackgroundSoundService's notification actions. "actionplay" pauses the player's beat when it
 * plays and resumes it when it does not, through the player's own "TRACKS_TRACKS" receiver
 * (HOME_PLAY pauses, HOME_STOP resumes). The Toast action shows its "toastMessage".
 */
public class BinauralReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (BackgroundSoundService.ACTION_PLAY.equals(intent.getAction())) {
            // A tone source that was never created counts as stopped, so with neither source
            // present the resume command is sent.
            boolean playing = (BeatFragment.wave != null && BeatFragment.wave.getIsPlaying())
                    || (BeatFragment.isochronic != null && BeatFragment.isochronic.getIsPlaying());
            context.sendBroadcast(new Intent("TRACKS_TRACKS")
                    .putExtra("actionname", playing ? BeatFragment.ACTION_PLAY : BeatFragment.ACTION_STOP));
        } else if (intent.hasExtra("toastMessage")) {
            Toast.makeText(context, intent.getStringExtra("toastMessage"), Toast.LENGTH_SHORT).show();
        }
    }
}
