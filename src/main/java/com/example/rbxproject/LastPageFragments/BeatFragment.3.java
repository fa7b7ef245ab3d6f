package com.example.rbxproject.LastPageFragments;

import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.triggertrap.seekarc.SeekArc;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    private View view;

    private SharedViewModel sharedViewModel;

    /**
     * These static fields are shared by every instance of this fragment and read from other
     * components, so they outlive any single view.
     */
    public static Binaural wave;
    public static Isochronic isochronic;
    public static ImageView playButton;
    public static ImageView playListButton;


    private String category = "";

    private float saveThisCarrier;
    private float saveThisBeat;

    /**
     * The action strings sent to the playback service.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    private SeekArc animationBar;
    private SeekBar volumeBar;
    private SeekBar beat_seekbar;

    private BeatViewModel beatViewModel;
    private ArrayList<Beat> roomBeats;
    public int ID;

    /**
     * These public flags are read by other screens to decide whether anything is still audible.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isBeatPausedByNotification = false;

    private ImageView emptyFavorite;
    private ImageView filledFavorite;

    public static TextView titleText;
    public static TextView beatText;

    public static MixpanelAPI mixpanelAPI;
    private Stopwatch beatTypeSelectedStopwatch;
    private String stopwatchTime = "";
    private String binauralOrIsochronicString= "Binaural";

    private RelativeLayout binauralButton;
    private RelativeLayout isochronicButton;

    private ImageView binauralImage;
    private ImageView isochronicImage;

    private TextView binauralTV;
    private TextView isochronicTV;

    public static String MIX_PANEL_FAVOURITE_ADDED = "Final_Page_Favourite_Added";
    public static String MIX_PANEL_FAVOURITE_REMOVE = "Final_Page_Favourite_Removed";

    /**
     * Starting volume before the slider is touched; by the curve above it is roughly progress 71.
     */
    public static float volume = 0.27f;

    public void setPlayButton() {

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If a generator or a static view is still null, the tap is logged to Crashlytics
                // and otherwise ignored.
                try {
                    //If Binaural IS playing
                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                        // The flag is cleared before the service is notified, so any other
                        // component reading it sees the beat as stopped.
                        isBinauralOrIsochrnoicPlaying = false;

                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        // In a session, the playlist countdown and its button are paused together
                        // with the beat so both icons stay in step.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);
                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        cancelTimer();
                    }
                    //If Binaural IS NOT playing
                    else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {

                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);
                        }
                        wave.start();
                        // Volume is applied after start() so the shared static level carries over
                        // to the resumed generator.
                        wave.setStereoVolume(volume, volume);
                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        isBeatPausedByNotification = false;
                        isBinauralOrIsochrnoicPlaying = true;
                        startService(ACTION_PLAY);
                    }
                    //If Isochronic IS playing
                    else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                        isBinauralOrIsochrnoicPlaying = false;

                        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);
                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        isochronic.stop();
                        cancelTimer();
                    }
                    //If Isochronic IS NOT playing
                    else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);
                        }
                        isochronic.start();
                        isochronic.setStereoVolume(volume, volume);
                        isBinauralOrIsochrnoicPlaying = true;
                        isBeatPausedByNotification = false;
                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        startService(ACTION_PLAY);
                    }

                } catch (NullPointerException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());

                }
            }
        });

    }


    public void changeSoundSeekBar(){
        //Set seek bar
        animationBar.setOnTouchListener(new View.OnTouchListener()
        {
            // Consuming every touch keeps the arc from being dragged; it only displays progress.
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return true;
            }

        });

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final int maxVolume = 100;
                // Maps the 0..99 slider to a curve that stays quiet for most of its travel and
                // rises steeply near the top. Worked numbers: progress 0 gives 0, 50 gives 1 -
                // log(50)/log(100) ≈ 0.15, 90 gives 0.5, and 99 gives 1.
                volume = (float) (1 - (Math.log(maxVolume - progress) / Math.log(maxVolume)));
                // Keeps beat_seekbar on the same position as the volume slider.
                beat_seekbar.setProgress(progress);
                if (wave != null){
                    wave.setStereoVolume(volume, volume);
                }
                if (isochronic != null){
                    isochronic.setStereoVolume(volume,volume);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress is stored only when the drag ends, not on every intermediate
                // change.
                sharedViewModel.setBeatProgress(seekBar.getProgress());
            }
        });
    }

    private void setBeatViewModel() {
        beatViewModel = ViewModelProviders.of(this).get(BeatViewModel.class);
        // The activity is the lifecycle owner, so this observer follows the activity's lifecycle
        // rather than the fragment's. Each emission replaces the cached list and refreshes the
        // star.
        beatViewModel.getAllBeats().observe(getActivity(), new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {
                // The cast requires the emitted list to be an ArrayList.
                setRoomBeats((ArrayList<Beat>) beats);
                setStarBackgroundVisibility(ID);
            }
        });
    }

    /**
     * This only ever shows the filled star; when no saved beat matches, the visibility is left as
     * it was. roomBeats must already be set before this runs.
     */
    private void setStarBackgroundVisibility(int identity) {
        for (int i = 0; i < roomBeats.size(); i++) {
            if (roomBeats.get(i).getIdentity() == identity) {
                filledFavorite.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRoomBeats(ArrayList<Beat> roomBeats) {
        this.roomBeats = roomBeats;
    }


    private void favoruteOnClickListener(){

        //SET FAVOURITE LISTENER
        emptyFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String moodSad = titleText.getText().toString();
                String beatSad = beatText.getText().toString();
                // The favourite is built from the texts currently shown plus this screen's ID,
                // category, carrier and beat values.
                Beat beat = new Beat(moodSad, beatSad, ID, category, saveThisCarrier, saveThisBeat);
                // The filled star's visibility is the favourite state. INVISIBLE means the beat is
                // not yet saved, so this tap adds it; otherwise the tap removes it.
                if (filledFavorite.getVisibility() == View.INVISIBLE) {
                    filledFavorite.setVisibility(View.VISIBLE);


                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_ADDED, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteAdded", props);

                    beatViewModel.insertOfflineBeat(roomBeats, beat);
                    showCustomToast(moodSad + " added to your favorites");
                } else {
                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_REMOVE, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteRemoved", props);

                    filledFavorite.setVisibility(View.INVISIBLE);
                    showCustomToast(moodSad + " removed from your favorites");
                    beatViewModel.deleteOfflineBeat(roomBeats, beat);
                }
            }
        });
    }

    /**
     * The second buckets are set first, then the minute and hour checks overwrite them when they
     * match, so the coarsest matching bucket wins. If nothing matches, stopwatchTime keeps its
     * previous value.
     */
    private void trackBinauralAndIsochronicButtons(){

        if (beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 10){
            stopwatchTime = "Less than 10 sec";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 10 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 30){
            stopwatchTime = "Between 10 and 30 sec";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeSecs() > 30 && beatTypeSelectedStopwatch.getElapsedTimeSecs() <= 59){
            stopwatchTime = "Between 30 and 59 sec";
        }
        //Minutes
        if (beatTypeSelectedStopwatch.getElapsedTimeMin() >= 1 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 2){
            stopwatchTime = "Between 1 and 2 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 2 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 5){
            stopwatchTime = "Between 2 and 5 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 5 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 10){
            stopwatchTime = "Between 5 and 10 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 10 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 15){
            stopwatchTime = "Between 10 and 15 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 15 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 20){
            stopwatchTime = "Between 15 and 20 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 20 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 30){
            stopwatchTime = "Between 20 and 30 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 30 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 45){
            stopwatchTime = "Between 30 and 45 min";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeMin() > 45 && beatTypeSelectedStopwatch.getElapsedTimeMin() <= 59){
            stopwatchTime = "Between 45 and 59 min";
        }

        //Hours
        if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 1){
            stopwatchTime = "More than one hour";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 2){
            stopwatchTime = "More than two hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 3){
            stopwatchTime = "More than three hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 4){
            stopwatchTime = "More than four hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 5){
            stopwatchTime = "More than five hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 6){
            stopwatchTime = "More than six hours";
        }
    }

    private void setBinauralAndIsochronicButtons(){

        // Every call resets the stored choice to binaural, whatever was selected before.
        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);
        binauralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a real switch from isochronic does anything; tapping the type already
                // selected is ignored.
                if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    binauralOrIsochronicString = "Binaural";
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
                    binauralImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                    isochronicImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color7E7E86), android.graphics.PorterDuff.Mode.SRC_IN);
                    // Reassigns the same view after its filter has been set.
                    isochronicImage = (ImageView) view.findViewById(R.id.isochronic_image);
                    binauralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_buttons_final_screen));
                    binauralTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    isochronicButton.setBackground(null);
                    isochronicTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color7E7E86));

                    // Must run before the event is built so stopwatchTime holds the bucket for the
                    // period just ended.
                    trackBinauralAndIsochronicButtons();

                    //Track
                    JSONObject props = new JSONObject();
                    try {
                        // This click only acts when isochronic was selected, so the event records
                        // the type being left, together with how long it was selected.
                        props.put("BeatTypeSelect_Binaural_Isochronic", "Isochronic");
                        props.put("BeatType_Duration", stopwatchTime);
                        if (beatTypeSelectedStopwatch != null) {
                            props.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
                        }
                        mixpanelAPI.track("BeatTypeSelect", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d("ContentValues", "onClick: Isochronic " + stopwatchTime);
                    // Clearing the bucket and restarting the stopwatch makes the next event
                    // measure only the time spent on the newly selected type.
                    stopwatchTime = "";
                    beatTypeSelectedStopwatch.stop();
                    beatTypeSelectedStopwatch = null;
                    beatTypeSelectedStopwatch = new Stopwatch();
                    beatTypeSelectedStopwatch.start();



                    //If your waves are playing
                    if (isochronic != null) {
                        if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            // The volume is set before start() here, while the play button path
                            // sets it after start().
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                        }
                    }
                }

            }
        });

        isochronicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the binaural handler: it only acts when switching away from binaural.
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    binauralOrIsochronicString = "Isochronic";
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), false);
                    binauralImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color7E7E86), android.graphics.PorterDuff.Mode.SRC_IN);
                    isochronicImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                    isochronicButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_buttons_final_screen));
                    isochronicTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    binauralButton.setBackground(null);
                    binauralTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color7E7E86));

                    //Track
                    JSONObject props = new JSONObject();
                    // Runs before the properties are filled so BeatType_Duration holds the current
                    // bucket.
                    trackBinauralAndIsochronicButtons();
                    try {
                        props.put("BeatTypeSelect_Binaural_Isochronic", "Binaural");
                        props.put("BeatType_Duration", stopwatchTime);
                        if (beatTypeSelectedStopwatch != null) {
                            props.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
                        }
                        mixpanelAPI.track("BeatTypeSelect", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("ContentValues", "onClick: Binaural " + stopwatchTime);
                    stopwatchTime = "";


                    // A null stopwatch is logged instead of aborting the rest of the switch.
                    try {
                        beatTypeSelectedStopwatch.stop();
                        beatTypeSelectedStopwatch = null;
                        beatTypeSelectedStopwatch = new Stopwatch();
                        beatTypeSelectedStopwatch.start();
                    } catch (NullPointerException e){
                        FirebaseCrashlytics.getInstance().log(e.toString());
                    }



                    //If waves are playing
                    if (wave != null) {
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);
                        }
                    }

                }
            }
        });
    }


    /**
     * This needs an attached activity. The snackbar sits above the R.id.ll_4_buttons row so it
     * does not cover it.
     */
    public void showCustomToast(String toastMessage){
        Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);

        View rootView = getActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(rootView, toastMessage, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        textView.setTypeface(tf);
        snackbar.getView().setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.container_snackbar));

        snackbar.setAnchorView(rootView.findViewById(R.id.ll_4_buttons));
        snackbar.show();
    }


}
