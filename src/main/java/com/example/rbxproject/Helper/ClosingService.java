/*
 * Measures how long the app stays open and reports it when the user removes the app's task. On API
 * 26 and later, onCreate puts the service in the foreground with a minimal-importance,
 * secret-visibility notification that has empty text. onStartCommand starts a fresh Stopwatch.
 * onTaskRemoved turns the elapsed time into a duration label, sends it and the current page title
 * as two tracking events through the tracker held in MainActivity, then stops the service.
 */
package com.example.rbxproject.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.Stopwatch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ClosingService extends Service {


    /**
     * Event payloads. Both are recreated in onStartCommand and again at the start of every report,
     * so no keys carry over between reports.
     */
    JSONObject props;
    JSONObject exitProps;

    /**
     * Null until the first onStartCommand, so the report checks it before reading any time.
     */
    private Stopwatch stopwatch;

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 26 no channel is created and startForeground is not called, so the service
        // runs as an ordinary background service there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            // The channel must exist before a notification posted to its id can be shown, hence
            // createNotificationChannel runs before the builder.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_MIN);
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notif);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setContentText("").build();

            // Id 1 is the only notification this service posts; startForeground requires a
            // non-zero id.
            startForeground(1, notification);

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TAG", "onStartCommand: OnCommandStart");
        // Each start command replaces the stopwatch, so timing always counts from the most recent
        // start, not the first.
        props = new JSONObject();
        exitProps = new JSONObject();
        stopwatch = new Stopwatch();
        stopwatch.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Reports before stopSelf, while the stopwatch and the tracker are still reachable from
        // this service.
        fireClosingNotification();
        stopSelf();
    }

    private void fireClosingNotification() {

        props = new JSONObject();
        exitProps = new JSONObject();
        // The text "null" is what gets reported when no stopwatch was ever started.
        String engagementTime = "null";
        if(stopwatch!= null) {
            // The second checks run first, then the minute checks and then the hour checks
            // overwrite the label, so the coarsest matching unit wins. For example, if minutes
            // read 3 and hours read 0, the label ends as "Between 2 and 5 min".
            if (stopwatch.getElapsedTimeSecs() <= 10l) {
                engagementTime = "Less than 10 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 10l && stopwatch.getElapsedTimeSecs() <= 30l) {
                engagementTime = "Between 10 and 30 sec";
            } else if (stopwatch.getElapsedTimeSecs() > 30l && stopwatch.getElapsedTimeSecs() <= 59l) {
                engagementTime = "Between 30 and 59 sec";
            }
            if (stopwatch.getElapsedTimeMin() >= 1l && stopwatch.getElapsedTimeMin() <= 2l) {
                engagementTime = "Between 1 and 2 min";
            } else if (stopwatch.getElapsedTimeMin() > 2l && stopwatch.getElapsedTimeMin() <= 5l) {
                engagementTime = "Between 2 and 5 min";
            } else if (stopwatch.getElapsedTimeMin() > 5l && stopwatch.getElapsedTimeMin() <= 10l) {
                engagementTime = "Between 5 and 10 min";
            } else if (stopwatch.getElapsedTimeMin() > 10l && stopwatch.getElapsedTimeMin() <= 15l) {
                engagementTime = "Between 10 and 15 min";
            } else if (stopwatch.getElapsedTimeMin() > 15l && stopwatch.getElapsedTimeMin() <= 20l) {
                engagementTime = "Between 15 and 20 min";
            } else if (stopwatch.getElapsedTimeMin() > 20l && stopwatch.getElapsedTimeMin() <= 30l) {
                engagementTime = "Between 20 and 30 min";
            } else if (stopwatch.getElapsedTimeMin() > 30l && stopwatch.getElapsedTimeMin() <= 45l) {
                engagementTime = "Between 30 and 45 min";
            } else if (stopwatch.getElapsedTimeMin() > 45l && stopwatch.getElapsedTimeMin() <= 59l) {
                engagementTime = "Between 45 and 59 min";
            }
            // Longest duration first so every bucket is reachable
            if (stopwatch.getElapsedTimeHour() >= 6l) {
                engagementTime = "More than six hours";
            } else if (stopwatch.getElapsedTimeHour() >= 5l) {
                engagementTime = "More than five hours";
            } else if (stopwatch.getElapsedTimeHour() >= 4l) {
                engagementTime = "More than four hours";
            } else if (stopwatch.getElapsedTimeHour() >= 3l) {
                engagementTime = "More than three hours";
            } else if (stopwatch.getElapsedTimeHour() >= 2l) {
                engagementTime = "More than two hours";
            } else if (stopwatch.getElapsedTimeHour() >= 1l) {
                engagementTime = "More than one hour";
            }
        }
        Log.d("", "fireClosingNotification: " + engagementTime);


        // Each put, and each track call below, has its own try, so a failure in one step does not
        // skip the others.
        try {
            props.put("AEG_Duration", engagementTime);
            if(stopwatch!= null)
            props.put("AEG_ExactDuration", stopwatch.toMixPanel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            exitProps.put("PageTitle", MainActivity.PageTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Catching Exception instead of letting it escape keeps a failing or absent tracker from
        // crashing the service during task removal. The error text goes to Crashlytics instead.
        try {
            MainActivity.mixpanelAPI.track("AverageEngagementTime", props);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        try {
            MainActivity.mixpanelAPI.track("AppExit", exitProps);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        Log.d("TAG", "fireClosingNotification: " + MainActivity.PageTitle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported, so no client gets an interface.
        return null;
    }
}
