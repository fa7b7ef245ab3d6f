/*
 * Hosts a four-page ViewPager (beat, ambient sounds, breathwork and info) whose bottom buttons
 * pick the page; each page change swaps the button icons, sets the shared PageTitle and
 * cross-fades the background from the previous page's gradient to the new one. Two stopwatches
 * time the whole stay and the time spent on the info page, and their elapsed times are turned into
 * duration labels sent as analytics events on page changes and when the screen finishes. The class
 * also holds a custom-session player: one CountDownTimer per session item, chained through
 * onFinish, with the shared Binaural tone replaced at each item boundary, and pause and resume
 * rebuilt from currentCountDownTimer and milliInFuture. A sleep-timer dialog feeds reverseTimer,
 * whose end fades the shared volume to zero and stops the tone.
 */
package com.example.rbxproject.First_LastPage;

import static android.content.ContentValues.TAG;
import static com.example.rbxproject.First_LastPage.MainActivity.PageTitle;
import static com.example.rbxproject.LastPageFragments.BeatFragment.mixpanelAPI;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.LastPageFragments.LastPageFragmentAdapter;
import com.example.rbxproject.OtherClasses.AppRater;
import com.example.rbxproject.OtherClasses.OnClearFromRecentService;
import com.example.rbxproject.OtherClasses.TrackItems;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.ScreenUtils;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.TransitionDrawable;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LastPage extends AppCompatActivity {

    /**
     * Linear gain from 0 to 1 sent to both channels of wave; the seek bars set it through a
     * logarithmic mapping and the fade steps lower it a slice at a time, so whatever it holds is
     * the level the next fade starts from.
     */
    private float volume = 0.27f;

    private static final String ACTION_PLAY = "PLAY";

    /**
     * Total session length in seconds, summed by playCustomSession; it also scales the progress
     * animation's duration and the progress-bar countdown, and starts at 0.
     */
    private int time = 0;
    /**
     * Top of the volume seek bars' 0 to 100 range; the volume formula takes logarithms to this
     * base.
     */
    private static final int MAX_VOLUME = 100;
    /**
     * Percentage of the session written by setUpProgressBar, recomputed on each one-second tick.
     */
    private int total = 0;
    /**
     * Session progress animation built by setProgressAnimate; paused and resumed with the item
     * timers and cancelled on replay.
     */
    private ObjectAnimator progressAnimation;
    private ProgressBar sessionProgress;
    private TextView timerTextSession;

    private int currentFavourite;
    ImageView backgroundTransition;
    /**
     * Current page-background cross-fade, rebuilt by wheretoMove on each page change and started
     * by the task queued on timer.
     */
    private TransitionDrawable transitionDrawable;

    private static TransitionDrawable td;
    /**
     * Set to true once startFadeOut or startSessionFadeOut has brought volume to zero or below.
     */
    private boolean didFadeOutWave = false;
    private Context mContext = null;
    private int mResId = 0;
    private int mCounter = 1;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;
    /**
     * Copy of the last level chosen on volumeBar, kept apart from volume, which fades change;
     * field initializers run in order, so it starts equal to volume's 0.27.
     */
    private float backUpVolume = volume;
    /**
     * Volume knob value recorded when startSessionFadeOut begins.
     */
    private float oldVolume = 0.27f;
    private TextView peekHeight;
    private ImageView pauseButton;

    private RelativeLayout finalPageLayout;

    /**
     * Sleep-timer countdown; cancelTimer leaves the reference in place, so resumeTimer can still
     * rebuild it from timeLeftMilli after a cancel.
     */
    private CountDownTimer cTimer = null;

    /**
     * Shared alpha animations, one second long once setUpUI or showSessionViews has run, used to
     * show and hide the sleep-timer text.
     */
    protected AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    protected AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    private ImageView waveImage;
    private BeatViewModel beatViewModel;
    public float left, right;
    NotificationManager notificationManager;
    /**
     * Raised when a session starts or its timers are rebuilt.
     */
    private boolean isSessionPlaying = false;
    /**
     * Raised by countDownTimerResume so restartSession keeps milliInFuture; the first tick of a
     * rebuilt timer lowers it again.
     */
    private boolean isSessionRestarted = false;
    private long restartedSessionTimeLeft = 0;


    private View bottomSheet;
    private boolean isPaused = false;
    private ImageView dragNDrop;
    private boolean isTimerPaused = false;
    private boolean isDoneWithSession = false;
    private ImageView replaySessionImage;
    private boolean isCustomPlaying = false;
    /**
     * Index in countDownTimers of the item now counting down; pause, the exit dialog and onDestroy
     * cancel only this entry, and the timer builders start only this entry.
     */
    private int currentCountDownTimer = 0;

     /**
      * Last remaining time seen by a tick of playCustomSession's item timers.
      */
     private long millileft = 0;
     /**
      * Milliseconds played of the current item, counted as 100 per tick and reset to 0 when an
      * item ends; restartSession subtracts it from the item's length so a resumed item plays only
      * what is left.
      */
     private long milliInFuture = 0;
     private int localPositon= 0;
     private boolean isFirstTimeDrawing = true;

    private ImageView finalImage;
    private CountDownTimer cdt;
    /**
     * Index of the last session item, so one less than the item count; playCustomSession adds it
     * to time.
     */
    private int totalAmountOfSessions = 0;
    private long progressBarMilliInFuture = 0;


    /**
     * Times visits to the info page: started when page 3 is selected and replaced by a new,
     * unstarted instance each time its duration is reported.
     */
    private Stopwatch infoPageStopwatch;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    /**
     * Runs from onCreate to finish and measures the whole stay on this screen for the closing
     * analytics event.
     */
    private Stopwatch stopwatch;
    private String infoPageStopwatchString = "";
    private String stopWatchString = "";


    private BeatFragment beatFragment;
    /**
     * Static page index read by onResume and reset to 0 by onDestroy.
     */
    public static int nowPosition;
    /**
     * Page the last background transition ended on; it picks the gradient the next transition
     * starts from.
     */
    public static int previousPosition;
    public static  String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    NotificationManagerCompat notificationManagerCompat;
    private MediaSessionCompat mediaSessionCompat;


    //Page Views
    ViewPager viewPager;
    List<TrackItems> tracks;

    private ImageView infoImage;
    private ImageView breathworkImage;
    private ImageView ambientImage;
    private ImageView waveButton,ambientButton,breathWorkButton, infoButton, favButton, favButtonFilled;
    private ImageView timerButton;
    private TextView beatText;
    private TextView tempText;
    private String tempDescription;
    private TextView extraInfo;
    private SeekBar volumeBar;
    private TextView timerCountDownTextView, timeLeftCurrentlyPlayingSession;
    private ScreenUtils mScreenUtils;
    private Fragment waveFragment;
    private FragmentManager fragmentManager;
    public int ID;
    private int hourVal, minVal, secVal;
    /**
     * True when at least one sleep-timer picker is nonzero; the dialog's set button acts only when
     * it is.
     */
    private boolean isSetTimeAllowed;
    private ArrayList<Beat> roomBeats;

    //SESSION LAYOUT

    //sessionLayoutViews
    private RelativeLayout sessionLayout;
    private TextView sessionTitle, currentlyPlayingSessionName;
    private ImageButton xButtonSession;
    private ImageButton x_button;
    private ImageView volumeUpSession, volumeDownSession,pauseButtonSession;
    public Binaural wave;
    /**
     * Position in the stored session list, read from the SESSION extra; -1 when the extra is
     * absent, in which case no session plays.
     */
    private  int sessionNumber = 0;
    private SeekBar soundLevelSession;

    /**
     * Sessions from the latest observer emission, indexed by sessionNumber in the timer builders.
     */
    private List<SessionCustom> sessionCustomBeats;
    private SessionCustomViewModel sessionCustomViewModel;

    /**
     * timer drives the page-background cross-fade and timer2 the one in startButtonTransition;
     * each is cancelled and replaced before a new transition is queued.
     */
    Timer timer, timer2;
    TimerTask timerTask, timerTask2;
    /**
     * One countdown per session item in item order; each item's onFinish starts or builds the
     * next, so one runs at a time.
     */
    private  CountDownTimer[] countDownTimers;
    /**
     * Remaining sleep-timer time from the latest tick, used by resumeTimer.
     */
    private  long timeLeftMilli = 0;
    private ImageView volumeUp, volumeDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_screen);

        // Slides this screen in from the right while the previous one stays in place.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);

          //Page refering and properties
        viewPager = findViewById(R.id.viewPager);

            LastPageFragmentAdapter adapter = new LastPageFragmentAdapter(getSupportFragmentManager());
             viewPager.setAdapter(adapter);
             // Keeps up to three pages on each side alive; with four pages, none of the fragments
             // is torn down while swiping.
             viewPager.setOffscreenPageLimit(3);

             beatFragment = BeatFragment.newInstance("nice");

             // Must run before on4ButtonsClick and the page listener, which use the button views
             // it looks up.
             setUpUI();

             // The pager opens on item 0, the beat page, so the first transition fades out of the
             // beat gradient.
             previousPosition = 0;

        //Background Animation
        backgroundTransition = findViewById(R.id.backgroundTransition);
        // Created here but started only when the info page is selected.
        infoPageStopwatch = new Stopwatch();

        stopwatch = new Stopwatch();
        // Started at once so finish can report the full time spent here.
        stopwatch.start();

        // Client for the in-app review flow used by review().
        manager = ReviewManagerFactory.create(this);

        AppRater.app_launched(this,LastPage.this);

        // Wires the four bottom buttons to their pages; selecting a page then runs the listener
        // below.
        on4ButtonsClick(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs before nowPosition is updated; it reads and then advances previousPosition,
                // so the fade goes from the last page's gradient to this one.
                wheretoMove(position);
                nowPosition = position;
                Log.d(TAG, "onPageSelected: " + nowPosition);
                // Leaving for pages 0 to 2 reports any time gathered on the info page, while
                // reaching page 3 starts that stopwatch; each branch marks only its own button as
                // selected.
                if (position==0){
                    // The beat page's title depends on whether BeatFragment is showing a session.
                    if (BeatFragment.isSession)
                        PageTitle = "Session Page";
                    else
                        PageTitle = "Beat Page";


                    trackInfoPageStowatch();

                    waveButton.setImageResource(R.drawable.ic_beat_fragment_selected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                }else if (position==1){

                      trackInfoPageStowatch();

                    PageTitle = "Ambient Sounds Page";

                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_selected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                }
                else if (position==2){

                     trackInfoPageStowatch();

                    PageTitle = "Breathwork Page";

                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_selected);
                    infoButton.setImageResource(R.drawable.ic_info_unselected);
                }else if (position==3){
                    // Its time is reported when another page is selected or the screen finishes.
                    infoPageStopwatch.start();
                    PageTitle = "Info Page";

                    waveButton.setImageResource(R.drawable.ic_beat_fragment_unselected);
                    ambientButton.setImageResource(R.drawable.ic_unselected_ambient);
                    breathWorkButton.setImageResource(R.drawable.ic_breathwork_unselected);
                    infoButton.setImageResource(R.drawable.ic_info_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
         // Lets the gradients show through the status bar.
         setTransparentStatusBarOnly(this);
    }

    /**
     * Turns the info-page stopwatch into a duration label and sends it with the exact duration as
     * an InfoPage event, then replaces the stopwatch. The checks run seconds, then minutes, then
     * hours, and each later match overwrites the earlier label, so the coarsest matching unit
     * wins: after 3 min 20 s the minute check sets "Between 2 and 5 min" whatever the seconds
     * check chose.
     */
    private void trackInfoPageStowatch() {

        // Reports only when getElapsedTimeMili is above zero; otherwise the method does nothing
        // and keeps the current stopwatch.
        if ((infoPageStopwatch != null) && infoPageStopwatch.getElapsedTimeMili() > 0) {

            if (infoPageStopwatch.getElapsedTimeSecs()<= 10){
                infoPageStopwatchString = "Less than 10 sec";
            }else if ((infoPageStopwatch.getElapsedTimeSecs() > 10) && (infoPageStopwatch.getElapsedTimeSecs() <= 30)){
                infoPageStopwatchString = "Between 10 and 30 sec";
            }else if ((infoPageStopwatch.getElapsedTimeSecs() > 30) && (infoPageStopwatch.getElapsedTimeSecs() <= 59)){
                infoPageStopwatchString = "Between 30 and 59 sec";
            }

            if ((infoPageStopwatch.getElapsedTimeMin() >= 1) && (infoPageStopwatch.getElapsedTimeMin() <= 2)){
                infoPageStopwatchString = "Between 1 and 2 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 2) && (infoPageStopwatch.getElapsedTimeMin() <= 5)){
                infoPageStopwatchString = "Between 2 and 5 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 5) && (infoPageStopwatch.getElapsedTimeMin() <= 10)){
                infoPageStopwatchString = "Between 5 and 10 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 10) && (infoPageStopwatch.getElapsedTimeMin() <= 15)){
                infoPageStopwatchString = "Between 10 and 15 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 15) && (infoPageStopwatch.getElapsedTimeMin() <= 20)){
                infoPageStopwatchString = "Between 15 and 20 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 20) && (infoPageStopwatch.getElapsedTimeMin() <= 30)){
                infoPageStopwatchString = "Between 20 and 30 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 30) && (infoPageStopwatch.getElapsedTimeMin() <= 45)){
                infoPageStopwatchString = "Between 30 and 45 min";
            }else if ((infoPageStopwatch.getElapsedTimeMin() > 45) && (infoPageStopwatch.getElapsedTimeMin() <= 59)){
                infoPageStopwatchString = "Between 45 and 59 min";
            }

            if ((infoPageStopwatch.getElapsedTimeHour() >= 1)){
                infoPageStopwatchString = "More than one hour";
            }

            Log.d(TAG, "trackInfoPageStowatch: " + infoPageStopwatchString);

            // The label gives a coarse bucket and toMixPanel the exact value from the Stopwatch.
            JSONObject props = new JSONObject();
            try {
                props.put("InfoPage_Duration", infoPageStopwatchString);
                if (infoPageStopwatch != null) {
                    props.put("InfoPage_ExactDuration", infoPageStopwatch.toMixPanel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mixpanelAPI is a static field of BeatFragment, so it must be set before any page
            // change or finish reaches this call.
            mixpanelAPI.track("InfoPage", props);

            // A new, unstarted stopwatch replaces the reported one, so the next info visit is
            // measured from zero.
            infoPageStopwatchString = "";
            infoPageStopwatch = null;
            infoPageStopwatch = new Stopwatch();

        }
    }

    /**
     * Each of the four buttons moves the pager to its page by index 0 to 3; the icon swap and
     * background change happen in onPageSelected, not here.
     */
    private void on4ButtonsClick(final int moveToPosition) {
        waveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        ambientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        breathWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);

            }
        });
    }


    /**
     * Queues a 500 ms run of the given TransitionDrawable on a fresh Timer with no delay; the task
     * hops to the UI thread because the drawable redraws its view. Any earlier timer and task are
     * cancelled first, so at most one such start is pending.
     */
    private void startButtonTransition(final TransitionDrawable transition) {
        if (timer2 != null) {
            timer2.cancel();
            timer2.purge();
            timerTask2.cancel();
        }

        timer2 = new Timer();

        timerTask2 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transition.startTransition(500);
                    }
                });
            }
        };

        timer2.schedule(timerTask2, 0);
    }

    /**
     * Makes the status bar transparent and lays content out beneath it.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar's color, and the
     * translucent-status flag is cleared because it would otherwise override setStatusBarColor.
     */
    private void setTransparentStatusBarOnly(@NonNull Activity activity) {
        Window window = activity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Draw edge-to-edge
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Sets the title and the static gradient for nowPosition without animation, so returning to
     * this screen shows the current page's background even though no page change fired; any value
     * outside 0 to 3 falls back to the beat gradient.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Drawable DrawableTopToDownWAT = getDrawable(R.drawable.top_to_bottom_wave_gradient);
        Drawable DrawableTopToDownAmbient = getDrawable(R.drawable.top_to_bottom_ambient_gradient);
        Drawable DrawableTopToDownBreathwork = getDrawable(R.drawable.top_to_bottom_breathwork_gradient);
        Drawable DrawableTopToDownINFO = getDrawable(R.drawable.info_gradient);

        switch (nowPosition) {
            case 0:
                if (BeatFragment.isSession){
                    PageTitle = "Session Page";
                }else {
                    PageTitle = "Beat Page";
                }
                backgroundTransition.setBackground(DrawableTopToDownWAT);
                break;
            case 1:
                PageTitle = "Ambient Sounds Page";
                backgroundTransition.setBackground(DrawableTopToDownAmbient);
                break;
            case 2:
                PageTitle = "Breathwork Page";
                backgroundTransition.setBackground(DrawableTopToDownBreathwork);
                break;
            case 3:
                PageTitle = "Info Page";
                backgroundTransition.setBackground(DrawableTopToDownINFO);
                break;
            default:
                backgroundTransition.setBackground(DrawableTopToDownWAT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Builds a TransitionDrawable from the previous page's gradient to the newly selected one,
     * puts it behind the pages and starts a 500 ms cross-fade. The branch is chosen by the pair of
     * pos and previousPosition: moving from page 1 to page 3, for instance, fades the ambient
     * gradient into the info gradient.
     */
    private void wheretoMove(int pos) {


        Drawable DrawableTopToDownWAT = getDrawable(R.drawable.top_to_bottom_wave_gradient);
        Drawable DrawableTopToDownAmbient = getDrawable(R.drawable.top_to_bottom_ambient_gradient);
        Drawable DrawableTopToDownBreathwork = getDrawable(R.drawable.top_to_bottom_breathwork_gradient);
        Drawable DrawableTopToDownINFO = getDrawable(R.drawable.info_gradient);

        // Shows the previous transition's drawable, or clears the background on the first call
        // when none exists, until a branch below sets the new one.
        backgroundTransition.setBackground(transitionDrawable);

        if (pos == 0 && previousPosition == 0) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownWAT,
                    DrawableTopToDownAmbient);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (pos == 1 && previousPosition == 0) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownWAT,
                    DrawableTopToDownAmbient);
            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 2 && previousPosition == 0) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownWAT,
                    DrawableTopToDownBreathwork);
            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 3 && previousPosition == 0) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownWAT,
                    DrawableTopToDownINFO);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (pos == 0 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownAmbient,
                    DrawableTopToDownWAT);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (pos == 1 && previousPosition == 1) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownAmbient,
                    DrawableTopToDownWAT);
            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 2 && previousPosition == 1) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownAmbient,
                    DrawableTopToDownBreathwork);
            backgroundTransition.setBackground(transitionDrawable);


        } else if (pos == 3 && previousPosition == 1) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownAmbient,
                    DrawableTopToDownINFO);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (pos == 0 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownBreathwork,
                    DrawableTopToDownWAT);

            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 1 && previousPosition == 2) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownBreathwork,
                    DrawableTopToDownAmbient);
            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 2 && previousPosition == 2) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownAmbient,
                    DrawableTopToDownBreathwork);
            backgroundTransition.setBackground(transitionDrawable);


        } else if (pos == 3 && previousPosition == 2) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownBreathwork,
                    DrawableTopToDownINFO);
            backgroundTransition.setBackground(transitionDrawable);
        } else if (pos == 0 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownINFO,
                    DrawableTopToDownWAT);

            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 1 && previousPosition == 3) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownINFO,
                    DrawableTopToDownAmbient);
            backgroundTransition.setBackground(transitionDrawable);

        } else if (pos == 2 && previousPosition == 3) {
            transitionDrawable = new TransitionDrawable(DrawableTopToDownINFO,
                    DrawableTopToDownBreathwork);
            backgroundTransition.setBackground(transitionDrawable);


        } else if (pos == 3 && previousPosition == 3) {

            transitionDrawable = new TransitionDrawable(DrawableTopToDownBreathwork,
                    DrawableTopToDownINFO);
            backgroundTransition.setBackground(transitionDrawable);
        }
        // The queued task reads the transitionDrawable field when it runs, so it starts whichever
        // transition was built last; cancelling the old timer keeps only one start queued.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timerTask.cancel();
        }

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transitionDrawable.startTransition(500);
                    }
                });
            }
        };
        timer.schedule(timerTask, 0);

        // previousPosition now names this page, so the next selection starts its fade from this
        // page's gradient.
        isFirstTimeDrawing = false;
        previousPosition = pos;

    }

    /**
     * Asks the Play review API for a ReviewInfo and, if that request succeeds, launches the review
     * flow over this activity. A failed request shows a toast; a failed or finished launch is only
     * logged.
     */
    private void review() {
        Task<ReviewInfo> task = manager.requestReviewFlow();

        task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
// We can get the ReviewInfo object
                    reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(LastPage.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
// Log error and continue with the flow
                            Log.d(TAG, "onFailure: " + e);
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
// The flow has finished.
                            Log.d(TAG, "onComplete: Review Completed");
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(LastPage.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Replaces the regular screen with the session layout and then wires the session controls;
     * sessionTitle is looked up here, so this must run before the session timers' ticks write the
     * title.
     */
    private void showSessionViews() {

        finalPageLayout.setVisibility(View.GONE);
        sessionLayout.setVisibility(View.VISIBLE);

        sessionTitle = findViewById(R.id.session_title);
        //Animations
        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);

        //Listeners
        sessionLayoutListeners();

    }
    
    private void hideSessionViews() {
        finalPageLayout.setVisibility(View.VISIBLE);
        sessionLayout.setVisibility(View.GONE);
    }
    
    /**
     * Wires the session layout's exit, volume and pause controls; every handler acts on the shared
     * volume, wave and countDownTimers, so a session must be set up before they are used.
     */
    private void sessionLayoutListeners() {
        
        xButtonSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areYouSureYouWantToExitDialog();
            }
        });

        // Setting the seek bar fires its change listener when the position changes, and that
        // listener recomputes volume from the bar, so the value assigned here holds only until it
        // runs.
        volumeUpSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 1;
                soundLevelSession.setProgress(100);
            }
        });

        // At position 0 the listener's formula also gives 0, so both paths agree on silence.
        volumeDownSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 0;
                soundLevelSession.setProgress(0);
            }
        });

        soundLevelSession.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps bar position i (0 to 100) to 1 - log(100 - i) / log(100): i = 0 gives 0, i
                // = 50 about 0.15, i = 90 gives 0.5 and i = 99 gives 1, so most of the audible
                // range sits near the top of the bar.
                volume = (float) (1 - (Math.log(MAX_VOLUME - i) / Math.log(MAX_VOLUME)));
                wave.setStereoVolume(volume, volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        
        pauseButtonSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The item timer and the progress stop with the tone and go on from where they
                    // stopped.
                    if (wave.getIsPlaying()) {
                        // Pausing cancels only the running item timer and pauses the progress
                        // animation; milliInFuture keeps what was played for the resume.
                        countDownTimersPause();
                        wave.stop();
                        isPaused = true;
                        pauseButtonSession.setImageResource(R.drawable.ic_play_circle);
                    } else if (!wave.getIsPlaying()) {
                        // Resume rebuilds the timers from milliInFuture before restarting the
                        // tone, and the stored volume is applied after start.
                        countDownTimerResume();
                        wave.start();
                        wave.setStereoVolume(volume, volume);
                        isPaused = false;
                        pauseButtonSession.setImageResource(R.drawable.ic_pause_circle);
                    }
                }
        });
    }
    /**
     * Stores the maximum at 100 times the given value, so 60 becomes 6000; setProgressAnimate
     * scales its target the same way, keeping both in one unit.
     */
    private void setProgressMax(ProgressBar pb, int max) {
        pb.setMax(max * 100);
    }

    /**
     * Animates the bar from its present progress to progressTo times 100 over the session length
     * plus 800 ms, slowing near the end. setAutoCancel(true) makes this animator cancel any other
     * running ObjectAnimator on the same bar and property when it starts.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        progressAnimation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo * 100);
        progressAnimation.setDuration((time * 1000) + 800);
        progressAnimation.setAutoCancel(true);
        progressAnimation.setInterpolator(new DecelerateInterpolator());
        progressAnimation.start();
    }

    private void setUpProgressBar()
    {

      // Counts down the session length plus two seconds, ticking once a second, and writes a
      // percentage into sessionProgress on each tick.
      cdt = new CountDownTimer((time * 1000) + 2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {



                int seconds = (int) (millisUntilFinished / 1000);

                int hours = seconds / 3600;
                seconds = seconds - (hours * 60 * 60);

                int minutes = seconds / 60;
                seconds = seconds - (minutes * 60);

                // Uses the seconds left after whole hours and minutes are removed: with time = 50
                // and 30 s remaining, seconds is 30 and total is (50 - 30) / 50 × 100 = 40.
                total = (int) ((((float) (time - seconds) / time) * 100.0));

                sessionProgress.getAnimation();
                // setProgress with an animate flag exists from API 24 (N); older devices set the
                // value directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sessionProgress.setProgress(total, true);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sessionProgress.setProgress(total);
                }

            }

            @Override
            public void onFinish() {
                timerTextSession.setText("Finished!");
            }
        }.start();

    }

    private void changeSecondsToTimeCountDown(long millisUntilFinished, TextView tv) {
        // Formats a remaining time as hh:mm:ss when at least an hour is left, otherwise mm:ss. For
        // 3,725,000 ms: 3725 s gives 1 hour, the 125 s left give 2 minutes and 5 seconds, so
        // "01:02:05"; 125,000 ms shows "02:05".
        int seconds = (int) (millisUntilFinished / 1000);

        int hours = seconds / 3600;
        seconds = seconds - (hours * 60 * 60);

        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);

        if (hours > 0)
            tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
                    + String.format("%02d", seconds));
        else if (hours == 0 && minutes >= 0 || seconds >= 0)
            tv.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));


    }

    /**
     * Asks before leaving a session. Yes stops and releases the tone only when it is playing,
     * cancels the item timer at currentCountDownTimer and finishes the activity, which sends the
     * closing analytics; No just closes the dialog. countDownTimers must already exist when Yes is
     * chosen.
     */
    private void areYouSureYouWantToExitDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        if (wave.getIsPlaying()){
                            wave.stop();
                            wave.release();
                        }
                        //Yes button clicked
                        countDownTimers[currentCountDownTimer].cancel();
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit session?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Runs when the last session item ends: the tone stops, the pause control gives way to a
     * replay image and time goes back to 0.
     */
    private void setUpReplayButton(){
        isDoneWithSession = true;
        time = 0;
        timerTextSession.setText("Finished");
        wave.stop();
        pauseButtonSession.setVisibility(View.GONE);
        replaySessionImage.setVisibility(View.VISIBLE);
        replaySessionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With wave null, the first tick of the rebuilt first item creates a new tone and
                // restarts the progress animation; the bar is zeroed and the old animation
                // cancelled before playCustomSession reads the SESSION extra and builds the timers
                // again.
                wave = null;
                replaySessionImage.setVisibility(View.GONE);
                pauseButtonSession.setVisibility(View.VISIBLE);
                isDoneWithSession = true;
                setProgressMax(sessionProgress,0);
                sessionProgress.setProgress(0);
                progressAnimation.cancel();
                playCustomSession();
                timerTextSession.setText("Now Playing");

            }
        });
    }
    
    /**
     * Shows the regular beat controls; the filled star is left to setStarBackgroundVisibility,
     * whereas hideRegularBeatViews hides it along with the rest.
     */
    private void showRegularBeatViews(){
        favButton.setVisibility(View.VISIBLE);
        timerCountDownTextView.setVisibility(View.VISIBLE);
        timerButton.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);
        extraInfo.setVisibility(View.VISIBLE);
        dragNDrop.setVisibility(View.VISIBLE);
        bottomSheet.setVisibility(View.VISIBLE);
    }
    
    private void hideRegularBeatViews(){
        favButtonFilled.setVisibility(View.GONE);
        favButton.setVisibility(View.GONE);
        timerCountDownTextView.setVisibility(View.GONE);
        timerButton.setVisibility(View.GONE);
        tempText.setVisibility(View.GONE);
        extraInfo.setVisibility(View.GONE);
        dragNDrop.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.GONE);
    }

    /**
     * Looks up the four bottom buttons, the beat title, the sleep-timer views and the regular
     * layout, and gives both fades their one-second length; onCreate calls it before any listener
     * that uses those views.
     */
    private void setUpUI(){
        waveButton = findViewById(R.id.wave_button);
        ambientButton = findViewById(R.id.ambient_button);
        breathWorkButton = findViewById(R.id.breathwork_button);
        infoButton = findViewById(R.id.info_button);

        beatText = findViewById(R.id.beat_title);
        timerButton = findViewById(R.id.timer_image2);
        timerCountDownTextView = findViewById(R.id.timer_text);

        finalPageLayout = findViewById(R.id.final_screen_layout);

        //Animations
        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);
    }

    /**
     * It will cause a specified volume to fade out to 0
     */
    private void startFadeOut() {
        // The step is one twelfth of the starting volume, taken every 250 ms on a daemon timer:
        // from 0.27 each step is 0.0225 and volume reaches zero after about twelve steps, roughly
        // three seconds. The tone is then stopped on the timer thread and the views are updated on
        // the UI thread.
        final float deltaVolume;
        deltaVolume = volume / 12;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                // fadeOutStep applies the level before lowering it, so the last level the tone
                // hears is one step above zero before it is stopped.
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    wave.stop();

                    // Views change on the UI thread only.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pauseButton.setImageResource(R.drawable.ic_play_circle);
                            didFadeOutWave = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                volumeBar.setProgress(0, true);
                            } else {
                                volumeBar.setProgress(0);
                            }
                        }
                    });
                }
            }
        }, 250, 250);
    }

    /**
     *
     * @param currentVolume - the current value of the volume knob
     * for Sessions.
     *
     * It will cause a specified volume to fade out to 0
     */
    private void startSessionFadeOut(float currentVolume) {
        // Splits the starting volume into two steps taken a second apart after a one-second delay:
        // from 0.5 the tone is set to 0.5 and volume drops to 0.25, then set to 0.25 and volume
        // reaches 0, which ends the timer. Unlike startFadeOut it neither stops the tone nor
        // changes any view.
        final float deltaVolume;
        deltaVolume = volume / 2;
        // Keeps the knob value given by the caller.
        oldVolume = currentVolume;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    didFadeOutWave = true;
                }
            }
        }, 1000, 1000);
    }

    /**
     *
     * @param deltaVolume - changes in volume.
     *
     *                    This method is used for fadeout.
     */

    private void fadeOutStep(final float deltaVolume) {
        // Order matters: the tone gets the current level and only then is volume lowered, so each
        // call sends the level reached by the previous call.
        wave.setStereoVolume(volume, volume);
        volume -= deltaVolume;
    }

    /**
     *
     * @param deltaVolume - changes in volume.
     *
     *                    This method is used for fade in effects
     */
    private void fadeInStep(final float deltaVolume) {
        // Same order as fadeOutStep: apply the current level, then raise it by deltaVolume.
        wave.setStereoVolume(volume, volume);
        volume += deltaVolume;
    }

    private void volumeControls() {
        // Wires the regular screen's volume buttons to the ends of volumeBar; as in the session
        // layout, moving the bar runs its change listener, which sets volume again from the bar
        // position.
        volumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 1;
                volumeBar.setProgress(100);
            }
        });

        volumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volume = 0;
                volumeBar.setProgress(0);
            }
        });
    }

    private void createChannel() {
        // Notification channels exist from API 26 (O), so the channel is created only there;
        // creating one whose id already exists does not add a second. Older versions start
        // OnClearFromRecentService instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel1", "Real Binaural", NotificationManager.IMPORTANCE_HIGH);

            notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        } else {
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        }

    }


    /**
     * Opens a sleep-timer dialog with hour (0 to 99), minute and second (0 to 59) pickers shown as
     * two digits. The set button stays at half opacity and does nothing until some picker is
     * nonzero; each picker's listener stores its value and rechecks all three, so 0:05:00 enables
     * it and moving minutes back to 0 with the others at 0 disables it again.
     */
    private void setTimerButton() {
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every open because the pickers also start at 0, keeping the stored
                // values in step with what the dialog shows.
                hourVal = 0;
                minVal = 0;
                secVal = 0;

                Typeface typeface = ResourcesCompat.getFont(LastPage.this,R.font.nunito_regular);
                Typeface selectedTypeface = ResourcesCompat.getFont(LastPage.this,R.font.nunito_light);

                AlertDialog.Builder builder = new AlertDialog.Builder(LastPage.this);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);

                builder.setView(dialogView);
                final AlertDialog alertDialog = builder.create();
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                NumberPicker hours = dialogView.findViewById(R.id.hours_picker);
                NumberPicker minutes = dialogView.findViewById(R.id.minutes_picker);
                NumberPicker seconds = dialogView.findViewById(R.id.seconds_picker);
                final CardView setButton = dialogView.findViewById(R.id.setTimer_cardView);
                setButton.setAlpha(0.5f);

                hours.setMinValue(0);
                hours.setMaxValue(99);

                minutes.setMinValue(0);
                minutes.setMaxValue(59);

                seconds.setMinValue(0);
                seconds.setMaxValue(59);

                isSetTimeAllowed = false;
                hours.setTypeface(typeface);
                hours.setSelectedTypeface(selectedTypeface);


                minutes.setTypeface(typeface);
                minutes.setSelectedTypeface(selectedTypeface);

                seconds.setTypeface(typeface);
                seconds.setSelectedTypeface(selectedTypeface);

                hours.setValue(0);
                minutes.setValue(0);
                seconds.setValue(0);

                hours.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                minutes.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                seconds.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                // The pickers were just set to 0, so this leaves the button dimmed when the dialog
                // opens.
                if (seconds.getValue() == 0 || minutes.getValue() == 0 || hours.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }

                hours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;

                        // Only a change to zero can disable, and only when the other two stored
                        // values are zero; any nonzero value enables.
                        if (newVal == 0) {
                            if (minVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;

                            }
                        } else {
                            setButton.setAlpha(1);
                            isSetTimeAllowed = true;
                        }
                    }
                });

                minutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        minVal = newVal;
                        if (newVal == 0) {
                            if (hourVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;

                            }
                        } else {
                            setButton.setAlpha(1);
                            isSetTimeAllowed = true;
                        }
                    }
                });

                seconds.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;
                        if (newVal == 0) {
                            if (hourVal == 0 && minVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        } else {
                            setButton.setAlpha(1);
                            isSetTimeAllowed = true;
                        }
                    }
                });

                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dimmed button only logs; an allowed one starts the countdown and
                        // closes the dialog.
                        if (isSetTimeAllowed) {
                            setTimer();
                            alertDialog.dismiss();
                        } else
                            Log.d(TAG, "onClick: Fail");
                    }
                });
            }
        });
    }


    /**
     * Converts the chosen time to milliseconds plus one second and starts the countdown,
     * cancelling any countdown already running so two never update the text together. For 1 h 2
     * min 3 s: 3600 + 120 + 3 = 3723 s, so 3,724,000 ms; the first tick comes just under that, and
     * truncating to whole seconds shows 01:02:03 rather than one second less. The largest choice,
     * 99:59:59, gives 360,000,000 ms, inside int range.
     */
    private void setTimer() {
        int hoursToSeconds = hourVal * 3600;
        int minutesToSeconds = minVal * 60;
        int totalSeconds = hoursToSeconds + minutesToSeconds + secVal;

        if (cTimer != null) {
            cancelTimer();
            reverseTimer((totalSeconds * 1000) + 1000, timerCountDownTextView);
        } else
            reverseTimer((totalSeconds * 1000) + 1000, timerCountDownTextView);

    }

    /**
     * The duration is in milliseconds. On finish, the beat fades out and
     * cTimer is set to null, which is how cancelTimer and resumeTimer know nothing is running.
     */
    public void reverseTimer(int milliseconds, final TextView tv) {
        // The text fades in only when it was hidden, so restarting a visible countdown does not
        // flash it; the check reads timerCountDownTextView while the animation runs on tv, and
        // every caller here passes that same view.
        if (timerCountDownTextView.getVisibility() == View.INVISIBLE || timerCountDownTextView.getVisibility() == View.GONE) {
            timerCountDownTextView.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
        }

        //milliseconds - the number of milliseconds to count down from
        //interval - The interval along the way to receive onTick(long) callbacks
        cTimer = new CountDownTimer(milliseconds, 1000) {
            // Ticks once a second, saves the remaining time for resumeTimer and always shows
            // hh:mm:ss, so 59,000 ms shows 00:00:59.
            public void onTick(long millisUntilFinished) {
                timeLeftMilli = millisUntilFinished;
                int seconds = (int) (millisUntilFinished / 1000);

                int hours = seconds / 3600;
                seconds = seconds - (hours * 60 * 60);

                int minutes = seconds / 60;
                seconds = seconds - (minutes * 60);

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
            }

            // When the countdown ends the text fades out and startFadeOut lowers the volume to
            // zero and stops the tone.
            public void onFinish() {
                tv.startAnimation(fadeOut);
                tv.setVisibility(View.INVISIBLE);
                tv.setText("Finished");

                startFadeOut();
                cTimer = null;
            }
        };
        cTimer.start();
    }

    private void cancelTimer() {
        // Stops the countdown but keeps the reference, so resumeTimer can restart it from
        // timeLeftMilli; a finished countdown has already cleared cTimer, making both methods do
        // nothing.
        if (cTimer != null)
            cTimer.cancel();
    }

    private void resumeTimer() {
        // Starts a new countdown for the saved remaining time; reverseTimer replaces cTimer with
        // it.
        if (cTimer != null)
            reverseTimer((int) timeLeftMilli, timerCountDownTextView);
    }

    public void changeSoundSeekBar() {
        // Applies the same logarithmic mapping as the session bar to volumeBar, also stores the
        // result in backUpVolume, and sends it to the tone at once; wave must exist when the bar
        // moves.
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                double exponent = (MAX_VOLUME - i);
                double base = MAX_VOLUME;
                volume = (float) (1 - (Math.log(exponent) / Math.log(base)));
                backUpVolume = (float) (1 - (Math.log(exponent) / Math.log(base)));

                wave.setStereoVolume(volume, volume);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setRoomBeats(ArrayList<Beat> beats) {
        // Stores the beats list that setStarBackgroundVisibility searches.
        roomBeats = beats;
    }

    private void startNewSessionCountDownTimerOnTickResets() {
       // Builds a full-length timer for each item of the current session and starts the one at
       // currentCountDownTimer; restartSession calls it when a resumed item ends, so the session
       // goes on with unshortened lengths from the next item.
       isSessionPlaying = true;


        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];

        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            // milliInFuture is cleared here, while timers are built, unless a resume is in
            // progress; the ticks below then count it up again.
            if (!isSessionRestarted)
                milliInFuture = 0;

            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            final int finalI = i;
            // Each item runs its length plus one second, ticking every 100 ms: a 60 s item gives a
            // 61,000 ms timer and about 610 ticks.
            countDownTimers[i] = new CountDownTimer((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds()* 1000) + 1000,100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    Log.d(TAG, "onTick: "+millisUntilFinished);

                    milliInFuture = milliInFuture + 100;

                    Log.d(TAG, "future: "+milliInFuture);


                        // A tone is created only when none exists, from the item's left and right
                        // values and the shared volume.
                        if (wave == null) {


                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                            wave.setStereoVolume(volume,volume);
                            wave.start();
                        }
                    isSessionRestarted = false;
                    changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                    sessionTitle.setText(sessionCustomBeats.get(sessionNumber).getTitle());
                    currentlyPlayingSessionName.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                }

                @Override
                public void onFinish() {

                    // If another item follows, its prebuilt timer starts, the index moves on and a
                    // playing tone is swapped for the next item's pair; after the last item the
                    // timer is paused and the replay button set up.
                    if ((finalI + 1) < sessionCustomBeats.get(sessionNumber).getSessionItems().size()){
                        milliInFuture = 0;
                        countDownTimers[finalI + 1].start();
                        currentCountDownTimer = finalI + 1;

                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());

                            wave.start();
                            wave.setStereoVolume(volume, volume);
                        }
                    }else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }

                }
            };
        }
        countDownTimers[currentCountDownTimer].start();
    }

    /**
     * Rebuilds the session timers after a pause, shortening each by milliInFuture, and starts only
     * the one at currentCountDownTimer. For a 60 s item paused after 20,000 ms had been counted,
     * the resumed timer runs 61,000 - 20,000 = 41,000 ms. When it finishes, onFinish builds a
     * fresh full-length set through startNewSessionCountDownTimerOnTickResets instead of using the
     * other shortened entries.
     */
    private void restartSession() {
        isSessionPlaying = true;


        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];

        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {

            if (!isSessionRestarted)
                milliInFuture = 0;

            Log.d(TAG, "onChanged: " + currentCountDownTimer);
            final int finalI = i;
            countDownTimers[i] = new CountDownTimer(((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds()* 1000) + 1000) - milliInFuture,100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    Log.d(TAG, "onTick: "+millisUntilFinished);

                    // Counting goes on from the kept total, so a second pause after 10 s more
                    // leaves 30,000 ms to subtract.
                    milliInFuture = milliInFuture + 100;

                    Log.d(TAG, "future: "+milliInFuture);

                    if (wave == null) {
                        wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                        wave.setStereoVolume(volume,volume);
                        wave.start();
                    }
                    // Cleared on the first tick, so any later rebuild without a resume resets
                    // milliInFuture.
                    isSessionRestarted = false;
                    changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                    sessionTitle.setText(sessionCustomBeats.get(sessionNumber).getTitle());
                    currentlyPlayingSessionName.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                }

                @Override
                public void onFinish() {

                    if ((finalI + 1) < sessionCustomBeats.get(sessionNumber).getSessionItems().size()){
                        milliInFuture = 0;
                        // The finished timer is cancelled and the index advanced before new
                        // full-length timers are built and started at that index.
                        countDownTimers[finalI].cancel();
                        currentCountDownTimer = finalI + 1;
                        startNewSessionCountDownTimerOnTickResets();

                        if (wave.getIsPlaying()) {
                            wave.stop();
                            wave.release();
                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());

                            wave.start();
                            wave.setStereoVolume(volume, volume);
                        }
                    }else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }

                }
            };
        }
        countDownTimers[currentCountDownTimer].start();
    }


    /**
     * Plays the session whose list position is in the SESSION extra. It shows the session layout
     * and observes all stored sessions; on each emission it sums the item lengths, shows the item
     * titles, builds one timer per item and starts the first. sessionNumber is used as a list
     * index, so it must fall inside the emitted list.
     */
    private void playCustomSession() {
        // Read again on every call, including a replay.
        sessionNumber = getIntent().getIntExtra("SESSION", -1);

        if (sessionNumber != -1) {
            showSessionViews();
            isSessionPlaying = true;

            // Declared outside the observer, so titles added by one emission stay in the list for
            // the next.
            final ArrayList<String> strings = new ArrayList<>();
            ArrayList<Integer> times = new ArrayList<>();

            sessionCustomViewModel = ViewModelProviders.of(LastPage.this).get(SessionCustomViewModel.class);
            // The observer is tied to this activity's lifecycle, so emissions stop once it is
            // destroyed.
            sessionCustomViewModel.getAllSessions().observe(LastPage.this, new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(final List<SessionCustom> beats) {
                    sessionCustomBeats = beats;

                    ArrayList<Integer> itemEndTimes = new ArrayList<>();

                    for (int i = 0; i < beats.get(sessionNumber).getSessionItems().size(); i++) {

                        strings.add(beats.get(sessionNumber).getSessionItems().get(i).getTitle());
                        // Sums the item lengths into time, starting from the current value of
                        // time. setUpReplayButton resets time to 0 before a replay. itemEndTimes holds
                        // the running totals: items of 60 s and 120 s give itemEndTimes = [60, 180].
                        time = time + beats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                        itemEndTimes.add(time);
                        // Ends as the last index, one less than the item count.
                        totalAmountOfSessions = i;
                        Log.d(TAG, "onChanged: " + itemEndTimes.get(i));
                    }

                    sessionTitle.setText(beats.get(sessionNumber).getTitle());
                    // Adds the last index: three items of 60 s give time = 180 + 2 = 182.
                    time = time + totalAmountOfSessions;
                    
                    // ArrayList.toString writes the titles in square brackets, separated by
                    // commas.
                    extraInfo.setText(strings.toString());

                    tempText.setText(beats.get(sessionNumber).getTitle());

                    countDownTimers = new CountDownTimer[beats.get(sessionNumber).getSessionItems().size()];
                    for (int i = 0; i < beats.get(sessionNumber).getSessionItems().size(); i++) {
                        // Set inside the loop, so it is 0 once the loop ends and the first item is
                        // the current one.
                        currentCountDownTimer = 0;
                        Log.d(TAG, "onChanged: chagned " + i);
                        final int finalI = i;
                        // As in the other builders, each item runs its length plus one second with
                        // 100 ms ticks.
                        countDownTimers[i] = new CountDownTimer((beats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                millileft = millisUntilFinished;
                                milliInFuture =  milliInFuture + 100;
                                // The first tick of a fresh session finds no tone: the bar's max
                                // and the animation target are both time × 1000, scaled by 100, so
                                // time = 182 gives a max of 18,200,000 reached over 182,800 ms;
                                // then the first item's tone starts.
                                if (wave == null) {

                                    setProgressMax(sessionProgress, time * 1000);
                                    setProgressAnimate(sessionProgress, time * 1000);


                                    wave = new Binaural(beats.get(sessionNumber).getSessionItems().get(finalI).getLeft(), beats.get(sessionNumber).getSessionItems().get(finalI).getRight());
                                    wave.setStereoVolume(volume,volume);
                                    wave.start();
                                }

                                changeSecondsToTimeCountDown(millisUntilFinished, timeLeftCurrentlyPlayingSession);
                                currentlyPlayingSessionName.setText(beats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                            }

                            @Override
                            public void onFinish() {

                                // Same chaining as in startNewSessionCountDownTimerOnTickResets;
                                // the last item also marks the session done.
                                if ((finalI + 1) < beats.get(sessionNumber).getSessionItems().size()){
                                    milliInFuture = 0;
                                    countDownTimers[finalI+1].start();
                                    currentCountDownTimer = finalI + 1;

                                    if (wave.getIsPlaying()) {
                                        wave.stop();
                                        wave.release();
                                        wave = new Binaural(beats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), beats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());

                                        wave.start();
                                        wave.setStereoVolume(volume, volume);
                                    }
                                }else {

                                    isDoneWithSession = true;
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }

                            }
                        };
                    }

                    // Only the first timer is started here; the rest start in turn from onFinish.
                    countDownTimers[0].start();
                }
            });
            // Both favourite stars are hidden while a session plays.
            favButton.setVisibility(View.GONE);
            favButtonFilled.setVisibility(View.GONE);
        } else
            Log.d(TAG, "playCustomBeatSound: not custom sound");
    }

    private void countDownTimersPause(){

        // Cancels the current item timer and pauses the progress animation; both must already
        // exist, which holds once the first tick has created the animation.
        countDownTimers[currentCountDownTimer].cancel();

        progressAnimation.pause();
    }

    private void countDownTimerResume(){
        // Raised before restartSession so its loop keeps milliInFuture; the animation then resumes
        // from where it paused.
        isSessionRestarted = true;
        restartSession();
        progressAnimation.resume();
    }

    private void setStarBackgroundVisibility(int identity) {
        // Shows the filled star when any stored beat has the given identity; it never hides it,
        // and roomBeats must be set first through setRoomBeats.
        for (int i = 0; i < roomBeats.size(); i++) {
            if (roomBeats.get(i).getIdentity() == identity) {
                favButtonFilled.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Runs whenever the screen closes itself. After the slide-out and stopping BeatFragment's
     * service it sends exactly one analytics event, chosen by BeatFragment's static flags: a
     * regular beat (neither custom nor session), a custom beat, or a session, each with the title,
     * the duration label and the exact stopwatch time.
     */
    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the exit plays as a slide to the right.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);

        // PageTitle becomes Custom or Favorite from the flags; otherwise it keeps the value the
        // pages set.
        if (BeatFragment.isCustomBeat)
            PageTitle = "Custom";
        else if (BeatFragment.isFavoriteBeat)
            PageTitle = "Favorite";

        BeatFragment.stopService();

        JSONObject props = new JSONObject();
        // Fills stopWatchString before the events read it.
        trackStopwatchTime();

        if ((!BeatFragment.isCustomBeat) && (!BeatFragment.isSession)){
            try {
                props.put("Beat_Title", BeatFragment.titleText.getText().toString());
                props.put("Beat_Duration", stopWatchString);
                if (stopwatch != null) {
                    props.put("Beat_ExactDuration", stopwatch.toMixPanel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mixpanelAPI.track("BeatTitle", props);

        }

        if ((BeatFragment.isCustomBeat) && (!BeatFragment.isSession)){
            try {
                props.put("CustomBeat_Title", BeatFragment.titleText.getText().toString());
                props.put("CustomBeat_Duration", stopWatchString);
                if (stopwatch != null) {
                    props.put("CustomBeat_ExactDuration", stopwatch.toMixPanel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mixpanelAPI.track("CustomBeatTitle", props);

        }

        if (BeatFragment.isSession){
            try {
                props.put("CustomSession_Title", BeatFragment.sessionTitle.getText().toString());
                props.put("CustomSession_Duration", stopWatchString);
                if (stopwatch != null) {
                    props.put("CustomSession_ExactDuration", stopwatch.toMixPanel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mixpanelAPI.track("CustomSessionTitle", props);

        }
        // Reset here so the flag does not carry over from this screen; the info-page time is
        // reported last.
        BeatFragment.isSession = false;
        trackInfoPageStowatch();


    }

    /**
     * Sets stopWatchString from the screen stopwatch with the same seconds, then minutes, then
     * hours overwriting as trackInfoPageStowatch, with hour labels up to six; after 2 h 10 min the
     * hour checks end on "More than two hours" whatever the minute check chose. Unlike the info
     * stopwatch, this one is not replaced afterwards.
     */
    private void trackStopwatchTime() {

        // With no stopwatch the label keeps its previous value.
        if (stopwatch != null){
            if (stopwatch.getElapsedTimeSecs()<= 10){
                stopWatchString = "Less than 10 sec";
            }else if ((stopwatch.getElapsedTimeSecs() > 10) && (stopwatch.getElapsedTimeSecs() <= 30)){
                stopWatchString = "Between 10 and 30 sec";
            }else if ((stopwatch.getElapsedTimeSecs() > 30) && (stopwatch.getElapsedTimeSecs() <= 59)){
                stopWatchString = "Between 30 and 59 sec";
            }

            if ((stopwatch.getElapsedTimeMin() >= 1) && (stopwatch.getElapsedTimeMin() <= 2)){
                stopWatchString = "Between 1 and 2 min";
            }else if ((stopwatch.getElapsedTimeMin() > 2) && (stopwatch.getElapsedTimeMin() <= 5)){
                stopWatchString = "Between 2 and 5 min";
            }else if ((stopwatch.getElapsedTimeMin() > 5) && (stopwatch.getElapsedTimeMin() <= 10)){
                stopWatchString = "Between 5 and 10 min";
            }else if ((stopwatch.getElapsedTimeMin() > 10) && (stopwatch.getElapsedTimeMin() <= 15)){
                stopWatchString = "Between 10 and 15 min";
            }else if ((stopwatch.getElapsedTimeMin() > 15) && (stopwatch.getElapsedTimeMin() <= 20)){
                stopWatchString = "Between 15 and 20 min";
            }else if ((stopwatch.getElapsedTimeMin() > 20) && (stopwatch.getElapsedTimeMin() <= 30)){
                stopWatchString = "Between 20 and 30 min";
            }else if ((stopwatch.getElapsedTimeMin() > 30) && (stopwatch.getElapsedTimeMin() <= 45)){
                stopWatchString = "Between 30 and 45 min";
            }else if ((stopwatch.getElapsedTimeMin() > 45) && (stopwatch.getElapsedTimeMin() <= 59)){
                stopWatchString = "Between 45 and 59 min";
            }

            // Checked from the longest duration down so each bucket is reachable
            if ((stopwatch.getElapsedTimeHour() >= 6)){
                stopWatchString = "More than six hours";
            }
            else if ((stopwatch.getElapsedTimeHour() >= 5)){
                stopWatchString = "More than five hours";
            }
            else if ((stopwatch.getElapsedTimeHour() >= 4)){
                stopWatchString = "More than four hours";
            }
            else if ((stopwatch.getElapsedTimeHour() >= 3)){
                stopWatchString = "More than three hours";
            }
            else if ((stopwatch.getElapsedTimeHour() >= 2)){
                stopWatchString = "More than two hours";
            }
            else if ((stopwatch.getElapsedTimeHour() >= 1)){
                stopWatchString = "More than one hour";
            }
        }

    }

    /**
     * Resetting nowPosition makes the next instance's onResume show the beat page background and
     * title. The session's item timer, the sleep timer and the tone end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup step guards against parts that never started: countDownTimers exists only
        // after a session built it, and wave only once a tone was created.
        cancelTimer();
        if (countDownTimers != null) {
            countDownTimers[currentCountDownTimer].cancel();
        }
        if (wave != null) {
            wave.release();
        }
        // The ambient adapter and bottom sheet are static members of BeatFragment and are touched
        // only when set.
        if (BeatFragment.ambientAdapter != null){
            BeatFragment.ambientAdapter.checkIfItemIsPlaying();
        }
        // Breathwork time is reported here, since this screen hosts that page.
        BreathworkFragment.trackDurationOfBreathworkToMixpanel();
        if (BeatFragment.bottomSheetDialog != null){
            BeatFragment.bottomSheetDialog.dismiss();
        }

        nowPosition = 0;
    }


    private void populateTracks() {
    }
}
