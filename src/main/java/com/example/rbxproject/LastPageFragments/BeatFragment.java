/*
 * Runs the final player screen for one binaural or isochronic beat, a favourite, a custom beat or
 * a custom session, choosing among them from extras on the hosting activity's intent. Public
 * static fields shared with AmbientFragment and BreathworkFragment, plus an activity-scoped
 * SharedViewModel, carry generators, views, timers and playing flags between the pages. Every
 * playback change calls startService, which rebuilds the NewAppService notification text from
 * three playing flags, and that service's HOME_PLAY and HOME_STOP broadcasts pause or resume the
 * matching mix. Sessions chain one CountDownTimer per item, and breathwork modes step a shared
 * count on a one-second Timer.
 */
package com.example.rbxproject.LastPageFragments;
import static android.content.ContentValues.TAG;
import static com.example.rbxproject.LastPageFragments.BreathworkFragment.*;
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
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import com.shawnlin.numberpicker.NumberPicker;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import com.google.android.material.snackbar.Snackbar;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.animation.ObjectAnimator;
import java.util.Timer;
import java.util.TimerTask;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import com.example.rbxproject.Reciever.NewAppService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.example.rbxproject.PerfectLooperMediaPlayer;

public class BeatFragment extends Fragment {

    /**
     * Root view inflated in onCreateView. setUI, the timer dialog and the volume dialog look up
     * their views through it, so it must be set before any of them run.
     */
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
     * Set in setUI and kept static so the static helpers (stopService, finishClass,
     * deletePlayingMusic) and the breathwork TimerTasks can reach the activity. The TimerTasks
     * skip their UI work while it is null, but stopService and finishClass dereference it
     * directly.
     */
    public static Activity activity;
    //timers
    public static CountDownTimer cTimer = null;
    /**
     * Session list state filled by playCustomSession. restartSession and the session timers index
     * sessionCustomBeats with sessionNumber, so both must be loaded before any session timer is
     * rebuilt.
     */
    public static SessionCustomViewModel sessionCustomViewModel;
    public static List<SessionCustom> sessionCustomBeats;
    RecentActivityViewModel recentActivityViewModel;

    // ambient screen
    public static BottomSheetDialog bottomSheetDialog;
    //ambient base adapter
    public static HomeAmbientAdapter ambientAdapter;
    //Ambient RecyclerView Variables
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    /**
     * Timer TextViews of the ambient and breathwork pages, delivered through SharedViewModel
     * observers. reverseTimer writes the same countdown text to them and to timerText, so all
     * three pages show one clock.
     */
    public static TextView ambientTimerText;
    public static TextView breathworkTimerText;
    private ImageView ambientBreathWorkGlobalImage;
    private ImageView ambientVolumeControlsButton;
    private TextView ambient_title;
    private ValueAnimator animAmbient;
    private ImageView breathWorkGlobalImageView;
    private SeekBar breathwork_seekbar;
    public static ImageView pause_play_breathwork;
    /**
     * Play/pause button inside the volume dialog. It is static so the notification receiver and
     * deletePlayingMusic can switch its icon together with playButton.
     */
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView restart_session_global;
    /**
     * Breathwork inhale and exhale players received from SharedViewModel in setUpVolumeButton. The
     * breathwork slider in the volume dialog sets their volume, so they must have been delivered
     * before that slider moves.
     */
    private MediaPlayer mediaPlayerIN;
    private MediaPlayer mediaPlayerOUT;

    /**
     * Fragment-scoped view model for stored favourites. roomBeats holds its latest emitted list
     * and is passed back on every insert and delete.
     */
    private BeatViewModel beatViewModel;
    private ArrayList<Beat> roomBeats;
    // identification
    private Stopwatch beatTypeSelectedStopwatch;
    //Misc data
    private String stopwatchTime = "";
    /**
     * Analytics client created in onCreateView from MIX_PANEL_TOKEN. Every track call in this
     * class goes through this one instance.
     */
    public static MixpanelAPI mixpanelAPI;
    // keys
    public static String ACTION_PLAY = "HOME_PLAY";
    /**
     * ACTION_PLAY and ACTION_STOP are sent to NewAppService as the pauseOrPlay extra, and the
     * receiver matches the same literal strings. Changing a value here means changing the case
     * labels in onReceive too.
     */
    public static String ACTION_STOP = "HOME_STOP";
    // play and pause notification
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    /**
     * True only while the receiver is handling a broadcast. pauseBreathWorkTimer reads it and then
     * leaves isBreathWorkPlaying and the breathwork icons untouched.
     */
    public static boolean isUsingNotification = false;
    /**
     * Each flag is set once the matching helper has paused the ambient loops or the beat for a
     * HOME_PLAY broadcast, so a second broadcast does not pause again. Both are cleared on
     * HOME_STOP, by stopService, and when the sleep timer's cleanup runs.
     */
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;

    /**
     * isSession is raised by playCustomSession. isSessionPlaying also decides the notification
     * type that startService sends.
     */
    public static boolean isSession = false; //checking if coming from session.
    public static boolean isSessionPlaying = false;
    public static boolean isCustomBeatPlaying = false;
    /**
     * Index into the stored custom sessions, taken from the intent's SESSION extra. A value of -1
     * means no session was requested. It is an Integer, so the comparisons with -1 unbox it.
     */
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

    /**
     * Identity of the loaded beat, read from the IDENTITY extra. It stays 0 for custom beats and
     * sessions. setStarBackgroundVisibility compares the stored favourites against it, and new
     * favourites are saved under it.
     */
    public int ID;
    /**
     * Upper bound of the logarithmic volume curve that all three sliders use. Worked values are
     * given at the volumeBar listener.
     */
    private static final int MAX_VOLUME = 100;

    /* Binaural and Isochronic Beat initialized */
    public static Binaural wave;
    /**
     * wave (the static field) and isochronic are always built in pairs from the same two
     * frequencies. The stored getBooleanIsBinauralPlaying preference decides which one is started.
     * The other stays idle until the user switches type.
     */
    public static Isochronic isochronic;
    /**
     * isCustomBeat marks a custom beat or a session. isFavoriteBeat is raised only by the
     * favourite branch of playWave.
     */
    public static boolean isCustomBeat = false;
    public static boolean isFavoriteBeat = false;


    /* Timer Buttons */
    public static Button timerImage;
    //button
    public static ImageView playButton;
    /**
     * Holds the beat description or, during a session, the current item's right-channel frequency
     * followed by "Hz".
     */
    public static TextView beatText;
    /**
     * Replay button that setUpReplayButton swaps in for playButton when the last session item
     * ends.
     */
    public static ImageView replaySession;
    public static TextView timerText;
    /**
     * titleText and sessionText both bind R.id.title_text, so they refer to the same TextView. A
     * visibility or text change made through either name shows on both.
     */
    public static TextView titleText;

    /* Play and Clear Buttons */
    public static ImageView replayPlayList;

    /* Favourites */
    private ImageView filledFavorite, emptyFavorite;

    /* Volume Seekbar */
    private SeekBar beat_seekbar;

    /**
     * Linear gain from 0 to 1 shared by both generators, starting at 0.27. The sliders set it
     * through a log curve, the fades change it in fixed steps, and stopPlayer drops it to 0.1.
     */
    public static float volume = 0.27f;
    /**
     * Gain for the breathwork inhale and exhale players. The breathwork slider sets it, and each
     * inhale or exhale start applies it.
     */
    public static  float breathwork_volume = 0.27f;

    /* Shared ViewModel across fragments(Ambient, Stats) */
    private SharedViewModel sharedViewModel;

    private ViewPager viewPager;

    /* Timer Animation */
    private SeekArc animationBar;
    /**
     * Drives the SeekArc from 0 to 1000 over the countdown length. It is shared through
     * SharedViewModel, so pausing or resuming the timer on any page moves the same arc.
     */
    public static ValueAnimator anim;
    /**
     * Total session seconds plus the last item index, built in playCustomSession and used as the
     * arc length. See the worked numbers there.
     */
    public static int time = 0;

    /* Countdown Timer */
    private int secVal, hourVal, minVal;

    /* Countdown Timer Progress */
    private long timeLeftMilli = 0;
    /**
     * Arc progress (0 to 1000), copied on each sleep-timer tick and zeroed when the timer's
     * cleanup runs.
     */
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    /**
     * Category of the loaded beat, stored with favourites. Custom beats set it to "Custom".
     */
    private String category = "";
    private long lengthOfTimeForAnimation = 0;
    private boolean didCheckIfBelow500Milliseconds = false;
    /**
     * Becomes true once SharedViewModel reports an existing animator. setTimer then reuses that
     * animator instead of creating a new one. Nothing shown resets the flag.
     */
    private boolean valueAnimatorExists = false;

    /* Favourite Check */
    private int currentFavourite;
    /**
     * Carrier and beat frequencies of the loaded beat, kept so a favourite Beat can be rebuilt
     * from them.
     */
    private float saveThisCarrier;
    private float saveThisBeat;
    private int savedImage;

    /* Timer Check */
    public static String checkIfPlayingOrNot = "";

    /* Fade Out, Fade In */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    //anims
    public static AlphaAnimation fadeOut = new AlphaAnimation(1f, 0.0f);

    /* Play list Icon */
    private RelativeLayout rl_top_icons;
    /**
     * playListIcon opens the playlist sheet. playListButton and playListAdapter come from that
     * sheet once setUpPlayListIcon builds it, so they stay null until a session's first tick.
     */
    public static ImageView playListIcon;
    public static ImageView playListButton;
    public static PlayListAdapter playListAdapter;

    /* Keeps track of what time to play also */
    public static int totalAmountOfSessions = 0;
    /**
     * Index into countDownTimers of the item now counting down. The pause and rebuild paths use it
     * to cancel or start the right timer.
     */
    public static int currentCountDownTimer = 0;
    /**
     * One CountDownTimer per session item. Each item's onFinish starts the next, so only one runs
     * at a time.
     */
    public static CountDownTimer[] countDownTimers;

    /**
     * Milliseconds elapsed in the current item, raised by 100 on each session tick. restartSession
     * subtracts it so that a resumed item runs only its remaining time.
     */
    public static long milliInFuture = 0;

    /* Now Playing Text */
    private TextView nowPlayingSessionTextView;
    public static TextView nowPlayingSessionText;
    public static TextView sessionText;

    /* Session Button And Session Text */
    public static TextView sessionTitle;

    /* Playing Our Session When Clicking Through Fragments */
    private boolean isSetTimeAllowed;
    /**
     * While true, restartSession keeps milliInFuture instead of zeroing it. The first tick of the
     * rebuilt timer clears it again.
     */
    public static boolean isSessionRestarted = false;

    /**
     * Beat type currently selected. onDestroyView reports it together with the time it stayed
     * selected.
     */
    private String binauralOrIsochronicString = "Binaural";

    private float binauralOldVolume = volume;

    /* Handles the play and pause actions sent from the notification */
    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles the notification's broadcast, whose extras must carry an actionname string. Each
        // helper called here checks its own mix of the three playing flags (beat, ambient,
        // breathwork) and does nothing otherwise, so calling them all in a row applies the one
        // that matches. stopWaveAndBreathWork and pauseAllThree also hold steps that run for any
        // mix. None of the helpers clears a playing flag, so every later helper sees the same
        // state.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("actionname");
            // Hands this receiver to SharedViewModel on each broadcast so the other pages can
            // reach the registered instance.
            sharedViewModel.setBroadCastReciever(broadcastReceiver);
            switch (action) {
                // HOME_PLAY pauses. isUsingNotification is raised first so that
                // pauseBreathWorkTimer keeps isBreathWorkPlaying true. The later HOME_STOP path
                // needs that flag to find the breathwork it paused.
                case "HOME_PLAY":
                    isUsingNotification = true;
                    binauralBeatPlayingAlone();
                    ambientPlayingAlone();
                    breathworkPlayingAlone();
                    stopWaveAndBreathWork();
                    pauseAmbientAndBreathWork();
                    stopWaveAndAmbientSounds();
                    pauseAllThree();
                    // After the pause helpers run, every play/pause icon on the three pages and in
                    // the volume dialog is set to the play image, whatever mix was active.
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_play_2021);
                    BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                    isUsingNotification = false;
                    break;
                // HOME_STOP resumes. It runs the resume counterparts of the pause helpers under
                // the same flag checks.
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
                    // Clearing both paused-by-notification guards lets the next HOME_PLAY pause
                    // again.
                    isBeatPausedByNotification = false;
                    isAmbientPausedByNotification = false;
                    isUsingNotification = false;
                    break;
            }
        }
    };


    /**
     * Resets the beat-kind flags and binds the views. It must run before getAndSetMutableLiveData
     * and every setup step in onCreateView, which all read these fields. The stopwatch started
     * here measures how long the current beat type stays selected, for the BeatTypeSelect
     * analytics event.
     */
    private void setUI() {

        // These flags are static and would otherwise keep the values from a previous screen.
        // playWave and playCustomSession raise them again when their case applies.
        isCustomBeat = false;
        isFavoriteBeat = false;
        isSession = false;
        beatTypeSelectedStopwatch = new Stopwatch();
        beatTypeSelectedStopwatch.start();
        activity = getActivity();
        // The ViewPager is found in the activity's layout, not in this fragment's view.
        viewPager = getActivity().findViewById(R.id.viewPager);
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

        // fadeIn and fadeOut are shared statics, so this 1500 ms duration applies to every page
        // that starts them.
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);

        playListIcon = view.findViewById(R.id.play_list_icon);

        nowPlayingSessionTextView = view.findViewById(R.id.now_playing_session_text);
        sessionTitle = view.findViewById(R.id.session_title);
        // Binds the same view as titleText. playCustomSession hides one name and then shows the
        // other, and the last call wins.
        sessionText = view.findViewById(R.id.title_text);
        rl_top_icons = view.findViewById(R.id.rl_top_icons);

        binauralImage = view.findViewById(R.id.binaural_image);
        isochronicImage = view.findViewById(R.id.isochronic_image);

    }

    /**
     * Creates the fragment with an empty argument bundle. The beat to play is read instead from
     * the hosting activity's intent, in playWave and playCustomSession.
     */
    public static BeatFragment newInstance(String param1) {
        BeatFragment fragment = new BeatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before the view exists. It marks the beat as playing and starts the notification
     * service, which also registers the broadcast receiver that onDestroyView later unregisters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isBinauralOrIsochrnoicPlaying = true;

        // Resets the shared gain to its starting value, since a fade on an earlier screen may have
        // lowered it.
        volume = 0.27f;
        startService(ACTION_PLAY);

    }
    /**
     * Each time the page becomes visible, it observes the shared beat-slider progress so that
     * volumeBar follows a value saved on another page.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.d(TAG, "setMenuVisibility: Visible");
        if (isVisible()) {
            sharedViewModel.getBeatProgress().observe(getActivity(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    volumeBar.setProgress(integer);
                }
            });

        } else {
            Log.d(TAG, "setMenuVisibility: notVisible");
        }
    }


    /**
     * Set the ambient, breathwork timer text views into this previous fragment,
     * so the values can be updated and stay the same when swiping fragments
     */
    private void getAndSetMutableLiveData() {

        // Scoped to the activity, so AmbientFragment and BreathworkFragment get this same instance
        // and see the views and timers published here.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        sharedViewModel.setIsBreathWorkPlaying(false);

        // The other pages' timer texts arrive through these observers. reverseTimer and
        // deleteBreathWorkFromPlaying dereference them, so they must have arrived before a sleep
        // timer is set or cleaned up.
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

        // Publishes this page's timer text, arc, play button and beat text so the other pages can
        // update them.
        sharedViewModel.setBinauralTimerTextView(timerText);
        sharedViewModel.setSeekArc(animationBar);
        sharedViewModel.setSharedPlayAndPauseButton(playButton);
        sharedViewModel.setBeatTextMutableLiveData(beatText);

    }

    /**
     * The order matters here. setUI binds the views. getAndSetMutableLiveData obtains
     * sharedViewModel, which playWave and the setup methods use. playWave runs before
     * playCustomSession, which nulls the generators when a session is requested. setUpVolumeButton
     * reads the title text that playWave set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_beat, container, false);
        // Created before playWave and the button handlers, which track events through it.
        mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        // Clears the stored session state, so getIsSessionPlaying reads false unless
        // playCustomSession sets it again.
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
        UserDefaultsController.saveIsSessionFinished(getActivity(), false);

        //Telling us that we arent playing any session.
        isSessionPlaying = false;
        // Reset here, before playWave can set it for a custom beat.
        isCustomBeatPlaying = false;

        volume = 0.27f;

        setUI();

        getAndSetMutableLiveData();

        setBinauralAndIsochronicButtons();

        setPlayButton();

        setTimerButton();

        // Wires the arc and the main volume slider. The slider's listener writes beat_seekbar,
        // which setUpVolumeButton assigns later in this method, before any user input can fire the
        // listener.
        changeSoundSeekBar();

        /* Playing the Binaural First Time ONLY! */
        playWave();
        playCustomSession();

        // Registered after playWave, so the first emission compares the stored favourites with the
        // ID that was just loaded.
        setBeatViewModel();

        favoruteOnClickListener();

        setUpVolumeButton();

        setExitButton();

        // Runs last so that the notification is started with only the beat marked playing.
        setIsPausedByNotification();

        return view;
    }

    /**
     * With the beat flag true and the ambient and breathwork flags false, startService builds the
     * text "Playing Beat".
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
     * Loads a beat from the activity intent through three checks, each on its own extras. The
     * first uses fully qualified keys with IDENTITY above 0. The second uses short keys with
     * IDENTITY above 0 (a favourite). The third uses short keys with IDENTITY exactly -1 and
     * CARRIER above 0 (a custom beat). Each match builds both generators, starts only the binaural
     * one and publishes them, and a later match replaces the fields set by an earlier one.
     */
    private void playWave() {

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Fully qualified keys. A missing IDENTITY reads as 0, which fails the check below.
            String title = intent.getStringExtra("com.example.therealbinauralexample.TITLE");
            String description = intent.getStringExtra("com.example.therealbinauralexample.DESCRIPTION");
            int image = intent.getIntExtra("com.example.therealbinauralexample.IMAGE", 0);
            int identity = intent.getIntExtra("com.example.therealbinauralexample.IDENTITY", 0);
            float carrier = intent.getFloatExtra("com.example.therealbinauralexample.CARRIER", 0f);
            float beat = intent.getFloatExtra("com.example.therealbinauralexample.BEAT", 0f);
            String category = intent.getStringExtra("com.example.therealbinauralexample.CATEGORY");

            if (identity > 0) {

                try {

                    // Both generators take the same carrier and beat. Only wave is started,
                    // matching the binaural preference stored just after.
                    wave = new Binaural(carrier, beat);
                    isochronic = new Isochronic(carrier, beat);

                    saveThisCarrier = carrier;
                    saveThisBeat = beat;

                    // Stores binaural as the selected type, so the play button and the dialog
                    // handlers drive wave rather than isochronic.
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);

                    wave.start();
                    // Volume is applied after start with the shared gain, which is 0.27 unless a
                    // slider has changed it.
                    wave.setStereoVolume(volume, volume);
                    ID = identity;
                    savedImage = image;
                    titleText.setText(title);
                    beatText.setText(description);
                    this.category = category;

                    /* fire to shared view model */
                    sharedViewModel.selectWave(wave);
                    sharedViewModel.selectIsochrnoic(isochronic);

                    // Reports the loaded beat's title. A JSONException only skips the event.
                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_LAST_PAGE, titleText.getText().toString());
                        mixpanelAPI.track("FinalPageBeatName",props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch(IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d(TAG, "playWave: " + e);
                }

            }

        }

        Intent firstTimeGettingSession = getActivity().getIntent();
        // A default of -1 keeps a missing IDENTITY from counting as a favourite.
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

                    // Same loading steps as the first check, using the short key names.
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
                    // Only this favourite path raises the flag.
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
                    Log.d(TAG, "playWave: " + e);
                }

            }

        }

        /*getCustomBeat */
        Intent customBeatSession = getActivity().getIntent();
        // The default here is -2, so a missing IDENTITY does not match the custom-beat value -1.
        // Worked: with no IDENTITY extra, the favourite check reads -1 (not above 0) and this
        // check reads -2 (not -1), so neither runs.
        int customBeatId = customBeatSession.getIntExtra("IDENTITY", -2);


        /* FINDING OUT IF THIS A CUSTOM BEAT */
        if (customBeatSession != null  && customBeatId == -1) {

            String title = customBeatSession.getStringExtra("TITLE");
            String description = customBeatSession.getStringExtra("DESCRIPTION");
            float carrier = customBeatSession.getFloatExtra("CARRIER", 0f);
            float beat = customBeatSession.getFloatExtra("BEAT", 0f);

            // A custom beat needs a positive carrier. With CARRIER missing it reads 0, and nothing
            // is built.
            if (carrier > 0) {

                try {

                    // Raised before the generators are built, so it stays true even if
                    // construction throws.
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
                    // Custom beats are stored under this fixed category. ID keeps its default of 0
                    // because no identity is read on this path.
                    this.category = "Custom";

                    // Custom beats cannot be favourited, so both star views are removed from the
                    // layout.
                    emptyFavorite.setVisibility(View.GONE);
                    filledFavorite.setVisibility(View.GONE);

                    /* fire to shared view model */
                    sharedViewModel.selectWave(wave);
                    isCustomBeat = true;
                    sharedViewModel.selectIsochrnoic(isochronic);
                    // The row of top icons is hidden for custom beats as well.
                    rl_top_icons.setVisibility(View.GONE);

                } catch(IllegalStateException e){
                    FirebaseCrashlytics.getInstance().log(e.toString());
                    Log.d(TAG, "playWave: " + e);
                }

            }

        }

    }







    /**
     * Each tap on the timer button builds a new picker dialog with every field at zero. The Set
     * button is dimmed and does nothing until at least one of hours, minutes or seconds is
     * non-zero.
     */
    private void setTimerButton() {
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These are the values setTimer reads. They are reset so a previous pick cannot
                // carry into the new dialog.
                hourVal = 0; minVal = 0; secVal = 0;

                // Font for numberpickers (normal + selected):
                Typeface typeFace = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                // In each picker, the selected entry uses the light face and the other entries use
                // the regular face.
                Typeface selectedTypeface = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                // A transparent window background, so only the layout's own drawables show.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                // Looked up on the dialog after show(), once the dialog's content is in place.
                Button backButton = alertDialog.findViewById(R.id.x_button_timer);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                NumberPicker hoursPicker = dialogView.findViewById(R.id.hours_picker);
                NumberPicker minutesPicker = dialogView.findViewById(R.id.minutes_picker);
                NumberPicker secondsPicker = dialogView.findViewById(R.id.seconds_picker);
                final CardView setButton = dialogView.findViewById((R.id.setTimer_cardView));
                // The dimmed look only signals state. isSetTimeAllowed is what actually gates the
                // Set action.
                setButton.setAlpha(0.5f);
                hoursPicker.setMinValue(0);
                // These ranges allow up to 99:59:59, which is 99*3600 + 59*60 + 59 = 359,999
                // seconds.
                hoursPicker.setMaxValue(99);
                minutesPicker.setMinValue(0);
                minutesPicker.setMaxValue(59);
                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);
                isSetTimeAllowed = false;

                // Typeface for numberpickers (normal + selected):
                hoursPicker.setTypeface(typeFace); hoursPicker.setSelectedTypeface(selectedTypeface);
                minutesPicker.setTypeface(typeFace); minutesPicker.setSelectedTypeface(selectedTypeface);
                secondsPicker.setTypeface(typeFace); secondsPicker.setSelectedTypeface(selectedTypeface);

                // Start all pickers at zero
                hoursPicker.setValue(0); minutesPicker.setValue(0); secondsPicker.setValue(0);

                // Keep the pickers in sync with the typed values:
                numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, dialogView, setButton);

                // Two-digit display, so 5 shows as "05". The minutes and seconds pickers use the
                // same format.
                hoursPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                minutesPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                secondsPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }

                // Each picker stores its value and enables Set on a non-zero value. A zero
                // disables Set only when the other two stored values are also zero. Worked: hours
                // 1, minutes 0 and seconds 0 keeps Set enabled, and moving hours back to 0
                // disables it.
                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (minVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        minVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && minVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                // setTimer reads hourVal, minVal and secVal, so it must run before
                // setTimerValuesTo0 zeroes them.
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSetTimeAllowed) {
                            setTimer();
                            setTimerValuesTo0(hoursPicker, minutesPicker, secondsPicker);
                            alertDialog.dismiss();
                        } else {
                            Log.d(TAG, "onClick: Fail");
                        }
                    }
                });

            }
        });
    }

    /**
     * Mirrors typed digits into the pickers and the stored values, using the same enable rules as
     * the picker listeners. Once a box holds two characters it clears itself, so the next
     * keystrokes start a new value. Worked: typing 4 and then 5 in minutes sets the picker to 4,
     * then to 45, then empties the box. The clear fires the watcher again with empty text, which
     * it ignores.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker, View dialogView, CardView setButton) {

        EditText editTextHours = dialogView.findViewById(R.id.edittexthours);
        EditText editTextMinutes = dialogView.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = dialogView.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextHours.getText().toString().equals("")) {
                    // Integer.valueOf needs the box to hold only digits. Any other text throws a
                    // NumberFormatException here.
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    // Read back from the picker rather than from the typed number, so the stored
                    // value is whatever the picker accepted.
                    hourVal = hoursPicker.getValue();

                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (minVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }
            public void afterTextChanged(Editable s) {
                    if (editTextHours.getText().length() == 2) {
                        editTextHours.getText().clear();
                    }
            }
        });

        // Leaving a box empties it, and the picker keeps its last value.
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        // Only the hours box handles the delete key. Writing "0" fires the TextWatcher, which also
        // updates the Set button; the picker and hourVal are then set from that text. Returning
        // false passes the key on to the box as well.
        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        // Minutes use the same watcher logic as hours but write minVal, and the enable test looks
        // at hours and seconds.
        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();
                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                    if (editTextMinutes.getText().length() == 2) {
                        editTextMinutes.getText().clear();

                }
            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        // Seconds use the same logic and write secVal.
        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();
                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && minVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {

                    if (editTextSeconds.getText().length() == 2) {
                        editTextSeconds.getText().clear();
                    }
            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });
    }

    /**
     * Clears the stored values and spins the pickers back to 0 after a timer has been set.
     */
    private void setTimerValuesTo0(NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondsPicker) {
        hourVal = 0; minVal = 0; secVal = 0;
        hourPicker.setValue(0);
        minutePicker.setValue(0);
        secondsPicker.setValue(0);
    }
    
    /**
     * Starts the sleep timer from the picked values. It cancels any countdown already shared,
     * starts a new text countdown, and drives the arc animation over the same length. Worked: 1 h
     * 2 min 3 s gives 3,723 s, and both the countdown and the arc run 3,723,000 + 1,000 =
     * 3,724,000 ms.
     */
    private void setTimer() {
        final int timeLeftInSec = (hourVal * 3600) + minVal * 60 + secVal;

        // When the activity is started, the observer receives any shared countdown at registration
        // and cancels it, which stops a timer begun on another page.
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        });

        // Both branches start the same countdown. The first branch also cancels cTimer and pauses
        // the shared arc animator through cancelTimer.
        if (cTimer != null) {
            cancelTimer();
            reverseTimer((timeLeftInSec*1000)+1000, timerText);
        } else
            reverseTimer((timeLeftInSec*1000)+1000, timerText);

        anim = new ValueAnimator();

        // If SharedViewModel already holds an animator, that animator is reused with the new
        // duration and valueAnimatorExists is raised. Later timers then take the reuse path as
        // well.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    valueAnimator.setDuration((timeLeftInSec*1000)+1000);
                    valueAnimatorExists = true;
                    anim = valueAnimator;
                }
            }
        });

        // For the first timer, a new 0 to 1000 animator makes arc progress proportional to the
        // time passed. Halfway through the duration the arc shows 500.
        if (!valueAnimatorExists) {
            animationBar.setEnabled(true);
            //Animation Using ValueAnimation
            anim = ValueAnimator.ofInt(0, 1000);
            anim.setDuration((timeLeftInSec*1000)+1000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    animationBar.setProgress(animProgress);
                }
            });
            anim.start();
            // Shared so the other pages pause and resume this same animator.
            sharedViewModel.setValueAnimator(anim);
        } else
            anim.start();

    }

    /**
     * Shows the three timer texts with a fade-in if this page's text is hidden, then counts down
     * once a second. Callers pass timerText as tv. Worked: 3,724,000 ms left gives 3,724 s, which
     * is 1 hour with 124 s left, then 2 minutes and 4 seconds, so "01:02:04" appears on all three
     * pages.
     */
    public void reverseTimer(int milliseconds, TextView tv){

        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            breathworkTimerText.setVisibility(View.VISIBLE);

            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            breathworkTimerText.startAnimation(fadeIn);
        }

        // Kept in the static cTimer so that deletePlayingMusic and cancelTimer can cancel it from
        // anywhere.
        cTimer = new CountDownTimer(milliseconds, 1000) {

            public void onTick(long millisUntilFinished) {

                timeLeftMilli = millisUntilFinished;

                int seconds = (int) (millisUntilFinished / 1000);
                // Hours are not wrapped at 24, so 30 hours left shows as "30:00:00".
                int hours = seconds / 3600;
                seconds -= hours * 60 * 60;
                int minutes = seconds / 60;
                seconds -= minutes * 60;

                Log.d(TAG, "onTick: " + timeLeftMilli);

                lengthOfTimeLeftForSeekBarAnimation = animationBar.getProgress();

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                ambientTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                breathworkTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
            // When the countdown ends, the sound fades out and everything is stopped after a 3000
            // ms delay. startFadeOut lowers the gain in about 30 steps of 100 ms after a first 100
            // ms wait, so the fade reaches zero at around the time the delayed cleanup runs.
            public void onFinish() {

                startFadeOut();
                // Reports the breathwork duration before anything is reset.
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();

                // Animation & changing of UI Things after 3 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the ambient selection, the selected generator, all three pages'
                        // countdowns, the arc and breathwork. It also hides the timer texts
                        // outside a session.
                        deletePlayingMusic();

                        // Everything else in this reset, including clearing cTimer, runs only
                        // while BreathworkFragment.breathWorkTimer is non-null.
                        if (BreathworkFragment.breathWorkTimer != null) {
                            BreathworkFragment.breathWorkTimer.cancel();

                            BreathworkFragment.breathWorkTimer.purge();
                            BreathworkFragment.isFirstTimeRunning = true;
                            BreathworkFragment.breathworkCircleText.setText("Finished");
                            BreathworkFragment.count = 0;
                            playButton.setImageResource(R.drawable.ic_play_2021);

                            tv.startAnimation(fadeOut);
                            tv.setVisibility(View.INVISIBLE);
                            tv.setText("Finished");

                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            sharedViewModel.setIsBreathWorkPlaying(false);

                            ambientTimerText.startAnimation(fadeOut);
                            ambientTimerText.setVisibility(View.INVISIBLE);
                            ambientTimerText.setText("Finished");

                            breathworkTimerText.startAnimation(fadeOut);
                            breathworkTimerText.setVisibility(View.INVISIBLE);
                            breathworkTimerText.setText("Finished");

                            isAmbientPausedByNotification = false;
                            isBeatPausedByNotification = false;
                            lengthOfTimeLeftForSeekBarAnimation = 0;

                            cTimer = null;
                        }
                    }
                }, 3000);
            }
        };
        // Published so that any page can cancel this countdown.
        sharedViewModel.setSharedCountDownTimer(cTimer);
        cTimer.start();

    }

    /**
     * Pauses the sleep timer. cTimer is cancelled and cleared, the shared arc animator is paused
     * unless its value is still 0, and the shared countdown is cancelled. The remaining time is
     * not kept in a field; resumeTimer reads it back from the on-screen text.
     */
    private void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                // getAnimatedValue returns an Integer for this ofInt animator, so equals(0) tests
                // for the start position.
                if (valueAnimator != null && !valueAnimator.getAnimatedValue().equals(0))
                    valueAnimator.pause();
            }
        });

        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        });
    }

    /**
     * Resumes the shared arc animator if it is paused, then restarts the countdown from the
     * visible text.
     */
    private void resumeTimer() {
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null && valueAnimator.isPaused()) {
                    valueAnimator.getAnimatedValue();
                    valueAnimator.resume();
                }
            }
        });

        // Restarts the countdown from the time still shown on screen, read from its "hh:mm:ss"
        // fields (hours can pass 24); the visibility check keeps "Finished" from reaching it.
        if (timerText.getVisibility() == View.VISIBLE) {
            String[] time = timerText.getText().toString().split(":");
            // Worked: "01:02:04" gives 3,600 + 120 + 4 = 3,724 s, so the new countdown runs
            // 3,724,500 ms.
            reverseTimer(((Integer.parseInt(time[0])*3600)+(Integer.parseInt(time[1])*60)+Integer.parseInt(time[2])) * 1000 + 500, timerText);
        }
    }

    /**
     * Play/pause for the main button, in four cases: binaural selected and playing, binaural
     * selected and paused, then the same two for isochronic. Pausing clears the beat flag before
     * calling startService, so the notification text or a stop reflects what is left playing.
     * Resuming sets the flag before the call.
     */
    public void setPlayButton() {

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    //If Binaural IS playing
                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                        // Cleared first so that startService counts the beat as stopped. Worked:
                        // with ambient still playing, the text becomes "Playing Ambient Sounds".
                        isBinauralOrIsochrnoicPlaying = false;

                        // With nothing else playing, the service gets ACTION_STOP. Otherwise it
                        // gets ACTION_PLAY with the updated text.
                        if (!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                            startService(ACTION_STOP);
                        } else {
                            startService(ACTION_PLAY);
                        }
                        // During a session, the item timer and the arc pause with the beat, and
                        // the playlist sheet's button follows.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimersPause();
                            playListButton.setImageResource(R.drawable.ic_play_2021);
                        }
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        // Pauses the sleep timer too. resumeTimer later restarts it from the shown
                        // text.
                        cancelTimer();
                    }
                    //If Binaural IS NOT playing
                    else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {

                        // Resuming a session rebuilds the item timers, keeping the time already
                        // elapsed.
                        if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                            countDownTimerResume();
                            playListButton.setImageResource(R.drawable.ic_pause_2021);
                        }
                        wave.start();
                        wave.setStereoVolume(volume, volume);
                        playButton.setImageResource(R.drawable.ic_pause_2021);
                        resumeTimer();
                        isBeatPausedByNotification = false;
                        isBinauralOrIsochrnoicPlaying = true;
                        startService(ACTION_PLAY);
                    }
                    //If Isochronic IS playing
                    else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                        // The isochronic cases mirror the binaural ones, using the isochronic
                        // generator.
                        isBinauralOrIsochrnoicPlaying = false;

                        if (!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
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
                    // A NullPointerException, for example while a session's generators are still
                    // null, is logged and the tap has no further effect.
                    FirebaseCrashlytics.getInstance().log(e.toString());

                }
            }
        });

    }


    /**
     * Sets up the main volume slider and blocks touch input on the arc.
     */
    public void changeSoundSeekBar(){
        //Set seek bar
        animationBar.setOnTouchListener(new View.OnTouchListener()
        {
            // Consuming every touch stops the user from dragging the timer arc; only the animator
            // moves it.
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                return true;
            }

        });

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Log curve: progress 0 gives 1 - log 100 / log 100 = 0, progress 50 gives about 1
                // - 0.85 = 0.15, progress 90 gives 1 - log 10 / log 100 = 0.5, and progress 99
                // gives 1. Low slider positions therefore change the gain slowly and high ones
                // change it quickly.
                volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                // Keeps the dialog slider in step. Setting a SeekBar to the value it already holds
                // does not call its listener again, so the two sliders do not feed each other
                // endlessly.
                beat_seekbar.setProgress(progress);
                // The null checks cover sessions, whose generators exist only after the first
                // tick.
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
                // Saved on release only, so the other pages sync once per drag rather than on
                // every step.
                sharedViewModel.setBeatProgress(seekBar.getProgress());
            }
        });
    }

    /**
     * The favourites view model is scoped to this fragment, while its observer uses the activity
     * as owner. Each emission stores the list and checks the star again.
     */
    private void setBeatViewModel() {
        beatViewModel = ViewModelProviders.of(this).get(BeatViewModel.class);
        beatViewModel.getAllBeats().observe(getActivity(), new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {
                setRoomBeats((ArrayList<Beat>) beats);
                setStarBackgroundVisibility(ID);
            }
        });
    }

    /**
     * Shows the filled star when any stored favourite has this identity. It never hides the star;
     * the star click does that. roomBeats must be set, which the observer does just before calling
     * this.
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


    /**
     * A tap on the empty star toggles favourite state, taking the filled star's visibility as the
     * current state. The Beat is rebuilt from the shown title and description, ID, category and
     * saved frequencies. roomBeats, the last list from setBeatViewModel, is passed with the insert
     * or the delete.
     */
    private void favoruteOnClickListener(){

        //SET FAVOURITE LISTENER
        emptyFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titleText.getText().toString();
                String description = beatText.getText().toString();
                Beat beat = new Beat(title, description, ID, category, saveThisCarrier, saveThisBeat);
                // INVISIBLE means the beat is not yet a favourite, so the filled star is shown,
                // the add is reported and the beat is stored.
                if (filledFavorite.getVisibility() == View.INVISIBLE) {
                    filledFavorite.setVisibility(View.VISIBLE);


                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_ADDED, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteAdded", props);

                    // roomBeats must have been loaded by the observer before the first tap.
                    beatViewModel.insertOfflineBeat(roomBeats, beat);
                    showCustomToast(title + " added to your favorites");
                } else {
                    // Any other visibility counts as removing a favourite.
                    JSONObject props = new JSONObject();
                    try {
                        props.put(MIX_PANEL_FAVOURITE_REMOVE, titleText.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("FinalPageFavouriteRemoved", props);

                    filledFavorite.setVisibility(View.INVISIBLE);
                    showCustomToast(title + " removed from your favorites");
                    beatViewModel.deleteOfflineBeat(roomBeats, beat);
                }
            }
        });
    }

    /**
     * Turns the stopwatch reading into a duration bucket in stopwatchTime. The three groups run in
     * order and a later match overwrites an earlier one, so hours win over minutes and minutes
     * over seconds. Worked: minutes reading 3 with hours 0 gives "Between 2 and 5 min", and hours
     * reading 2 gives "More than two hours" whatever the minutes show. With no match, the string
     * keeps its previous value.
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
        if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 6){
            stopwatchTime = "More than six hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 5){
            stopwatchTime = "More than five hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 4){
            stopwatchTime = "More than four hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 3){
            stopwatchTime = "More than three hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 2){
            stopwatchTime = "More than two hours";
        }
        else if (beatTypeSelectedStopwatch.getElapsedTimeHour() >= 1){
            stopwatchTime = "More than one hour";
        }
    }

    /**
     * Binaural is stored as the selected type when the view is built. Each button acts only when
     * the other type is selected. It stores the new type, swaps the highlight colours, reports the
     * type being left with how long it was selected, restarts the stopwatch, and moves the sound
     * to the new generator only if the old one was playing.
     */
    private void setBinauralAndIsochronicButtons(){

        UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);
        binauralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when isochronic is the stored type, so tapping the type already
                // selected does nothing.
                if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                    binauralOrIsochronicString = "Binaural";
                    UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(), true);
                    binauralImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                    isochronicImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color7E7E86), android.graphics.PorterDuff.Mode.SRC_IN);
                    isochronicImage = view.findViewById(R.id.isochronic_image);
                    binauralButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selected_buttons_final_screen));
                    binauralTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    isochronicButton.setBackground(null);
                    isochronicTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.color7E7E86));

                    trackBinauralAndIsochronicButtons();

                    //Track
                    JSONObject props = new JSONObject();
                    try {
                        // The event names the type being left, isochronic here, because the
                        // stopwatch measured the time since the last switch.
                        props.put("BeatTypeSelect_Binaural_Isochronic", "Isochronic");
                        props.put("BeatType_Duration", stopwatchTime);
                        if (beatTypeSelectedStopwatch != null) {
                            props.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
                        }
                        mixpanelAPI.track("BeatTypeSelect", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "onClick: Isochronic " + stopwatchTime);
                    // Cleared so the next bucket starts fresh. The stopwatch is then replaced to
                    // time the newly selected type.
                    stopwatchTime = "";
                    beatTypeSelectedStopwatch.stop();
                    beatTypeSelectedStopwatch = null;
                    beatTypeSelectedStopwatch = new Stopwatch();
                    beatTypeSelectedStopwatch.start();



                    //If your waves are playing
                    if (isochronic != null) {
                        // A paused isochronic only changes the stored type, and the next play tap
                        // starts wave.
                        if (isochronic.getIsPlaying()) {
                            isochronic.stop();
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
                // Acts only when binaural is the stored type.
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
                    trackBinauralAndIsochronicButtons();
                    try {
                        // Names the type being left, binaural.
                        props.put("BeatTypeSelect_Binaural_Isochronic", "Binaural");
                        props.put("BeatType_Duration", stopwatchTime);
                        if (beatTypeSelectedStopwatch != null) {
                            props.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
                        }
                        mixpanelAPI.track("BeatTypeSelect", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onClick: Binaural " + stopwatchTime);
                    stopwatchTime = "";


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
                        // Sound moves to isochronic only while wave is playing. Otherwise the
                        // stored type changes and the next play tap starts isochronic.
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
     * Shows a styled Snackbar on the activity content, anchored to the ll_4_buttons view so it
     * appears above that view.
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

    /**
     * Clear-all in the volume dialog empties the selected ambient list, refreshes the dialog list,
     * stops and resets the playing loops, and hides the ambient title and the button.
     */
    private void setUpClearAllButtonData() {
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    /**
     * Sends the final analytics for the selected type, then stops both generators, closes the
     * playlist sheet, pauses the session timers, unregisters the notification receiver and clears
     * the stored session flag.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JSONObject properties = new JSONObject();
        // Buckets the time the current type stayed selected before the event is built.
        trackBinauralAndIsochronicButtons();
        try {
            properties.put("BeatTypeSelect_Binaural_Isochronic", binauralOrIsochronicString);
            properties.put("BeatType_Duration", stopwatchTime);
            if (beatTypeSelectedStopwatch != null) {
                properties.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
            }
            mixpanelAPI.track("BeatTypeSelect", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (wave != null && wave.getIsPlaying()) {
            wave.stop();
        }
        if (isochronic != null && isochronic.getIsPlaying()) {
            isochronic.stop();
        }

        if (bottomSheetDialog != null) bottomSheetDialog.dismiss();

        // Cancels the running item timer and pauses the arc, so no session callback fires against
        // a destroyed view.
        countDownTimersPause();
        isSessionPlaying = false;
        // The receiver was registered by startService, which onCreate calls.
        if (broadcastReceiver != null) getActivity().unregisterReceiver(broadcastReceiver);
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
    }

    /**
     * Restarts each of the 20 ambient slots, media0 to media19, whose adapter item is marked
     * playing. The adapter flag is used because a paused player reports isPlaying as false. Each
     * non-null player needs an adapter item at the same position.
     */
    private void resumeAllCurrentlyCheckedSoundLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.getItemAtPosition(0).isPlaying()) {
            ambientAdapter.media0.start();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.getItemAtPosition(1).isPlaying()) {
            ambientAdapter.media1.start();
        }
        if (ambientAdapter.media2 != null && ambientAdapter.getItemAtPosition(2).isPlaying()) {
            ambientAdapter.media2.start();
        }
        if (ambientAdapter.media3 != null && ambientAdapter.getItemAtPosition(3).isPlaying()) {
            ambientAdapter.media3.start();
        }
        if (ambientAdapter.media4 != null && ambientAdapter.getItemAtPosition(4).isPlaying()) {
            ambientAdapter.media4.start();
        }
        if (ambientAdapter.media5 != null && ambientAdapter.getItemAtPosition(5).isPlaying()) {
            ambientAdapter.media5.start();
        }
        if (ambientAdapter.media6 != null && ambientAdapter.getItemAtPosition(6).isPlaying()) {
            ambientAdapter.media6.start();
        }
        if (ambientAdapter.media7 != null && ambientAdapter.getItemAtPosition(7).isPlaying()) {
            ambientAdapter.media7.start();
        }
        if (ambientAdapter.media8 != null && ambientAdapter.getItemAtPosition(8).isPlaying()) {
            ambientAdapter.media8.start();
        }
        if (ambientAdapter.media9 != null && ambientAdapter.getItemAtPosition(9).isPlaying()) {
            ambientAdapter.media9.start();
        }
        if (ambientAdapter.media10 != null && ambientAdapter.getItemAtPosition(10).isPlaying()) {
            ambientAdapter.media10.start();
        }
        if (ambientAdapter.media11 != null && ambientAdapter.getItemAtPosition(11).isPlaying()) {
            ambientAdapter.media11.start();
        }
        if (ambientAdapter.media12 != null && ambientAdapter.getItemAtPosition(12).isPlaying()) {
            ambientAdapter.media12.start();
        }
        if (ambientAdapter.media13 != null && ambientAdapter.getItemAtPosition(13).isPlaying()) {
            ambientAdapter.media13.start();
        }
        if (ambientAdapter.media14 != null && ambientAdapter.getItemAtPosition(14).isPlaying()) {
            ambientAdapter.media14.start();
        }
        if (ambientAdapter.media15 != null && ambientAdapter.getItemAtPosition(15).isPlaying()) {
            ambientAdapter.media15.start();
        }
        if (ambientAdapter.media16 != null && ambientAdapter.getItemAtPosition(16).isPlaying()) {
            ambientAdapter.media16.start();
        }
        if (ambientAdapter.media17 != null && ambientAdapter.getItemAtPosition(17).isPlaying()) {
            ambientAdapter.media17.start();
        }
        if (ambientAdapter.media18 != null && ambientAdapter.getItemAtPosition(18).isPlaying()) {
            ambientAdapter.media18.start();
        }
        if (ambientAdapter.media19 != null && ambientAdapter.getItemAtPosition(19).isPlaying()) {
            ambientAdapter.media19.start();
        }
    }

    /**
     * Pauses each ambient slot whose player is playing. pause keeps the playback position, so
     * resumeAllCurrentlyCheckedSoundLoops can continue from it.
     */
    private void pauseAllCurrentlyPlayingSoundLoops() {
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.pause();
        }
        if (ambientAdapter.media1 != null && ambientAdapter.media1.isPlaying() && ambientAdapter.media1 != null) {
            ambientAdapter.media1.pause();
        }
        if (ambientAdapter.media2 != null && ambientAdapter.media2.isPlaying() && ambientAdapter.media2 != null) {
            ambientAdapter.media2.pause();
        }
        if (ambientAdapter.media3 != null && ambientAdapter.media3.isPlaying() && ambientAdapter.media3 != null) {
            ambientAdapter.media3.pause();
        }
        if (ambientAdapter.media4 != null && ambientAdapter.media4.isPlaying() && ambientAdapter.media4 != null) {
            ambientAdapter.media4.pause();
        }
        if (ambientAdapter.media5 != null && ambientAdapter.media5.isPlaying() && ambientAdapter.media5 != null) {
            ambientAdapter.media5.pause();
        }
        if (ambientAdapter.media6 != null && ambientAdapter.media6.isPlaying() && ambientAdapter.media6 != null) {
            ambientAdapter.media6.pause();
        }
        if (ambientAdapter.media7 != null && ambientAdapter.media7.isPlaying() && ambientAdapter.media7 != null) {
            ambientAdapter.media7.pause();
        }
        if (ambientAdapter.media8 != null && ambientAdapter.media8.isPlaying() && ambientAdapter.media8 != null) {
            ambientAdapter.media8.pause();
        }
        if (ambientAdapter.media9 != null && ambientAdapter.media9.isPlaying() && ambientAdapter.media9 != null) {
            ambientAdapter.media9.pause();
        }
        if (ambientAdapter.media10 != null && ambientAdapter.media10.isPlaying() && ambientAdapter.media10 != null) {
            ambientAdapter.media10.pause();
        }
        if (ambientAdapter.media11 != null && ambientAdapter.media11.isPlaying() && ambientAdapter.media11 != null) {
            ambientAdapter.media11.pause();
        }
        if (ambientAdapter.media12 != null && ambientAdapter.media12.isPlaying() && ambientAdapter.media12 != null) {
            ambientAdapter.media12.pause();
        }
        if (ambientAdapter.media13 != null && ambientAdapter.media13.isPlaying() && ambientAdapter.media13 != null) {
            ambientAdapter.media13.pause();
        }
        if (ambientAdapter.media14 != null && ambientAdapter.media14.isPlaying() && ambientAdapter.media14 != null) {
            ambientAdapter.media14.pause();
        }
        if (ambientAdapter.media15 != null && ambientAdapter.media15.isPlaying() && ambientAdapter.media15 != null) {
            ambientAdapter.media15.pause();
        }
        if (ambientAdapter.media16 != null && ambientAdapter.media16.isPlaying() && ambientAdapter.media16 != null) {
            ambientAdapter.media16.pause();
        }
        if (ambientAdapter.media17 != null && ambientAdapter.media17.isPlaying() && ambientAdapter.media17 != null) {
            ambientAdapter.media17.pause();
        }
        if (ambientAdapter.media18 != null && ambientAdapter.media18.isPlaying() && ambientAdapter.media18 != null) {
            ambientAdapter.media18.pause();
        }
        if (ambientAdapter.media19 != null && ambientAdapter.media19.isPlaying() && ambientAdapter.media19 != null) {
            ambientAdapter.media19.pause();
        }
    }

    /**
     * End-of-session cleanup for ambient and breathwork. It clears the ambient selection, cancels
     * the breathing animator sets and the tick timer, shrinks the circle back to 0.4 over 500 ms,
     * sets the breathwork icons to play and stops the notification service. The beat generators
     * and the timer texts are left to the caller.
     */
    public static void sessionDeletePlayingMusic() {

        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }

        // A non-null boxExpandSet is taken to mean the breathwork sets exist, and the other two
        // sets are cancelled without their own checks.
        if (BreathworkFragment.boxExpandSet != null) {
            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();
            if (BreathworkFragment.breathWorkTimer != null) {
                BreathworkFragment.breathWorkTimer.cancel();
                BreathworkFragment.breathWorkTimer.purge();
            }
        }

        // The end action runs after the 500 ms shrink and returns breathwork to its first-run
        // state with count 0.
        BreathworkFragment.breathworkCircle.animate().scaleX(0.4f).scaleY(0.4f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                BreathworkFragment.breathworkCircle.clearAnimation();
                BreathworkFragment.isFirstTimeRunning = true;

                BreathworkFragment.breathworkCircle.setClickable(true);
                BreathworkFragment.breathworkCircleText.setText("Finished");
                BreathworkFragment.count = 0;
            }
        });
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        stopService();
    }

    /**
     * Stops everything the sleep timer covers: the ambient selection, the selected generator, the
     * countdowns of all three pages, the arc animator and breathwork. It is static so the sleep
     * timer's delayed callback and the other pages can call it.
     */
    public static void deletePlayingMusic() {
        // Ambient clearing is wrapped because ambientAdapter arrives through SharedViewModel and
        // may still be null. Any exception is logged.
        try {
            ambientAdapter.checkIfItemIsPlaying();
            ambientAdapter.selectedAmbientSounds.clear();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        // The stored preference decides which generator applies. Only that generator is stopped,
        // and only if it exists and is playing.
        if (UserDefaultsController.getBooleanIsBinauralPlaying(activity) && wave != null && wave.getIsPlaying()) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(activity))
                playListButton.setImageResource(R.drawable.ic_play_2021);
            wave.stop();
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(activity) && isochronic != null && isochronic.getIsPlaying()) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(activity))
                playListButton.setImageResource(R.drawable.ic_play_2021);
            isochronic.stop();
        }

        // Each page's countdown is cancelled and its static reference cleared, so the next timer
        // starts from scratch.
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }

        if (AmbientFragment.cTimer != null) {
            AmbientFragment.cTimer.cancel();
            AmbientFragment.cTimer = null;
        }

        if (BreathworkFragment.cTimer != null) {
            BreathworkFragment.cTimer.cancel();
            BreathworkFragment.cTimer = null;
        }


        // The animator is cancelled unless it is still at its start value of 0.
        if (anim != null) {
            if (!anim.getAnimatedValue().equals(0)) {
                anim.cancel();
            }
        }

        // Ends with the breathwork reset and the service stop.
        deleteBreathWorkFromPlaying();
    }

    /**
     * Outside a session, fades out and hides the three timer texts and sets them to "Finished". It
     * then resets breathwork the same way sessionDeletePlayingMusic does and stops the
     * notification service.
     */
    public static void deleteBreathWorkFromPlaying() {
        if (!isSessionPlaying) {
            timerText.startAnimation(fadeOut);
            timerText.setVisibility(View.INVISIBLE);
            timerText.setText("Finished");
            ambientTimerText.startAnimation(fadeOut);
            ambientTimerText.setVisibility(View.INVISIBLE);
            ambientTimerText.setText("Finished");
            breathworkTimerText.startAnimation(fadeOut);
            breathworkTimerText.setVisibility(View.INVISIBLE);
            breathworkTimerText.setText("Finished");
        }
        if (BreathworkFragment.boxExpandSet != null) {
            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();
            if (BreathworkFragment.breathWorkTimer != null) {
                BreathworkFragment.breathWorkTimer.cancel();
                BreathworkFragment.breathWorkTimer.purge();
            }
        }

        BreathworkFragment.breathworkCircle.animate().scaleX(0.4f).scaleY(0.4f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                BreathworkFragment.breathworkCircle.clearAnimation();
                BreathworkFragment.isFirstTimeRunning = true;

                BreathworkFragment.breathworkCircle.setClickable(true);
                BreathworkFragment.breathworkCircleText.setText("Finished");
                BreathworkFragment.count = 0;
            }
        });
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        stopService();
    }

    /**
     * Clears the playing flags without stopping any audio. With all three flags false, the next
     * startService call ends in stopService.
     */
    public static void finishAllSounds() {
        isAmbientPausedByNotification = false;
        isBinauralOrIsochrnoicPlaying = false;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;
    }

    /**
     * Builds the volume dialog once per view. Observers capture the breathwork players and the
     * ambient adapter, and the dialog's fixed views are bound here. The controls are wired and the
     * dialog shown on each tap of showAllVolume, so they read the state current at that moment.
     */
    private void setUpVolumeButton(){
            sharedViewModel.getMediaControllerOUT().observe(getActivity(), new Observer<MediaPlayer>() {
                @Override
                public void onChanged(MediaPlayer mp) {
                    mediaPlayerOUT = mp;
                }
            });

            sharedViewModel.getMediaControllerIN().observe(getActivity(), new Observer<MediaPlayer>() {
                @Override
                public void onChanged(MediaPlayer mp) {
                    mediaPlayerIN = mp;
                }
            });

            sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>() {
                @Override
                public void onChanged(HomeAmbientAdapter homeAmbientAdapter) {
                    ambientAdapter = homeAmbientAdapter;
                }
            });
            // Published for the other pages' dialogs. It holds the title playWave set, or the
            // layout's own text when nothing was loaded.
            sharedViewModel.setBeatName(titleText.getText().toString());
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            //Custom view of the dialog box
            ViewGroup viewGroup = view.findViewById(android.R.id.content);
            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
            // The dialog slider starts at the main slider's position.
            beat_seekbar.setProgress(volumeBar.getProgress());
            ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
            clearAllButton = dialogView.findViewById(R.id.clear_all_button);
            //Close the dialog
            Button x_button = dialogView.findViewById(R.id.x_button_vol_contorl);
            x_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        // Clear-all needs the ambient adapter to have arrived.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpClearAllButtonData();

            }
        });
            // Show the breathwork volume only once breathwork has played
            final LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
            final TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
            // The breathwork row stays hidden until a breathwork mode has run at least once.
            // set39Breathing and setAnchorBreathing raise that flag here.
            sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if(!aBoolean){
                        breathWorkLL.setVisibility(View.GONE);
                        breathwork_title.setVisibility(View.GONE);
                    }else{
                        breathWorkLL.setVisibility(View.VISIBLE);
                        breathwork_title.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Static so the receiver and the cleanup helpers can switch these icons.
            playAndPauseButtonGlobalDialog = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
            restart_session_global = dialogView.findViewById(R.id.restart_session);
            pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
            // Each tap rewires the dialog's listeners and rebuilds the ambient list before showing
            // the dialog.
            showAllVolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
                    // Restart after a finished session. Both generators are cleared so the first
                    // tick of the new session timers rebuilds them, the replay buttons are swapped
                    // back on every page, and playCustomSession runs again.
                    restart_session_global.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            wave = null;
                            isochronic = null;
                            AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                            AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            replaySession.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                            playListButton.setVisibility(View.VISIBLE);
                            replayPlayList.setVisibility(View.GONE);
                            UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                            restart_session_global.setVisibility(View.GONE);
                            playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                            AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                            BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                            playCustomSession();

                        }
                    });
                    TextView volume_beat_name = dialogView.findViewById(R.id.volume_beat_name);
                    volume_beat_name.setText(titleText.getText().toString());
                    // During a session the dialog title shows the session name instead.
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        volume_beat_name.setText(sessionTitle.getText().toString());
                    }
                    // Both generators must be non-null here. The icon shows pause if either one is
                    // playing.
                    if(wave.getIsPlaying() || isochronic.getIsPlaying()) {
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    }else{
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    }
                    // The same four-case play/pause as the main button, also keeping the main
                    // button's icon in step.
                    playAndPauseButtonGlobalDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*
                             * If binaural is playing!
                             */
                            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                                isBinauralOrIsochrnoicPlaying = false;
                                if(!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                                    // stop service
                                    startService(ACTION_STOP);
                                }else {
                                    // play Service
                                    BeatFragment.this.startService(ACTION_PLAY);
                                }
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                                playButton.setImageResource(R.drawable.ic_play_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimersPause();
                                    playListButton.setImageResource(R.drawable.ic_play_2021);
                                }
                                wave.stop();
                                // Stop the timer
                                cancelTimer();
                            } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                                playButton.setImageResource(R.drawable.ic_pause_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimerResume();
                                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                                }
                                // The sleep timer restarts from its shown text before the
                                // generator starts.
                                resumeTimer();
                                wave.start();

                                wave.setStereoVolume(volume, volume);
                                isBinauralOrIsochrnoicPlaying = true;
                                isBeatPausedByNotification = false;

                                BeatFragment.this.startService(ACTION_PLAY);
                            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                                isBinauralOrIsochrnoicPlaying = false;
                                if(!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                                    // stop service
                                    startService(ACTION_STOP);
                                }else {
                                    // play Service
                                    BeatFragment.this.startService(ACTION_PLAY);
                                }
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                                playButton.setImageResource(R.drawable.ic_play_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimersPause();
                                    playListButton.setImageResource(R.drawable.ic_play_2021);
                                }
                                isochronic.stop();
                                // Stop the timer
                                cancelTimer();

                            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                                playButton.setImageResource(R.drawable.ic_pause_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimerResume();
                                    playListButton.setImageResource(R.drawable.ic_pause_2021);

                                }
                                isochronic.start();
                                isochronic.setStereoVolume(volume, volume);
                                resumeTimer();
                                isBinauralOrIsochrnoicPlaying = true;
                                isBeatPausedByNotification = false;
                                BeatFragment.this.startService(ACTION_PLAY);
                            }
                        }
                    });

                    // Restart Breathwork Button


                        pause_play_breathwork.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each check needs its own mode flag true and the other three
                                // false, so at most one runs. The called method toggles. It starts
                                // the breathing loop when isTimerPaused is false, and
                                // resumeBreathWorkFragment then sets it true; otherwise it pauses
                                // the loop.
                                if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                                    //Restart the Box Breathing
                                    playBoxBreathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                                    //Restart The 4-7-8
                                    set478Breathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                                    //Restart The 3-9
                                    set39Breathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                                    //Restart The anchor
                                    setAnchorBreathing();
                                }

                                //Stop and Start the service
                                if (!BreathworkFragment.isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                                    // With all three flags false the service is stopped. Otherwise
                                    // it is restarted so its text counts the breathwork change.
                                    stopService();
                                } else {
                                    // play Service
                                    startService(ACTION_PLAY);
                                }
                            }
                        });

                    // Dialog beat slider. It uses the same log curve as volumeBar and writes
                    // volumeBar back, whose own listener then sets this slider to the value it
                    // already holds.
                    beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            //Seekbar controlling the volume
                            volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                            volumeBar.setProgress(progress);
                            // Both generators must exist while this slider moves.
                            wave.setStereoVolume(volume,volume);
                            isochronic.setStereoVolume(volume, volume);
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            sharedViewModel.setBeatProgress(seekBar.getProgress());
                        }



                    });



                    // Ambient Adapter - RecycleView

                    RecyclerView ambientRecyclerView = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                    // A new adapter is created on every open, over the live list of selected
                    // sounds, and is given the title and clear-all views.
                    ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambient_title, clearAllButton);
                    ambientRecyclerView.setHasFixedSize(true);
                    ambientRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    ambientRecyclerView.setAdapter(ambientVolumeScreenAdapter);


                    // With sounds selected, the title and clear-all button are shown. With an
                    // empty list, both are hidden.
                    if (ambientVolumeScreenAdapter.getItemCount() > 0) {
                        ambient_title.setVisibility(View.VISIBLE);
                        clearAllButton.setVisibility(View.VISIBLE);
                    } else if(ambientVolumeScreenAdapter.getItemCount() == 0) {
                        clearAllButton.setVisibility(View.GONE);
                        ambient_title.setVisibility(View.GONE);
                    }

                    // Breathwork Part
                    final TextView breathworkTitleView = dialogView.findViewById(R.id.volume_breathwork_title);
                    //Observe the breathName
                    sharedViewModel.getBreathName().observe(getActivity(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            breathworkTitleView.setText(s);
                        }
                    });


                    // Breathwork Seekbar


                    breathwork_seekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                    // Breathwork slider. It uses the same log curve and applies the gain to both
                    // the inhale and exhale players, which must have arrived through
                    // SharedViewModel. Setting this slider to its own value does not call the
                    // listener again.
                    breathwork_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            breathwork_volume = (float) (1 - (Math.log(MAX_VOLUME - progress) / Math.log(MAX_VOLUME)));
                            mediaPlayerOUT.setVolume(breathwork_volume, breathwork_volume);
                            mediaPlayerIN.setVolume(breathwork_volume, breathwork_volume);
                            breathwork_seekbar.setProgress(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Saved on release so the other pages' breathwork sliders follow.
                            sharedViewModel.setBreathworkProgress(seekBar.getProgress());
                        }
                    });

                    // Keeps this slider in step with a value saved on another page.
                    sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            breathwork_seekbar.setProgress(integer);
                        }
                    });

                    alertDialog.show();

                }
            });
    }

    // Main Screen Functionalities
    private void setExitButton(){
        // Finishing the activity destroys this view, and onDestroyView then stops the generators.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish the activity
                getActivity().finish();
            }
        });
    }


    /**
     * Animates the arc from 0 to 1000 over timeLength seconds plus 1 s, or plus 0.8 s for lengths
     * of 1 or 2 s. Worked: time 212 gives 213,000 ms. The animator is shared so other pages pause
     * and resume it.
     */
    private void setProgressAnimate(final int timeLength) {
        animationBar.setEnabled(true);
        anim = ValueAnimator.ofInt(0, 1000);
        if (timeLength == 1 || timeLength == 2) {
            anim.setDuration(timeLength * 1000 + 800);
        } else {
            anim.setDuration(timeLength * 1000 + 1000);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                animationBar.setProgress(progress);
            }
        });
        sharedViewModel.setValueAnimator(anim);
        anim.start();
    }

    /**
     * Stops and resets each playing ambient slot. reset returns a MediaPlayer to its idle state,
     * so unlike pause the player must be prepared again before it can play. Paused slots are left
     * as they are.
     */
    private void stopAllCurrentlyPlayingLoops(){
        if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
            ambientAdapter.media0.stop();
            ambientAdapter.media0.reset();
        }
        if (ambientAdapter.media1 != null) {
            if (ambientAdapter.media1.isPlaying() && ambientAdapter.media1 != null) {
                ambientAdapter.media1.stop();
                ambientAdapter.media1.reset();
            }
        }

        if (ambientAdapter.media2 != null) {
            if (ambientAdapter.media2.isPlaying() && ambientAdapter.media2 != null) {
                ambientAdapter.media2.stop();
                ambientAdapter.media2.reset();
            }
        }

        if (ambientAdapter.media3 != null) {
            if (ambientAdapter.media3.isPlaying() && ambientAdapter.media3 != null) {
                ambientAdapter.media3.stop();
                ambientAdapter.media3.reset();
            }
        }

        if (ambientAdapter.media4 != null) {
            if (ambientAdapter.media4.isPlaying() && ambientAdapter.media4 != null) {
                ambientAdapter.media4.stop();
                ambientAdapter.media4.reset();
            }
        }

        if (ambientAdapter.media5 != null) {
            if (ambientAdapter.media5.isPlaying() && ambientAdapter.media5 != null) {
                ambientAdapter.media5.stop();
                ambientAdapter.media5.reset();
            }
        }

        if (ambientAdapter.media6 != null) {
            if (ambientAdapter.media6.isPlaying() && ambientAdapter.media6 != null) {
                ambientAdapter.media6.stop();
                ambientAdapter.media6.reset();
            }
        }

        if (ambientAdapter.media7 != null) {
            if (ambientAdapter.media7.isPlaying() && ambientAdapter.media7 != null) {
                ambientAdapter.media7.stop();
                ambientAdapter.media7.reset();
            }
        }

        if (ambientAdapter.media8 != null) {
            if (ambientAdapter.media8.isPlaying() && ambientAdapter.media8 != null) {
                ambientAdapter.media8.stop();
                ambientAdapter.media8.reset();
            }
        }

        if (ambientAdapter.media9 != null) {
            if (ambientAdapter.media9.isPlaying() && ambientAdapter.media9 != null) {
                ambientAdapter.media9.stop();
                ambientAdapter.media9.reset();
            }
        }

        if (ambientAdapter.media10 != null) {
            if (ambientAdapter.media10.isPlaying() && ambientAdapter.media10 != null) {
                ambientAdapter.media10.stop();
                ambientAdapter.media10.reset();
            }
        }

        if (ambientAdapter.media11 != null) {
            if (ambientAdapter.media11.isPlaying() && ambientAdapter.media11 != null) {
                ambientAdapter.media11.stop();
                ambientAdapter.media11.reset();
            }
        }

        if (ambientAdapter.media12 != null) {
            if (ambientAdapter.media12.isPlaying() && ambientAdapter.media12 != null) {
                ambientAdapter.media12.stop();
                ambientAdapter.media12.reset();
            }
        }

        if (ambientAdapter.media13 != null) {
            if (ambientAdapter.media13.isPlaying() && ambientAdapter.media13 != null) {
                ambientAdapter.media13.stop();
                ambientAdapter.media13.reset();
            }
        }

        if (ambientAdapter.media14 != null) {
            if (ambientAdapter.media14.isPlaying() && ambientAdapter.media14 != null) {
                ambientAdapter.media14.stop();
                ambientAdapter.media14.reset();
            }
        }

        if (ambientAdapter.media15 != null) {
            if (ambientAdapter.media15.isPlaying() && ambientAdapter.media15 != null) {
                ambientAdapter.media15.stop();
                ambientAdapter.media15.reset();
            }
        }

        if (ambientAdapter.media16 != null) {
            if (ambientAdapter.media16.isPlaying() && ambientAdapter.media16 != null) {
                ambientAdapter.media16.stop();
                ambientAdapter.media16.reset();
            }
        }

        if (ambientAdapter.media17 != null) {
            if (ambientAdapter.media17.isPlaying() && ambientAdapter.media17 != null) {
                ambientAdapter.media17.stop();
                ambientAdapter.media17.reset();
            }
        }

        if (ambientAdapter.media18 != null) {
            if (ambientAdapter.media18.isPlaying() && ambientAdapter.media18 != null) {
                ambientAdapter.media18.stop();
                ambientAdapter.media18.reset();
            }
        }

        if (ambientAdapter.media19 != null) {
            if (ambientAdapter.media19.isPlaying() && ambientAdapter.media19 != null) {
                ambientAdapter.media19.stop();
                ambientAdapter.media19.reset();
            }
        }
    }

    /**
     * Pauses breathwork in place: the stopwatch, the animator sets, and whichever player is in its
     * phase, saving that player's position. It then cancels the tick Timer. Outside a notification
     * broadcast it also clears isBreathWorkPlaying and sets the three breathwork icons to play.
     * The three animator sets and breathWorkTimer must exist.
     */
    public void pauseBreathWorkTimer(){
        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.pause();
        }
        if (BreathworkFragment.boxShrinkSet.isRunning()) {
            BreathworkFragment.boxShrinkSet.pause();
        }
        if (BreathworkFragment.boxExpandSet.isRunning()) {
            BreathworkFragment.boxExpandSet.pause();
        }
        if (BreathworkFragment.boxExpandSet2.isRunning()) {
            BreathworkFragment.boxExpandSet2.pause();
        }
        if (BreathworkFragment.mediaPlayerIn != null) {
            // Only the player for the current phase saves its position; the other player is left
            // alone.
            if (BreathworkFragment.mediaPlayerIn.isPlaying() && BreathworkFragment.isBreathingIN) {
                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                BreathworkFragment.mediaPlayerIn.pause();
            }
        }

        if (BreathworkFragment.mediaPlayerOut != null) {
            if (BreathworkFragment.mediaPlayerOut.isPlaying() && BreathworkFragment.isBreathingOUT) {
                BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                BreathworkFragment.mediaPlayerOut.pause();
            }
        }
        if (!isUsingNotification){
            if (BreathworkFragment.isBreathWorkPlaying){
                BreathworkFragment.isBreathWorkPlaying = false;
                BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            }
        }
        // A cancelled java.util.Timer cannot schedule again, so resumeBreathWorkFragment creates a
        // new one.
        BreathworkFragment.breathWorkTimer.cancel();
        BreathworkFragment.breathWorkTimer.purge();
        // pausedCount holds the tick that ran last, so resuming repeats it. Worked: after tick 5,
        // pausedCount is 5 and count is 6. Pausing sets count back to 5, and the first tick after
        // resuming shows tick 5 again.
        BreathworkFragment.count = BreathworkFragment.pausedCount;
        // A false isTimerPaused marks breathwork as stopped; the set methods start the loop when
        // they see false.
        BreathworkFragment.isTimerPaused = false;
        // The circle shows "Paused" until the next tick overwrites it.
        BreathworkFragment.breathworkCircleText.setText("Paused");
    }
    /**
     * Prepares breathwork to continue. It resumes the stopwatch, installs a fresh Timer, marks
     * breathwork playing, sets the icons to pause, resumes any paused animator set, and restarts
     * the current phase's player from its saved position. Callers must then schedule their tick
     * task on the new Timer.
     */
    public static void resumeBreathWorkFragment(){

        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.resume();
        }
        // Replaces the cancelled Timer, and the caller schedules on this instance.
        BreathworkFragment.breathWorkTimer = new Timer();
        BreathworkFragment.isTimerPaused=true;
        BreathworkFragment.isBreathWorkPlaying = true;
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);
        BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_pause_2021);

        if (BreathworkFragment.boxShrinkSet.isPaused()) {
            BreathworkFragment.boxShrinkSet.resume();
        }

        if (BreathworkFragment.boxExpandSet.isPaused()) {
            BreathworkFragment.boxExpandSet.resume();
        }

        if (BreathworkFragment.boxExpandSet2.isPaused()) {
            BreathworkFragment.boxExpandSet2.resume();
        }

        // Box breathing inhales without a player when none could be made, so mediaPlayerIn is
        // checked; mediaPlayerOut must be non-null whenever isBreathingOUT is true.
        if (BreathworkFragment.isBreathingIN && BreathworkFragment.mediaPlayerIn != null){
            BreathworkFragment.mediaPlayerIn.seekTo(BreathworkFragment.currentINHALE);
            BreathworkFragment.mediaPlayerIn.start();
            BreathworkFragment.currentINHALE = 0;
        }

        // The exhale player restarts from currentEXHALE, which the exhale ticks save each second.
        if (BreathworkFragment.isBreathingOUT){
            BreathworkFragment.mediaPlayerOut.seekTo(BreathworkFragment.currentEXHALE);
            BreathworkFragment.mediaPlayerOut.start();
            BreathworkFragment.currentEXHALE = 0;
        }
    }
    /**
     * Resumes box breathing after a notification, without the start/pause toggle of
     * playBoxBreathing. The tick table matches playBoxBreathing: 16 one-second ticks, with 0–3
     * inhale, 4–7 hold, 8–11 exhale and 12–15 hold, and tick 15 resetting count to 0.
     */
    public void resumeBoxBreathingONLY(){

        resumeBreathWorkFragment(); // make sure the breathworkTimer is resumed

        try {
            // one tick per second: 4 counts each of inhale, hold, exhale, hold
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // The task runs on the Timer thread, so view and player work is posted to the
                    // UI thread. That work is skipped while activity is null.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.isBoxFinished = false;

                                switch (BreathworkFragment.count) {
                                    case 0:

                                        // On the first cycle boxExpandSet grows the circle. On
                                        // later cycles boxExpandSet2 is started; tick 15 loaded it
                                        // with a 4000 ms grow to 0.8.
                                        if (!BreathworkFragment.isFirstTimeRunning) {
                                            ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .80f);
                                            ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .80f);
                                            BreathworkFragment.boxExpandSet.play(scaleAnimationX).with(scaleAnimationY);
                                            scaleAnimationX.setDuration(4000);
                                            scaleAnimationY.setDuration(4000);

                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }

                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }

                                        }
                                        // The player position is saved on every inhale step, so a
                                        // pause mid-inhale can seek back to it. As in
                                        // playBoxBreathing, a missing inhale player is skipped.
                                        if (BreathworkFragment.mediaPlayerIn != null) {
                                            BreathworkFragment.mediaPlayerIn.start();
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                        }

                                        // The phase flags decide which player pauseBreathWorkTimer
                                        // saves and which one resumeBreathWorkFragment restarts.
                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;

                                        break;
                                    case 1:
                                        if (BreathworkFragment.mediaPlayerIn != null)
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.isFirstTimeRunning = false;
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 2:
                                        if (BreathworkFragment.mediaPlayerIn != null)
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 3:
                                        if (BreathworkFragment.mediaPlayerIn != null)
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        BreathworkFragment.currentINHALE = 4;
                                        break;

                                    // Hold: the grow sets are cancelled, leaving the circle at the
                                    // scale it reached, about 0.8 after the 4000 ms grow.
                                    case 4:
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Hold");

                                        BreathworkFragment.isBreathingOUT = false;
                                        BreathworkFragment.isBreathingIN = false;
                                        break;
                                    case 5:
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 6:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 7:
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;
                                    // Exhale: the shrink to 0.4 takes 3900 ms and ends just before
                                    // the hold at tick 12. mediaPlayerOut has no null check, so it
                                    // must exist.
                                    case 8:
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                        scaleAnimationX.setDuration(3900);
                                        scaleAnimationY.setDuration(3900);

                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        BreathworkFragment.boxShrinkSet.play(scaleAnimationX).with(scaleAnimationY);
                                        if (!BreathworkFragment.boxShrinkSet.isRunning())
                                            BreathworkFragment.boxShrinkSet.start();

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                        BreathworkFragment.isBreathingOUT = true;
                                        BreathworkFragment.isBreathingIN = false;

                                        break;
                                    case 9:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 10:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 11:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;
                                    case 12:
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        BreathworkFragment.breathworkCircleText.setText("Hold");

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                    case 13:
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 14:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    // Last tick of the cycle. It loads boxExpandSet2 for the next
                                    // inhale, resets count to 0 and raises isBoxFinished, so the
                                    // increment below is skipped and the next tick is 0.
                                    case 15:
                                        ObjectAnimator scaleAnimationX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .80f);
                                        ObjectAnimator scaleAnimationY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .80f);
                                        scaleAnimationX2.setDuration(4000);
                                        scaleAnimationY2.setDuration(4000);
                                        BreathworkFragment.boxExpandSet2.play(scaleAnimationX2).with(scaleAnimationY2);

                                        BreathworkFragment.breathworkCircleText.setText("4");

                                        BreathworkFragment.boxExpandSet.end();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;

                                        BreathworkFragment.isBoxFinished = true;

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                }

                                // pausedCount keeps the tick just shown before count moves on.
                                if (!BreathworkFragment.isBoxFinished) {
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }

                            }
                        });
                    }
                }
            }, 0, 1000);

        }catch (Exception e){
            Log.d(TAG, "setBoxBreathing: " + e);
        }

    }

    /**
     * Start/pause toggle for box breathing. When isTimerPaused is false, the loop starts on a
     * fresh Timer; otherwise pauseBreathWorkTimer stops it. The schedule has a 0 ms delay and a
     * 1000 ms period, so the first tick runs at once.
     */
    public void playBoxBreathing() {
        if (!BreathworkFragment.isTimerPaused) {

            resumeBreathWorkFragment();

            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer code goes here
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared on every tick; only tick 15 raises it.
                                    BreathworkFragment.isBoxFinished = false;
                                    // General Ui/other code
                                    switch (BreathworkFragment.count) {
                                        // Ticks 0 to 3 show "Inhale", "2", "3" and "4" while the
                                        // inhale player runs, and its position is saved each
                                        // second for pausing.
                                        case 0:
                                            // Inhale
                                            if (!BreathworkFragment.isFirstTimeRunning) {
                                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                                BreathworkFragment.boxExpandSet.play(scaleXAnimator).with(scaleYAnimator);

                                                scaleXAnimator.setDuration(4000);
                                                scaleYAnimator.setDuration(4000);


                                                BreathworkFragment.breathworkCircleText.setText("Inhale");

                                                if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                    BreathworkFragment.boxExpandSet2.start();
                                                }
                                            } else if (BreathworkFragment.isFirstTimeRunning) {
                                                BreathworkFragment.breathworkCircleText.setText("Inhale");
                                                if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                    BreathworkFragment.boxExpandSet.start();
                                                }
                                            }
                                            // The inhale player may be missing in this mode; the
                                            // counting and animation still run without it.
                                            if (BreathworkFragment.mediaPlayerIn != null) {
                                                BreathworkFragment.mediaPlayerIn.start();
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                                BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                            }
                                            BreathworkFragment.isBreathingIN = true;
                                            BreathworkFragment.isBreathingOUT = false;
                                            break;

                                        case 1:
                                            // As at tick 0, a missing inhale player only skips the
                                            // position update.
                                            if (BreathworkFragment.mediaPlayerIn != null)
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            // Cleared after the first tick, so later cycles take
                                            // the boxExpandSet2 path at tick 0.
                                            BreathworkFragment.isFirstTimeRunning = false;
                                            BreathworkFragment.breathworkCircleText.setText("2");
                                            break;

                                        case 2:
                                            if (BreathworkFragment.mediaPlayerIn != null)
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3");
                                            break;

                                        case 3:
                                            if (BreathworkFragment.mediaPlayerIn != null)
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();

                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            BreathworkFragment.currentINHALE = 4;

                                            break;

                                        case 4:
                                            //Hold  Breath

                                            BreathworkFragment.boxExpandSet.cancel();
                                            BreathworkFragment.boxExpandSet2.cancel();

                                            BreathworkFragment.breathworkCircleText.setText("Hold");
                                            BreathworkFragment.isBreathingOUT = false;
                                            BreathworkFragment.isBreathingIN = false;
                                            break;

                                        case 5:
                                            BreathworkFragment.breathworkCircleText.setText("2");
                                            break;
                                        case 6:
                                            BreathworkFragment.breathworkCircleText.setText("3");
                                            break;
                                        case 7:
                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            break;
                                        // Ticks 8 to 11 run the exhale player and a 3900 ms shrink
                                        // to 0.4, saving the exhale position each second.
                                        case 8:
                                            // Exhale Breath
                                            BreathworkFragment.mediaPlayerOut.start();
                                            BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                            scaleXAnimator.setDuration(3900);
                                            scaleYAnimator.setDuration(3900);
                                            BreathworkFragment.breathworkCircleText.setText("Exhale");
                                            BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                            if (!BreathworkFragment.boxShrinkSet.isRunning())
                                                BreathworkFragment.boxShrinkSet.start();

                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                            BreathworkFragment.isBreathingOUT = true;
                                            BreathworkFragment.isBreathingIN = false;
                                            break;
                                        case 9:
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                            BreathworkFragment.breathworkCircleText.setText("2");
                                            break;
                                        case 10:
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                            BreathworkFragment.breathworkCircleText.setText("3");
                                            break;
                                        case 11:
                                            BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            break;
                                        // Ticks 12 to 15 hold with the circle at 0.4.
                                        case 12:

                                            BreathworkFragment.boxShrinkSet.cancel();

                                            BreathworkFragment.breathworkCircleText.setText("Hold");
                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;
                                            break;

                                        case 13:
                                            BreathworkFragment.breathworkCircleText.setText("2");


                                            break;

                                        case 14:
                                            BreathworkFragment.breathworkCircleText.setText("3");
                                            break;

                                        // The reset tick loads the next inhale animation, returns
                                        // count to 0 and skips the increment, which makes a
                                        // 16-second cycle.
                                        case 15:

                                            // Reset
                                            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);

                                            scaleXAnimator2.setDuration(4000);
                                            scaleYAnimator2.setDuration(4000);
                                            BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            // From the second cycle on, case 0 starts
                                            // boxExpandSet2 instead of boxExpandSet.
                                            BreathworkFragment.boxExpandSet.end();
                                            BreathworkFragment.boxExpandSet.cancel();


                                            BreathworkFragment.count = 0 ;
                                            BreathworkFragment.pausedCount = BreathworkFragment.count;
                                            BreathworkFragment.isBoxFinished = true;
                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                    }

                                    if (!BreathworkFragment.isBoxFinished) {
                                        //only if the breathing exercise hasn't finished, the counter is increased OR saves state
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.count++;
                                    }


                                }
                            });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "setBoxBreathing: " + e);
            }

        } else {
            // A press while the loop is running pauses it instead.
            pauseBreathWorkTimer();
        }
    }

    /**
     * The 4-7-8 variant runs 19 ticks per cycle: inhale on 0–3 ("Inhale", 2–4), hold on 4–10
     * ("Hold", 2–7), and exhale on 11–18 ("Exhale", 2–8), with tick 18 also resetting.
     * isFourSevenEight is set before the pause check, so it is set even when the call only pauses.
     */
    public void set478Breathing() {
        BreathworkFragment.isFourSevenEight = true;

        // The same toggle as playBoxBreathing, keyed on isTimerPaused.
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();

            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer code goes here
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BreathworkFragment.is478Finished = false;
                                // General Ui/other code
                                switch (BreathworkFragment.count) {
                                    // The first cycle builds a grow on boxExpandSet. Later cycles
                                    // start boxExpandSet2 as tick 18 loaded it.
                                    case 0:
                                        // Inhale
                                        if (!BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");

                                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                            // 3900 ms fits within the four inhale ticks, so the
                                            // circle reaches .8 before the hold starts at tick
                                            // 4.
                                            scaleXAnimator.setDuration(3900);
                                            scaleYAnimator.setDuration(3900);
                                            BreathworkFragment.boxExpandSet.play(scaleXAnimator).with(scaleYAnimator);

                                            if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                BreathworkFragment.boxExpandSet.start();
                                            }
                                        }

                                        // Unlike box breathing, the inhale player has no null
                                        // check in this mode, so it must exist.
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;

                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.isFirstTimeRunning = false;
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        break;

                                    case 2:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        break;

                                    case 3:
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        break;

                                    // The case labels are not in tick order, but a switch picks
                                    // its case by value, so hold ticks 4–10 and exhale ticks 11–18
                                    // still run in sequence.
                                    case 11:

                                        // The exhale, ticks 11–18, follows the hold of ticks 4–10
                                        // (case 4). The inhale sets are cancelled below at the
                                        // scale they reached, which is .8 after the 3900 ms grow.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;

                                        // Cancelling both grow sets leaves the circle at the scale
                                        // it reached before the shrink starts.
                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();

                                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                        // 6500 ms spans most of the exhale ticks 11–18 (8 s), so
                                        // the circle reaches .4 before the next inhale.
                                        scaleXAnimator.setDuration(6500);
                                        scaleYAnimator.setDuration(6500);

                                        BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                            BreathworkFragment.boxShrinkSet.start();
                                        }
                                        break;

                                    // Ticks 5 to 8 show "2" to "5" of the seven-second hold and
                                    // also store the exhale player's position.
                                    case 5:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;

                                    case 6:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;

                                    case 7:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;

                                    case 8:
                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                        break;

                                    // Ticks 9 and 10 finish the hold count at "6" and "7".
                                    case 9:
                                        BreathworkFragment.breathworkCircleText.setText("6");
                                        break;

                                    case 10:
                                        BreathworkFragment.breathworkCircleText.setText("7");
                                        break;

                                    case 4:

                                        // The hold, ticks 4–10, between the inhale and the exhale
                                        // (case 11); the circle stays at .8.
                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;

                                        BreathworkFragment.breathworkCircleText.setText("Hold");

                                        // Cancels boxShrinkSet so that no shrink is running during
                                        // the hold.
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        break;
                                    // Ticks 12 to 17 count "2" to "7" of the exhale.
                                    case 12:
                                        BreathworkFragment.breathworkCircleText.setText("2");
                                        break;
                                    case 13:
                                        BreathworkFragment.breathworkCircleText.setText("3");
                                        break;
                                    case 14:
                                        BreathworkFragment.breathworkCircleText.setText("4");
                                        break;
                                    case 15:
                                        BreathworkFragment.breathworkCircleText.setText("5");
                                        break;
                                    case 16:
                                        BreathworkFragment.breathworkCircleText.setText("6");
                                        break;
                                    case 17:
                                        BreathworkFragment.breathworkCircleText.setText("7");
                                        break;

                                    case 18:
                                        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                        scaleXAnimator2.setDuration(3900);
                                        scaleYAnimator2.setDuration(3900);
                                        BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                        // "8" is the exhale's eighth second: "Exhale" shows on
                                        // tick 11, then "2" to "7" on ticks 12–17.
                                        BreathworkFragment.breathworkCircleText.setText("8");

                                        // count goes back to 0 with the increment skipped, giving
                                        // a 19-second cycle: 4 inhale, 7 hold and 8 exhale.
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.is478Finished = true;
                                        break;
                                }

                                if (!BreathworkFragment.is478Finished){
                                    //only if the breathing exercise hasn't finished, the counter is increased OR saves state
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.count++;
                                }


                            }
                        });
                    }
                }, 0, 1000);

            } catch (Exception e) {
                Log.d(TAG, "set478Breathing: " + e);
            }

        } else {
            pauseBreathWorkTimer();
        }
    }

    /**
     * Notification-resume variant of set478Breathing. It schedules the same 19-tick table on the
     * fresh Timer but neither toggles nor sets isFourSevenEight.
     */
    private void resume478BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer code goes here
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // is478Finished is reset on every tick and raised only by the reset at
                            // tick 18.
                            BreathworkFragment.is478Finished=false;
                            // General Ui/other code
                            switch (BreathworkFragment.count) {
                                case 0:
                                    // Inhale
                                    if (!BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }
                                    } else if (BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");

                                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                        scaleXAnimator.setDuration(3900);
                                        scaleYAnimator.setDuration(3900);
                                        BreathworkFragment.boxExpandSet.play(scaleXAnimator).with(scaleYAnimator);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();
                                        }
                                    }

                                    // The inhale player is required here, as in set478Breathing.
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;

                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.isFirstTimeRunning = false;
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;

                                case 2:
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;

                                case 3:
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    break;

                                case 11:

                                    // The exhale, ticks 11–18, after the hold (case 4).
                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;

                                    // Both grow sets are cancelled before the 6500 ms shrink
                                    // starts.
                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();

                                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                    // 6500 ms over the eight exhale ticks 11–18, so the circle
                                    // reaches .4 before the next inhale.
                                    scaleXAnimator.setDuration(6500);
                                    scaleYAnimator.setDuration(6500);

                                    BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }
                                    break;

                                // Hold ticks 5 to 8 count "2" to "5".
                                case 5:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    break;

                                case 6:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    break;

                                case 7:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    break;

                                case 8:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                    break;

                                case 9:
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    break;

                                case 10:
                                    BreathworkFragment.breathworkCircleText.setText("7");
                                    break;

                                case 4:

                                    // The hold, ticks 4–10, between the inhale and the exhale.
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = false;

                                    BreathworkFragment.breathworkCircleText.setText("Hold");

                                    BreathworkFragment.boxShrinkSet.cancel();
                                    break;
                                // Exhale ticks 12 to 17 count "2" to "7".
                                case 12:
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    break;
                                case 13:
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    break;
                                case 14:
                                    BreathworkFragment.breathworkCircleText.setText("4");
                                    break;
                                case 15:
                                    BreathworkFragment.breathworkCircleText.setText("5");
                                    break;
                                case 16:
                                    BreathworkFragment.breathworkCircleText.setText("6");
                                    break;
                                case 17:
                                    BreathworkFragment.breathworkCircleText.setText("7");
                                    break;

                                // Tick 18 shows "8", loads the next grow into boxExpandSet2 and
                                // resets count without incrementing.
                                case 18:
                                    ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                    ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                    scaleXAnimator2.setDuration(3900);
                                    scaleYAnimator2.setDuration(3900);
                                    BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                    BreathworkFragment.breathworkCircleText.setText("8");

                                    BreathworkFragment.count = 0;
                                    BreathworkFragment.pausedCount = BreathworkFragment.count;
                                    BreathworkFragment.is478Finished = true;
                                    break;
                            }

                            if (!BreathworkFragment.is478Finished){
                                //only if the breathing exercise hasn't finished, the counter is increased OR saves state
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }


                        }
                    });
                }
            }, 0, 1000);

        } catch (Exception e) {
            Log.d(TAG, "set478Breathing: " + e);
        }

    }

    /**
     * 3-9 breathing runs a 12-tick cycle: inhale on ticks 0–2 ("Inhale", "2", "3") and exhale on
     * ticks 3–11 ("Exhale", then "2" to "9"). Unqualified names such as count, boxExpandSet and
     * mediaPlayerIn come from the static import of BreathworkFragment. Like the other set methods,
     * it starts or pauses depending on isTimerPaused.
     */
    public void set39Breathing() {

        BreathworkFragment.isThreeNine = true;
        // Lets the volume dialog show its breathwork row.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is39finished = false;
                                switch (count) {
                                    case 0:
                                        // Later cycles start boxExpandSet2, loaded at tick 11. The
                                        // first cycle grows the circle with a new 3000 ms set on
                                        // boxExpandSet, which finishes as the exhale starts at
                                        // tick 3.
                                        if (!isFirstTimeRunning){
                                            if (!boxExpandSet2.isRunning()) {
                                                boxExpandSet2.start();
                                            }
                                            breathworkCircleText.setText("Inhale");
                                        } else {
                                            breathworkCircleText.setText("Inhale");

                                            ObjectAnimator scaleXAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleYAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                            boxExpandSet.play(scaleXAnimatorExpand).with(scaleYAnimatorExpand);

                                            scaleXAnimatorExpand.setDuration(3000);
                                            scaleYAnimatorExpand.setDuration(3000);

                                            if (!boxExpandSet.isRunning()) {
                                                boxExpandSet.start();
                                            }
                                        }

                                        // The inhale player must exist in this mode, and its
                                        // position is saved on each inhale second.
                                        mediaPlayerIn.start();
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                        isBreathingIN = true;
                                        isBreathingOUT = false;
                                        break;
                                    case 1:
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");
                                        break;

                                    case 2:
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        breathworkCircleText.setText("3");
                                        break;

                                    // The exhale begins on the fourth tick. The grow sets are
                                    // cancelled, and an 8500 ms shrink to 0.4 runs across the nine
                                    // exhale seconds.
                                    case 3:

                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        isBreathingIN = false;
                                        isBreathingOUT = true;

                                        boxExpandSet2.cancel();
                                        boxExpandSet.cancel();
                                        breathworkCircleText.setText("Exhale");

                                        ObjectAnimator scaleXAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleYAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);

                                        scaleXAnimatorShrink.setDuration(8500);
                                        scaleYAnimatorShrink.setDuration(8500);

                                        boxShrinkSet.play(scaleXAnimatorShrink).with(scaleYAnimatorShrink);

                                        if (!boxShrinkSet.isRunning()){
                                            boxShrinkSet.start();
                                        }

                                        break;
                                    case 4:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("2");
                                        break;

                                    case 5:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("3");
                                        break;

                                    case 6:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("4");
                                        break;

                                    case 7:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("5");
                                        break;

                                    // Ticks 8 to 10 only count; the exhale position is saved on
                                    // ticks 3 to 7 only.
                                    case 8:
                                        breathworkCircleText.setText("6");
                                        break;
                                    case 9:
                                        breathworkCircleText.setText("7");
                                        break;
                                    case 10:
                                        breathworkCircleText.setText("8");
                                        break;

                                    // Last tick. It loads a 3000 ms grow into boxExpandSet2,
                                    // cancels the shrink, resets count to 0 and skips the
                                    // increment, giving a 12-second cycle.
                                    case 11:
                                        breathworkCircleText.setText("9");

                                        ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                        scaleXAnimatorExpandTO.setDuration(3000);
                                        scaleYAnimatorExpandTO.setDuration(3000);
                                        boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                        boxShrinkSet.cancel();
                                        count = 0;
                                        pausedCount = count;
                                        is39finished = true;
                                        break;
                                }

                                if (!is39finished){
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "set39Breathing: " + e);
            }
        } else {
            pauseBreathWorkTimer();
        }
    }

    /**
     * Notification-resume variant of set39Breathing. It uses the same tick table on the fresh
     * Timer, without the toggle or the flag updates.
     */
    private void resume39BreathingONLY() {

        resumeBreathWorkFragment();


        try {
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            is39finished = false;
                            switch (count) {

                                case 0:
                                    if (!isFirstTimeRunning){
                                        if (!boxExpandSet2.isRunning()) {
                                            boxExpandSet2.start();
                                        }
                                        breathworkCircleText.setText("Inhale");
                                    } else {
                                        breathworkCircleText.setText("Inhale");

                                        ObjectAnimator scaleXAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleYAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                        boxExpandSet.play(scaleXAnimatorExpand).with(scaleYAnimatorExpand);

                                        scaleXAnimatorExpand.setDuration(3000);
                                        scaleYAnimatorExpand.setDuration(3000);

                                        if (!boxExpandSet.isRunning()) {
                                            boxExpandSet.start();
                                        }
                                    }

                                    mediaPlayerIn.start();
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();
                                    mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    isBreathingIN = true;
                                    isBreathingOUT = false;
                                    break;
                                case 1:
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();

                                    isFirstTimeRunning = false;
                                    breathworkCircleText.setText("2");
                                    break;

                                case 2:
                                    currentINHALE = mediaPlayerIn.getCurrentPosition();

                                    breathworkCircleText.setText("3");
                                    break;

                                case 3:

                                    mediaPlayerOut.start();
                                    mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                    isBreathingIN = false;
                                    isBreathingOUT = true;

                                    boxExpandSet2.cancel();
                                    boxExpandSet.cancel();
                                    breathworkCircleText.setText("Exhale");

                                    ObjectAnimator scaleXAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                    ObjectAnimator scaleYAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);

                                    scaleXAnimatorShrink.setDuration(8500);
                                    scaleYAnimatorShrink.setDuration(8500);

                                    boxShrinkSet.play(scaleXAnimatorShrink).with(scaleYAnimatorShrink);

                                    if (!boxShrinkSet.isRunning()){
                                        boxShrinkSet.start();
                                    }

                                    break;
                                case 4:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("2");
                                    break;

                                case 5:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("3");
                                    break;

                                case 6:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("4");
                                    break;

                                case 7:
                                    currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                    breathworkCircleText.setText("5");
                                    break;

                                case 8:
                                    breathworkCircleText.setText("6");
                                    break;
                                case 9:
                                    breathworkCircleText.setText("7");
                                    break;
                                case 10:
                                    breathworkCircleText.setText("8");
                                    break;

                                // Tick 11 resets the cycle exactly as in set39Breathing.
                                case 11:
                                    breathworkCircleText.setText("9");

                                    ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                    scaleXAnimatorExpandTO.setDuration(3000);
                                    scaleYAnimatorExpandTO.setDuration(3000);
                                    boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                    boxShrinkSet.cancel();
                                    count = 0;
                                    pausedCount = count;
                                    is39finished = true;
                                    break;
                            }

                            if (!is39finished){
                                pausedCount = count;
                                count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d(TAG, "set39Breathing: " + e);
        }
    }

    /**
     * Anchor breathing runs a 9-tick cycle: inhale on ticks 0–2 and exhale on ticks 3–8 ("Exhale",
     * then "2" to "6"). The grow takes 2900 ms and the shrink 5500 ms, each ending just before the
     * next phase begins. It starts or pauses on isTimerPaused like the other set methods.
     */
    public void setAnchorBreathing() {

        BreathworkFragment.isAnchor = true;
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isAnchorFinished = false;
                                switch (count) {


                                    case 0:

                                        if (!isFirstTimeRunning) {
                                            breathworkCircleText.setText("Inhale");
                                            if (!boxExpandSet2.isRunning()) {
                                                boxExpandSet2.start();
                                            }
                                        } else if (isFirstTimeRunning) {
                                            breathworkCircleText.setText("Inhale");
                                            ObjectAnimator scaleXAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                            ObjectAnimator scaleYAnimatorExpand = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                            boxExpandSet.play(scaleXAnimatorExpand).with(scaleYAnimatorExpand);

                                            scaleXAnimatorExpand.setDuration(2900);
                                            scaleYAnimatorExpand.setDuration(2900);

                                            if (!boxExpandSet.isRunning()) {
                                                boxExpandSet.start();
                                            }
                                        }

                                        mediaPlayerIn.start();
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                        isBreathingIN = true;
                                        isBreathingOUT = false;

                                        break;
                                    case 1:
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        isFirstTimeRunning = false;
                                        breathworkCircleText.setText("2");

                                        break;

                                    case 2:
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();

                                        breathworkCircleText.setText("3");

                                        break;

                                    // Exhale: both grow sets are cancelled, then a 5500 ms shrink
                                    // to 0.4 runs over the six exhale seconds.
                                    case 3:
                                        mediaPlayerOut.start();
                                        mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();

                                        isBreathingIN = false;
                                        isBreathingOUT = true;

                                        boxExpandSet.cancel();
                                        boxExpandSet2.cancel();
                                        ObjectAnimator scaleXAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleYAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);

                                        scaleXAnimatorShrink.setDuration(5500);
                                        scaleYAnimatorShrink.setDuration(5500);

                                        boxShrinkSet.play(scaleXAnimatorShrink).with(scaleYAnimatorShrink);
                                        breathworkCircleText.setText("Exhale");

                                        if (!boxShrinkSet.isRunning()) {
                                            boxShrinkSet.start();
                                        }

                                        break;

                                    case 4:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("2");
                                        break;

                                    case 5:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("3");
                                        break;

                                    case 6:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("4");
                                        break;

                                    case 7:
                                        currentEXHALE = mediaPlayerOut.getCurrentPosition();
                                        breathworkCircleText.setText("5");
                                        break;

                                    // Tick 8 cancels the shrink, shows "6", loads the next 2900 ms
                                    // grow into boxExpandSet2 and resets count to 0 without
                                    // incrementing.
                                    case 8:

                                        boxShrinkSet.cancel();
                                        breathworkCircleText.setText("6");

                                        ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                        scaleXAnimatorExpandTO.setDuration(2900);
                                        scaleYAnimatorExpandTO.setDuration(2900);

                                        boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                        count = 0;
                                        pausedCount = count;
                                        isAnchorFinished = true;
                                        break;
                                }

                                if (!isAnchorFinished) {
                                    pausedCount = count;
                                    count++;
                                }

                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Log.d(TAG, "setAnchorBreathing: " + e);
            }
        } else {
            pauseBreathWorkTimer();
        }

    }

    /**
     * Notification-resume variant of setAnchorBreathing, with the same 9-tick table and no toggle.
     */
    private void resumeAnchorONLY() {
        resumeBreathWorkFragment();
        try {
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BreathworkFragment.isAnchorFinished = false;
                            switch (BreathworkFragment.count) {
                                case 0:
                                    if (!BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                            BreathworkFragment.boxExpandSet2.start();
                                        }
                                    } else if (BreathworkFragment.isFirstTimeRunning) {
                                        BreathworkFragment.breathworkCircleText.setText("Inhale");
                                        ObjectAnimator bopAnimateSetX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator bopAnimateSetY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                        BreathworkFragment.boxExpandSet.play(bopAnimateSetX).with(bopAnimateSetY);
                                        bopAnimateSetX.setDuration(2900);
                                        bopAnimateSetY.setDuration(2900);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();
                                        }
                                    }
                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;
                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();

                                    BreathworkFragment.isFirstTimeRunning = false;
                                    BreathworkFragment.breathworkCircleText.setText("2");
                                    break;
                                case 2:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("3");
                                    break;
                                case 3:
                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;
                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.boxExpandSet2.cancel();

                                    ObjectAnimator bopAnimateSetX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                    ObjectAnimator bopAnimateSetY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                    bopAnimateSetX.setDuration(5500);
                                    bopAnimateSetY.setDuration(5500);
                                    BreathworkFragment.boxShrinkSet.play(bopAnimateSetX).with(bopAnimateSetY);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");

                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }

                                    break;
                                case 4:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                    BreathworkFragment.breathworkCircleText.setText("2");

                                    break;
                                case 5:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                    BreathworkFragment.breathworkCircleText.setText("3");

                                    break;
                                case 6:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("4");

                                    break;
                                case 7:
                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();
                                    BreathworkFragment.breathworkCircleText.setText("5");

                                    break;

                                case 8:
                                    BreathworkFragment.boxShrinkSet.cancel();
                                    BreathworkFragment.breathworkCircleText.setText("6");

                                    ObjectAnimator bopAnimateSetXDONE = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                    ObjectAnimator bopAnimateSetYDONE = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                    bopAnimateSetXDONE.setDuration(2900);
                                    bopAnimateSetYDONE.setDuration(2900);
                                    BreathworkFragment.boxExpandSet2.play(bopAnimateSetXDONE).with(bopAnimateSetYDONE);
                                    BreathworkFragment.count = 0;


                                    BreathworkFragment.pausedCount = BreathworkFragment.count;

                                    BreathworkFragment.isAnchorFinished = true;
                                    break;
                                // A count outside 0 to 8 shows nothing new, but the increment
                                // below still runs.
                                default:
                                    break;
                            }
                            if (BreathworkFragment.isAnchorFinished != true) {
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d(TAG, "setAnchorBreathing: " + e);
        }
    }


    private void playCustomSession() {

        // Plays the custom session whose index was passed in the launching intent
        this.sessionNumber = getActivity().getIntent().getIntExtra("SESSION", -1);
        // Without a SESSION extra nothing changes. With one, every static session field is reset,
        // the session flag is stored, and on the first emission of the stored sessions one
        // CountDownTimer is built per item and the first is started.
        if (sessionNumber != -1) {
            isCustomBeat = true;
            isSession = true;
            MainActivity.PageTitle = "Session Page";
            startService(ACTION_PLAY);
            isSessionPlaying = true;
            // Static state is cleared so a replay starts from the first item with no leftover
            // elapsed time.
            BeatFragment.countDownTimers = null;
            BeatFragment.time = 0;
            // The generators are nulled so the first item tick builds them from the session's
            // frequencies.
            wave = null;
            isochronic = null;
            BeatFragment.totalAmountOfSessions = 0;
            isRecentActivitySession = false;
            BeatFragment.sessionCustomBeats = null;
            currentCountDownTimer = 0;
            milliInFuture = 0;
            isSessionRestarted = false;
            sessionCustomViewModel = null;


            // With the stored session flag set, the play handlers pause and resume the item timers
            // together with the beat.
            UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
            ArrayList<String> title = new ArrayList<>();
            sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
            // Observed with the view lifecycle owner, so the callback stops when the view is
            // destroyed.
            sessionCustomViewModel.getAllSessions().observe(getViewLifecycleOwner(), new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(List<SessionCustom> sessionCustoms) {


                    // Runs on the first emission of the session list only: the selected session's
                    // items are turned into one chained CountDownTimer per item.
                    sessionCustomViewModel.getAllSessions().removeObserver(this);
                    sessionCustomBeats = sessionCustoms;

                    ArrayList<Integer> endTime = new ArrayList<>();
                    // sessionNumber must be a valid index into the stored list. The title comes
                    // from that session.
                    sessionTitle.setText(sessionCustoms.get(sessionNumber).getTitle());

                    // Sums the item lengths into time and the cumulative end times.
                    // totalAmountOfSessions ends as the last index, not the count. Worked: items
                    // of 60, 120 and 30 s give end times 60, 180 and 210, totalAmountOfSessions 2,
                    // and time 212 after the addition below.
                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        title.add(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getTitle());
                        time += sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                        endTime.add(time);
                        totalAmountOfSessions = i;
                        Log.d(TAG, "onChanged: " + endTime.get(i));
                    }
                    // With this addition the arc length equals the chained timers' total. Each
                    // timer gets one extra second, and setProgressAnimate supplies the last one.
                    // Worked: 212 s + 1 s = 213 s, matching 61 + 121 + 31.
                    time += totalAmountOfSessions;
                    countDownTimers = new CountDownTimer[sessionCustoms.get(sessionNumber).getSessionItems().size()];

                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        currentCountDownTimer = 0;
                        Log.d(TAG, "onChanged: chagned " + i);
                        // finalI is captured so that each timer knows its own item.
                        int finalI = i;
                        // Each item runs its full seconds plus 1 s, ticking every 100 ms.
                        countDownTimers[i] = new CountDownTimer((sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                            @Override
                            public void onTick(long l) {


                                // wave is null only on the first tick after a start or replay.
                                // That tick starts the arc with the whole session length, builds
                                // the playlist sheet, and creates both generators, starting only
                                // the stored type.
                                if (wave == null) {

                                    setProgressAnimate(time);
                                    sharedViewModel.setSessionBeatName(sessionTitle.getText().toString());

                                    if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                        setUpPlayListIcon();
                                        wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                        wave.setStereoVolume(volume, volume);
                                        wave.start();
                                        isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                        isochronic.setStereoVolume(volume, volume);
                                        sharedViewModel.selectIsochrnoic(isochronic);
                                        sharedViewModel.selectWave(wave);

                                    } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                                        setUpPlayListIcon();
                                        wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                        wave.setStereoVolume(volume, volume);
                                        isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                        isochronic.setStereoVolume(volume, volume);
                                        isochronic.start();
                                        sharedViewModel.selectIsochrnoic(isochronic);
                                        sharedViewModel.selectWave(wave);

                                    }

                                }

                                // Elapsed time in the item, at 100 ms per tick. Worked: 45 s into
                                // an item it reads about 45,000, and restartSession subtracts that
                                // when resuming.
                                milliInFuture += 100;
                                Log.d(TAG, "future1" + milliInFuture);
                                // Shows the item's title, and its right frequency followed by
                                // "Hz".
                                sessionText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                                beatText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");

                            }

                            @Override
                            public void onFinish() {
                                // If another item follows, its timer starts first. Then the
                                // playing generator is stopped, released and replaced by a pair
                                // built from the next item's frequencies, and the same type is
                                // started.
                                if (finalI + 1 < sessionCustoms.get(sessionNumber).getSessionItems().size()) {
                                    didCheckIfBelow500Milliseconds = false;
                                    // Elapsed time restarts for the new item.
                                    milliInFuture = 0;
                                    countDownTimers[finalI + 1].start();
                                    currentCountDownTimer = finalI + 1;
                                    // Publishes the new index and the timer array for the playlist
                                    // and the other pages.
                                    sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);

                                    if (wave.getIsPlaying()) {
                                        wave.stop();
                                        wave.release();
                                        wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                        wave.start();
                                        wave.setStereoVolume(volume, volume);
                                        isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                        isochronic.setStereoVolume(volume, volume);
                                        sharedViewModel.selectIsochrnoic(isochronic);
                                        sharedViewModel.selectWave(wave);
                                    } else if (isochronic.getIsPlaying()) {
                                        isochronic.stop();
                                        isochronic.release();
                                        isochronic = new Isochronic(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                        isochronic.start();
                                        isochronic.setStereoVolume(volume, volume);
                                        wave = new Binaural(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustoms.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                                        wave.setStereoVolume(volume, volume);
                                        sharedViewModel.selectIsochrnoic(isochronic);
                                        sharedViewModel.selectWave(wave);
                                    }


                                } else {
                                    // After the last item, the arc and the timers pause and the
                                    // controls switch to replay.
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }

                            }
                        };
                    }
                    // Only the first timer is started here; each onFinish starts the next one.
                    countDownTimers[0].start();
                    sharedViewModel.setSessionCustomBeats(sessionCustomBeats);
                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
                }


            });


            filledFavorite.setVisibility(View.INVISIBLE);
            emptyFavorite.setVisibility(View.INVISIBLE);
            timerImage.setVisibility(View.INVISIBLE);
            // titleText and sessionText are one view, so the VISIBLE set a few lines later leaves
            // it shown, carrying the session item text.
            titleText.setVisibility(View.GONE);
            timerImage.setEnabled(false);
            emptyFavorite.setEnabled(false);
            filledFavorite.setEnabled(false);
            playListIcon.setVisibility(View.VISIBLE);
            sessionText.setVisibility(View.VISIBLE);
            sessionTitle.setVisibility(View.VISIBLE);
            // Published so the other pages can show the current item name.
            sharedViewModel.setSessionTextMutableLiveData(sessionText);
            nowPlayingSessionTextView.setVisibility(View.VISIBLE);


        } else if (!isRecentActivitySession || sessionNumber == -1) {
            // No session was requested, so only a log line is written.
            Log.d(TAG, "playCustomBeatSound: not custom sound");
        }
    }

    /**
     * Pauses session playback. It cancels the current item timer; since a CountDownTimer cannot
     * resume, restartSession rebuilds it later. It also calls the playlist adapter's
     * countDownTimersPause when that adapter exists, and pauses the arc.
     */
    private void countDownTimersPause() {
        if (countDownTimers != null) {
            countDownTimers[currentCountDownTimer].cancel();
        }
        if (playListAdapter != null) {
            playListAdapter.countDownTimersPause();
        }
        if (anim != null) {
            anim.pause();
        }
    }

    /**
     * Resumes session playback. It rebuilds the item timers while keeping the elapsed time, calls
     * playListAdapter.restartSession and marks the adapter as restarted, then resumes the arc.
     * playListAdapter and anim must exist, and the first session tick provides both.
     */
    public void countDownTimerResume() {
        // Raised before restartSession so the loop there keeps milliInFuture.
        isSessionRestarted = true;

        restartSession();
        playListAdapter.restartSession();
        playListAdapter.isSessionRestarted = true;
        anim.resume();
    }


    // Rebuilds the session timers; the first timer is shortened by the time already elapsed (milliInFuture).
    private void restartSession() {
        volume = 0.27f;
        UserDefaultsController.saveIsSessionPlaying(getActivity(),true);
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            // isSessionRestarted stays true during this loop, so every item timer gets the same
            // shortening, but only the current one is started. Its onFinish rebuilds full-length
            // timers through startNewSessionCountDownTimerOnTickResets. Worked: a 60 s item paused
            // after 45,000 ms resumes with 61,000 − 45,000 = 16,000 ms.
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            int finalI = i;
            countDownTimers[i] = new CountDownTimer((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000 - milliInFuture, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The generators normally survive the pause; they are built here only if
                    // something cleared them.
                    if (wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            isochronic.start();
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        }
                    }
                    milliInFuture += 100;
                    // The first tick clears the flag, so the next rebuild starts its items from
                    // zero.
                    isSessionRestarted = false;
                    sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // Moves to the next item. It cancels this timer, advances the index, rebuilds
                    // the array at full length and starts the next item, then swaps the generators
                    // as playCustomSession does.
                    if (finalI + 1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {

                        didCheckIfBelow500Milliseconds = false;
                        milliInFuture = 0;
                        countDownTimers[finalI].cancel();
                        currentCountDownTimer=finalI+1;
                        sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                        startNewSessionCountDownTimerOnTickResets();
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.setStereoVolume(volume,volume);
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        } else if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            isochronic.release();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.setStereoVolume(volume, volume);
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        }

                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };

        }
        sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
        // Starts the item that was running when playback paused.
        countDownTimers[currentCountDownTimer].start();
    }

    /**
     * Rebuilds every item timer at full length, with no elapsed time subtracted, and starts the
     * one at currentCountDownTimer. It runs when an item ends after a resume. The onFinish of
     * these timers starts the next array entry directly instead of rebuilding again.
     */
    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            int finalI = i;
            countDownTimers[i] = new CountDownTimer((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time counts from 0, because the caller zeroed milliInFuture before
                    // the rebuild.
                    milliInFuture += 100;
                    if (wave == null) {
                        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);
                            wave.start();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);


                        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume, volume);

                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            isochronic.start();

                        }

                    }

                    isSessionRestarted = false;
                    sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    if (finalI + 1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {

                        didCheckIfBelow500Milliseconds = false;
                        milliInFuture = 0;
                        // Starts the next timer in the array built above.
                        countDownTimers[finalI+1].start();

                        currentCountDownTimer=finalI+1;
                        sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.start();
                            wave.setStereoVolume(volume, volume);
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.setStereoVolume(volume, volume);
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        } else if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            isochronic.release();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);

                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.setStereoVolume(volume, volume);
                            sharedViewModel.selectIsochrnoic(isochronic);
                            sharedViewModel.selectWave(wave);
                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };

        }
        countDownTimers[currentCountDownTimer].start();
    }



    /**
     * Runs when the last item ends. It swaps the play buttons for replay buttons on every page and
     * in the sheet, resets the session counters, clears ambient and breathwork, and stops the
     * playing generator, storing its type so that a replay uses the same one.
     */
    private void setUpReplayButton() {
        BreathworkFragment.restart_button_breathwork.setVisibility(View.VISIBLE);
        BreathworkFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
        AmbientFragment.play_pause_binauralbeat.setVisibility(View.GONE);
        AmbientFragment.restart_session_abient_golbal.setVisibility(View.VISIBLE);
        playAndPauseButtonGlobalDialog.setVisibility(View.GONE);
        playListButton.setVisibility(View.GONE);
        restart_session_global.setVisibility(View.VISIBLE);
        replayPlayList.setVisibility(View.VISIBLE);
        milliInFuture = 0;
        currentCountDownTimer = 0;
        time = 0;
        BeatFragment.sessionDeletePlayingMusic();
        // This is the same view as sessionText, so the item name is replaced by "Finished".
        titleText.setText("Finished");

        // wave and isochronic must be non-null here. Whichever one is playing decides the stored
        // type.
        if (wave.getIsPlaying()) {
            wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);
        } else if (isochronic.getIsPlaying()) {
            isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),false);
        }
        playButton.setVisibility(View.GONE);
        replaySession.setVisibility(View.VISIBLE);
        // Replay clears the generators so the new first tick builds them, swaps the controls back,
        // and lets playCustomSession rebuild every session timer.
        replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didCheckIfBelow500Milliseconds = false;
                wave = null;
                isochronic = null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playListButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                playCustomSession();
            }
        });

    }

    /**
     * Builds the playlist bottom sheet on the first tick of each session start. The sheet opens
     * fully expanded, is hidden rather than dismissed, and holds play/pause and replay buttons
     * that mirror the main screen. Its buttons are kept in statics that the session helpers use.
     */
    private void setUpPlayListIcon() {
        bottomSheetDialog = new BottomSheetDialog(this.getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setHideable(true);
        bottomSheetDialog.setCancelable(true);
        // A touch outside does not close the sheet; the hide button or Back closes it.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        ImageView hideSheetButton = bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playlist_recyclerview = bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView playlist_beat_name = bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        TextView playlist_name = bottomSheetDialog.findViewById(R.id.playlist_name);
        // playListButton and replayPlayList are the sheet's views, so any code that switches them
        // needs this method to have run.
        playListButton = bottomSheetDialog.findViewById(R.id.playButton);
        replayPlayList = bottomSheetDialog.findViewById(R.id.replay_button);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // The peek height is the full display height, so even the collapsed state shows the whole
        // sheet. Worked: on a display 2,400 pixels tall, the peek is 2,400 px.
        bottomSheetDialog.getBehavior().setPeekHeight(height);
        // Show and hide once so the sheet is laid out before the user opens it
        bottomSheetDialog.show();
        bottomSheetDialog.hide();
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playlist_name.setText(s);
            }
        });
        // The adapter receives the session index and the shared view model, and playBeats is
        // called before the adapter is attached.
        playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), sessionNumber, playlist_beat_name);
        sharedViewModel.setPlayListAdapterMutableLiveData(playListAdapter);
        playListAdapter.playBeats();
        playlist_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlist_recyclerview.setAdapter(playListAdapter);
        // The cache size equals the item count, so item views scrolled off screen are kept rather
        // than rebound.
        playlist_recyclerview.setItemViewCacheSize(sessionCustomBeats.get(sessionNumber).getSessionItems().size());

        // Replay from the sheet resets the counters and generators, swaps the controls back and
        // runs playCustomSession. It then resets the adapter's selection, timing and cached
        // holders and hides the sheet.
        replayPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milliInFuture=0;
                currentCountDownTimer=0;
                time=0;
                wave=null;
                isochronic=null;
                AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                BreathworkFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                replaySession.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                replayPlayList.setVisibility(View.GONE);
                playListButton.setVisibility(View.VISIBLE);
                UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                restart_session_global.setVisibility(View.GONE);
                playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                playCustomSession();
                playListAdapter.selected_position=0;
                playListAdapter.milliInFuture = 0;
                playListAdapter.currentCountDownTimer = 0;
                playListAdapter.playListViewHolder.clear();
                playListAdapter.notifyDataSetChanged();
                bottomSheetDialog.hide();
            }
        });


        hideSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.hide();
            }
        });


        // The same four-case play/pause as the main button, keeping both icons in step.
        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {

                        playButton.setImageResource(R.drawable.ic_play_2021);
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        cancelTimer();
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    if(!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    }else{
                        startService(ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    // Resumes the sleep timer from its shown text and, during a session, the item
                    // timer.
                    resumeTimer();
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                        playButton.setImageResource(R.drawable.ic_play_2021);
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    isochronic.stop();
                    cancelTimer();
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    if(!AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    }else{
                        startService(ACTION_PLAY);
                    }
                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                    isochronic.start();
                    isochronic.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    isBeatPausedByNotification = false;
                    startService(ACTION_PLAY);
                }
            }
        });

        playListIcon.setOnClickListener(v -> {
            bottomSheetDialog.show();
        });
    }


    // Starts the foreground notification service with a text describing what is currently playing
    public void startService(String type) {
        // Notification type "3", or "4" while a session is playing.
        String mtype = "3";
        if(isSessionPlaying){
            mtype = "4";
        }
        String beat_isPlaying = "";
        // Builds the text for each of the seven mixes in which something plays. With all three
        // flags false it stays empty, and the service is stopped at the end. Worked: beat and
        // breathwork playing with ambient stopped gives "Playing Beat & Breathwork".
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Beat";
        } else if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Beat & Ambient Sounds";
        } else if (!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Ambient Sounds";
        } else if (!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Breathwork";
        } else if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Beat & Breathwork";
        } else if (!isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Ambient Sounds & Breathwork";
        } else if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            beat_isPlaying = "Playing Beat, Ambient Sounds, Breathwork";
        }
        IntentFilter filter = new IntentFilter("TRACKS_TRACKS");
        // The receiver for the service's broadcasts is registered on every call.
        getActivity().registerReceiver(broadcastReceiver, filter);
        Intent intent_play = new Intent(getActivity(), NewAppService.class);
        Intent intent_stop = new Intent(getActivity(), NewAppService.class);
        intent_stop.putExtra("actionname", type);
        intent_play.putExtra("type", mtype);
        intent_play.putExtra("beat", beat_isPlaying);
        // type carries ACTION_PLAY or ACTION_STOP as the pauseOrPlay extra.
        intent_play.putExtra("pauseOrPlay", type);
        // Any failure to start the foreground service is logged, and the method carries on.
        try {
            ContextCompat.startForegroundService(getActivity().getApplicationContext(), intent_play);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        if(!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            stopService();
        }
    }


    /**
     * Static stop used by the cleanup helpers; activity must be set. It clears both
     * paused-by-notification guards so the next pause starts fresh.
     */
    public static void stopService() {
        Intent stopIntent = new Intent(activity, NewAppService.class);
        activity.stopService(stopIntent);
        isBeatPausedByNotification = false;
        isAmbientPausedByNotification = false;
    }

    /**
     * HOME_PLAY case for the beat alone. It sends ACTION_STOP and, unless the beat was already
     * paused by a notification, pauses the stored type's generator, the sleep timer and any
     * session timers, then records the pause.
     */
    private void binauralBeatPlayingAlone() {

        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {

            startService(ACTION_STOP);

            if (!isBeatPausedByNotification) {
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    wave.stop();
                    cancelTimer();

                } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    isochronic.stop();
                    cancelTimer();

                }
                // Set even when neither generator was playing, so repeated broadcasts do nothing.
                isBeatPausedByNotification = true;
            }
        }
    }



    /**
     * Ambient alone: the sleep timer and the playing loops are paused once, guarded by
     * isAmbientPausedByNotification.
     */
    private void ambientPlayingAlone() {

        if (AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying && !isBinauralOrIsochrnoicPlaying) {
            startService(ACTION_STOP);
            if (!isAmbientPausedByNotification) {
                cancelTimer();
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    /**
     * Breathwork alone: pauseBreathWorkTimer runs with isUsingNotification raised, so it leaves
     * isBreathWorkPlaying true, and the icons are set to play here instead.
     */
    private void breathworkPlayingAlone() {
        if (!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_STOP);

            pauseBreathWorkTimer();
            AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            BeatFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
            BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);

        }
    }

    /**
     * HOME_STOP for breathwork alone restarts the loop through the resume variant of the single
     * active mode, which skips the toggle that the set methods use.
     */
    private void playPausedBreathWorkNotification() {
        if (!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_PLAY);

            if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                resumeBoxBreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                resume478BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                resume39BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                resumeAnchorONLY();
            }
        }
    }

    /**
     * Beat alone: resumes the stored type's generator, the sleep timer from its shown text, and
     * any session timers.
     */
    private void playPausedBinauralIsochronic() {
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {

            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                resumeTimer();
                wave.start();
                wave.setStereoVolume(volume, volume);


            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
                resumeTimer();
            }
        }
    }

    /**
     * Ambient alone: resumes the sleep timer and every loop whose adapter item is marked playing.
     */
    private void playPausedAmbientSounds() {
        if (AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying && !isBinauralOrIsochrnoicPlaying) {
           startService(ACTION_PLAY);
            resumeTimer();

            resumeAllCurrentlyCheckedSoundLoops();
        }
    }

    /**
     * Beat with ambient: the stored type's generator is paused once, and so are the playing loops.
     * The binaural branch pauses the loops itself; the guarded block at the end covers the
     * isochronic branch and records the ambient pause.
     */
    private void stopWaveAndAmbientSounds() {
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {

            startService(ACTION_STOP);
            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                if(!isBeatPausedByNotification){
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    wave.stop();
                    cancelTimer();
                    isBeatPausedByNotification = true;
                }
                pauseAllCurrentlyPlayingSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying() && !isBeatPausedByNotification) {
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                isochronic.stop();
                cancelTimer();
                isBeatPausedByNotification = true;
            }

            if (!isAmbientPausedByNotification) {
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
        }
    }

    /**
     * Beat with ambient: resumes the paused generator, the sleep timer, the session timers and the
     * checked loops. Nothing resumes while the stored type's generator is still playing.
     */
    private void startWaveAndAmbientSounds() {
        if (isBinauralOrIsochrnoicPlaying && AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {

            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                resumeTimer();
                wave.start();
                wave.setStereoVolume(volume, volume);
                resumeAllCurrentlyCheckedSoundLoops();
            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                startService(ACTION_PLAY);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                playButton.setImageResource(R.drawable.ic_pause_2021);
                if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                    countDownTimerResume();
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                }
                isochronic.start();
                isochronic.setStereoVolume(volume, volume);
                resumeTimer();
                resumeAllCurrentlyCheckedSoundLoops();
            }
        }
    }

    /**
     * Static so that other classes can close the hosting activity.
     */
    public static void finishClass() {
       activity.finish();
    }



    /**
     * Breathwork is paused only for the beat-plus-breathwork mix. The generator check that follows
     * runs for any mix and pauses the stored type's generator if it is still playing and the guard
     * has not yet been set.
     */
    private void stopWaveAndBreathWork() {
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(BeatFragment.ACTION_STOP);
            pauseBreathWorkTimer();
        }
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (wave.getIsPlaying()) {
                if (!isBeatPausedByNotification) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    wave.stop();
                    cancelTimer();
                    isBeatPausedByNotification = true;
                }
            }
        }
        else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (isochronic.getIsPlaying()) {
                if (!isBeatPausedByNotification) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimersPause();
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                    }
                    isochronic.stop();
                    cancelTimer();
                    isBeatPausedByNotification = true;
                }
            }
        }
    }







    /**
     * Beat with breathwork: restarts the active breathing mode through its resume variant, then
     * the paused generator, the sleep timer and the session timers.
     */
    private void playWaveAndBreathWork() {
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_PLAY);

            if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                resumeBoxBreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                resume478BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                resume39BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                resumeAnchorONLY();
            }




            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                if (!wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    resumeTimer();
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                }
            }
            else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                if (!isochronic.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    isochronic.start();
                    isochronic.setStereoVolume(volume, volume);
                    resumeTimer();
                }
            }
        }

    }







    /**
     * Ambient with breathwork while the beat is paused: the loops are paused once and the
     * breathing loop is stopped.
     */
    private void pauseAmbientAndBreathWork() {
        if (AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying & !isBinauralOrIsochrnoicPlaying) {
            startService(BeatFragment.ACTION_STOP);
            if (!isAmbientPausedByNotification) {
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
            pauseBreathWorkTimer();
        }
    }








    /**
     * Ambient with breathwork: resumes the checked loops and the active breathing mode.
     */
    private void resumeAmbientAndBreathWork() {
        if (AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying & !isBinauralOrIsochrnoicPlaying) {
            startService(ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();
            if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                resumeBoxBreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                resume478BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                resume39BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                resumeAnchorONLY();
            }
        }
    }








    /**
     * All three playing: the loops and breathing are paused. The generator block after that runs
     * for any mix and pauses the stored type's generator if it is still playing, sending
     * ACTION_STOP again.
     */
    private void pauseAllThree() {
        if (AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && isBinauralOrIsochrnoicPlaying) {
            startService(ACTION_STOP);
            pauseAllCurrentlyPlayingSoundLoops();
            pauseBreathWorkTimer();
        }
        if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (wave.getIsPlaying()) {
                startService(ACTION_STOP);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                wave.stop();
                cancelTimer();
            }
        }
        else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
            if (isochronic.getIsPlaying()) {
                startService(ACTION_STOP);
                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                playButton.setImageResource(R.drawable.ic_play_2021);
                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                    countDownTimersPause();
                    playListButton.setImageResource(R.drawable.ic_play_2021);
                }
                isochronic.stop();
                cancelTimer();
            }
        }
    }








    /**
     * All three playing: resumes the loops, breathing, the generator, the sleep timer and the
     * session timers.
     */
    private void resumeAllThree() {
        if (AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying && isBinauralOrIsochrnoicPlaying) {
            startService(ACTION_PLAY);
            resumeAllCurrentlyCheckedSoundLoops();

            if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                resumeBoxBreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                resume478BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                resume39BreathingONLY();
            }
            if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                resumeAnchorONLY();
            }



            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                if (!wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    resumeTimer();
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                }
            }
            else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity())) {
                if (!isochronic.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        countDownTimerResume();
                        playListButton.setImageResource(R.drawable.ic_pause_2021);
                    }
                    isochronic.start();
                    isochronic.setStereoVolume(volume, volume);
                    resumeTimer();
                }
            }
        }
    }





    /**
     * Fades to silence when the sleep timer ends. The gain drops by one thirtieth of its starting
     * value every 100 ms on a daemon Timer, so that thread does not keep the process alive.
     * Worked: from 0.27 each step removes 0.009, reaching 0 after about 30 steps, roughly 3 s.
     */
    private void startFadeOut() {
        final float deltaVolume = volume / 30;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread.
                fadeOutStep(deltaVolume);
                // when the mediaplayers volume hit 0
                if (volume <= 0) {
                    // stop the Timer
                    timer.cancel();
                    timer.purge();
                    // stop the mediaplayers
                    stopPlayer();
                }
            }
        }, 100, 100);
    }

    /**
     * Applies the current gain to both generators when they are playing, to both breathwork
     * players and to every ambient slot, then lowers it. Each step therefore sets the value from
     * before its decrement. The breathwork players receive volume, not breathwork_volume.
     */
    private void fadeOutStep(float deltaVolume) {
        // if the mediaplayer is working
        if (wave != null && wave.getIsPlaying()) wave.setStereoVolume(volume, volume);
        if (isochronic != null && isochronic.getIsPlaying()) isochronic.setStereoVolume(volume, volume);

        if (BreathworkFragment.mediaPlayerIn != null)
            BreathworkFragment.mediaPlayerIn.setVolume(volume, volume);
        if (BreathworkFragment.mediaPlayerOut != null)
            BreathworkFragment.mediaPlayerOut.setVolume(volume, volume);

        fadeOutAmbientSounds();

        // reduce the volume by one step
        volume -= deltaVolume;
        // The step comes from volume, not breathwork_volume. If breathwork_volume starts lower than
        // volume, it drops below zero before the fade ends.
        breathwork_volume -= deltaVolume;
    }

    /**
     * Sets the same gain on each of the 20 ambient slots that has a player.
     */
    private void fadeOutAmbientSounds() {
        if (ambientAdapter != null) {
            if (ambientAdapter.media0 != null)
                ambientAdapter.media0.setVolume(volume, volume);
            if (ambientAdapter.media1 != null)
                ambientAdapter.media1.setVolume(volume, volume);
            if (ambientAdapter.media2 != null)
                ambientAdapter.media2.setVolume(volume, volume);
            if (ambientAdapter.media3 != null)
                ambientAdapter.media3.setVolume(volume, volume);
            if (ambientAdapter.media4 != null)
                ambientAdapter.media4.setVolume(volume, volume);
            if (ambientAdapter.media5 != null)
                ambientAdapter.media5.setVolume(volume, volume);
            if (ambientAdapter.media6 != null)
                ambientAdapter.media6.setVolume(volume, volume);
            if (ambientAdapter.media7 != null)
                ambientAdapter.media7.setVolume(volume, volume);
            if (ambientAdapter.media8 != null)
                ambientAdapter.media8.setVolume(volume, volume);
            if (ambientAdapter.media9 != null)
                ambientAdapter.media9.setVolume(volume, volume);
            if (ambientAdapter.media10 != null)
                ambientAdapter.media10.setVolume(volume, volume);
            if (ambientAdapter.media11 != null)
                ambientAdapter.media11.setVolume(volume, volume);
            if (ambientAdapter.media12 != null)
                ambientAdapter.media12.setVolume(volume, volume);
            if (ambientAdapter.media13 != null)
                ambientAdapter.media13.setVolume(volume, volume);
            if (ambientAdapter.media14 != null)
                ambientAdapter.media14.setVolume(volume, volume);
            if (ambientAdapter.media15 != null)
                ambientAdapter.media15.setVolume(volume, volume);
            if (ambientAdapter.media16 != null)
                ambientAdapter.media16.setVolume(volume, volume);
            if (ambientAdapter.media17 != null)
                ambientAdapter.media17.setVolume(volume, volume);
            if (ambientAdapter.media18 != null)
                ambientAdapter.media18.setVolume(volume, volume);
            if (ambientAdapter.media19 != null)
                ambientAdapter.media19.setVolume(volume, volume);
        }
    }

    // function to stop the mediaPlayer if it exist
    private void stopPlayer() {
        // reset the breathwork_volume, which fadeOutStep lowers
        breathwork_volume = 0.1f;
        // reset the volume
        volume = 0.1f;
        // stop mediaPlayer
        if (wave != null) wave.stop();
        // Only the generators stop here. The ambient loops and breathwork are stopped by
        // deletePlayingMusic in the sleep timer's delayed cleanup.
        if (isochronic != null) isochronic.stop();
    }



    /**
     * Session fade of 17 steps of 100 ms, about 1.7 s. Its timer stops once the gain reaches 0 but
     * leaves the generators running.
     */
    private void startFadeOutSession(){
        final float deltaVolume = volume / 17;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeOutSession(deltaVolume);
                // when the mediaplayers volume hit 0
                if (volume <= 0) {
                    // stop the Timer
                    timer.cancel();
                    timer.purge();
                }
            }
        }, 100,100);
    }


    /**
     * An IllegalArgumentException from the generators is logged, and the gain is lowered
     * regardless.
     */
    private void fadeOutSession(float deltaVolume){
        try {
            if (wave != null) wave.setStereoVolume(volume, volume);
            if (isochronic != null) isochronic.setStereoVolume(volume, volume);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "fadeOutSession: " + e.toString());
        }
        volume -= deltaVolume;
    }

    /**
     * Fade-in: the gain rises by 0.1 every 100 ms from its current value until it reaches 1.
     * Worked: from 0.27 it applies 0.27, 0.37 and so on up to 0.97 over 8 steps, then stops with
     * volume at about 1.07, above the last value applied.
     */
    private void startFadeInSession(){
        final float deltaVolume = 1.00f / 10;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeInStep(deltaVolume,timer);
            }
        }, 100,100);
    }

    /**
     * Applies the gain before raising it and cancels its own Timer once the raised value reaches
     * 1.
     */
    private void fadeInStep(float deltaVolume, Timer timer){
        if (wave != null) wave.setStereoVolume(volume, volume);
        if (isochronic != null) isochronic.setStereoVolume(volume, volume);
        volume += deltaVolume;

        if(volume >= 1.00f){
            timer.cancel();
            timer.purge();
        }
    }
}
