package com.example.rbxproject.LastPageFragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.List;

/**
 * Playback state lives in static fields so AmbientFragment, BreathworkFragment and the
 * notification handlers all read and change the same flags, generators and views, whichever
 * fragment instance is showing.
 */
public class BeatFragment extends Fragment {
    public static Activity activity;
    public static Integer sessionNumber;
    public static Binaural wave;
    public static Isochronic isochronic;
    /**
     * Applied to both stereo channels every time a generator starts or resumes, so a resumed beat
     * always comes back at this level.
     */
    public static float volume = 0.27f;
    public static int time = 0;
    public static List<SessionCustom> sessionCustomBeats;
    public static BottomSheetDialog bottomSheetDialog;
    public static PlayListAdapter playListAdapter;
    public static int currentCountDownTimer = 0;
    public static long milliInFuture = 0;
    private SharedViewModel sharedViewModel;
    public static ImageView replaySession, playButton, replayPlayList, playListButton, playListIcon, restart_session_global, playAndPauseButtonGlobalDialog;
    public static ImageView pause_play_breathwork;

    /**
     * Builds the playlist bottom sheet and wires its controls. sharedViewModel,
     * sessionCustomBeats, playListIcon and the static play, replay and global dialog views must
     * already be set, or a click or setup step throws.
     */
    private void setUpPlayListIcon() {
        bottomSheetDialog = new BottomSheetDialog(this.getContext(), R.style.AppBottomSheetDialogThemePlaylist);
        bottomSheetDialog.setContentView(R.layout.playlist_bottom_fragment);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setHideable(true);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        ImageView hideSheetButton = bottomSheetDialog.findViewById(R.id.hide_bottom_sheet);
        RecyclerView playlist_recyclerview = bottomSheetDialog.findViewById(R.id.playlist_recyclerview);
        TextView playlist_beat_name = bottomSheetDialog.findViewById(R.id.playlist_beat_name);
        TextView playlist_name = bottomSheetDialog.findViewById(R.id.playlist_name);
        playListButton = bottomSheetDialog.findViewById(R.id.playButton);
        replayPlayList = bottomSheetDialog.findViewById(R.id.replay_button);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // A peek height equal to the full display height makes the sheet open at full screen
        // height rather than partly collapsed.
        bottomSheetDialog.getBehavior().setPeekHeight(height);
        // Show and hide once so the sheet is laid out before the user opens it
        bottomSheetDialog.show();
        bottomSheetDialog.hide();
        // Observing with the activity as owner keeps the title updating for as long as the
        // activity lives, not just while this fragment's view exists.
        sharedViewModel.getSessionBeatName().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                playlist_name.setText(s);
            }
        });
        playListAdapter = new PlayListAdapter(sharedViewModel, getActivity(), sessionNumber, playlist_beat_name);
        // The adapter is published through the view model before its beats start, so other screens
        // reach the same instance that drives the playlist.
        sharedViewModel.setPlayListAdapterMutableLiveData(playListAdapter);
        playListAdapter.playBeats();
        playlist_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        playlist_recyclerview.setAdapter(playListAdapter);
        // The cache holds as many rows as there are beats, so no row view is recycled while its
        // timer runs. sessionCustomBeats must not be null here.
        playlist_recyclerview.setItemViewCacheSize(sessionCustomBeats.size());

        // Replay clears every counter to 0 and drops both generators before playCustomSession
        // runs, so the session starts from its first beat with nothing left over from the previous
        // run.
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
                // The adapter goes back to the first item with zeroed timers, and its holder list
                // is emptied before all rows rebind.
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


        // The saved binaural flag picks which generator this button controls, and that generator's
        // playing state decides between pause and resume. The chosen generator must not be null.
        playListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {

                        playButton.setImageResource(R.drawable.ic_play_2021);
                        playListButton.setImageResource(R.drawable.ic_play_2021);
                        wave.stop();
                        cancelTimer();
                    // The session countdown is paused or resumed only while a session is running.
                    // The beat timer is handled either way.
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimersPause();
                    }
                    isBinauralOrIsochrnoicPlaying = false;
                    if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
                        startService(ACTION_STOP);
                    }else{
                        startService(ACTION_PLAY);
                    }
                } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                    wave.start();
                    wave.setStereoVolume(volume, volume);
                    playButton.setImageResource(R.drawable.ic_pause_2021);
                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                    resumeTimer();
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())){
                        countDownTimerResume();
                    }
                    isBinauralOrIsochrnoicPlaying = true;
                    // Resuming here clears the notification pause mark, so the next pause from the
                    // notification stops the beat again instead of being skipped.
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
                    if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {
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


    /**
     * Sent to NewAppService as the "pauseOrPlay" or "actionname" extra.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    public static boolean
            isBinauralOrIsochrnoicPlaying = true, isAmbientPausedByNotification = false,
            isBeatPausedByNotification = false, isSessionPlaying = false;


    // Starts the foreground notification service with a text describing what is currently playing
    public void startService(String type) {
        String mtype = "3";
        if(isSessionPlaying){
            mtype = "4";
        }
        String beat_isPlaying = "";
        // The seven branches cover every mix of beat, ambient and breathwork. When none is
        // playing, the text stays empty and the service is stopped below.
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
        getActivity().registerReceiver(broadcastReceiver, filter);
        Intent intent_play = new Intent(getActivity(), NewAppService.class);
        Intent intent_stop = new Intent(getActivity(), NewAppService.class);
        intent_stop.putExtra("actionname", type);
        intent_play.putExtra("type", mtype);
        intent_play.putExtra("beat", beat_isPlaying);
        intent_play.putExtra("pauseOrPlay", type);
        // A failure to start the foreground service is logged to Crashlytics and not rethrown, so
        // playback state has already changed even if no notification appears.
        try {
            ContextCompat.startForegroundService(getActivity().getApplicationContext(), intent_play);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
        // With nothing playing, the service is still started with an empty text first and then
        // stopped here.
        if(!isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
            stopService();
        }
    }


    /**
     * Relies on the static activity being set. Both notification pause marks are cleared, so after
     * a stop the next pause request acts again.
     */
    public static void stopService() {
        Intent stopIntent = new Intent(activity, NewAppService.class);
        activity.stopService(stopIntent);
        isBeatPausedByNotification = false;
        isAmbientPausedByNotification = false;
    }

    /**
     * Pauses the beat when it is the only thing playing. isBeatPausedByNotification makes a
     * repeated pause a no-op, and it is set even if the generator had already stopped.
     */
    private void binauralBeatPlayingAlone() {

        if (isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying) {

            startService(ACTION_STOP);

            if (!isBeatPausedByNotification) {
                if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                    playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    playButton.setImageResource(R.drawable.ic_play_2021);
                    // The playlist button only changes while a session runs, since the sheet only
                    // matters then.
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
                isBeatPausedByNotification = true;
            }
        }
    }



    /**
     * Pauses ambient loops when they play alone. isAmbientPausedByNotification keeps a second
     * pause from acting twice.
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
     * Unlike the beat and ambient paths, breathwork has no pause mark, so every call pauses the
     * timer again. The play icon is set on all three fragments because each shows its own
     * breathwork button.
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
     * Each pattern is resumed only when its flag is the only one set. If several flags are set,
     * none of them resumes.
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
     * Resumes whichever generator the saved binaural flag selects, and only when the beat is the
     * only thing marked as playing.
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

    private void playPausedAmbientSounds() {
        if (AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying && !isBinauralOrIsochrnoicPlaying) {
           // The beat timer resumes before the loops, mirroring the pause path where cancelTimer
           // runs first.
           startService(ACTION_PLAY);
            resumeTimer();

            resumeAllCurrentlyCheckedSoundLoops();
        }
    }

    /**
     * Pauses the beat and ambient sounds together. In the binaural branch the loops are paused
     * whether or not the beat was already marked paused. The block at the end then marks ambient
     * as paused if that had not been done.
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
     * Resumes the beat and then the checked ambient loops. Nothing resumes if the selected
     * generator is already playing.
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

}
