package com.example.rbxproject.LastPageFragments;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.PerfectLooperMediaPlayer;
import com.example.rbxproject.R;
import com.example.rbxproject.UserDefaultsController;
import java.util.Timer;
import java.util.TimerTask;

public class BeatFragment extends Fragment {

    // the volume is equal for all of the players
    public static float volume = 0.27f;

    // player class waves
    public static Binaural wave;
    public static Isochronic isochronic;
    public static ImageView playButton;
    public static ImageView playListButton;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static HomeAmbientAdapter ambientAdapter;
    /**
     * Starts true, so the beat counts as the active source until another part of the app changes
     * it.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;
    public static Activity activity;
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";

    /**
     * Needs the static activity to be set first; a null activity throws NullPointerException.
     */
    public static void finishClass() {
       activity.finish();
    }



    private void stopWaveAndBreathWork() {
        // The service stop and the breathwork pause need beat and breathwork active with ambient
        // off. The beat pause below runs regardless of these flags.
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(BeatFragment.ACTION_STOP);
            pauseBreathWorkTimer();
        }
        // The stored binaural preference picks which generator is touched. The other generator is
        // left alone even if it is playing.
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
                    // Marks the beat as paused here so a repeated call does not pause it again.
                    // Nothing in this class clears the flag.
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
     * Unlike the stop path, every step here, the beat restart included, sits inside the guard.
     * Nothing resumes unless beat and breathwork are on and ambient is off.
     */
    private void playWaveAndBreathWork() {
        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying) {
            startService(ACTION_PLAY);

            // Each breathwork resume runs only when exactly its own flag is set. If none or
            // several flags are true, no breathwork pattern resumes.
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
                    // Binaural resumes the timer before starting the wave. The isochronic branch
                    // starts first and resumes the timer after.
                    resumeTimer();
                    wave.start();
                    // Reapplies the shared volume after start so the resumed tone plays at the
                    // current level.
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







    private void pauseAmbientAndBreathWork() {
        // The single & evaluates both operands. With plain boolean fields the result equals &&.
        if (AmbientFragment.isAmbientPlayingSounds && BreathworkFragment.isBreathWorkPlaying & !isBinauralOrIsochrnoicPlaying) {
            startService(BeatFragment.ACTION_STOP);
            if (!isAmbientPausedByNotification) {
                pauseAllCurrentlyPlayingSoundLoops();
                isAmbientPausedByNotification = true;
            }
            pauseBreathWorkTimer();
        }
    }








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
     * Unlike stopWaveAndBreathWork, this sets no pause flag. When all three are active,
     * ACTION_STOP is sent to the service twice.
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
     * Resumes ambient, breathwork and beat only when all three flags are on. Otherwise it does
     * nothing, even for the beat.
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
     * Fades everything out over roughly three seconds. The step is a thirtieth of the starting
     * volume, so from 0.27 each 100 ms tick removes 0.009. Rounding can leave a tiny positive
     * value after 30 ticks, which adds one more tick. Timer(true) runs on a daemon thread, so the
     * static volume is changed off the main thread.
     */
    private void startFadeOut() {
        final float deltaVolume = volume / 30;
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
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
     * Applies the current volume first and lowers it afterwards. The first tick therefore leaves
     * the level unchanged, and the last level sent to the players is one step above zero, not
     * zero.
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
        // The step comes from volume, not breathworkVolume. If breathworkVolume starts lower than
        // volume, it drops below zero before the fade ends.
        BreathworkFragment.breathworkVolume -= deltaVolume;
    }

    /**
     * Each of the twenty ambient slots is faded only if it holds a player. Empty slots are
     * skipped.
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
        // reset the breathworkVolume, which fadeOutStep lowers
        BreathworkFragment.breathworkVolume = 0.1f;
        // reset the volume
        volume = 0.1f;
        // stop mediaPlayer
        if (wave != null) wave.stop();
        // Only the two beat generators are stopped. Ambient and breathwork players keep the last
        // small volume fadeOutStep gave them.
        if (isochronic != null) isochronic.stop();
    }



    /**
     * Session fade takes about 17 ticks of 100 ms, so from 0.27 each step is about 0.0159. Nothing
     * is stopped at the end, and volume stays at or below zero until something resets it.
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


    private void fadeOutSession(float deltaVolume){
        // A rejected volume is only logged. The decrement below still runs, so the fade always
        // reaches zero and the timer ends.
        try {
            if (wave != null) wave.setStereoVolume(volume, volume);
            if (isochronic != null) isochronic.setStereoVolume(volume, volume);
        } catch (IllegalArgumentException e) {
            Log.d("ContentValues", "fadeOutSession: " + e.toString());
        }
        volume -= deltaVolume;
    }

    /**
     * Uses a fixed step of 0.1 from whatever volume is current, so starting from 0 takes about ten
     * ticks (one second). A start below zero after a session fade-out needs extra ticks.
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
     * Volume is applied before it is raised. The players therefore get the last value below 1.0,
     * while volume itself can end above 1.0, for example 1.05 when the fade started at 0.05.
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
