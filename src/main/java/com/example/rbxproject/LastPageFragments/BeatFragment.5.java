package com.example.rbxproject.LastPageFragments;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.triggertrap.seekarc.SeekArc;

/**
 * Many views and playback flags here are public static, so AmbientFragment and BreathworkFragment
 * code reads and changes them directly. Each static holds whatever this fragment last assigned to
 * it.
 */
public class BeatFragment extends Fragment {

    private View view;

    private Button showAllVolume;
    private MediaPlayer mediaPlayerOUT;
    private MediaPlayer mediaPlayerIN;
    private SeekBar breathwork_seekbar;
    public static TextView ambientTimerText;
    private Button clearAllButton;
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    private SeekBar volumeBar;
    private TextView ambient_title;
    public static TextView sessionTitle;
    public static Isochronic isochronic;
    public static Binaural wave;

    public static ImageView playButton;
    public static ImageView playListButton;
    public static ImageView replaySession;
    public static ImageView replayPlayList;
    private ImageView exitButton;
    public static ImageView restart_session_global;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView pause_play_breathwork;
    private SeekBar beat_seekbar;
    /**
     * 0.27 lies on the same log curve the sliders use: 1 - ln(100 - p) / ln(100) = 0.27 gives p of
     * about 71.
     */
    public static float volume = 0.27f;
    public static float breathwork_volume = 0.27f;
    /**
     * Together with the ambient and breathwork flags, this decides whether the playback service
     * gets ACTION_PLAY or is stopped.
     */
    public static boolean isBinauralOrIsochrnoicPlaying = true;
    public static ValueAnimator anim;
    private SeekArc animationBar;
    /**
     * These action strings are sent to the playback service by startService.
     */
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    public static boolean isBeatPausedByNotification = false;
    public static TextView titleText;
    private SharedViewModel sharedViewModel;
    public static HomeAmbientAdapter ambientAdapter;

    private void setUpVolumeButton(){
            // getActivity() is the lifecycle owner, so these observers live as long as the
            // activity, not this fragment's view.
            sharedViewModel.getMediaControllerOUT().observe(getActivity(), new Observer<MediaPlayer>() {
                @Override
                public void onChanged(MediaPlayer mp) {
                    mediaPlayerOUT = mp;
                }
            });

            sharedViewModel.getMediaControllerIN().observe(getActivity(), new Observer<MediaPlayer>() {
                @Override
                public void onChanged(MediaPlayer mp) {
                    mediaPlayerIN = mp;
                }
            });

            sharedViewModel.getAmbientAdapter().observe(getActivity(), new Observer<HomeAmbientAdapter>() {
                @Override
                public void onChanged(HomeAmbientAdapter homeAmbientAdapter) {
                    ambientAdapter = homeAmbientAdapter;
                }
            });
            // The beat name is published to the shared ViewModel before the dialog is built.
            sharedViewModel.setBeatName(titleText.getText().toString());
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            //Custom view of the dialog box
            ViewGroup viewGroup = view.findViewById(android.R.id.content);
            final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
            alertDialog.setView(dialogView);
            final AlertDialog alertDialog1 = alertDialog.create();
        // A ColorDrawable of 0 is fully transparent, so only the custom layout's own background
        // shows.
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            beat_seekbar = dialogView.findViewById(R.id.volume_beat_seekbar);
            // The dialog slider starts at the main screen volume bar's position.
            beat_seekbar.setProgress(volumeBar.getProgress());
            ambient_title = dialogView.findViewById(R.id.volume_ambient_title);
            clearAllButton = dialogView.findViewById(R.id.clear_all_button);
            //Close the dialog
            Button x_button = dialogView.findViewById(R.id.x_button_vol_contorl);
            x_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog1.dismiss();
                }
            });
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpClearAllButtonData();

            }
        });
            // Show the breathwork volume only once breathwork has played
            final LinearLayout breathWorkLL = dialogView.findViewById(R.id.ll_breathwork_volume);
            final TextView breathwork_title = dialogView.findViewById(R.id.volume_breathwork_title);
            sharedViewModel.getHasBreathWorkPlayedAtLeastOnce().observe(getActivity(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // The Boolean is unboxed here, so the LiveData must never deliver null.
                    if(!aBoolean){
                        breathWorkLL.setVisibility(View.GONE);
                        breathwork_title.setVisibility(View.GONE);
                    }else{
                        breathWorkLL.setVisibility(View.VISIBLE);
                        breathwork_title.setVisibility(View.VISIBLE);
                    }
                }
            });

            playAndPauseButtonGlobalDialog = dialogView.findViewById(R.id.volume_play_pause_binauralbeat);
            restart_session_global = dialogView.findViewById(R.id.restart_session);
            pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
            // The dialog is built once, above. Each tap rebinds the handlers, refreshes the title
            // and icons, then shows that same dialog again.
            showAllVolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause_play_breathwork = dialogView.findViewById(R.id.volume_pause_play_breathwork);
                    restart_session_global.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both generators are dropped before playCustomSession. The play/pause
                            // and volume handlers dereference them, so they must be assigned again
                            // before those handlers run.
                            wave = null;
                            isochronic = null;
                            AmbientFragment.play_pause_binauralbeat.setVisibility(View.VISIBLE);
                            AmbientFragment.restart_session_abient_golbal.setVisibility(View.GONE);
                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                            replaySession.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                            playListButton.setVisibility(View.VISIBLE);
                            replayPlayList.setVisibility(View.GONE);
                            UserDefaultsController.saveIsSessionFinished(getActivity(), false);
                            restart_session_global.setVisibility(View.GONE);
                            playAndPauseButtonGlobalDialog.setVisibility(View.VISIBLE);
                            AmbientFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            BreathworkFragment.play_pause_binauralbeat.setImageResource(R.drawable.ic_pause_2021);
                            BreathworkFragment.restart_button_breathwork.setVisibility(View.GONE);
                            playCustomSession();

                        }
                    });
                    TextView volume_beat_name = dialogView.findViewById(R.id.volume_beat_name);
                    volume_beat_name.setText(titleText.getText().toString());
                    // While a session is playing, its title replaces the beat title.
                    if(UserDefaultsController.getIsSessionPlaying(getActivity())) {
                        volume_beat_name.setText(sessionTitle.getText().toString());
                    }
                    // Both wave and isochronic are dereferenced, so both must be non-null whenever
                    // the dialog is opened.
                    if(wave.getIsPlaying() || isochronic.getIsPlaying()) {
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                    }else{
                        playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                    }
                    playAndPauseButtonGlobalDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*
                             * If binaural is playing!
                             */
                            if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && wave.getIsPlaying()) {
                                isBinauralOrIsochrnoicPlaying = false;
                                if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                                    // stop service
                                    startService(ACTION_STOP);
                                }else {
                                    // play Service
                                    BeatFragment.this.startService(ACTION_PLAY);
                                }
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                                playButton.setImageResource(R.drawable.ic_play_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    // The session countdown pauses only when a session is playing.
                                    // The beat timer is cancelled in every case.
                                    BeatFragment.this.countDownTimersPause();
                                    playListButton.setImageResource(R.drawable.ic_play_2021);
                                }
                                wave.stop();
                                // Stop the timer
                                cancelTimer();
                            } else if (UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !wave.getIsPlaying()) {
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                                playButton.setImageResource(R.drawable.ic_pause_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimerResume();
                                    playListButton.setImageResource(R.drawable.ic_pause_2021);
                                }
                                // Resuming mirrors pausing: icons go back to pause, the session
                                // countdown resumes, and the beat timer restarts.
                                resumeTimer();
                                wave.start();

                                // The shared volume is applied again right after start, so the
                                // generator plays at the slider's level.
                                wave.setStereoVolume(volume, volume);
                                isBinauralOrIsochrnoicPlaying = true;
                                // A manual resume clears the notification-pause mark.
                                isBeatPausedByNotification = false;

                                BeatFragment.this.startService(ACTION_PLAY);
                            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && isochronic.getIsPlaying()) {
                                isBinauralOrIsochrnoicPlaying = false;
                                if(isBinauralOrIsochrnoicPlaying && !AmbientFragment.isAmbientPlayingSounds && !BreathworkFragment.isBreathWorkPlaying){
                                    // stop service
                                    startService(ACTION_STOP);
                                }else {
                                    // play Service
                                    BeatFragment.this.startService(ACTION_PLAY);
                                }
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                                playButton.setImageResource(R.drawable.ic_play_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimersPause();
                                    playListButton.setImageResource(R.drawable.ic_play_2021);
                                }
                                isochronic.stop();
                                // Stop the timer
                                cancelTimer();

                            } else if (!UserDefaultsController.getBooleanIsBinauralPlaying(getActivity()) && !isochronic.getIsPlaying()) {
                                playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_pause_2021);
                                playButton.setImageResource(R.drawable.ic_pause_2021);
                                if (UserDefaultsController.getIsSessionPlaying(getActivity())) {
                                    BeatFragment.this.countDownTimerResume();
                                    playListButton.setImageResource(R.drawable.ic_pause_2021);

                                }
                                isochronic.start();
                                isochronic.setStereoVolume(volume, volume);
                                resumeTimer();
                                isBinauralOrIsochrnoicPlaying = true;
                                isBeatPausedByNotification = false;
                                BeatFragment.this.startService(ACTION_PLAY);
                            }
                        }
                    });

                    // Restart Breathwork Button


                        pause_play_breathwork.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Exactly one breathing-mode flag must be set for a pattern to
                                // restart. With none or several set, no pattern restarts, but the
                                // service check below still runs.
                                if (!BreathworkFragment.isFourSevenEight && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor && BreathworkFragment.isBoxBreathing) {
                                    //Restart the Box Breathing
                                    playBoxBreathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isAnchor & BreathworkFragment.isFourSevenEight) {
                                    //Restart The 4-7-8
                                    set478Breathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isFourSevenEight && !BreathworkFragment.isAnchor & BreathworkFragment.isThreeNine) {
                                    //Restart The 3-9
                                    set39Breathing();
                                }
                                if (!BreathworkFragment.isBoxBreathing && !BreathworkFragment.isThreeNine && !BreathworkFragment.isFourSevenEight & BreathworkFragment.isAnchor) {
                                    //Restart The anchor
                                    setAnchorBreathing();
                                }

                                //Stop and Start the service
                                if (!BreathworkFragment.isBreathWorkPlaying && !AmbientFragment.isAmbientPlayingSounds && !BeatFragment.isBinauralOrIsochrnoicPlaying) {
                                    stopService();
                                } else {
                                    // play Service
                                    startService(ACTION_PLAY);
                                }
                            }
                        });

                    beat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            //Seekbar controlling the volume
                            volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                            // Mirrors the dialog slider onto the main screen volume bar.
                            volumeBar.setProgress(progress);
                            // Both generators get the new volume, whichever one is playing.
                            wave.setStereoVolume(volume,volume);
                            isochronic.setStereoVolume(volume, volume);
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Progress reaches the ViewModel only when the drag ends, not on every
                            // step.
                            sharedViewModel.setBeatProgress(seekBar.getProgress());
                        }



                    });



                    // Ambient Adapter - RecycleView

                    RecyclerView ambientRecyclerView = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                    // ambientAdapter comes from the ViewModel observer above and must be non-null
                    // when the dialog opens. Its selected sounds become this list.
                    ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambient_title, clearAllButton);
                    ambientRecyclerView.setHasFixedSize(true);
                    ambientRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    ambientRecyclerView.setAdapter(ambientVolumeScreenAdapter);


                    // With sounds selected, the title and clear-all button are shown. With an
                    // empty list, the clear button and the ambient timer are hidden, and the title
                    // is left as it was.
                    if (ambientVolumeScreenAdapter.getItemCount() > 0) {
                        ambient_title.setVisibility(View.VISIBLE);
                        clearAllButton.setVisibility(View.VISIBLE);
                    } else if(ambientVolumeScreenAdapter.getItemCount() == 0) {
                        clearAllButton.setVisibility(View.GONE);
                        ambientTimerText.setVisibility(View.GONE);
                    }

                    // Breathwork Part
                    final TextView breathworkTitleView = dialogView.findViewById(R.id.volume_breathwork_title);
                    //Observe the breathName
                    sharedViewModel.getBreathName().observe(getActivity(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            breathworkTitleView.setText(s);
                        }
                    });


                    // Breathwork Seekbar


                    breathwork_seekbar = dialogView.findViewById(R.id.volume_breathwork_seekbar);
                    // The breathwork slider uses the same log curve as the beat slider, applied to
                    // both breath players.
                    breathwork_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            breathwork_volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                            // Both media players must have been delivered by their observers
                            // before this slider moves.
                            mediaPlayerOUT.setVolume(breathwork_volume, breathwork_volume);
                            mediaPlayerIN.setVolume(breathwork_volume, breathwork_volume);
                            breathwork_seekbar.setProgress(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            sharedViewModel.setBreathworkProgress(seekBar.getProgress());
                        }
                    });

                    // Progress saved in the ViewModel moves this slider back to the stored
                    // position.
                    sharedViewModel.getBreathworkProgress().observe(getActivity(), new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            breathwork_seekbar.setProgress(integer);
                        }
                    });

                    alertDialog1.show();

                }
            });
    }

    // Main Screen Functionalities
    private void setExitButton(){
        // Finishes the whole host activity, not just this fragment.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish the activity
                getActivity().finish();
            }
        });
    }


    /**
     * timeLength is in seconds. The animator runs 0..1000 across the arc, with extra time added to
     * the duration.
     */
    private void setProgressAnimate(final int timeLength) {
        animationBar.setEnabled(true);
        anim = ValueAnimator.ofInt(0, 1000);
        // Lengths 1 and 2 get 800 ms extra and every other length gets 1000 ms. For example, 2
        // gives 2800 ms and 3 gives 4000 ms.
        if (timeLength == 1 || timeLength == 2) {
            anim.setDuration(timeLength * 1000 + 800);
        } else {
            anim.setDuration(timeLength * 1000 + 1000);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                animationBar.setProgress(progress);
            }
        });
        // The animator is published to the shared ViewModel before it starts.
        sharedViewModel.setValueAnimator(anim);
        anim.start();
    }
}
