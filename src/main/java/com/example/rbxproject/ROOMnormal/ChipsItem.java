/*
 * Holds a chip's fixed title and a mutable selected flag, which ChipsAdapter flips on a tap and
 * reads when binding.
 */
package com.example.rbxproject.ROOMnormal;

/**
 * A category chip above the favourites list.
 */
public class ChipsItem {
    private String title;
    private boolean selected;

    public ChipsItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
