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

    private static final String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ambient, container, false);

        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        TextView ambientTimerText = view.findViewById(R.id.ambient_timer_text);
        sharedViewModel.setAmbientTimerTextView(ambientTimerText);
        sharedViewModel.getSharedCountDownTimer().observe(getViewLifecycleOwner(), timer -> cTimer = timer);

        // Same twenty sounds, in the same order, as HomeFragment.createAmbientRecyclerview: the
        // position is the mediaN slot of the adapter.
        float volume = 0.27f;
        ArrayList<AmbientItem> mAmbientList = new ArrayList<>();
        mAmbientList.add(new AmbientItem(R.drawable.night_selector, "Night", R.raw.night_ambience_real, volume, false, 40, 1));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited, volume, false, 40, 2));
        mAmbientList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm, volume, false, 40, 3));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds, volume, false, 40, 4));
        mAmbientList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook, volume, false, 40, 5));
        mAmbientList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire, volume, false, 40, 6));
        mAmbientList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit, volume, false, 40, 7));
        mAmbientList.add(new AmbientItem(R.drawable.ic_rain_selector, "Rain", R.raw.rain_edited2, volume, false, 40, 8));
        mAmbientList.add(new AmbientItem(R.drawable.ic_wind_selector, "Wind", R.raw.wind_blowing_good_loop2, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_underwater_selector, "Under water", R.raw.under_water, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_crickets_selector, "Crickets", R.raw.crickets, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bubble_selector, "Bubbles", R.raw.water_bubbles_second_edit, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waterfall_selector, "Water Fall", R.raw.water_fall, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_brownnoise_selector, "Brown Noise", R.raw.brown, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_pinknoise_selector, "Pink Noise", R.raw.pink, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_whitenoise_selector, "White Noise", R.raw.white, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Synthwave", R.raw.deep_sound_scape5, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Pulse", R.raw.deepsound_2, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Luminosity", R.raw.deepsound_3, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Trance", R.raw.deepsound_4, volume, false, 40, 0));

        HomeAmbientAdapter ambientAdapter = new HomeAmbientAdapter(mAmbientList, getActivity(), sharedViewModel, false, mixpanelAPI);
        RecyclerView recyclerView = view.findViewById(R.id.ambient_page_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(ambientAdapter);
        sharedViewModel.selectAmbientAdapter(ambientAdapter);

        play_pause_binauralbeat = view.findViewById(R.id.ambient_play_pause_binauralbeat);
        restart_session_abient_golbal = view.findViewById(R.id.ambient_restart_session);
        pause_play_breathwork = view.findViewById(R.id.ambient_pause_play_breathwork);

        play_pause_binauralbeat.setOnClickListener(v -> playPauseBeat());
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
        play_pause_binauralbeat.setImageResource(BeatFragment.isBinauralOrIsochrnoicPlaying ? R.drawable.ic_pause_2021 : R.drawable.ic_play_2021);
    }

    /**
     * Plays or pauses the beat through the beat page's play button, then shows the new state on
     * the ambient and breathwork pages.
     */
    static void playPauseBeat() {
        if (BeatFragment.playButton == null) {
            return;
        }
        BeatFragment.playButton.performClick();
        int icon = BeatFragment.isBinauralOrIsochrnoicPlaying ? R.drawable.ic_pause_2021 : R.drawable.ic_play_2021;
        if (play_pause_binauralbeat != null) {
            play_pause_binauralbeat.setImageResource(icon);
        }
        if (BreathworkFragment.play_pause_binauralbeat != null) {
            BreathworkFragment.play_pause_binauralbeat.setImageResource(icon);
        }
    }
}
