/*
 * Keeps a few app-wide values, a user id string, four booleans and two ints, in one private
 * SharedPreferences file. Each save opens that file, writes one key and calls apply; each get
 * reads that key back with its own default. Every method is static and independent, so callers
 * need no instance and no set order of calls.
 */
package com.example.rbxproject;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaultsController {
    /**
     * Every method opens the file by this name; changing it would leave values saved under the old
     * name unread.
     */
    private static final String SHARED_PREFS = "sharedPrefs";
    /**
     * Keys inside the file; each must stay unique and unchanged, or values saved earlier are no
     * longer found.
     */
    private static final String UUID = "UUID";
    private static final String IS_BINAURAL_PLAYING = "IS_BINAURAL_PLAYING";
    private static final String IS_SESSION_PLAYING = "IS_SESSION_PLAYING";
    private static final String LAST_TIME_STARTED = "LAST_TIME_STARTED";
    private static final String IS_SESSION_FINISHED = "IS_SESSION_FINISHED";
    private static final String DID_SHOW_WHATS_NEW_SCREEN = "DID_SHOW_WHATS_NEW_SCREEN";
    private static final String QUOTE_NUMBER = "QUOTE_NUMBER";

    //region UUID
    public static void saveUUID(Context context, String userID){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(UUID, userID);
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after this already sees the new value.
        editor.apply();
    }

    public static String getUUID(Context context) {
        // Returns the default given here when no id has been saved yet.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getString(UUID, "");
    }
    //endregion

    //region IS_BINAURAL_PLAYING

    public static void saveBooleanIsBinauralPlaying(Context context, boolean isBinauralPlaying) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_BINAURAL_PLAYING, isBinauralPlaying);
        editor.apply();
    }

    public static boolean getBooleanIsBinauralPlaying(Context context) {
        // Defaults to true when never saved, unlike the other booleans here, which default to
        // false.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(IS_BINAURAL_PLAYING, true);
    }

    //endregion

    //region IS_SESSION_PLAYING

    public static void saveIsSessionPlaying(Context context, boolean isSessionPlaying) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_SESSION_PLAYING, isSessionPlaying);
        editor.apply();
    }

    public static boolean getIsSessionPlaying(Context context) {
        // False until a value has been saved.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(IS_SESSION_PLAYING, false);
    }
    //endregion

    //region IS_SESSION_FINISHED
    public static void saveIsSessionFinished(Context context, boolean isSessionFinished){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_SESSION_FINISHED, isSessionFinished);
        editor.apply();
    }

    public static boolean getIsSessionFinished(Context context) {
        // False until a value has been saved.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(IS_SESSION_FINISHED, false);
    }
    //endregion

    //region DID_SHOW_WHATS_NEW_SCREEN
    public static void saveDidShowWhatsNewScreen(Context context, boolean didShowWhatsNew){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(DID_SHOW_WHATS_NEW_SCREEN, didShowWhatsNew);
        editor.apply();
    }

    public static boolean getDidShowWhatsNewScreen(Context context){
        // False until a value has been saved.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(DID_SHOW_WHATS_NEW_SCREEN, false);
    }
    //endregion

    //region LAST_TIME_STARTED
    public static void saveLastTimeStarted(Context context, int lastTimeStarted){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        // Saved as an int, so the value must fit in 32 bits.
        editor.putInt(LAST_TIME_STARTED, lastTimeStarted);
        editor.apply();
    }

    public static int getLastTimeStarted(Context context){
        // Returns -1 when nothing has been saved.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getInt(LAST_TIME_STARTED, -1);
    }
    //endregion

    //region QUOTE_NUMBER
    public static void saveQuoteNumber(Context context, int quoteNumber){
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(QUOTE_NUMBER,quoteNumber);
        editor.apply();
    }

    public static int getQuoteNumber(Context context){
        // Returns -1 when nothing has been saved, as getLastTimeStarted does.
        return context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getInt(QUOTE_NUMBER, -1);
    }
    //endregion
}
