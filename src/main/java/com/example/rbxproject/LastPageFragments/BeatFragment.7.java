package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import androidx.fragment.app.Fragment;
import java.util.TimerTask;

/**
 * Drives the breathing exercises from BreathworkFragment's shared static state. Each exercise is a
 * one-second TimerTask. On each tick it reads BreathworkFragment.count as a step index, updates
 * the circle, label and sounds for that step, and then advances the index.
 */
public class BeatFragment extends Fragment {

    /**
     * Linear gain passed to both MediaPlayer channels each time a phase sound starts. MediaPlayer
     * takes 0.0 to 1.0, so .27 plays at roughly a quarter of full level.
     */
    public static float breathwork_volume = .27f;
    /**
     * Static so the timer thread can reach it. Ticks use it only to post their work to the UI
     * thread.
     */
    public static Activity activity;

    /**
     * Box breathing runs 16 ticks per cycle: inhale on 0–3, hold on 4–7, exhale on 8–11 and hold
     * on 12–15. While BreathworkFragment.isTimerPaused is set, no task is scheduled and the call
     * goes to pauseBreathWorkTimer instead.
     */
    public void playBoxBreathing() {
        if (!BreathworkFragment.isTimerPaused) {

            // Runs before scheduling, so its effects are in place before the first tick, which
            // fires with zero delay.
            resumeBreathWorkFragment();

            try {
                // Fixed-rate scheduling keeps ticks on a 1000 ms grid. If the timer thread is held
                // up, the late runs come back to back to catch up, so several steps can show in
                // quick succession.
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    // Called on the Timer's background thread, so views and animators are only
                    // touched inside the Runnable posted to the UI thread. When activity is null
                    // the whole tick is dropped, including the increment, so the count holds
                    // instead of skipping a step.
                    @Override
                    public void run() {
                        // Timer code goes here
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared on every tick and set again only by case 15, so the
                                    // increment below is skipped on the reset tick alone.
                                    BreathworkFragment.isBoxFinished = false;
                                    // General Ui/other code
                                    switch (BreathworkFragment.count) {
                                        case 0:
                                            // Inhale
                                            if (!BreathworkFragment.isFirstTimeRunning) {
                                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                                BreathworkFragment.boxExpandSet.play(scaleXAnimator).with(scaleYAnimator);

                                                scaleXAnimator.setDuration(4000);
                                                scaleYAnimator.setDuration(4000);


                                                BreathworkFragment.breathworkCircleText.setText("Inhale");

                                                // On later cycles the inhale animation comes from
                                                // boxExpandSet2, which case 15 of the previous cycle
                                                // filled with a 4000 ms grow to .8. Calling start()
                                                // on a running set restarts it, so the isRunning
                                                // check keeps a repeated tick from jumping the
                                                // circle back.
                                                if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                    BreathworkFragment.boxExpandSet2.start();
                                                }
                                            } else if (BreathworkFragment.isFirstTimeRunning) {
                                                BreathworkFragment.breathworkCircleText.setText("Inhale");
                                                // isFirstTimeRunning stays true until tick 1, so
                                                // only tick 0 of the very first cycle takes this
                                                // branch.
                                                if (!BreathworkFragment.boxExpandSet.isRunning()) {
                                                    BreathworkFragment.boxExpandSet.start();
                                                }
                                            }
                                            // With no inhale player the sound and position update
                                            // are skipped, but the phase flags below are still
                                            // set.
                                            if (BreathworkFragment.mediaPlayerIn != null) {
                                                BreathworkFragment.mediaPlayerIn.start();
                                                // Read right after start(), so at tick 0 this is the
                                                // position at the start of the inhale. Ticks 1–3
                                                // refresh it about once a second.
                                                BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                                BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);
                                            }
                                            // During inhale or exhale exactly one of isBreathingIN
                                            // and isBreathingOUT is true. Both are false during
                                            // holds and after the reset.
                                            BreathworkFragment.isBreathingIN = true;
                                            BreathworkFragment.isBreathingOUT = false;
                                            break;

                                        case 1:
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            // Cleared on tick 1 rather than tick 0, so the
                                            // first-cycle branch in case 0 runs exactly once.
                                            BreathworkFragment.isFirstTimeRunning = false;
                                            // Labels count seconds within a phase: the phase name
                                            // shows on its first tick, then "2", "3" and "4".
                                            BreathworkFragment.breathworkCircleText.setText("2");
                                            break;

                                        case 2:
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                            BreathworkFragment.breathworkCircleText.setText("3");
                                            break;

                                        case 3:
                                            BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();

                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            BreathworkFragment.currentINHALE = 4;

                                            break;

                                        case 4:
                                            //Hold  Breath

                                            BreathworkFragment.boxExpandSet.cancel();
                                            // cancel() stops the sets where they stand instead of
                                            // snapping them to the end. A 4000 ms grow started at
                                            // tick 0 has run its full length by tick 4, so the
                                            // circle holds at about .8.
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
                                        case 8:
                                            // Exhale Breath
                                            BreathworkFragment.mediaPlayerOut.start();
                                            // Volume is applied right after start, equally to both
                                            // channels.
                                            BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                            // 3900 ms is just under the four exhale ticks (8–11),
                                            // so the shrink to .4 completes before tick 12 cancels
                                            // the set.
                                            scaleXAnimator.setDuration(3900);
                                            scaleYAnimator.setDuration(3900);
                                            BreathworkFragment.breathworkCircleText.setText("Exhale");
                                            BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                            // Same guard as the inhale: a running set is not
                                            // restarted.
                                            if (!BreathworkFragment.boxShrinkSet.isRunning())
                                                BreathworkFragment.boxShrinkSet.start();

                                            // Exhale position tracking starts here at tick 8 and
                                            // is refreshed on ticks 9–11.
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

                                            // The 3900 ms shrink has finished by this tick, so the
                                            // circle stays at .4 through the hold.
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

                                        case 15:

                                            // Reset
                                            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                            // Prepares the next cycle's inhale. boxExpandSet2 gets
                                            // a 4000 ms grow to .8 but is only started at tick 0
                                            // of the next cycle, when isFirstTimeRunning is
                                            // already false.
                                            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);

                                            scaleXAnimator2.setDuration(4000);
                                            scaleYAnimator2.setDuration(4000);
                                            BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                            // The reset tick still shows "4", the last second of
                                            // the hold.
                                            BreathworkFragment.breathworkCircleText.setText("4");
                                            // end() snaps any boxExpandSet animators to their
                                            // final values instead of leaving them part-way.
                                            BreathworkFragment.boxExpandSet.end();
                                            BreathworkFragment.boxExpandSet.cancel();


                                            // Reset here, and isBoxFinished stops the increment
                                            // below, so the next tick shows case 0 again. One
                                            // cycle is 16 seconds and repeats until the timer is
                                            // stopped.
                                            BreathworkFragment.count = 0 ;
                                            BreathworkFragment.pausedCount = BreathworkFragment.count;
                                            BreathworkFragment.isBoxFinished = true;
                                            BreathworkFragment.isBreathingIN = false;
                                            BreathworkFragment.isBreathingOUT = false;

                                            break;
                                    }

                                    // pausedCount takes the step just shown, before the increment.
                                    // A count outside 0–15 matches no case, so it only keeps
                                    // increasing.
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
                // scheduleAtFixedRate throws if breathWorkTimer was cancelled or this task was
                // already scheduled. The failure is only logged and no ticks run.
                Log.d("ContentValues", "setBoxBreathing: " + e);
            }

        } else {
            // Paused: no task is scheduled on this call.
            pauseBreathWorkTimer();
        }
    }

    /**
     * The 4-7-8 variant runs 19 ticks per cycle: inhale on 0–3 ("Inhale", 2–4), exhale on 4–10
     * ("Exhale", 2–7), and hold on 11–18 ("Hold", 2–8), with tick 18 also resetting.
     * isFourSevenEight is set before the pause check, so it is set even when the call only pauses.
     */
    public void set478Breathing() {
        BreathworkFragment.isFourSevenEight = true;

        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();

            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer code goes here
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared on every tick and set again only by case 18, so the
                                // increment is skipped on the reset tick alone.
                                BreathworkFragment.is478Finished = false;
                                // General Ui/other code
                                switch (BreathworkFragment.count) {
                                    case 0:
                                        // Inhale
                                        if (!BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");
                                            // Later cycles start boxExpandSet2, which case 18 of
                                            // the previous cycle prepared.
                                            if (!BreathworkFragment.boxExpandSet2.isRunning()) {
                                                BreathworkFragment.boxExpandSet2.start();
                                            }
                                        } else if (BreathworkFragment.isFirstTimeRunning) {
                                            BreathworkFragment.breathworkCircleText.setText("Inhale");

                                            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                            // 3900 ms fits within the four inhale ticks, so the
                                            // circle reaches .8 before the exhale starts at tick
                                            // 4.
                                            scaleXAnimator.setDuration(3900);
                                            scaleYAnimator.setDuration(3900);
                                            BreathworkFragment.boxExpandSet.play(scaleXAnimator).with(scaleYAnimator);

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
                                        // Cleared on tick 1, so the first-cycle branch in case 0
                                        // runs exactly once.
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

                                    case 4:

                                        // The exhale follows the inhale with no hold between them.
                                        // The inhale sets are cancelled below at the scale they
                                        // reached, which is .8 after the 3900 ms grow.
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                        BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = true;

                                        BreathworkFragment.boxExpandSet2.cancel();
                                        BreathworkFragment.boxExpandSet.cancel();

                                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                        // 6500 ms spans most of the exhale ticks 4–10 (7 s), so
                                        // the circle reaches .4 about half a second before tick 11
                                        // cancels the set.
                                        scaleXAnimator.setDuration(6500);
                                        scaleYAnimator.setDuration(6500);

                                        BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                        BreathworkFragment.breathworkCircleText.setText("Exhale");
                                        if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                            BreathworkFragment.boxShrinkSet.start();
                                        }
                                        break;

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

                                    case 11:

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;

                                        BreathworkFragment.breathworkCircleText.setText("Hold");

                                        // The cancel leaves the circle at .4 for the hold.
                                        BreathworkFragment.boxShrinkSet.cancel();
                                        break;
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
                                        // Prepares the next cycle's inhale in boxExpandSet2, a
                                        // 3900 ms grow to .8 that is started at tick 0 of the next
                                        // cycle.
                                        ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .8f);
                                        ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .8f);
                                        scaleXAnimator2.setDuration(3900);
                                        scaleYAnimator2.setDuration(3900);
                                        BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                        // "8" is the hold's eighth second: "Hold" shows on tick
                                        // 11, then "2" to "7" on ticks 12–17.
                                        BreathworkFragment.breathworkCircleText.setText("8");

                                        // Reset here, and is478Finished stops the increment, so
                                        // the next tick shows case 0 again. One cycle is 19
                                        // seconds.
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;
                                        BreathworkFragment.is478Finished = true;
                                        break;
                                }

                                // pausedCount takes the step just shown, before the increment. A
                                // count outside 0–18 matches no case, so it only keeps increasing.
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
                // A throw from scheduleAtFixedRate, for a cancelled timer or an already scheduled
                // task, is only logged and no ticks run.
                Log.d("ContentValues", "set478Breathing: " + e);
            }

        } else {
            pauseBreathWorkTimer();
        }
    }

    /**
     * Runs the same 19-tick sequence as set478Breathing, but it schedules without checking
     * isTimerPaused and leaves isFourSevenEight unchanged. The first tick runs at once with the
     * current count, so it continues from whatever step count holds rather than from 0.
     */
    private void resume478BreathingONLY() {
        resumeBreathWorkFragment();

        try {
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer code goes here
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on every tick and set again only by case 18.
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

                                    BreathworkFragment.mediaPlayerIn.start();
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.isBreathingIN = true;
                                    BreathworkFragment.isBreathingOUT = false;
                                    break;

                                case 1:
                                    BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                    // Cleared on tick 1, so the first-cycle branch in case 0 runs
                                    // at most once.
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

                                case 4:

                                    BreathworkFragment.mediaPlayerOut.start();
                                    BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                    BreathworkFragment.currentEXHALE = BreathworkFragment.mediaPlayerOut.getCurrentPosition();

                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = true;

                                    BreathworkFragment.boxExpandSet2.cancel();
                                    BreathworkFragment.boxExpandSet.cancel();

                                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                    // 6500 ms over the seven exhale ticks 4–10, so the circle
                                    // reaches .4 before tick 11.
                                    scaleXAnimator.setDuration(6500);
                                    scaleYAnimator.setDuration(6500);

                                    BreathworkFragment.boxShrinkSet.play(scaleXAnimator).with(scaleYAnimator);
                                    BreathworkFragment.breathworkCircleText.setText("Exhale");
                                    if (!BreathworkFragment.boxShrinkSet.isRunning()) {
                                        BreathworkFragment.boxShrinkSet.start();
                                    }
                                    break;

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

                                case 11:

                                    BreathworkFragment.isBreathingIN = false;
                                    BreathworkFragment.isBreathingOUT = false;

                                    BreathworkFragment.breathworkCircleText.setText("Hold");

                                    BreathworkFragment.boxShrinkSet.cancel();
                                    break;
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
                                    // Prepares the next cycle's inhale in boxExpandSet2, which is
                                    // started at tick 0 of the next cycle.
                                    scaleXAnimator2.setDuration(3900);
                                    scaleYAnimator2.setDuration(3900);
                                    BreathworkFragment.boxExpandSet2.play(scaleXAnimator2).with(scaleYAnimator2);

                                    BreathworkFragment.breathworkCircleText.setText("8");

                                    // Reset here, and is478Finished stops the increment, so the
                                    // next tick restarts at case 0.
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
            // Logs under the set478Breathing tag too, so failures from both paths produce the same
            // log line.
            Log.d("ContentValues", "set478Breathing: " + e);
        }

    }

}
