/*
 * Builds and posts a media-style player notification from a static helper that any Context can
 * call, whether or not this service is running. createNotification registers the channel, wires a
 * play action and a second action to BinauralReciever broadcasts, and sets a tap target that opens
 * LastPage. It keeps the built notification in a static field. The lifecycle methods do no
 * playback work: they return the sticky or unbound results, log, or show a toast when the service
 * is destroyed.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.R;

public class BackgroundSoundService extends Service {

    /**
     * Action set on the play broadcast. The toast broadcast carries none, so the two broadcast
     * intents differ by action and not only by extras.
     */
    public static final String ACTION_PLAY = "actionplay";
    /**
     * BinauralServiceForegroundNotification posts on this same channel id, so notifications from
     * both classes share one channel and its settings.
     */
    public static final String CHANNEL_ID = "channel1";
    public static final String CHANNEL_PAUSE = "channel3";
    private static Binaural binaural;
    private static final String TAG = "BackgroundSoundService";

    MediaPlayer player;
    LastPage lastPage;

    /**
     * Holds the last notification built by createNotification. Each call overwrites it, and it
     * stays null until the first call on API 26 or later.
     */
    public static Notification notification;

    /**
     * Posts the player notification on CHANNEL_ID only on API 26 (O) and later; on older releases
     * nothing is shown. playButton is the drawable for the first action.
     */
    public static void createNotification(Context context, Binaural binaural, int playButton, int pos, String title, String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Re-creating a channel that already exists only updates its name. The importance
            // given here takes effect only when the channel is first created, and the user's later
            // changes are kept.
            notificationManagerCompat.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH).setName(context.getString(R.string.app_name)).build());
            MediaSessionCompat mediaSessionCompat = new MediaSessionCompat(context, "tag");

            // pending intent for the play button
            Intent broadcastIntentPLAY = new Intent(context, BinauralReciever.class).setAction(ACTION_PLAY);
            // Intent.filterEquals ignores extras, so the ACTION_PLAY action is what keeps this
            // broadcast apart from the toast one, which also uses request code 0. Without it, both
            // actions would share a single PendingIntent. This is the first action added (index
            // 0), which is the one setShowActionsInCompactView(0) keeps in the collapsed view.
            PendingIntent actionPlay = PendingIntent.getBroadcast(context, 0, broadcastIntentPLAY, PendingIntent.FLAG_UPDATE_CURRENT);

            //pending ON notification clicked
            Intent backToLastPage = new Intent(context, LastPage.class);
            PendingIntent backToLastPage1 = PendingIntent.getActivity(context, 0, backToLastPage, 0);

            //pending on toast button click
            Intent toastMessage = new Intent(context, BinauralReciever.class);
            toastMessage.putExtra("toastMessage", title);
            // FLAG_UPDATE_CURRENT swaps in the new extras if a matching PendingIntent already
            // exists. The most recent call's title therefore becomes the "toastMessage" the
            // receiver gets.
            PendingIntent actionToast = PendingIntent.getBroadcast(context, 0, toastMessage, PendingIntent.FLAG_UPDATE_CURRENT);


            //notification builder
            notification = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)

                    .setSmallIcon(R.mipmap.launch_icon4_foreground)
                    .setContentTitle(title)
                    .setContentText(description)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(false)
                    .addAction(playButton, "Play", actionPlay)
                    .setStyle(new NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0))

                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX)

                    .setContentIntent(backToLastPage1)
                    .addAction(R.mipmap.launcher_icon, "Toast", actionToast)
                    .build();

            // Id 1 is fixed, so each call replaces the previous notification instead of adding
            // another. BinauralServiceForegroundNotification also uses id 1 for startForeground,
            // so the two replace one another.
            notificationManagerCompat.notify(1, notification);
            mediaSessionCompat.release();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system recreates the service and calls this again with a
        // null intent. Nothing here reads the intent, so that case needs no handling.
        return START_STICKY;
    }

    public IBinder onUnBind(Intent arg0) {
        Log.i(TAG, "onUnBind()");
        return null;
    }

    public void onStop() {
        Log.i(TAG, "onStop()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onDestroy() {

        Toast.makeText(this, "Service stopped...", Toast.LENGTH_SHORT).show();

        Log.i(TAG, "onCreate() , service stopped...");
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
    }
}
