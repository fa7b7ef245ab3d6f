/*
 * Hosts a two-page ViewPager with matching tabs in a layout inflated for this fragment. The pages
 * are built lazily by a FragmentPagerAdapter on the child fragment manager, and the tab strip is
 * tied to the pager, so tabs and pages stay in step. The public statics are reassigned on every
 * onCreateView, so they always hold the views of the most recent inflation.
 */
package com.example.rbxproject.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The Custom tab: page 0 lists the custom beats, page 1 the custom sessions. The statics let
 * MainActivity's speed dial move to the page of what it creates.
 */
public class CustomFragment extends Fragment {
    /**
     * Reassigned on each onCreateView; they keep pointing at the last inflated views even after
     * this fragment's view is destroyed.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        tabLayout = view.findViewById(R.id.custom_tab_layout);
        viewPager = view.findViewById(R.id.custom_view_pager);
        // The child fragment manager is used because the pages are nested in this fragment; with
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches RESUMED.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position but 0 gives the sessions page; getCount keeps positions to 0 and 1.
                return position == 0 ? new CustomBeatsFragment() : new CustomSessionFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Beats" : "Sessions";
            }
        });
        // Builds one tab per page from getPageTitle and keeps the selected tab and page in step in
        // both directions.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
