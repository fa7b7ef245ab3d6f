/*
 * Room entity stored as one row of recent_activity_table, holding a title, a description, two
 * float values, an identifier, an image value and the itemPosition the adapter sorts by.
 */
package com.example.rbxproject.RecentActivity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recent_activity_table")
public class RecentActivityBeat {
    /**
     * The constructor leaves this at 0. The insert statement turns 0 into NULL so SQLite assigns
     * the next key, and reads put the stored value back through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The constructor does not set this, so a new beat starts at 0. The adapter rewrites it to the
     * list index on every swap, and setBeats sorts by it.
     */
    private int itemPosition;
    private String title, description;
    private float carrierHolder, beatHolder;
    /**
     * This is not a constructor parameter; reads fill it after construction through
     * setDrawableImage.
     */
    private int drawableImage;
    private int identifier;

    public RecentActivityBeat(String title, String description, float carrierHolder, float beatHolder, int identifier) {
        this.title = title;
        this.description = description;
        this.carrierHolder = carrierHolder;
        this.beatHolder = beatHolder;
        this.identifier = identifier;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getCarrierHolder() {
        return carrierHolder;
    }

    public void setCarrierHolder(float carrierHolder) {
        this.carrierHolder = carrierHolder;
    }

    public float getBeatHolder() {
        return beatHolder;
    }

    public void setBeatHolder(float beatHolder) {
        this.beatHolder = beatHolder;
    }

    public int getDrawableImage() {
        return drawableImage;
    }

    public void setDrawableImage(int drawableImage) {
        this.drawableImage = drawableImage;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }
}
