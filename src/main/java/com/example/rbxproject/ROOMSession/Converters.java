/*
 * Room type converters that store a list of SessionCustomBeat as a Gson JSON string and rebuild it
 * on read. The TypeToken keeps the generic element type, which erasure would otherwise lose, so
 * Gson builds SessionCustomBeat objects.
 */
package com.example.rbxproject.ROOMSession;

import android.util.Log;

import androidx.room.TypeConverter;

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {

    @TypeConverter
    public static List<SessionCustomBeat> fromString(String value) {
        Type listType = new TypeToken<List<SessionCustomBeat>>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(List<SessionCustomBeat> list) {
        Gson gson = new Gson();
        // If toJson throws, the exception is only logged and json stays null, so the method
        // returns null.
        String json = null;
        try {
            json = gson.toJson(list);
        } catch (Exception e) {
            Log.d("TAG", "fromArrayList: " + e);

        }
        return json;
    }
}
