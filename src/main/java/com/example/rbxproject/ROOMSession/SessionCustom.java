/*
 * Room entity for one saved session row. The beat list is stored in a column through the
 * database's type converters, not in a table of its own, so the beats are saved together with the
 * session row.
 */
package com.example.rbxproject.ROOMSession;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;

import java.util.List;

/**
 * A saved session: its beats in playing order (kept as JSON by Converters) and the description
 * "Duration: hh:mm:ss".
 */
@Entity(tableName = "session_custom_table")
public class SessionCustom {

    /**
     * Left at 0 on new objects so Room assigns the next id on insert; Room fills it through setId
     * when reading rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private List<SessionCustomBeat> sessionItems;
    private String description;

    public SessionCustom(String title, List<SessionCustomBeat> sessionItems, String description) {
        this.title = title;
        this.sessionItems = sessionItems;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public List<SessionCustomBeat> getSessionItems() {
        return sessionItems;
    }

    public String getDescription() {
        return description;
    }
}
