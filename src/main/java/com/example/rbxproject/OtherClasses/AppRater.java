/*
 * Keeps a launch counter and a stop flag in its own SharedPreferences file. Each app_launched call
 * adds one launch and, once the count reaches five, shows a dialog with three answers: Yes sets
 * the flag and opens the store page, Later sets the count back to 0, and No only sets the flag.
 * Once the flag is set, nothing is counted or shown again.
 */
package com.example.rbxproject.OtherClasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.example.rbxproject.R;

/**
 * Asks for a store rating: counts the player's launches and, from the fifth on, asks until the
 * user rates or says no. "Later" asks again five launches on.
 */
public class AppRater {
    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(Context context, Activity activity) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set the counter is never touched again.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        // Example: a stored 4 becomes 5, which is not below 5, so the dialog shows; after Later it
        // is 0, launches one to four return early, and the fifth asks again.
        int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
        // Saved before the check, so every launch counts, including those that show the dialog.
        prefs.edit().putInt(LAUNCH_COUNT, launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }

        // Dismissing with back runs no button handler, so the count stays at five or more and the
        // next launch asks again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, (dialog, which) -> {
                    // The flag is saved before the store is opened, so the asking stops even if no
                    // store page opens.
                    prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    openStorePage(activity);
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) ->
                        prefs.edit().putInt(LAUNCH_COUNT, 0).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) ->
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply())
                .show();
    }

    /**
     * The store app's page of this app, or the store's web page when no store app is there.
     */
    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is handled by an installed store app; when no activity takes it,
            // ActivityNotFoundException leads to the store's web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
