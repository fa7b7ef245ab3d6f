/*
 * Plays a binaural tone as a foreground service, with a notification that can pause and resume it.
 * Each start command reads left and right values plus a title and description from the intent. It
 * replaces any current Binaural with a new one, starts it at full volume on both channels, and
 * promotes the service with a notification. That notification's action sends a "PlayPause"
 * broadcast, which reaches the receiver registered in onCreate, and the receiver toggles the same
 * wave field. onDestroy unregisters the receiver, then stops and releases the wave.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.R;

public class BinauralServiceForegroundNotification extends Service {

    LastPage lastPage;
    /**
     * The tone now in use. It is null until the first onStartCommand and is replaced on each later
     * start.
     */
    public Binaural wave;
    boolean isPlayingSound;
    int totalFlags;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The notification's "PlayPause" action: pauses the wave while it plays, resumes it while paused. */
    private final BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wave.getIsPlaying()) {
                wave.stop();
            } else {
                wave.start();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance rather than on each start command, so one receiver
        // serves every start. It is paired with unregisterReceiver in onDestroy.
        registerReceiver(playPauseReceiver, new IntentFilter("PlayPause"));
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // A missing extra falls back to 0.0f for that side.
        float left = intent.getFloatExtra("left", 0.0f);
        float right = intent.getFloatExtra("right", 0.0f);

        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("desc");

        // Releasing the previous wave before building the next one means a second start while
        // running does not leave the old tone playing.
        if (wave != null) wave.release();
        wave = new Binaural(left, right);

        wave.start();
        wave.setStereoVolume(1.0f, 1.0f);


        Intent onNotificationIntent = new Intent(this, LastPage.class);
        onNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, onNotificationIntent, 0);


        // Implicit broadcast with no component; playPauseReceiver, registered while the service
        // runs, gets it.
        Intent broadcastIntentPLAY = new Intent("PlayPause");
        PendingIntent actionPlay = PendingIntent.getBroadcast(this, 0, broadcastIntentPLAY, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(BackgroundSoundService.CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.app_name)).build());
        Notification notification = new NotificationCompat.Builder(this, BackgroundSoundService.CHANNEL_ID)

                .setContentTitle(title)
                .setContentText(description)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(R.drawable.ic_launcher_foreground, "Play/Pause", actionPlay)
                .setSmallIcon(R.mipmap.launch_icon_foreground)
                .setContentIntent(pIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        // DEFAULT_ALL has every bit set, so its complement is 0. The notification gets no default
        // sound, vibration or lights.
        notification.defaults = ~Notification.DEFAULT_ALL;

        // Id 1 is the same id BackgroundSoundService.createNotification posts with, so either
        // notification replaces the other.
        startForeground(1, notification);



        // A restart after the process was killed gets the same intent back, so its tone again.
        return START_REDELIVER_INTENT;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playPauseReceiver);
        wave.stop();
        wave.release();
        totalFlags = 0;
    }
}
