package com.example.rbxproject.LastPageFragments;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.triggertrap.seekarc.SeekArc;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeatFragment extends Fragment {

    private View view;

    /* Binaural OR Isochronic */
    private RelativeLayout binauralButton, isochronicButton;
    private TextView binauralTV, isochronicTV;
    private ImageView binauralImage, isochronicImage;
    private SeekBar volumeBar;
    private Button  showAllVolume;
    private Button clearAllButton;
    private ImageView exitButton;
    /**
     * Public statics are shared across instances and outlive the view; each new fragment resets
     * the playback flags and volume in onCreate, onCreateView and setUI.
     */
    public static Activity activity;
    public static CountDownTimer cTimer = null;
    public static SessionCustomViewModel sessionCustomViewModel;
    public static List<SessionCustom> sessionCustomBeats;
    RecentActivityViewModel recentActivityViewModel;

    // ambient screen
    public static BottomSheetDialog bottomSheetDialog;
    public static HomeAmbientAdapter ambientAdapter;
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    public static TextView ambientTimerText;
    public static TextView breathworkTimerText;
    private ImageView ambientBreathWorkGlobalImage;
    private ImageView ambientVolumeControlsButton;
    private TextView ambient_title;
    private ValueAnimator animAmbient;
    private ImageView breathWorkGlobalImageView;
    private SeekBar breathwork_seekbar;
    public static ImageView pause_play_breathwork;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView restart_session_global;
    private MediaPlayer mediaPlayerIN;
    private MediaPlayer mediaPlayerOUT;

    private BeatViewModel beatViewModel;
    private ArrayList<Beat> roomBeats;
    // identification
    private Stopwatch beatTypeSelectedStopwatch;
    private String stopwatchTime = "";
    public static MixpanelAPI mixpanelAPI;
    // keys
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    // play and pause notification
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isUsingNotification = false;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;

    public static boolean isSession = false; //checking if coming from session.
    public static boolean isSessionPlaying = false;
    public static boolean isCustomBeatPlaying = false;
    public static Integer sessionNumber;

    //mixpanel important keys
    public static String MIX_PANEL_LAST_PAGE = "Final_Page_Beat_Name";
    public static String MIX_PANEL_FAVOURITE_ADDED = "Final_Page_Favourite_Added";
    public static String MIX_PANEL_FAVOURITE_REMOVE = "Final_Page_Favourite_Removed";
    public static String MIX_PANEL_TOTAL_TIME = "Final_Page_Timer";
    public static String MIX_PANEL_TRACK_TIME = "Final_Page_Track_Time_Spent";
    public static String MIX_PANEL_TRACK_SCREEN_SIZE = "Final_Page_Screen_Size";
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_BINAURAL_OR_ISOCHRONIC = "Binaural_Or_Isochronic";

    // recent activity session
    public static boolean isRecentActivitySession = false;

    public int ID;
    private static final int MAX_VOLUME = 100;

    /* Binaural and Isochronic Beat initialized */
    public static Binaural wave;
    public static Isochronic isochronic;
    public static boolean isCustomBeat = false;
    public static boolean isFavoriteBeat = false;


    /* Timer Buttons */
    public static Button timerImage;
    public static ImageView playButton;
    public static TextView beatText;
    public static ImageView replaySession;
    public static TextView timerText;
    public static TextView titleText;

    /* Play and Clear Buttons */
    public static ImageView replayPlayList;

    /* Favourites */
    private ImageView filledFavorite, emptyFavorite;

    /* Volume Seekbar */
    private SeekBar beat_seekbar;

    /**
     * Starting level for the beat; onCreate and onCreateView both set it back to 0.27f before
     * playWave applies it to both channels.
     */
    public static float volume = 0.27f;
    public static  float breathwork_volume = 0.27f;

    /* Shared ViewModel across fragments(Ambient, Stats) */
    private SharedViewModel sharedViewModel;

    private ViewPager viewPager;

    /* Timer Animation */
    private SeekArc animationBar;
    public static ValueAnimator anim;
    public static int time = 0;

    /* Countdown Timer */
    private int secVal, hourVal, minVal;

    /* Countdown Timer Progress */
    private long timeLeftMilli = 0;
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    private String category = "";
    private long lengthOfTimeForAnimation = 0;
    private boolean didCheckIfBelow500Milliseconds = false;
    private boolean valueAnimatorExists = false;

    /* Favourite Check */
    private int currentFavourite;
    private float saveThisCarrier;
    private float saveThisBeat;
    private int savedImage;

    /* Timer Check */
    public static String checkIfPlayingOrNot = "";

    /* Fade Out, Fade In */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.0f);

    /* Play list Icon */
    private RelativeLayout rl_top_icons;
    public static ImageView playListIcon;
    public static ImageView playListButton;
    public static PlayListAdapter playListAdapter;

    /* Keeps track of what time to play also */
    public static int totalAmountOfSessions = 0;
    public static int currentCountDownTimer = 0;
    public static CountDownTimer[] countDownTimers;

    public static long milliInFuture = 0;

    /* Now Playing Text */
    private TextView nowPlayingSessionTextView;
    public static TextView nowPlayingSessionText;
    public static TextView sessionText;

    /* Session Button And Session Text */
    public static TextView sessionTitle;

    /* Playing Our Session When Clicking Through Fragments */
    private boolean isSetTimeAllowed;
    public static boolean isSessionRestarted = false;

    private String binauralOrIsochronicString = "Binaural";

    /**
     * Field initializers run when the fragment is constructed, before onCreate resets volume, so
     * this holds whatever the static had at that moment, possibly a level left by an earlier
     * instance.
     */
    private float binauralOldVolume = volume;

    /* Handles the play and pause actions sent from the notification */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put an "actionname" extra; a null extras bundle or a switch on a
            // null String throws NullPointerException.
            String action = intent.getExtras().getString("actionname");
            sharedViewModel.setBroadCastReciever(broadcastReceiver);
            switch (action) {
                // These case labels repeat the values of ACTION_PLAY and ACTION_STOP as literals;
                // changing either constant without changing these labels stops the match.
                case "HOME_PLAY":
                    // isUsingNotification is true only while the helper calls below run and is
                    // reset before the case ends.
                    isUsingNotification = true;
                    binauralBeatPlayingAlone();
                    ambientPlayingAlone();
                    breathworkPlayingAlone();
                    stopWaveAndBreathWork();
                    pauseAmbientAndBreathWork();
                    stopWaveAndAmbientSounds();
                    pauseAllThree();
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    isUsingNotification = false;
                    break;
                case "HOME_STOP":
                    isUsingNotification = true;
                    playPausedBreathWorkNotification();
                    playWaveAndBreathWork();
                    resumeAmbientAndBreathWork();
                    resumeAllThree();
                    playPausedBinauralIsochronic();
                    playPausedAmbientSounds();
                    startWaveAndAmbientSounds();
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                    BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                    BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
                    // Only the resume path clears the paused-by-notification flags in this
                    // receiver.
                    isBeatPausedByNotification = false;
                    isAmbientPausedByNotification = false;
                    isUsingNotification = false;
                    break;
            }
        }
    };


    /**
     * Resets the static beat-kind flags and binds views. It must run after the layout is inflated
     * and before getAndSetMutableLiveData, which publishes views bound here. It must also run
     * before playWave, which sets the flags again for favourite and custom beats.
     */
    private void setUI() {

        isCustomBeat = false;
        isFavoriteBeat = false;
        isSession = false;
        // Restarted on every view creation, so elapsed time counts from when this screen was
        // built.
        beatTypeSelectedStopwatch = new Stopwatch();
        beatTypeSelectedStopwatch.start();
        activity = getActivity();
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        titleText = view.findViewById(R.id.title_text);
        beatText = view.findViewById(R.id.beat_title);
        replaySession = view.findViewById(R.id.restart_session_main);
        playButton = view.findViewById(R.id.play_button);
        timerText = view.findViewById(R.id.timer_text);
        timerImage = view.findViewById(R.id.timer_image);
        animationBar = view.findViewById(R.id.seekArc);
        emptyFavorite = view.findViewById(R.id.empty_favourite);
        filledFavorite = view.findViewById(R.id.filled_favourite);
        binauralButton = view.findViewById(R.id.binaural_button);
        isochronicButton = view.findViewById(R.id.isochronic_button);
        binauralTV = view.findViewById(R.id.binaural_text_view);
        isochronicTV = view.findViewById(R.id.isochronic_text_view);
        volumeBar = view.findViewById(R.id.beat_volume);
        showAllVolume = view.findViewById(R.id.show_all_volume);
        exitButton = view.findViewById(R.id.x_button);

        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);

        playListIcon = view.findViewById(R.id.play_list_icon);

        nowPlayingSessionTextView = view.findViewById(R.id.now_playing_session_text);
        sessionTitle = (TextView) view.findViewById(R.id.session_title);
        // sessionText and titleText are bound to the same title_text view.
        sessionText = (TextView) view.findViewById(R.id.title_text);
        rl_top_icons = (RelativeLayout) view.findViewById(R.id.rl_top_icons);

        binauralImage = (ImageView) view.findViewById(R.id.binaural_image);
        isochronicImage = (ImageView) view.findViewById(R.id.isochronic_image);

    }

    public static BeatFragment newInstance(String param1) {
        BeatFragment fragment = new BeatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on each creation because the static keeps the previous instance's value.
        isBinauralOrIsochrnoicPlaying = true;

        volume = 0.27f;
        startService(ACTION_PLAY);

    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.d("ContentValues", "setMenuVisibility: Visible");
        if (isVisible()) {
            sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    volumeBar.setProgress(integer);
                }
            });

        } else {
            Log.d("ContentValues", "setMenuVisibility: notVisible");
        }
    }


    /**
     * Set the ambient, breathwork timer text views into this previous fragment,
     * so the values can be updated and stay the same when swiping fragments
     */
    private void getAndSetMutableLiveData() {

        // Scoped to the activity, so every fragment of this activity that asks for SharedViewModel
        // gets this same instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setIsBreathWorkPlaying(false);

        // Observed with the activity as owner, so the static text view references keep updating
        // for as long as the activity lives.
        sharedViewModel.getAmbientTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView ambientTimerText1) {
                ambientTimerText = ambientTimerText1;
            }
        });

        sharedViewModel.getBreathworkTimerText().observe(getActivity(), new Observer<TextView>() {
            @Override
            public void onChanged(TextView breathworkTimerText1) {
                breathworkTimerText = breathworkTimerText1;
            }
        });

        // These views come from setUI; publishing them before it runs would hand out nulls.
        sharedViewModel.setBinauralTimerTextView(timerText);
        sharedViewModel.setSeekArc(animationBar);
        sharedViewModel.setSharedPlayAndPauseButton(playButton);
        sharedViewModel.setBeatTextMutableLiveData(beatText);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate first, because setUI and every later step read views from this view.
        view = inflater.inflate(R.layout.fragment_beat, container, false);
        // Must be set before playWave, which tracks the beat name through it.
        mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
        UserDefaultsController.saveIsSessionFinished(getActivity(), false);

        //Telling us that we arent playing any session.
        isSessionPlaying = false;
        isCustomBeatPlaying = false;

        // Reset again here because playWave, a few steps below, applies this level to the wave.
        volume = 0.27f;

        setUI();

        getAndSetMutableLiveData();

        setBinauralAndIsochronicButtons();

        setPlayButton();

        setTimerButton();

        changeSoundSeekBar();

        /* Playing the Binaural First Time ONLY! */
        playWave();
        playCustomSession();

        setBeatViewModel();

        favoruteOnClickListener();

        setUpVolumeButton();

        setExitButton();

        // Runs last, so the playing and paused flags start from a known state after every earlier
        // step.
        setIsPausedByNotification();

        return view;
    }

    /**
     * Marks the beat as playing, ambient and breathwork as stopped, and no pause as pending from
     * the notification.
     */
    private void setIsPausedByNotification() {
        isBinauralOrIsochrnoicPlaying = true;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;
        isAmbientPausedByNotification = false;
        isBeatPausedByNotification = false;
        startService(ACTION_PLAY);
    }


    /**
     * Reads the launching intent in three passes. The prefixed extras with a positive identity
     * build a beat. An unprefixed "IDENTITY" above zero builds a favourite. An unprefixed
     * "IDENTITY" of -1 with a positive carrier builds a custom beat. Each pass that matches builds
     * new generators, starts the binaural one and publishes both to the shared view model.
     */
    private void playWave() {

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("com.example.therealbinauralexample.TITLE");
            String description = intent.getStringExtra("com.example.therealbinauralexample.DESCRIPTION");
            int image = intent.getIntExtra("com.example.therealbinauralexample.IMAGE", 0);
            int identity = intent.getIntExtra("com.example.therealbinauralexample.IDENTITY", 0);
            float carrier = intent.getFloatExtra("com.example.therealbinauralexample.CARRIER", 0f);
            float beat = intent.getFloatExtra("com.example.therealbinauralexample.BEAT", 0f);
            String category = intent.getStringExtra("com.example.therealbinauralexample.CATEGORY");

            // A missing identity defaults to 0 and fails this check, so nothing is built from the
            // prefixed extras.
            if (identity > 0) {

                try {

                    wave = new Binaural(carrier, beat);
                    // Only the binaural generator is started; the isochronic one takes the same
                    // carrier and beat and is published unstarted.
                    isochronic = new Isochronic(carrier, beat);

                    saveThisCarrier = carrier;
                    saveThisBeat = beat;

                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    ID = identity;
                    savedImage = image;
                    titleText.setText(title);
                    beatText.setText(description);
                    this.category = category;

                    /* fire to shared view model */
                    sharedViewModel.selectWave(wave);
                    sharedViewModel.selectIsochrnoic(isochronic);

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                        mixpanelAPI.track("FinalPageBeatName",props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch(IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d("ContentValues", "playWave: " + e);
                }

            }

        }

        Intent firstTimeGettingSession = getActivity().getIntent();
        // The default of -1 fails the test below, so a missing extra never counts as a favourite.
        int favouriteID = firstTimeGettingSession.getIntExtra("IDENTITY", -1);

        /* FINDING OUT IF THIS A FAVOURITE BEAT */
        if (firstTimeGettingSession != null  && favouriteID > 0) {

            String title = firstTimeGettingSession.getStringExtra("TITLE");
            String description = firstTimeGettingSession.getStringExtra("DESCRIPTION");
            int image = firstTimeGettingSession.getIntExtra("IMAGE", 0);
            float carrier = firstTimeGettingSession.getFloatExtra("CARRIER", 0f);
            float beat = firstTimeGettingSession.getFloatExtra("BEAT", 0f);
            String category = firstTimeGettingSession.getStringExtra("CATEGORY");

            if (favouriteID > 0) {

                try {

                    wave = new Binaural(carrier, beat);
                    isochronic = new Isochronic(carrier, beat);

                    saveThisCarrier = carrier;
                    saveThisBeat = beat;

                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    ID = favouriteID;
                    savedImage = image;
                    titleText.setText(title);
                    beatText.setText(description);
                    this.category = category;
                    // Only this path marks the beat as a favourite; setUI cleared the flag before
                    // playWave runs.
                    isFavoriteBeat = true;

                    /* fire to shared view model */
                    sharedViewModel.selectWave(wave);
                    sharedViewModel.selectIsochrnoic(isochronic);

                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                        mixpanelAPI.track("FinalPageBeatName",props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch(IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d("ContentValues", "playWave: " + e);
                }

            }

        }

        /*getCustomBeat */
        Intent customBeatSession = getActivity().getIntent();
        // The default of -2 keeps a missing "IDENTITY" from matching the custom-beat marker -1.
        int customBeatId = customBeatSession.getIntExtra("IDENTITY", -2);


        /* FINDING OUT IF THIS A CUSTOM BEAT */
        if (customBeatSession != null  && customBeatId == -1) {

            String title = customBeatSession.getStringExtra("TITLE");
            String description = customBeatSession.getStringExtra("DESCRIPTION");
            float carrier = customBeatSession.getFloatExtra("CARRIER", 0f);
            float beat = customBeatSession.getFloatExtra("BEAT", 0f);

            // A carrier of 0, which is also the default when the extra is absent, builds no custom
            // beat.
            if (carrier > 0) {

                try {

                    isCustomBeatPlaying = true;
                    wave = new Binaural(carrier, beat);
                    isochronic = new Isochronic(carrier, beat);

                    saveThisCarrier = carrier;
                    saveThisBeat = beat;

                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    titleText.setText(title);
                    beatText.setText(description);
                    // Custom beats get category "Custom", no ID, hidden favourite and top icons,
                    // and no Mixpanel event.
                    this.category = "Custom";

                    emptyFavorite.setVisibility(View.GONE);
                    filledFavorite.setVisibility(View.GONE);

                    /* fire to shared view model */
                    sharedViewModel.selectWave(wave);
                    isCustomBeat = true;
                    sharedViewModel.selectIsochrnoic(isochronic);
                    rl_top_icons.setVisibility(View.GONE);

                } catch(IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d("ContentValues", "playWave: " + e);
                }

            }

        }

    }





}
