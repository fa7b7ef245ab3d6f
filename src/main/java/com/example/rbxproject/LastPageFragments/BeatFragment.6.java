package com.example.rbxproject.LastPageFragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.R;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static state and controls for pausing and resuming the box-breathing session driven by
 * BreathworkFragment. The play/pause icons here, in BreathworkFragment and in AmbientFragment are
 * always updated together.
 */
public class BeatFragment extends Fragment {

    /**
     * Timer ticks are posted to the UI thread through this activity. While it is null each tick
     * does nothing and count does not advance.
     */
    public static Activity activity;

    public static HomeAmbientAdapter ambientAdapter;
    public static ImageView pause_play_breathwork;
    /**
     * Applied to both channels each time the inhale or exhale player starts. MediaPlayer expects
     * 0.0 to 1.0.
     */
    public static float breathwork_volume = 0.27f;

    /**
     * When true, pausing leaves isBreathWorkPlaying and all three play/pause icons unchanged.
     */
    public static boolean isUsingNotification = false;

    /**
     * Stops and resets only the ambient players that are non-null and currently playing. After
     * reset a MediaPlayer is idle and needs a new data source and prepare before it can play
     * again.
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
     * Pauses animations and voice players in place so resumeBreathWorkFragment can continue from
     * the same point, then cancels the tick timer.
     */
    public void pauseBreathWorkTimer(){
        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.pause();
        }
        // Sets are paused only while running, so isPaused() later tells resume which ones to
        // continue.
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
            // A position is saved only for the player of the current phase. During a hold both
            // flags are false, so nothing is saved and resume restarts neither player.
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
        // A cancelled java.util.Timer accepts no new tasks, so resumeBreathWorkFragment must
        // create a fresh one before ticks can be scheduled again.
        BreathworkFragment.breathWorkTimer.cancel();
        BreathworkFragment.breathWorkTimer.purge();
        // pausedCount holds the step last shown, so the first tick after resume shows it again.
        // Example: the tick at count 5 shows "2" and leaves pausedCount 5, count 6. Pausing sets
        // count back to 5, and the immediate tick on resume runs case 5.
        BreathworkFragment.count = BreathworkFragment.pausedCount;
        BreathworkFragment.isTimerPaused = false;
        BreathworkFragment.breathworkCircleText.setText("Paused");
    }
    /**
     * Restores state saved by pauseBreathWorkTimer. It must run before any task is scheduled on
     * breathWorkTimer, because that field is replaced here.
     */
    public static void resumeBreathWorkFragment(){

        if (BreathworkFragment.breathworkStopwatch != null) {
            BreathworkFragment.breathworkStopwatch.resume();
        }
        // The previous Timer was cancelled on pause and cannot be reused.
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

        // mediaPlayerIn must be non-null whenever isBreathingIN is true, and mediaPlayerOut
        // whenever isBreathingOUT is true. Neither is checked here.
        if (BreathworkFragment.isBreathingIN){
            BreathworkFragment.mediaPlayerIn.seekTo(BreathworkFragment.currentINHALE);
            BreathworkFragment.mediaPlayerIn.start();
            BreathworkFragment.currentINHALE = 0;
        }

        if (BreathworkFragment.isBreathingOUT){
            BreathworkFragment.mediaPlayerOut.seekTo(BreathworkFragment.currentEXHALE);
            BreathworkFragment.mediaPlayerOut.start();
            BreathworkFragment.currentEXHALE = 0;
        }
    }
    /**
     * Runs a 16-step cycle, one step per second: steps 0-3 inhale, 4-7 hold, 8-11 exhale, 12-15
     * hold, then back to step 0.
     */
    public void resumeBoxBreathingONLY(){

        resumeBreathWorkFragment(); // make sure the breathworkTimer is resumed

        // scheduleAtFixedRate throws if the timer was cancelled or the task reused. Such a failure
        // is only logged and the session does not tick.
        try {
            // one tick per second: 4 counts each of inhale, hold, exhale, hold
            BreathworkFragment.breathWorkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // The Timer runs on its own thread. Views and animators are touched only
                    // inside runOnUiThread.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only case 15 sets this to true, which skips the increment after
                                // count has been reset to 0.
                                BreathworkFragment.isBoxFinished = false;

                                switch (BreathworkFragment.count) {
                                    case 0:

                                        // On the first cycle boxExpandSet plays the inhale. On
                                        // later cycles the inhale is boxExpandSet2, staged at step
                                        // 15. The animators added to boxExpandSet here are started
                                        // only through this set.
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
                                        // pause mid-inhale can seek back to it.
                                        BreathworkFragment.mediaPlayerIn.start();
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        BreathworkFragment.mediaPlayerIn.setVolume(breathwork_volume, breathwork_volume);

                                        BreathworkFragment.isBreathingIN = true;
                                        BreathworkFragment.isBreathingOUT = false;

                                        break;
                                    case 1:
                                        BreathworkFragment.currentINHALE = BreathworkFragment.mediaPlayerIn.getCurrentPosition();
                                        // Cleared at step 1, so every later step 0 takes the
                                        // boxExpandSet2 path.
                                        BreathworkFragment.isFirstTimeRunning = false;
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
                                        // The 4000 ms inhale started at step 0 has just run its
                                        // course. Cancelling stops any leftover scaling before the
                                        // hold.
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
                                    case 8:
                                        BreathworkFragment.mediaPlayerOut.start();
                                        BreathworkFragment.mediaPlayerOut.setVolume(breathwork_volume, breathwork_volume);

                                        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .4f);
                                        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .4f);
                                        // The exhale starts at step 8 and step 12 cancels
                                        // boxShrinkSet 4000 ms later. 3900 ms lets the shrink
                                        // reach 0.4 first, leaving a 100 ms margin.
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
                                    case 15:
                                        // Stages the next cycle's inhale (scale back to 0.80 over
                                        // 4000 ms) in boxExpandSet2, which step 0 starts one
                                        // second later.
                                        ObjectAnimator scaleAnimationX2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleX", .80f);
                                        ObjectAnimator scaleAnimationY2 = ObjectAnimator.ofFloat(BreathworkFragment.breathworkCircle, "scaleY", .80f);
                                        scaleAnimationX2.setDuration(4000);
                                        scaleAnimationY2.setDuration(4000);
                                        BreathworkFragment.boxExpandSet2.play(scaleAnimationX2).with(scaleAnimationY2);

                                        BreathworkFragment.breathworkCircleText.setText("4");

                                        BreathworkFragment.boxExpandSet.end();
                                        BreathworkFragment.boxExpandSet.cancel();
                                        // count is reset here instead of wrapping past 15.
                                        // pausedCount is 0 too, so a pause now resumes at the
                                        // start of a cycle.
                                        BreathworkFragment.count = 0;
                                        BreathworkFragment.pausedCount = BreathworkFragment.count;

                                        BreathworkFragment.isBoxFinished = true;

                                        BreathworkFragment.isBreathingIN = false;
                                        BreathworkFragment.isBreathingOUT = false;
                                        break;
                                }

                                // pausedCount is recorded before the increment, so it always names
                                // the step just shown.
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
            Log.d("ContentValues", "setBoxBreathing: " + e);
        }

    }

}
