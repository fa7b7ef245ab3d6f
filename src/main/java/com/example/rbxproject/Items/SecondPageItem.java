/*
 * Immutable value object for one row of a category's beat list: every field is set once in the
 * constructor and read through getters, with no setters. Carrier and beat frequency are kept as
 * floats, and the description holds a display label rather than a number.
 */
package com.example.rbxproject.Items;

/**
 * One beat of a category: its title, its "xHz" label, image, identity, carrier and beat.
 */
public class SecondPageItem {
    private String secondPageTitle;
    /**
     * The field and its getter keep this spelling; renaming one without the other breaks callers.
     */
    private String secondPageDiscription;
    private int image;
    /**
     * A plain int set by the caller; this class puts no range or meaning on it.
     */
    private int identity;
    private float carrierFrequency;
    private float beatFrequency;
    /**
     * Given separately from the title, so a beat's category is whatever the caller passes.
     */
    private String categoryName;

    /**
     * Carrier comes before beat and both are floats, so swapping the two arguments still compiles
     * and silently swaps the frequencies.
     */
    public SecondPageItem(String secondPageTitle, String secondPageDiscription, int image, int identity,
                          float carrierFrequency, float beatFrequency, String categoryName) {
        this.secondPageTitle = secondPageTitle;
        this.secondPageDiscription = secondPageDiscription;
        this.image = image;
        this.identity = identity;
        this.carrierFrequency = carrierFrequency;
        this.beatFrequency = beatFrequency;
        this.categoryName = categoryName;
    }

    public String getSecondPageTitle() {
        return secondPageTitle;
    }

    public String getSecondPageDiscription() {
        return secondPageDiscription;
    }

    public int getImage() {
        return image;
    }

    public int getIdentity() {
        return identity;
    }

    public float getCarrierFrequency() {
        return carrierFrequency;
    }

    public float getBeatFrequency() {
        return beatFrequency;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
