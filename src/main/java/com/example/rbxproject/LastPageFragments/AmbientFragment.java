/*
 * Builds the ambient page of the player: a four-column grid of HomeFragment's ambient list, shown
 * through HomeAmbientAdapter and published with its timer label to the activity-scoped
 * SharedViewModel. Its buttons play nothing themselves: beat play/pause clicks
 * BeatFragment.playButton, restart clicks BeatFragment.replaySession, and breathwork calls
 * BreathworkFragment.playPauseBreathwork, so those statics must already be set. The public static
 * views and timer are overwritten on every onCreateView, so other pages always reach the latest
 * ones.
 */
package com.example.rbxproject.LastPageFragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

/**
 * Page 1 of the player: the twenty ambient sounds that play beside the beat, with the beat's and
 * the breathwork's play/pause. The adapter and the timer label go to BeatFragment through
 * SharedViewModel.
 */
public class AmbientFragment extends Fragment {

    /** True while at least one ambient sound of this page is on. */
    public static boolean isAmbientPlayingSounds = false;
    /** Plays or pauses the beat, like the beat page's play button. */
    public static ImageView play_pause_binauralbeat;
    /** Plays or pauses the current breathing exercise. */
    public static ImageView pause_play_breathwork;
    /** Shown in place of play_pause_binauralbeat when a session has finished: replays it. */
    public static ImageView restart_session_abient_golbal;
    /** The sleep timer that runs (shared through SharedViewModel), so stopping everything cancels it. */
    public static CountDownTimer cTimer;

    /**
     * Passed to MixpanelAPI.getInstance; the instance it gives is handed to the ambient adapter.
     */
    private static final String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ambient, container, false);

        // Scoped to the activity, so this is the same SharedViewModel instance the other player
        // pages use; that is how the timer label and the adapter reach them.
        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        TextView ambientTimerText = view.findViewById(R.id.ambient_timer_text);
        sharedViewModel.setAmbientTimerTextView(ambientTimerText);
        // cTimer follows the LiveData: each timer posted replaces the reference, and the observer
        // is dropped with the view.
        sharedViewModel.getSharedCountDownTimer().observe(getViewLifecycleOwner(), timer -> cTimer = timer);

        // Home's twenty sounds: the position is the mediaN slot of the adapter.
        ArrayList<AmbientItem> mAmbientList = HomeFragment.createAmbientList(0.27f);

        HomeAmbientAdapter ambientAdapter = new HomeAmbientAdapter(mAmbientList, getActivity(), sharedViewModel, false, mixpanelAPI);
        RecyclerView recyclerView = view.findViewById(R.id.ambient_page_recyclerview);
        // Four columns, so the twenty sounds fill five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(ambientAdapter);
        // Published after setAdapter, so the shared adapter is exactly the instance this grid
        // shows.
        sharedViewModel.selectAmbientAdapter(ambientAdapter);

        play_pause_binauralbeat = view.findViewById(R.id.ambient_play_pause_binauralbeat);
        restart_session_abient_golbal = view.findViewById(R.id.ambient_restart_session);
        pause_play_breathwork = view.findViewById(R.id.ambient_pause_play_breathwork);

        play_pause_binauralbeat.setOnClickListener(v -> playPauseBeat());
        // The replay runs through the click listener of BeatFragment's own replaySession button.
        restart_session_abient_golbal.setOnClickListener(v -> BeatFragment.replaySession.performClick());
        pause_play_breathwork.setOnClickListener(v -> BreathworkFragment.playPauseBreathwork(getActivity()));

        return view;
    }

    /**
     * The page becomes the current one: the beat may have been paused or resumed on another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already assigned the view by now; the icon is chosen from the shared
        // flag as it stands when the page becomes current.
        play_pause_binauralbeat.setImageResource(BeatFragment.isBinauralOrIsochrnoicPlaying ? R.drawable.ic_pause_2021 : R.drawable.ic_play_2021);
    }

    /**
     * Plays or pauses the beat through the beat page's play button, then shows the new state on
     * the ambient and breathwork pages.
     */
    static void playPauseBeat() {
        // playButton stays null until the beat page's view exists; until then a tap does nothing.
        if (BeatFragment.playButton == null) {
            return;
        }
        // performClick runs the listener on this thread before returning, so the flag read next is
        // as that listener left it.
        BeatFragment.playButton.performClick();
        int icon = BeatFragment.isBinauralOrIsochrnoicPlaying ? R.drawable.ic_pause_2021 : R.drawable.ic_play_2021;
        // Either page's button is null when that page's view was never created, so each is checked
        // on its own.
        if (play_pause_binauralbeat != null) {
            play_pause_binauralbeat.setImageResource(icon);
        }
        if (BreathworkFragment.play_pause_binauralbeat != null) {
            BreathworkFragment.play_pause_binauralbeat.setImageResource(icon);
        }
    }
}
