/*
 * A vertical LinearLayout that builds its own two text views in the XML constructor and changes
 * only their text, through bindTo.
 */
package com.example.rbxproject.CollapsingToolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title and subtitle ("Sleep", "11 Beats") of a category, shown in the collapsing header and
 * in the toolbar once it collapses.
 */
public class HeaderView extends LinearLayout {
    private final TextView title;
    private final TextView subtitle;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // Sizes are in sp, so both texts follow the user's font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        subtitle = new TextView(context);
        subtitle.setTextColor(Color.LTGRAY);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title);
        addView(subtitle);
    }

    /**
     * Each call replaces both texts and changes nothing else.
     */
    public void bindTo(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }
}
