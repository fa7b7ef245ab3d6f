/*
 * Immutable holder for one Home card, set once in the constructor and only read through getters.
 */
package com.example.rbxproject.Items;

/**
 * One card on Home: a category (image, name, "N Beats") or a breathwork exercise (no subtitle).
 */
public class CardItems {
    private int mImageResource;
    private String mTextTitle;
    private String mTextSubtitle;

    /**
     * Values are stored as given with no check, so a null subtitle for a breathwork card passes
     * straight to the code that displays it.
     */
    public CardItems(int imageResource, String textTitle, String textSubtitle) {
        mImageResource = imageResource;
        mTextTitle = textTitle;
        mTextSubtitle = textSubtitle;
    }

    public int getImage() {
        return mImageResource;
    }

    public String getTextTitle() {
        return mTextTitle;
    }

    public String getTextSubtitle() {
        return mTextSubtitle;
    }
}
