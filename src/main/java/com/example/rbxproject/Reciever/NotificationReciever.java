/*
 * Turns a tap on the notification into an activity start. A receiver has no task of its own, so
 * the started activity needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.example.rbxproject.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;

/**
 * Opens the screen behind NewAppService's notification, chosen by "type" as the service chooses
 * its content intent: "2" breathwork, "3"/"4" the player, anything else the main screen.
 */
public class NotificationReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // A missing or unknown type falls through to MainActivity. equals is called on the
        // literal, so a null extra simply matches nothing.
        Class<?> screen = MainActivity.class;
        if ("2".equals(type)) {
            screen = BreathworkHomeItem.class;
        } else if ("3".equals(type) || "4".equals(type)) {
            screen = LastPage.class;
        }
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
