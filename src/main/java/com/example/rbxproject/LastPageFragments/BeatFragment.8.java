package com.example.rbxproject.LastPageFragments;

import static android.content.ContentValues.TAG;
import static com.example.rbxproject.LastPageFragments.BreathworkFragment.*;

import android.animation.ObjectAnimator;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.SharedViewModel;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    private SharedViewModel sharedViewModel;
    /**
     * Applied to both stereo channels of the inhale and exhale players each time one of them
     * starts. MediaPlayer volume runs from 0.0 to 1.0.
     */
    public static float breathwork_volume = 0.27f;

    /**
     * Runs the 3-9 pattern on one-second timer ticks. Each 12-step cycle is a 3-count inhale
     * (steps 0–2) and then a 9-count exhale (steps 3–11). The step counter, flags and animator
     * sets are shared fields rather than locals, so later calls pick up where earlier ticks left
     * off.
     */
    private void set39Breathing() {

        BreathworkFragment.isThreeNine = true;
        // This is set before the pause check, so it is marked even when the call only pauses.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // When the timer is marked paused, no task is scheduled and the pause routine runs
        // instead.
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                // Delay 0 fires step 0 at once, and the fixed 1000 ms period makes each count one
                // second. Timer.scheduleAtFixedRate throws IllegalStateException if the timer was
                // already cancelled. The catch below only logs that, and no tick runs.
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's background thread. Text views,
                        // animators, players and the counter are touched only inside this
                        // UI-thread runnable, so one step finishes before the next one starts.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                is39finished = false;
                                switch (count) {
                                    case 0:
                                        // On the first cycle nothing has been queued into
                                        // boxExpandSet2 yet, so the expand is built into
                                        // boxExpandSet instead. Step 1 then clears
                                        // isFirstTimeRunning, and later cycles use the set queued
                                        // at step 11.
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

                                            // 3000 ms matches the three one-second inhale steps 0
                                            // to 2.
                                            scaleXAnimatorExpand.setDuration(3000);
                                            scaleYAnimatorExpand.setDuration(3000);

                                            if (!boxExpandSet.isRunning()) {
                                                boxExpandSet.start();
                                            }
                                        }

                                        mediaPlayerIn.start();
                                        // The inhale position is recorded on steps 0–2 and the
                                        // exhale position on steps 3–7. Steps 8–11 leave
                                        // currentEXHALE at its step-7 value.
                                        currentINHALE = mediaPlayerIn.getCurrentPosition();
                                        mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                        // These two flags always change together and mark which
                                        // player belongs to the current phase.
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

                                        // Both expand sets are cancelled so neither keeps pulling
                                        // the circle toward 0.8 while it shrinks.
                                        boxExpandSet2.cancel();
                                        boxExpandSet.cancel();
                                        breathworkCircleText.setText("Exhale");

                                        ObjectAnimator scaleXAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.4f);
                                        ObjectAnimator scaleYAnimatorShrink = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.4f);

                                        // 8500 ms fits inside the nine one-second exhale steps (3
                                        // to 11). The circle reaches 0.4 before step 11 cancels
                                        // the shrink and queues the next expand.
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

                                    case 11:
                                        breathworkCircleText.setText("9");

                                        ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                        scaleXAnimatorExpandTO.setDuration(3000);
                                        scaleYAnimatorExpandTO.setDuration(3000);
                                        // These re-expand animators are only queued here. They
                                        // start at step 0 of the next cycle, which by then takes
                                        // the boxExpandSet2 path because step 1 cleared
                                        // isFirstTimeRunning.
                                        boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                        boxShrinkSet.cancel();
                                        // Resetting count here and skipping the increment below
                                        // makes the next tick run step 0 again. So one full 3-9
                                        // cycle lasts 12 seconds.
                                        count = 0;
                                        pausedCount = count;
                                        is39finished = true;
                                        break;
                                }

                                // Step 11 sets is39finished, so count stays at 0 instead of
                                // becoming 1. Every other step stores the step just shown in
                                // pausedCount and then advances.
                                if (!is39finished){
                                    pausedCount = count;
                                    count++;
                                }
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                // A failed schedule is only logged, and the circle, text and players stay as they
                // were.
                Log.d(TAG, "set39Breathing: " + e);
            }
        } else {
            pauseBreathWorkTimer();
        }
    }

    /**
     * Runs the same 12-step sequence as set39Breathing. It has no pause check and sets neither
     * isThreeNine nor the view-model flag. The cycle continues from whatever value count holds
     * when this is called.
     */
    private void resume39BreathingONLY() {

        resumeBreathWorkFragment();


        try {
            // Same timing as set39Breathing: the first tick is immediate and later ticks come
            // every 1000 ms. A cancelled timer makes this throw, and the catch only logs it.
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            is39finished = false;
                            switch (count) {

                                case 0:
                                    // The first cycle builds the expand into boxExpandSet. Later
                                    // cycles start the set queued at step 11.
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

                                case 11:
                                    breathworkCircleText.setText("9");

                                    ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                    ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                    scaleXAnimatorExpandTO.setDuration(3000);
                                    scaleYAnimatorExpandTO.setDuration(3000);
                                    boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                    boxShrinkSet.cancel();
                                    // The reset skips the increment below, so the next tick is
                                    // step 0.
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
     * Runs the anchor pattern as a 9-step cycle: a 3-second inhale (steps 0–2), then a 6-second
     * exhale (steps 3–8). It uses the same shared counter and animator sets as the 3-9 pattern.
     */
    public void setAnchorBreathing() {

        BreathworkFragment.isAnchor = true;
        // This is set before the pause check, so even a paused call marks it.
        sharedViewModel.setHasBreathWorkPlayedAtleastOnce(true);
        // A paused timer gets no new task here and the pause routine runs instead.
        if (!BreathworkFragment.isTimerPaused) {
            resumeBreathWorkFragment();
            try {
                BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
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

                                            // 2900 ms ends just before step 3 starts the exhale at
                                            // 3000 ms.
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

                                        // 5500 ms fits inside the six one-second exhale steps 3 to
                                        // 8.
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

                                    // The last step cancels the shrink and queues the next cycle's
                                    // expand into boxExpandSet2. That set starts at step 0 once
                                    // isFirstTimeRunning is false.
                                    case 8:

                                        boxShrinkSet.cancel();
                                        breathworkCircleText.setText("6");

                                        ObjectAnimator scaleXAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleX", 0.8f);
                                        ObjectAnimator scaleYAnimatorExpandTO = ObjectAnimator.ofFloat(breathworkCircle, "scaleY", 0.8f);

                                        scaleXAnimatorExpandTO.setDuration(2900);
                                        scaleYAnimatorExpandTO.setDuration(2900);

                                        boxExpandSet2.play(scaleXAnimatorExpandTO).with(scaleYAnimatorExpandTO);
                                        // Resetting count without the increment below makes the
                                        // next tick step 0. One anchor cycle therefore lasts 9
                                        // seconds.
                                        count = 0;
                                        pausedCount = count;
                                        isAnchorFinished = true;
                                        break;
                                }

                                // Step 8 sets isAnchorFinished, so only steps 0–7 store
                                // pausedCount and advance count.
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

}
