/*
 * A foreground service that shows a media-style playback notification with a single play/pause
 * button. onCreate creates the channel on Android O and later, then calls startForeground straight
 * away with a blank notification. Each onStartCommand rebuilds the notification from the intent's
 * "type", "pauseOrPlay" and "beat" extras and posts it under the same id, replacing the one
 * before. The button broadcasts to PlayPauseReciever with the current action and type. Tapping the
 * notification opens an activity chosen by type. Any exception while building is logged to
 * Crashlytics instead of stopping the service.
 */
package com.example.rbxproject.Reciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class NewAppService extends Service {
    public Notification notification;
    /**
     * Compared against the "pauseOrPlay" extra, then forwarded to PlayPauseReciever in its
     * "action" extra.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    @Override
    public void onCreate() {
        super.onCreate();
        // Both notifications below name this channel, so it must exist before the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("NEW_APP_SERVICE_CHANNEL", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // A placeholder with an empty title and text, so the service is in the foreground before
        // any command has been handled.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NEW_APP_SERVICE_CHANNEL")
                .setContentTitle("")
                .setContentText("");


        // Uses the same id as onStartCommand, so the first real notification replaces this
        // placeholder.
        startForeground(2, builder.build());


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The intent action is always ACTION_PLAY; the real state travels in the "action"
            // extra added below.
            Intent playPauseIntent = new Intent(this, PlayPauseReciever.class).setAction(ACTION_PLAY);

            String type = intent.getStringExtra("type");
            String pauseOrPlay = intent.getStringExtra("pauseOrPlay");
            String extraText = intent.getStringExtra("beat");
            Intent redirectIntent = new Intent(this, MainActivity.class);

            // Stays 0 when pauseOrPlay matches neither constant, which leaves the action button
            // with no icon.
            int playPause = 0;

            // If the extra is missing, this call on null throws, and the catch block logs it,
            // leaving the previous notification in place.
            if (pauseOrPlay.equals(ACTION_PLAY)) {
                playPause = R.drawable.ic_pause_24_dp;
                playPauseIntent.putExtra("action", ACTION_PLAY);
            } else if (pauseOrPlay.equals(ACTION_STOP)) {
                playPause = R.drawable.ic_small_play_button;
                playPauseIntent.putExtra("action", ACTION_STOP);
            }

            // Type "1" gets fixed text and opens MainActivity. Type "2" gets Breathwork text and
            // opens BreathworkHomeItem. Types "3" and "4" keep the "beat" text and open LastPage.
            // Any other type gets empty text, opens MainActivity, and adds no type to
            // playPauseIntent.
            if (type.equals("1")) {
                extraText = "Ambient Sounds";
                playPauseIntent.putExtra("type", type);
            } else if (type.equals("2")) {
                extraText = "Breathwork";
                redirectIntent = new Intent(this, BreathworkHomeItem.class);
                playPauseIntent.putExtra("type", type);
            } else if (type.equals("3")) {
                redirectIntent = new Intent(this, LastPage.class);
                playPauseIntent.putExtra("type", type);
            } else if (type.equals("4")) {
                redirectIntent = new Intent(this, LastPage.class);
                playPauseIntent.putExtra("type", type);
            } else {
                extraText = "";
            }

            PendingIntent redirectPendingIntent =
                    PendingIntent.getActivity(this, 0, redirectIntent, PendingIntent.FLAG_IMMUTABLE);


            Intent buttonIntent = new Intent(this, NotificationReciever.class);
            buttonIntent.putExtra("type", type);

            PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
            // FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent with
            // request code 1, so the button sends the latest action and type rather than those
            // from the first post.
            PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(this, 1, playPauseIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // setShowActionsInCompactView(0) points at the only action added, which keeps the
            // button visible when the notification is collapsed.
            notification = new NotificationCompat.Builder(this, "NEW_APP_SERVICE_CHANNEL")
                    .setContentTitle("Real Binaural")
                    .setContentText(extraText)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(0)
                    .setSilent(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.mipmap.ic_new_adaptive_logo2022)
                    .addAction(playPause, "Pause", playPausePendingIntent)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0))
                    .setContentIntent(redirectPendingIntent)
                    .setOnlyAlertOnce(true).build();
            // Notification ID cannot be 0.

            startForeground(2, notification);
        } catch (Exception ex) {
            // The exception is only logged and not rethrown, so the service keeps running.
            FirebaseCrashlytics.getInstance().log(ex.toString());

        }


        // The system may recreate the service after killing it and call onStartCommand with a null
        // intent; that case ends in the catch block above.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Log.d("TAG", "onTaskRemoved: x");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
