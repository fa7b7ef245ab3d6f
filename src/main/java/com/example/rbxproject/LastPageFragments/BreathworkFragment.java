/*
 * Runs the breathing page of the player and the static state it shares with BeatFragment's
 * breathing engine. A choice goes through startExercise, which pauses any ticking exercise,
 * cancels and replaces the animations, rewinds the sounds, zeroes the counters, sets one exercise
 * flag and the SharedViewModel fields, then calls runExercise, which runs the engine toggle and
 * sends ACTION_PLAY. Pause and resume go through playPauseBreathwork, which restarts instead when
 * nothing has ticked yet. onCreateView makes the two MediaPlayers and hands them to
 * SharedViewModel, and onDestroy resets the flags and counters the next player reads.
 */
package com.example.rbxproject.LastPageFragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.Stopwatch;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

/**
 * Page 2 of the player: the four breathing exercises. The one-second ticks run in BeatFragment's
 * breathing engine (playBoxBreathing, set478Breathing, set39Breathing, setAnchorBreathing, each a
 * start/pause toggle); this page holds the state the engine shares, all static, and its circle,
 * texts and in/out sounds.
 */
public class BreathworkFragment extends Fragment {

    /* Circle animations the engine starts, pauses and cancels; never null. */
    public static AnimatorSet boxExpandSet = new AnimatorSet();
    /**
     * Like boxExpandSet, replaced with an empty set by every startExercise; the engine fills them.
     */
    public static AnimatorSet boxExpandSet2 = new AnimatorSet();
    public static AnimatorSet boxShrinkSet = new AnimatorSet();
    /* The ticks of the running exercise; cancelled on pause, replaced on resume. */
    public static Timer breathWorkTimer = new Timer();
    /**
     * Reassigned on each onCreateView; startExercise scales this view directly, so the page's view
     * must have been built first.
     */
    public static View breathworkCircle;
    public static TextView breathworkCircleText;
    /* Time spent breathing, reported by trackDurationOfBreathworkToMixpanel. */
    public static Stopwatch breathworkStopwatch = new Stopwatch();
    /* The sleep timer that runs (shared through SharedViewModel), so stopping everything cancels it. */
    public static CountDownTimer cTimer;
    /* The step shown on the next tick, and the step shown last (where a pause resumes). */
    public static int count = 0;
    public static int pausedCount = 0;
    /* Positions of the in and out sounds kept at a pause. */
    public static int currentINHALE = 0;
    public static int currentEXHALE = 0;
    /* Set on the tick that ends a cycle of that exercise. */
    public static boolean is478Finished, isAnchorFinished, isBoxFinished, is39finished;
    /* The exercise chosen; one at a time. */
    public static boolean isAnchor, isBoxBreathing, isFourSevenEight, isThreeNine;
    /**
     * Set by the engine; startExercise clears the two breathing-direction flags and onDestroy
     * clears all three.
     */
    public static boolean isBreathWorkPlaying, isBreathingIN, isBreathingOUT;
    /* True until the second tick of a new exercise: its first inhale plays boxExpandSet. */
    public static boolean isFirstTimeRunning = true;
    /* The engine's name for "the exercise is ticking". */
    public static boolean isTimerPaused;
    /**
     * Created in onCreateView, which releases the previous pair first; startExercise and onDestroy
     * only rewind them.
     */
    public static MediaPlayer mediaPlayerIn, mediaPlayerOut;
    /**
     * Reassigned on each onCreateView; play_pause_binauralbeat is also updated from
     * AmbientFragment.playPauseBeat.
     */
    public static ImageView pause_play_breathwork, play_pause_binauralbeat, restart_button_breathwork;

    /**
     * Indices into NAMES and the values startExercise tests, so their order must match NAMES.
     */
    private static final int BOX = 0, FOUR_SEVEN_EIGHT = 1, THREE_NINE = 2, ANCHOR = 3;
    private static final String[] NAMES = {"Box Breathing", "4-7-8 Breathing", "3-9 Breathing", "Anchor Breathing"};
    private static final String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Null until the first onCreateView, which trackDurationOfBreathworkToMixpanel checks before
     * reporting.
     */
    private static MixpanelAPI mixpanelAPI;
    /**
     * The name of the last exercise started; it is sent with the duration, so after a switch the
     * whole time is reported under the later name.
     */
    private static String breathName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_breathwork, container, false);

        SharedViewModel sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        mixpanelAPI = MixpanelAPI.getInstance(getActivity(), MIX_PANEL_TOKEN);

        breathworkCircle = view.findViewById(R.id.breathwork_circle);
        breathworkCircleText = view.findViewById(R.id.breathwork_circle_text);
        pause_play_breathwork = view.findViewById(R.id.pause_play_breathwork);
        play_pause_binauralbeat = view.findViewById(R.id.breathwork_play_pause_binauralbeat);
        restart_button_breathwork = view.findViewById(R.id.restart_button_breathwork);

        TextView breathworkTimerText = view.findViewById(R.id.breathwork_timer_text);
        sharedViewModel.setBreathworkTimerTextView(breathworkTimerText);
        sharedViewModel.getSharedCountDownTimer().observe(getViewLifecycleOwner(), timer -> cTimer = timer);
        // The mixer shows the breathwork volume once an exercise has played.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(false);

        // The players of an earlier player screen are let go here, when none of its ticks is left.
        if (mediaPlayerIn != null) mediaPlayerIn.release();
        if (mediaPlayerOut != null) mediaPlayerOut.release();
        // MediaPlayer.create returns an already prepared player, or null when it fails, which is
        // why rewind checks for null.
        mediaPlayerIn = MediaPlayer.create(getActivity(), R.raw.breath_in);
        mediaPlayerOut = MediaPlayer.create(getActivity(), R.raw.breath_out);
        // Published after each create, so observers get the new pair rather than the released one.
        sharedViewModel.setMediaControllerINMutableLiveData(mediaPlayerIn);
        sharedViewModel.setMediaControllerOUTMutableLiveData(mediaPlayerOut);

        view.findViewById(R.id.box_breathing_button).setOnClickListener(v -> startExercise(getActivity(), BOX));
        view.findViewById(R.id.four_seven_eight_button).setOnClickListener(v -> startExercise(getActivity(), FOUR_SEVEN_EIGHT));
        view.findViewById(R.id.three_nine_button).setOnClickListener(v -> startExercise(getActivity(), THREE_NINE));
        view.findViewById(R.id.anchor_button).setOnClickListener(v -> startExercise(getActivity(), ANCHOR));

        pause_play_breathwork.setOnClickListener(v -> playPauseBreathwork(getActivity()));
        // A tap on the circle does the same as the pause/play button.
        breathworkCircle.setOnClickListener(v -> playPauseBreathwork(getActivity()));
        play_pause_binauralbeat.setOnClickListener(v -> AmbientFragment.playPauseBeat());
        restart_button_breathwork.setOnClickListener(v -> BeatFragment.replaySession.performClick());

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
     * Starts an exercise from its first step; the one that runs stops where it is.
     */
    static void startExercise(FragmentActivity activity, int exercise) {
        // Without a beat page nothing is reset and nothing starts.
        BeatFragment beatFragment = findBeatFragment(activity);
        if (beatFragment == null) {
            return;
        }
        // True means an exercise is ticking; it is paused through the engine before the counters
        // below are reset.
        if (isTimerPaused) {
            beatFragment.pauseBreathWorkTimer();
        }
        // cancel stops what is running, and the fresh empty sets drop the old animations, so
        // nothing from the previous exercise can play again.
        boxExpandSet.cancel();
        boxExpandSet2.cancel();
        boxShrinkSet.cancel();
        boxExpandSet = new AnimatorSet();
        boxExpandSet2 = new AnimatorSet();
        boxShrinkSet = new AnimatorSet();
        rewind(mediaPlayerIn);
        rewind(mediaPlayerOut);
        // Back to 0.4, the size the first box inhale grows from.
        breathworkCircle.setScaleX(0.4f);
        breathworkCircle.setScaleY(0.4f);

        // count 0 with isFirstTimeRunning true is the state playPauseBreathwork reads as "chosen
        // but not started".
        count = 0;
        pausedCount = 0;
        currentINHALE = 0;
        currentEXHALE = 0;
        isFirstTimeRunning = true;
        isBreathingIN = false;
        isBreathingOUT = false;
        // For an exercise of 0 to 3 exactly one of the four flags becomes true.
        isBoxBreathing = exercise == BOX;
        isFourSevenEight = exercise == FOUR_SEVEN_EIGHT;
        isThreeNine = exercise == THREE_NINE;
        isAnchor = exercise == ANCHOR;

        // Box breathing's first inhale is the one animation the engine does not build itself.
        if (isBoxBreathing) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", .8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", .8f);
            // 4000 ms, four one-second ticks, takes the circle from 0.4 to 0.8.
            scaleX.setDuration(4000);
            scaleY.setDuration(4000);
            boxExpandSet.play(scaleX).with(scaleY);
        }

        // Example: FOUR_SEVEN_EIGHT (1) gives "4-7-8 Breathing".
        breathName = NAMES[exercise];
        SharedViewModel sharedViewModel = new ViewModelProvider(activity).get(SharedViewModel.class);
        sharedViewModel.setBreathName(breathName);
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // Started only from zero, so a report covers every exercise since the last one.
        if (breathworkStopwatch.getElapsedTimeMili() == 0) {
            breathworkStopwatch.start();
        }
        // The same toggle that pause and resume use, here reached right after the reset to step 0.
        runExercise(beatFragment);
    }

    /**
     * Pauses or resumes the chosen exercise. With none chosen, or after it has finished, it
     * starts again from the first step (box breathing when none was chosen).
     */
    public static void playPauseBreathwork(FragmentActivity activity) {
        // No exercise flag set: the state before any choice and after onDestroy.
        if (!isBoxBreathing && !isFourSevenEight && !isThreeNine && !isAnchor) {
            startExercise(activity, BOX);
        } else if (isFirstTimeRunning && count == 0) {
            startExercise(activity, isBoxBreathing ? BOX : isFourSevenEight ? FOUR_SEVEN_EIGHT : isThreeNine ? THREE_NINE : ANCHOR);
        } else {
            BeatFragment beatFragment = findBeatFragment(activity);
            if (beatFragment != null) {
                runExercise(beatFragment);
            }
        }
    }

    /**
     * Calls the engine's toggle of the chosen exercise (it starts when stopped, pauses when
     * running), then lets the notification say what plays.
     */
    private static void runExercise(BeatFragment beatFragment) {
        if (isBoxBreathing) {
            beatFragment.playBoxBreathing();
        } else if (isFourSevenEight) {
            beatFragment.set478Breathing();
        } else if (isThreeNine) {
            beatFragment.set39Breathing();
        } else if (isAnchor) {
            beatFragment.setAnchorBreathing();
        }
        // Sent after every toggle, pauses included.
        beatFragment.startService(BeatFragment.ACTION_PLAY);
    }

    /**
     * Pauses only a playing player, then seeks to 0 so the next start plays from the beginning; a
     * null player from a failed create is skipped.
     */
    private static void rewind(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * The beat page of the player, page 0 of its ViewPager.
     */
    public static BeatFragment findBeatFragment(FragmentActivity activity) {
        if (activity != null) {
            // Only the activity's own fragment manager is searched, and the first BeatFragment
            // found is returned.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BeatFragment) {
                    return (BeatFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * Reports the time spent breathing once; the next exercise counts from zero.
     */
    public static void trackDurationOfBreathworkToMixpanel() {
        // Nothing is sent when the page never built its view or no time has been measured.
        if (mixpanelAPI == null || breathworkStopwatch.getElapsedTimeMili() == 0) {
            return;
        }
        JSONObject props = new JSONObject();
        try {
            props.put("Breathwork_Title", breathName);
            props.put("Breathwork_ExactDuration", breathworkStopwatch.toMixPanel());
        } catch (JSONException e) {
            // On JSONException the event is still tracked, with whatever properties were put
            // before the failure.
            e.printStackTrace();
        }
        mixpanelAPI.track("BreathworkDuration", props);
        // A fresh stopwatch reads zero elapsed time, so the next startExercise starts it again.
        breathworkStopwatch = new Stopwatch();
    }

    /**
     * The statics outlive the player: it stops breathing here, and the next player starts with no
     * exercise chosen. The stopwatch is stopped, not cleared, for LastPage.onDestroy's report.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calling cancel on a Timer already cancelled has no effect.
        breathWorkTimer.cancel();
        boxExpandSet.cancel();
        boxExpandSet2.cancel();
        boxShrinkSet.cancel();
        rewind(mediaPlayerIn);
        rewind(mediaPlayerOut);
        breathworkStopwatch.stop();
        count = 0;
        pausedCount = 0;
        isFirstTimeRunning = true;
        // Nothing ticks after this, so the next startExercise skips the engine pause.
        isTimerPaused = false;
        isBreathWorkPlaying = false;
        isBreathingIN = false;
        isBreathingOUT = false;
        // With all four false, the next playPauseBreathwork starts box breathing from its first
        // step.
        isBoxBreathing = false;
        isFourSevenEight = false;
        isThreeNine = false;
        isAnchor = false;
    }
}
