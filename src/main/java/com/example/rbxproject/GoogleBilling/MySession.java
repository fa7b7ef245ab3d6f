/*
 * Wraps a private SharedPreferences file that holds one boolean flag; this class only writes it,
 * through setUserPurchased.
 */
package com.example.rbxproject.GoogleBilling;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user has donated, in its own preferences file.
 */
public class MySession {
    private static final String PREFS = "MySession";
    private static final String USER_PURCHASED = "USER_PURCHASED";

    private SharedPreferences preferences;

    public MySession(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setUserPurchased(boolean purchased) {
        // apply updates the in-memory value at once and writes to disk in the background, with no
        // result reported back.
        preferences.edit().putBoolean(USER_PURCHASED, purchased).apply();
    }
}
