package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    public static TextView titleText;
    public static ImageView playListIcon;
    public static TextView sessionText, sessionTitle;
    public static TextView beatText;
    public static Binaural wave;
    public static CountDownTimer[] countDownTimers;
    public static Isochronic isochronic;
    public static int time = 0;
    public static int totalAmountOfSessions = 0;
    public static int currentCountDownTimer = 0;
    public static List<SessionCustom> sessionCustomBeats;
    public static long milliInFuture = 0;
    public static boolean isSessionRestarted = false;
    private TextView nowPlayingSessionTextView;
    public static Integer sessionNumber;
    private SharedViewModel sharedViewModel;
    private ImageView filledFavorite, emptyFavorite;
    public static Button timerImage;
    public static String ACTION_PLAY = "HOME_PLAY";

    public static boolean isCustomBeat = false;
    public static boolean isSessionPlaying = false;
    public static boolean isSession = false;
    public static boolean isRecentActivitySession;

    public static float volume = 0.27F;
    public static float breathwork_volume = (float) .27;
    public static ValueAnimator anim;
    public static PlayListAdapter playListAdapter;
    public static SessionCustomViewModel sessionCustomViewModel;
    private boolean didCheckIfBelow500Milliseconds = false;

    /**
     * Restarts the anchor breathing loop. Each one-second tick shows one step of a 9-step cycle
     * (count 0 to 8): a 3-second inhale (steps 0 to 2) and a 6-second exhale (steps 3 to 8).
     */
    private void resumeAnchorONLY() {
        resumeBreathWorkFragment();
        try {
            // Starts at once (delay 0) and repeats every 1000 ms. If the timer cannot take the
            // task, the exception is only logged below.
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // The Timer calls run() on its own thread, so all view and animator work is
                    // posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on every tick so that only step 8 can skip the count
                            // increment at the end.
                            BreathworkFragment.isAnchorFinished = false;
                            switch (BreathworkFragment.count) {
                                case 0:
                                    // After the first cycle, the inhale uses boxExpandSet2, whose
                                    // animators were set up at step 8 of the previous cycle.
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
                                        // 2900 ms stays just under the three 1-second inhale
                                        // ticks.
                                        bopAnimateSetX.setDuration(2900);
                                        bopAnimateSetY.setDuration(2900);

                                        if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                            BreathworkFragment.boxExpandSet.start();
                                        }
                                    }
                                    BreathworkFragment.mediaPlayerIn.start();
                                    // The inhale and exhale positions are recorded on every tick
                                    // of their phase.
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;
                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();

                                    // Step 1 is reached only after the first inhale has begun, so
                                    // later cycles take the boxExpandSet2 branch.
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
                                    // Both expand sets are cancelled so the shrink is not fighting
                                    // a running expand.
                                    BreathworkFragment.boxExpandSet.cancel();
                                    BreathworkFragment.boxExpandSet2.cancel();

                                    ObjectAnimator bopAnimateSetX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                    ObjectAnimator bopAnimateSetY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                    // 5500 ms stays under the six exhale ticks (steps 3 to 8).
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

                                    // Prepares the next inhale's expansion on boxExpandSet2
                                    // without starting it. Step 0 starts it.
                                    ObjectAnimator bopAnimateSetXDONE = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                    ObjectAnimator bopAnimateSetYDONE = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                    bopAnimateSetXDONE.setDuration(2900);
                                    bopAnimateSetYDONE.setDuration(2900);
                                    BreathworkFragment.boxExpandSet2.play(bopAnimateSetXDONE).with(bopAnimateSetYDONE);
                                    // Resets to 0 here and sets isAnchorFinished, so the increment
                                    // below is skipped and the next tick shows step 0.
                                    BreathworkFragment.count = 0;


                                    BreathworkFragment.pausedCount = BreathworkFragment.count;

                                    BreathworkFragment.isAnchorFinished = true;
                                    break;
                                default:
                                    break;
                            }
                            // pausedCount keeps the step just shown, before count moves to the
                            // next one.
                            if (BreathworkFragment.isAnchorFinished != true) {
                                BreathworkFragment.pausedCount = BreathworkFragment.count;
                                BreathworkFragment.count++;
                            }
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            Log.d("ContentValues", "setAnchorBreathing: " + e);
        }
    }


    /**
     * Starts the custom session whose index is in the "SESSION" extra. A value of -1 means the
     * extra was absent and nothing is played.
     */
    private void playCustomSession() {

        // Plays the custom session whose index was passed in the launching intent
        this.sessionNumber = getActivity().getIntent().getIntExtra("SESSION", -1);
        if (sessionNumber != -1) {
            isCustomBeat = true;
            isSession = true;
            MainActivity.PageTitle = "Session Page";
            startService(ACTION_PLAY);
            isSessionPlaying = true;
            // All shared static session state is cleared before the observer rebuilds it, so
            // nothing from a previous session carries over.
            BeatFragment.countDownTimers = null;
            BeatFragment.time = 0;
            wave = null;
            isochronic = null;
            BeatFragment.totalAmountOfSessions = 0;
            isRecentActivitySession = false;
            BeatFragment.sessionCustomBeats = null;
            currentCountDownTimer = 0;
            milliInFuture = 0;
            isSessionRestarted = false;
            sessionCustomViewModel = null;


            UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
            ArrayList<String> title = new ArrayList<>();
            sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);
            sessionCustomViewModel.getAllSessions().observe(getActivity(), new Observer<List<SessionCustom>>() {
                @Override
                public void onChanged(List<SessionCustom> sessionCustoms) {


                    // Runs on each emission of the session list. The selected session's items are
                    // turned into one chained CountDownTimer per item.
                    sessionCustomBeats = sessionCustoms;

                    // Running totals in seconds. Items of 60 s and 120 s give endTime [60, 180].
                    ArrayList<Integer> endTime = new ArrayList<>();
                    sessionTitle.setText(sessionCustoms.get(sessionNumber).getTitle());

                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        title.add(sessionCustoms.get(sessionNumber).getSessionItems().get(i).getTitle());
                        time += sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds();
                        endTime.add(time);
                        // Ends as the last index (size - 1), not the item count.
                        totalAmountOfSessions = i;
                        Log.d("ContentValues", "onChanged: " + endTime.get(i));
                    }
                    // Adds the last index to the total. For the example above, time becomes 180 +
                    // 1 = 181.
                    time += totalAmountOfSessions;
                    countDownTimers = new CountDownTimer[sessionCustoms.get(sessionNumber).getSessionItems().size()];

                    for (int i = 0; i < sessionCustoms.get(sessionNumber).getSessionItems().size(); i++) {
                        currentCountDownTimer = 0;
                        Log.d("ContentValues", "onChanged: chagned " + i);
                        int finalI = i;
                        // Each timer runs one second longer than its item and ticks every 100 ms.
                        // A 60 s item gives 61000 ms, about 610 ticks.
                        countDownTimers[i] = new CountDownTimer((sessionCustoms.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {
                            @Override
                            public void onTick(long l) {


                                // A null wave marks the first tick of a freshly started session.
                                // Both generators are built then, but only the one chosen by the
                                // saved binaural preference is started. The other is handed to the
                                // shared view model so playback can switch to it.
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

                                // Elapsed milliseconds within the current item, counted in 100 ms
                                // ticks. It is reset to 0 when the next item starts.
                                milliInFuture += 100;
                                Log.d("ContentValues", "future1" + milliInFuture);
                                sessionText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                                beatText.setText(sessionCustoms.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");

                            }

                            @Override
                            public void onFinish() {
                                // Chains to the next item's timer. currentCountDownTimer must
                                // follow it so that pause cancels the right timer.
                                if (finalI + 1 < sessionCustoms.get(sessionNumber).getSessionItems().size()) {
                                    didCheckIfBelow500Milliseconds = false;
                                    milliInFuture = 0;
                                    countDownTimers[finalI + 1].start();
                                    currentCountDownTimer = finalI + 1;
                                    sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);

                                    // The next item keeps whichever generator was audible. The old
                                    // one is stopped and released before its replacement is built
                                    // with the next item's left and right values.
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
                                    // After the last item, the session stops on its final timer
                                    // and the replay control is shown.
                                    countDownTimersPause();
                                    setUpReplayButton();
                                }

                            }
                        };
                    }
                    // Only the first timer is started here. Every later one is started from the
                    // previous timer's onFinish.
                    countDownTimers[0].start();
                    sharedViewModel.setSessionCustomBeats(sessionCustomBeats);
                    sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
                }


            });


            // In session mode, the favorite and timer controls are hidden and disabled, and the
            // session views are shown instead.
            filledFavorite.setVisibility(View.INVISIBLE);
            emptyFavorite.setVisibility(View.INVISIBLE);
            timerImage.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.GONE);
            timerImage.setEnabled(false);
            emptyFavorite.setEnabled(false);
            filledFavorite.setEnabled(false);
            playListIcon.setVisibility(View.VISIBLE);
            sessionText.setVisibility(View.VISIBLE);
            sessionTitle.setVisibility(View.VISIBLE);
            sharedViewModel.setSessionTextMutableLiveData(sessionText);
            nowPlayingSessionTextView.setVisibility(View.VISIBLE);


        } else if (!isRecentActivitySession || sessionNumber == -1) {
            Log.d("ContentValues", "playCustomBeatSound: not custom sound");
        }
    }

    /**
     * Cancels only the timer at currentCountDownTimer, since only one timer in the chain runs at a
     * time. Each part is guarded because any of them may not exist yet.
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
     * isSessionRestarted is set first, so it is already true when restartSession runs.
     * playListAdapter and anim are used without null checks, so a session must have been set up
     * beforehand.
     */
    public void countDownTimerResume() {
        isSessionRestarted = true;

        restartSession();
        playListAdapter.restartSession();
        playListAdapter.isSessionRestarted = true;
        anim.resume();
    }


}
