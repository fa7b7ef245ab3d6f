/*
 * Room entity for a user-made beat: title, description and the two frequency strings, each stored
 * as a nullable TEXT column, with an id that the database assigns on insert.
 */
package com.example.rbxproject.ROOMcustom;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A beat the user made. The frequencies are kept as the strings Custom_Create wrote.
 */
@Entity(tableName = "beat_custom_table")
public class BeatCustom {

    /**
     * Stays 0 on new objects. Insert turns a 0 id into NULL so SQLite picks the next id, and on
     * read Room fills it through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String description;
    private String carrierHolder;
    private String beatHolder;

    public BeatCustom(String title, String description, String carrierHolder, String beatHolder) {
        this.title = title;
        this.description = description;
        this.carrierHolder = carrierHolder;
        this.beatHolder = beatHolder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCarrierHolder() {
        return carrierHolder;
    }

    public String getBeatHolder() {
        return beatHolder;
    }
}
