/*
 * Inflates the static info layout and attaches nothing: no state and no listeners.
 */
package com.example.rbxproject.LastPageFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.rbxproject.R;

/**
 * Page 3 of the player: a few lines about binaural and isochronic beats.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
