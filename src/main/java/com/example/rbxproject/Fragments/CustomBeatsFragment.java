/*
 * Shows the user's saved custom beats in a list fed by BeatCustomViewModel's LiveData and handles
 * two actions on each row. A tap clears HomeFragment's playing music, then opens LastPage with the
 * beat's stored carrier and beat strings turned into float extras. Edit hands the raw strings and
 * the row id to Custom_Create through the activity, so the result comes back to MainActivity. The
 * ViewModel is taken from the activity, so this list reads the same instance as the activity's
 * other screens.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.CustomBeats.Custom_Create;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomAdapter;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;

/**
 * Page 0 of the Custom tab: the user's custom beats. A tap plays the beat in LastPage (IDENTITY -1
 * marks a custom beat there); Edit reopens Custom_Create for it.
 */
public class CustomBeatsFragment extends Fragment {
    /**
     * Set in onCreateView; both click handlers read rows back by position, so a position indexes
     * the list last given to setBeats.
     */
    private BeatCustomAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_beats, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.custom_beats_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BeatCustomAdapter();
        recyclerView.setAdapter(adapter);

        // Observed with the view's lifecycle owner, so the observer goes away when the view is
        // destroyed and a recreated view adds exactly one new observer.
        ViewModelProviders.of(getActivity()).get(BeatCustomViewModel.class).getAllBeats()
                .observe(getViewLifecycleOwner(), beats -> {
                    // A null list leaves the adapter with the rows it already had.
                    if (beats != null) {
                        adapter.setBeats(beats);
                    }
                });

        adapter.setOnItemClickListener(new BeatCustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BeatCustom beat = adapter.getBeatAt(position);
                // Runs before the player activity is started, so the music is cleared before
                // LastPage begins.
                HomeFragment.deletePlayingMusic();
                Intent intent = new Intent(getActivity(), LastPage.class);
                intent.putExtra("TITLE", beat.getTitle());
                intent.putExtra("DESCRIPTION", beat.getDescription());
                intent.putExtra("IDENTITY", -1);
                // The holders are strings and become float extras here, e.g. "200.5" gives 200.5f;
                // a string that does not parse throws NumberFormatException from the click
                // handler.
                intent.putExtra("CARRIER", Float.parseFloat(beat.getCarrierHolder()));
                intent.putExtra("BEAT", Float.parseFloat(beat.getBeatHolder()));
                startActivity(intent);
                // Must follow startActivity directly to apply to that transition: the new screen
                // slides in from the right and this one slides out to the left.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onEditClick(int position) {
                BeatCustom beat = adapter.getBeatAt(position);
                Intent intent = new Intent(getActivity(), Custom_Create.class);
                // The id is the only extra here that tells which stored beat is edited; the
                // frequencies go as the stored strings, unparsed.
                intent.putExtra("id", beat.getId());
                intent.putExtra("title", beat.getTitle());
                intent.putExtra("beat", beat.getBeatHolder());
                intent.putExtra("carrier", beat.getCarrierHolder());
                // Started from the activity so MainActivity.onActivityResult gets the result.
                getActivity().startActivityForResult(intent, MainActivity.EDIT_BEAT_REQUEST);
            }
        });
        return view;
    }
}
