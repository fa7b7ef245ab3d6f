/*
 * A plain mutable value object holding one track's frequency, iso beat value and beat name, each
 * with a getter and setter.
 */
package com.example.rbxproject.OtherClasses;

public class TrackItems {


    /**
     * frequency is public as well as exposed through its getter and setter, so direct access and
     * the accessors read and write the same field.
     */
    public int frequency;
    private int isoBeat ;
    private String beatName;

    public TrackItems(int freq, int isoBeat, String beatName) {
        this.frequency = freq;
        this.isoBeat = isoBeat;
        this.beatName = beatName;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getIsoBeat() {
        return isoBeat;
    }

    public void setIsoBeat(int isoBeat) {
        this.isoBeat = isoBeat;
    }

    public String getBeatName() {
        return beatName;
    }

    public void setBeatName(String beatName) {
        this.beatName = beatName;
    }
}
