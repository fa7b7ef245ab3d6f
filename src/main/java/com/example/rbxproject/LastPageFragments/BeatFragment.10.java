package com.example.rbxproject.LastPageFragments;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import java.util.List;

/**
 * Playback state lives in static fields, so it is shared by every instance and read or changed
 * directly by other fragments. Timers, generators and button views must be set before any timer
 * ticks.
 */
public class BeatFragment extends Fragment {

    private SharedViewModel sharedViewModel;
    public static TextView titleText,sessionText, beatText;



    public static Binaural wave;
    public static Isochronic isochronic;
    public static CountDownTimer[] countDownTimers;
    public static float volume = 0.27f;
    public static int time = 0;
    public static ImageView playAndPauseButtonGlobalDialog,playButton, replayPlayList, playListButton, replaySession, restart_session_global;
    public static int currentCountDownTimer = 0;
    public static long milliInFuture = 0;
    public static boolean isSessionRestarted = false;
    public static Integer sessionNumber;
    public static List<SessionCustom> sessionCustomBeats;


    private boolean didCheckIfBelow500Milliseconds = false;


    // Rebuilds the session timers; the first timer is shortened by the time already elapsed (milliInFuture).
    private void restartSession() {
        // Every restart returns to the default volume, discarding any level set during the
        // previous run.
        volume = 0.27f;
        UserDefaultsController.saveIsSessionPlaying(getActivity(),true);
        // Sized to the item count of the selected session. currentCountDownTimer must stay below
        // this size for the start at the end.
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            // The elapsed offset survives only when the session is being restarted. Otherwise it
            // is zeroed so each timer gets its full length.
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d("ContentValues", "onChanged: " + currentCountDownTimer);
            int finalI = i;
            // Duration is the item length plus one extra second, minus the time already played.
            // For a 60 s item resumed after 15000 ms this gives 60000 + 1000 - 15000 = 46000 ms.
            // Because the offset is kept for every index while isSessionRestarted is true, it
            // applies to each timer built in this pass.
            countDownTimers[i] = new CountDownTimer((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000 - milliInFuture, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Generators are created lazily on the first tick after being set to null. The
                    // saved binaural flag picks which one is started. The other is built but left
                    // silent, so both can be handed to the view model.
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
                    // Each tick adds 100 ms, matching the 100 ms tick interval, so milliInFuture
                    // approximates the time played in the current item. restartSession relies on
                    // it to shorten the first timer.
                    milliInFuture += 100;
                    // Cleared on the first tick, so any later rebuild of the timers zeroes
                    // milliInFuture instead of carrying the old offset.
                    isSessionRestarted = false;
                    sessionText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getTitle());
                    beatText.setText(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI).getRight() + "Hz");
                }

                @Override
                public void onFinish() {
                    // The last item ends the session. Otherwise playback moves to index finalI +
                    // 1.
                    if (finalI + 1 < sessionCustomBeats.get(sessionNumber).getSessionItems().size()) {

                        // Reset whenever playback advances to a new item.
                        didCheckIfBelow500Milliseconds = false;
                        milliInFuture = 0;
                        countDownTimers[finalI].cancel();
                        // Must be set before the rebuild on the next line, because that method
                        // starts the timer at currentCountDownTimer.
                        currentCountDownTimer=finalI+1;
                        sharedViewModel.setSharedCurrentBeatPlayinInSession(currentCountDownTimer);
                        // Rebuilds the whole array without any elapsed offset and starts the next
                        // item. The old array is replaced, so the finished timer is cancelled
                        // first.
                        startNewSessionCountDownTimerOnTickResets();
                        // Whichever generator is currently playing decides which one is started
                        // for the next item. The playing one is stopped and released before its
                        // reference is replaced. The other is rebuilt silent with the new
                        // frequencies.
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
        // Published after the loop so the view model receives a fully populated array.
        sharedViewModel.setSharedBeatCountDownTimerArray(countDownTimers);
        countDownTimers[currentCountDownTimer].start();
    }

    private void startNewSessionCountDownTimerOnTickResets() {
        UserDefaultsController.saveIsSessionPlaying(getActivity(), true);
        countDownTimers = new CountDownTimer[sessionCustomBeats.get(sessionNumber).getSessionItems().size()];
        for (int i = 0; i < sessionCustomBeats.get(sessionNumber).getSessionItems().size(); i++) {
            if (!isSessionRestarted) {
                milliInFuture = 0;
            }
            Log.d("ContentValues", "onChanged: " + currentCountDownTimer);
            int finalI = i;
            // Full item length plus one second. No elapsed offset is subtracted in this rebuild.
            countDownTimers[i] = new CountDownTimer((sessionCustomBeats.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000) + 1000, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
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
                        // Advances within the same array rather than rebuilding it, so the next
                        // timer always runs its full length.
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

                        } else if (isochronic.getIsPlaying()) {
                            isochronic.stop();
                            isochronic.release();
                            isochronic = new Isochronic(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            isochronic.start();
                            isochronic.setStereoVolume(volume, volume);

                            wave = new Binaural(sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getLeft(), sessionCustomBeats.get(sessionNumber).getSessionItems().get(finalI + 1).getRight());
                            wave.setStereoVolume(volume, volume);


                        }
                    } else {
                        countDownTimersPause();
                        setUpReplayButton();
                    }
                }
            };

        }
        // currentCountDownTimer must be a valid index. An empty item list makes the array length
        // zero and this access throws.
        countDownTimers[currentCountDownTimer].start();
    }



    /**
     * Shows the finished state on this fragment and on the Ambient and Breathwork fragments'
     * static buttons, then arms the replay button to start the session again from the beginning.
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
        // Position counters go back to zero so a replay begins at the first item with no offset.
        milliInFuture = 0;
        currentCountDownTimer = 0;
        time = 0;
        BeatFragment.sessionDeletePlayingMusic();
        titleText.setText("Finished");

        // Records which generator was playing before stopping it, so the next session's first tick
        // starts the same kind.
        if (wave.getIsPlaying()) {
            wave.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),true);
        } else if (isochronic.getIsPlaying()) {
            isochronic.stop();
            UserDefaultsController.saveBooleanIsBinauralPlaying(getActivity(),false);
        }
        playButton.setVisibility(View.GONE);
        replaySession.setVisibility(View.VISIBLE);
        replaySession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                didCheckIfBelow500Milliseconds = false;
                // Nulling both generators makes the wave == null check in onTick create fresh ones
                // for the replayed session.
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
}
