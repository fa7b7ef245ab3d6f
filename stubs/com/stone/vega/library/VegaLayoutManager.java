/*
 * Stand-in for VegaLayoutManager (com.stone.vega.library, not served here): a plain vertical
 * list, handed on to RecyclerView's LinearLayoutManager, without the stacking scroll effect.
 */
package com.stone.vega.library;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VegaLayoutManager extends LinearLayoutManager {

    public VegaLayoutManager() {
        // LinearLayoutManager does not use its context argument.
        super(null, RecyclerView.VERTICAL, false);
    }
}
