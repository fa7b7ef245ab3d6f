/*
 * Room entity for the beats a session can be built from, holding a title and two frequencies. Only
 * id, title, left and right are columns. The per-session state of list position, selection and
 * durations lives in ignored fields that never reach this table.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A custom beat as the session builder offers it: left is the carrier, right the beat. Custom_Create
 * stores one under the same id as its BeatCustom. The ignored fields are only filled in the copies
 * a session holds, which Converters keeps as JSON.
 */
@Entity(tableName = "session_custom_beat_table")
public class SessionCustomBeat {

    /**
     * A nonzero id set before insert is stored as given, and inserting an id that is already
     * present fails the insert under Room's default abort strategy.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private float left;
    private float right;
    /**
     * Ignored fields are not read back from the table, so rows loaded by Room come with position
     * 0, selected false and zero durations.
     */
    @Ignore
    private int position;
    @Ignore
    private boolean selected;
    /**
     * Set one by one from outside. Nothing in this class combines them into fullTimeSeconds, so
     * callers must keep the two in step.
     */
    @Ignore
    private int totalHours, totalMinutes, totalSeconds;
    @Ignore
    private int fullTimeSeconds;

    /**
     * The constructor Room uses, since ignored fields aren't parameters; id is filled afterwards
     * through setId.
     */
    public SessionCustomBeat(String title, float left, float right) {
        this.title = title;
        this.left = left;
        this.right = right;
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

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotalHours(int totalHours) {
        this.totalHours = totalHours;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public int getFullTimeSeconds() {
        return fullTimeSeconds;
    }

    public void setFullTimeSeconds(int fullTimeSeconds) {
        this.fullTimeSeconds = fullTimeSeconds;
    }
}
