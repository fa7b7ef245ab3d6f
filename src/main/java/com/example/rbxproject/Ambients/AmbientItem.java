/*
 * Holds the state of one ambient sound, which the adapters change as the user plays it and moves
 * its slider. The title, image and sound are fixed at construction, while volume, playing,
 * progress and id can change.
 */
package com.example.rbxproject.Ambients;

/**
 * One ambient sound: its selector image, title, raw sound, volume, whether it plays, and its
 * slider progress. The id is the sound's place in the twenty-sound list once it is chosen.
 */
public class AmbientItem {
    /**
     * A drawable resource id, used as the tile checkbox's button image.
     */
    private int mImage;
    private String mTextTitle;
    /**
     * A raw resource id, from which the adapter creates this item's looping player.
     */
    private int sound;
    /**
     * The value passed to the player's setVolume for both channels, derived from progress by the
     * adapter's log curve.
     */
    private float soundVolume;
    private boolean playing;
    private int progress;
    private int tileNumber;
    /**
     * Zero until the adapter starts the sound and sets it to the item's position.
     */
    private int id;

    public AmbientItem(int mImage, String mTextTitle, int sound, float soundVolume, boolean playing, int progress, int tileNumber) {
        this.mImage = mImage;
        this.mTextTitle = mTextTitle;
        this.sound = sound;
        this.soundVolume = soundVolume;
        this.playing = playing;
        this.progress = progress;
        this.tileNumber = tileNumber;
    }

    public int getmImage() {
        return mImage;
    }

    public String getmTextTitle() {
        return mTextTitle;
    }

    public int getSound() {
        return sound;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
