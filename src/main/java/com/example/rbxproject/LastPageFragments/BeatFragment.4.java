package com.example.rbxproject.LastPageFragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.Stopwatch;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback state, timers and widgets are static so AmbientFragment and BreathworkFragment can
 * reach them directly. Each field holds the most recently assigned instance, and every reader
 * depends on that instance still being set.
 */
public class BeatFragment extends Fragment {

    public static MixpanelAPI mixpanelAPI;

    //ambient base adapter
    public static HomeAmbientAdapter ambientAdapter;

    //timers
    public static CountDownTimer cTimer;
    public static ValueAnimator anim;

    //beats
    public static Binaural wave;
    public static Isochronic isochronic;

    //anims
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    //Ambient RecyclerView Variables
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;

    //session interation booleans
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isAmbientPausedByNotification = false;
    /**
     * In-memory copy of the session flag. onDestroyView clears this copy and the stored value
     * together.
     */
    public static boolean isSessionPlaying = false;

    public static TextView timerText;
    private TextView ambient_title;
    public static TextView ambientTimerText;
    public static TextView breathworkTimerText;

    private Button clearAllButton;

    //button
    public static ImageView playButton;
    public static ImageView playListButton;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView pause_play_breathwork;

    //Misc data
    private String stopwatchTime = "";
    /**
     * Reported to analytics on teardown. This default is what gets sent if nothing changes it.
     */
    private String binauralOrIsochronicString = "Binaural";
    private Stopwatch beatTypeSelectedStopwatch;

    //bottom sheet variables
    public static BottomSheetDialog bottomSheetDialog;

    public static Activity activity;

    /**
     * The selection is emptied before the volume list is refreshed, so the list redraws with no
     * rows.
     */
    private void setUpClearAllButtonData() {
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        stopAllCurrentlyPlayingLoops();
        ambient_title.setVisibility(View.GONE);
        clearAllButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JSONObject properties = new JSONObject();
        // Runs before the properties below are read.
        trackBinauralAndIsochronicButtons();
        try {
            properties.put("BeatTypeSelect_Binaural_Isochronic", binauralOrIsochronicString);
            properties.put("BeatType_Duration", stopwatchTime);
            // The exact duration is only added when a stopwatch exists.
            if (beatTypeSelectedStopwatch != null) {
                properties.put("BeatType_ExactDuration", beatTypeSelectedStopwatch.toMixPanel());
            }
            // If building the properties throws, only the tracking call is skipped. The teardown
            // below still runs.
            mixpanelAPI.track("BeatTypeSelect", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A generator is null until it is created, and it is only stopped if it is playing.
        if (wave != null && wave.getIsPlaying()) {
            wave.stop();
        }
        if (isochronic != null && isochronic.getIsPlaying()) {
            isochronic.stop();
        }

        if (bottomSheetDialog != null) bottomSheetDialog.dismiss();

        countDownTimersPause();
        isSessionPlaying = false;
        // Unregistered only when a receiver exists, so a fragment that never registered one does
        // not touch the activity.
        if (broadcastReceiver != null) getActivity().unregisterReceiver(broadcastReceiver);
        // The stored flag is cleared as well, so screens that read the stored value also see that
        // no session is running.
        UserDefaultsController.saveIsSessionPlaying(getActivity(), false);
    }

    /**
     * Covers slots 0 to 19. A player restarts only when its list item is marked playing, so a loop
     * the user paused on its own stays paused. Because of short-circuit evaluation,
     * getItemAtPosition(n) is only called when mediaN is non-null.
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
     * Checks each player's own state, so a loop that is already paused is skipped. Item flags are
     * left unchanged, which lets resumeAllCurrentlyCheckedSoundLoops bring back the same set.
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
     * Ends a session. It clears the ambient selection and resets breathwork, but leaves the timer
     * labels as they are.
     */
    public static void sessionDeletePlayingMusic() {

        // Runs while the selection still holds the sounds being removed.
        ambientAdapter.checkIfItemIsPlaying();
        ambientAdapter.selectedAmbientSounds.clear();
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }

        // When boxExpandSet exists, the shrink set and the second expand set are assumed to exist
        // too.
        if (BreathworkFragment.boxExpandSet != null) {
            BreathworkFragment.boxShrinkSet.cancel();
            BreathworkFragment.boxExpandSet.cancel();
            BreathworkFragment.boxExpandSet2.cancel();
            if (BreathworkFragment.breathWorkTimer != null) {
                BreathworkFragment.breathWorkTimer.cancel();
                // purge drops the cancelled tasks from the timer's queue.
                BreathworkFragment.breathWorkTimer.purge();
            }
        }

        // Shrinks the circle to 40% over 500 ms. Only after that finishes is the circle reset to
        // its first-run state: clickable, count 0, text "Finished".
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
        // The play icon is restored on all three screens that show the breathwork button.
        BreathworkFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        AmbientFragment.pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
        stopService();
    }

    public static void deletePlayingMusic() {
        // A failure while clearing ambient sounds is logged to Crashlytics. The beats, timers and
        // breathwork below are still stopped.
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
        // and only if it is playing.
        if (UserDefaultsController.getBooleanIsBinauralPlaying(activity) && wave.getIsPlaying()) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            // The playlist button only changes while a session is stored as playing.
            if (UserDefaultsController.getIsSessionPlaying(activity))
                playListButton.setImageResource(R.drawable.ic_play_2021);
            wave.stop();
        } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(activity) && isochronic.getIsPlaying()) {
            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
            playButton.setImageResource(R.drawable.ic_play_2021);
            if (UserDefaultsController.getIsSessionPlaying(activity))
                playListButton.setImageResource(R.drawable.ic_play_2021);
            isochronic.stop();
        }

        if (cTimer != null) {
            cTimer.cancel();
            // Each timer is set to null after cancelling, so later null checks treat it as gone.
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


        if (anim != null) {
            // The animator is cancelled only while its current value is not equal to the Integer
            // 0.
            if (!anim.getAnimatedValue().equals(0)) {
                anim.cancel();
            }
        }

        // Every path through this method ends with the breathwork teardown.
        deleteBreathWorkFromPlaying();
    }

    public static void deleteBreathWorkFromPlaying() {
        // The timer labels fade to "Finished" only outside a session. During a session they keep
        // showing.
        if (!isSessionPlaying) {
            timerText.startAnimation(fadeOut);
            // INVISIBLE keeps the layout space, so the views around the labels do not shift.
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
     * Only resets flags. No player, timer or animation is stopped here.
     */
    public static void finishAllSounds() {
        isAmbientPausedByNotification = false;
        isBinauralOrIsochrnoicPlaying = false;
        AmbientFragment.isAmbientPlayingSounds = false;
        BreathworkFragment.isBreathWorkPlaying = false;
    }
}
