/*
 * Maps pager positions 0 to 3 to newly built page fragments. FragmentPagerAdapter calls getItem
 * only when its manager has no fragment for that position yet, so each page is normally built once
 * per manager.
 */
package com.example.rbxproject.LastPageFragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The player's four pages, in the order of LastPage's page buttons: beat, ambient sounds,
 * breathwork, info.
 */
public class LastPageFragmentAdapter extends FragmentPagerAdapter {

    public LastPageFragmentAdapter(FragmentManager fm) {
        // Only the page on screen reaches RESUMED, so AmbientFragment's and BreathworkFragment's
        // onResume run each time their page becomes current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new AmbientFragment();
            case 2:
                return new BreathworkFragment();
            case 3:
                return new InfoFragment();
            // Position 0, and any position outside 1 to 3, gives the beat page; getCount keeps
            // positions to 0 to 3.
            default:
                return BeatFragment.newInstance("beat");
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
