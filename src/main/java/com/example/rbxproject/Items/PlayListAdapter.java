/*
 * Lists the items of one session, the entry of playList at sessionNumber, and plays them as a
 * chain of CountDownTimers, one per item, each ticking every 100 ms. Every tick works through
 * shared state. selected_position picks the playing row in playListViewHolder and its end time in
 * realTimeIntArray. milliInFuture counts the milliseconds played in the current item. isAviShowing
 * makes the highlight and loading animation run once per item. When a timer finishes, it resets
 * that state and starts the next one. playBeats must run first: it fills realTimeIntArray and the
 * timer array. countDownTimersPause and then restartSession resume from the progress kept in
 * milliInFuture.
 */
package com.example.rbxproject.Items;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.SharedViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {

    /**
     * Replaced wholesale by each LiveData emission. Binding and item counting read only the entry
     * at sessionNumber, so that entry must exist before the list is laid out.
     */
    public List<SessionCustom> playList = new ArrayList<>();

    /**
     * Index of the playing item. The ticks use it for both playListViewHolder and
     * realTimeIntArray, and each finished item advances it by one.
     */
    public int selected_position = 0;
    private int sessionNumber = 0;
    private int time = 0;
    private boolean didStart = false;
    private boolean isRunning = false;
    private int selectedPlaylistPosition = 0;

    private boolean isAviShowing = false;
    public ArrayList<PlayListViewHolder> playListViewHolder = new ArrayList<>();
    /**
     * Sum of item lengths in seconds built by playBeats, plus the last item index.
     */
    private long millileft = 0;
    public CountDownTimer[] countDownTimers;
    public int currentCountDownTimer = 0;
    private boolean isPaused = false;
    BeatFragment beatFragment;
    private TextView beatName;
    public boolean isSessionRestarted = false;
    /**
     * Milliseconds played in the current item. Each tick adds 100, and it is reset to 0 when an
     * item ends. countDownTimersPause leaves it unchanged, which is what lets restartSession
     * resume mid-item.
     */
    public long milliInFuture = 0;
    /**
     * Per-item length in milliseconds plus 500, filled once by playBeats. A tick marks its item
     * finished when the elapsed count reaches within 10 ms of this value.
     */
    ArrayList<Long> realTimeIntArray = new ArrayList<>();

    private Context context;
    private int totalAmountOfSessions;
    private SharedViewModel sharedViewModel;
    public long milliUntilDone = 0;

    public PlayListAdapter(SharedViewModel viewModel, Context context, int sessionNumber, TextView BeatName) {
        this.sharedViewModel = viewModel;
        this.context = context;
        this.sessionNumber = sessionNumber;
        this.beatName = BeatName;
        // The context is cast to LifecycleOwner, so it must be one (an activity or fragment), or
        // construction throws ClassCastException. The observer stops with that owner's lifecycle.
        sharedViewModel.getSessionCustomBeats().observe((LifecycleOwner) context, new Observer<List<SessionCustom>>() {
            @Override
            public void onChanged(List<SessionCustom> sessionCustoms) {
                PlayListAdapter.this.playList = sessionCustoms;

            }
        });
    }

    @NonNull
    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_item, parent, false);
        return new PlayListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, final int position) {
        // Holders are stored by adapter position, a rebound row replacing its entry. The timers
        // later find the row that is playing with selected_position as the index into this list.
        while (playListViewHolder.size() <= position) {
            playListViewHolder.add(null);
        }
        playListViewHolder.set(position, holder);

        // Every row reads from the same session; position indexes that session's items, not
        // playList itself.
        SessionCustom sessionCustom = playList.get(sessionNumber);
        holder.beat_name.setText(sessionCustom.getSessionItems().get(position).getTitle());
        holder.beat_frequency.setText(" - " + sessionCustom.getSessionItems().get(position).getRight() + "Hz");
        holder.playlist_position.setText((position + 1) + ".");
        // The raw seconds text is replaced on the next line by H:M:S form; for example, 90 s
        // becomes 00:01:30.
        holder.playlist_total_time.setText(sessionCustom.getSessionItems().get(position).getFullTimeSeconds() + "");
        changeSecondsToTimeCountDown(sessionCustom.getSessionItems().get(position).getFullTimeSeconds() * 1000, holder.playlist_total_time);

        // Odd and even rows alternate between two background shades.
        if (position % 2 == 1) {
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#0E1115"));
        } else {
            holder.relativeLayout.setBackgroundColor(Color.parseColor("#12171B"));
        }

    }

    public void playBeats() {
        // Runs on every call, but the timers are built and started only on the first call, because
        // didStart is never cleared.
        selected_position = 0;
        if (!didStart) {
            didStart = true;
            ArrayList<Integer> intArray = new ArrayList<>();
            try {
                for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {
                    // time is compounded in place, so intArray holds running end times; for items
                    // of 60 s and 30 s it holds 60 and 90.
                    intArray.add(time += playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds());
                    // For example, a 60 s item stores 60500.
                    realTimeIntArray.add(Long.valueOf(playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 500));
                    // Ends as the last index, size minus one, not the item count.
                    totalAmountOfSessions = i;

                }
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }
            // For items of 60 s and 30 s, time becomes 90 + 1 = 91.
            time = time + totalAmountOfSessions;

            countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];
            for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {

                final int finalI = i;
                // Each timer runs one second longer than its item. A 60 s item gets 61000 ms, so
                // it counts past the 60500 end marker before onFinish moves on.
                countDownTimers[i] = new CountDownTimer(playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The elapsed count comes from counting ticks, not from
                        // millisUntilFinished, so it assumes one tick per 100 ms.
                        milliInFuture = milliInFuture + 100;
                        if (!isRunning) {
                            isRunning = true;
                        }
                        // Dims every row but the playing one. Because isAviShowing becomes true
                        // just below and is cleared only in onFinish, this runs on the first tick
                        // of each item.
                        if (!isAviShowing) {
                            for (int i = 0; i < playListViewHolder.size(); i++) {
                                if (i == selected_position) {
                                    playListViewHolder.get(i).relativeLayout.setAlpha(1.0f);
                                } else {
                                    playListViewHolder.get(i).relativeLayout.setAlpha(0.5f);
                                }
                            }
                        }


                        if (!isAviShowing) {
                            playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                            playListViewHolder.get(selected_position).avi.show();
                            playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                            isAviShowing = true;
                        }
                        // For a 60 s item, the end marker is 60500. After 605 ticks the difference
                        // is 0, which is under 10, so the row switches to the finished icon while
                        // the timer runs its last half second.
                        if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                            playListViewHolder.get(selected_position).avi.hide();
                            playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                            playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                        }

                        // The playing row shows its time left, and the header shows the playing
                        // item's title.
                        changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);
                        beatName.setText((playListViewHolder.get(selected_position).beat_name.getText()));

                    }

                    @Override
                    public void onFinish() {
                        // Cleared so the next item's first tick redoes the highlight and shows its
                        // animation.
                        isAviShowing = false;


                        Log.d(TAG, "onFinish: DID RUN");
                        // Only when another item follows: the count is reset, the next timer is
                        // started, and the index advances. All of this happens inside this
                        // callback, before the next timer's ticks arrive.
                        if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {
                            milliInFuture = 0;
                            countDownTimers[finalI + 1].start();
                            currentCountDownTimer = finalI + 1;
                            selected_position++;
                        } else {
                            Log.d(TAG, "onFinish: DID RUN ");
                            // After the last item the timer is cancelled and the animation on the
                            // last row is stopped.
                            countDownTimersPause();
                        }


                    }
                };
            }

            // The list binds only the rows on screen. Every other row gets a holder of its own off
            // screen until the list binds it, so the timers always find the row that plays.
            for (int i = 0; i < countDownTimers.length; i++) {
                if (i >= playListViewHolder.size() || playListViewHolder.get(i) == null) {
                    // The holder is inflated without a parent and is not attached to the list; it
                    // only gives the timers views to update for rows not yet bound.
                    onBindViewHolder(new PlayListViewHolder(LayoutInflater.from(context).inflate(R.layout.playlist_item, null)), i);
                }
            }
            // Only the first timer is started here; each one starts its successor from onFinish.
            countDownTimers[0].start();

        }
    }

    private void changeSecondsToTimeCountDown(long milliseconds, TextView time) {
        // Seconds and minutes wrap at 60, hours do not. For example, 3725000 ms gives 01:02:05 and
        // 90000000 ms gives 25:00:00.
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) (milliseconds / (1000 * 60 * 60));

        time.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

    }

    /**
     * Needs playBeats to have built the timers. milliInFuture is left as it is so that
     * restartSession can resume from the same point.
     */
    public void countDownTimersPause() {
        this.countDownTimers[this.currentCountDownTimer].cancel();
        this.playListViewHolder.get(this.selected_position).avi.getIndicator().stop();
    }

    /**
     * Resumes after countDownTimersPause. The array is rebuilt because a cancelled CountDownTimer
     * continues only by starting a new one. The indicator stopped by the pause is started again
     * first.
     */
    public void restartSession() {
        this.countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];
        this.playListViewHolder.get(this.selected_position).avi.getIndicator().start();

        for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {
            Log.d(TAG, "onChanged: " + currentCountDownTimer);

            final int finalI = i;
            // milliInFuture is read as each timer is built, so the resumed item runs only its
            // remainder. For example, a 60 s item paused at 20000 ms gets 61000 − 20000 = 41000
            // ms. Counting continues from 20000, so the 60500 end marker still lines up. The later
            // items are not run from this array.
            countDownTimers[i] = new CountDownTimer(playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000 - milliInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    milliInFuture = milliInFuture + 100;
                    Log.d(TAG, "future: " + milliInFuture);
                    if (!isRunning) {
                        isRunning = true;
                    }
                    if (!isAviShowing) {
                        for (int i = 0; i < playListViewHolder.size(); i++) {
                            if (i == selected_position) {
                                playListViewHolder.get(i).relativeLayout.setAlpha(1.0f);
                            } else {
                                playListViewHolder.get(i).relativeLayout.setAlpha(0.5f);
                            }
                        }
                    }
                    if (!isAviShowing) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).avi.show();
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                        isAviShowing = true;
                    }
                    if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                        playListViewHolder.get(selected_position).avi.hide();
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                    }

                    changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);
                    beatName.setText((playListViewHolder.get(selected_position).beat_name.getText()));
                    isSessionRestarted = false;
                }

                @Override
                public void onFinish() {
                    // The finished row is marked here as well as by the end-marker check, in case
                    // that check has not fired.
                    milliInFuture = 0;
                    isAviShowing = false;
                    playListViewHolder.get(selected_position).avi.hide();
                    playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                    playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                    // After a resumed item the chain goes on through
                    // startNewSessionCountDownTimerOnTickResets, which builds full-length timers.
                    // If this was the last item, nothing else is started.
                    if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {
                        countDownTimers[finalI].cancel();
                        currentCountDownTimer = finalI + 1;
                        selected_position++;
                        startNewSessionCountDownTimerOnTickResets();
                    }
                }
            };

        }
        countDownTimers[currentCountDownTimer].start();
    }

    private void startNewSessionCountDownTimerOnTickResets() {

        // Builds a fresh timer array with full lengths and starts the one at
        // currentCountDownTimer, which the caller has already advanced.
        this.countDownTimers = new CountDownTimer[playList.get(sessionNumber).getSessionItems().size()];

        for (int i = 0; i < playList.get(sessionNumber).getSessionItems().size(); i++) {
            // Every tick clears isSessionRestarted, so the count here is normally reset to 0 for
            // the new item.
            if(isSessionRestarted == false){
                milliInFuture = 0;
            }
            Log.d(TAG, "onChanged: " + currentCountDownTimer);

            final int finalI = i;
            countDownTimers[i] = new CountDownTimer(playList.get(sessionNumber).getSessionItems().get(i).getFullTimeSeconds() * 1000 + 1000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    milliInFuture = milliInFuture + 100;
                    Log.d(TAG, "future: " + milliInFuture);
                    if (!isRunning) {
                        isRunning = true;
                    }
                    if (!isAviShowing) {
                        for (int i = 0; i < playListViewHolder.size(); i++) {
                            if (i == selected_position) {
                                playListViewHolder.get(i).relativeLayout.setAlpha(1.0f);
                            } else {
                                playListViewHolder.get(i).relativeLayout.setAlpha(0.5f);
                            }
                        }
                    }
                    if (!isAviShowing) {
                        playListViewHolder.get(selected_position).avi.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).avi.show();
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.GONE);
                        isAviShowing = true;
                    }
                    if (realTimeIntArray.get(selected_position) - milliInFuture < 10) {
                        playListViewHolder.get(selected_position).avi.hide();
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                    }

                    changeSecondsToTimeCountDown(millisUntilFinished, playListViewHolder.get(selected_position).playlist_total_time);
                    beatName.setText((playListViewHolder.get(selected_position).beat_name.getText()));
                    isSessionRestarted = false;
                }

                @Override
                public void onFinish() {
                    milliInFuture = 0;
                    isAviShowing = false;
                    playListViewHolder.get(selected_position).avi.hide();
                    playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                    playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                    // From here the chain runs the same way as in playBeats, but inside this new
                    // array.
                    if (finalI + 1 < playList.get(sessionNumber).getSessionItems().size()) {
                        countDownTimers[finalI + 1].start();
                        currentCountDownTimer = finalI + 1;
                        selected_position++;
                    } else {

                        // The last item keeps the finished icon, and then its timer and animation
                        // are stopped.
                        playListViewHolder.get(selected_position).avi.hide();
                        playListViewHolder.get(selected_position).playlist_image.setVisibility(View.VISIBLE);
                        playListViewHolder.get(selected_position).playlist_image.setImageResource(R.drawable.ic_playlist_finished);
                        countDownTimersPause();


                    }


                }
            };

        }

        countDownTimers[currentCountDownTimer].start();
    }


    @Override
    public int getItemCount() {

        // Throws if playList has no entry at sessionNumber, so the LiveData must have delivered
        // the session before the list asks for its size.
        return playList.get(sessionNumber).getSessionItems().size();
    }

    /**
     * Looks up the views of playlist_item once per row; the timers update these views directly
     * through the stored holders.
     */
    public static class PlayListViewHolder extends RecyclerView.ViewHolder {

        TextView beat_name;
        TextView beat_frequency;
        ImageView playlist_image;
        TextView playlist_total_time;
        TextView playlist_position;
        RelativeLayout relativeLayout;
        ImageView playButton;
        ImageView replayButton;
        AVLoadingIndicatorView avi;

        public PlayListViewHolder(@NonNull View itemView) {
            super(itemView);
            playlist_position = itemView.findViewById(R.id.playlist_position);
            beat_name = itemView.findViewById(R.id.beat_name);
            beat_frequency = itemView.findViewById(R.id.beat_frequency);
            playlist_total_time = itemView.findViewById(R.id.playlist_total_time);
            playlist_image = itemView.findViewById(R.id.playlist_image);
            avi = itemView.findViewById(R.id.avi);
            relativeLayout = itemView.findViewById(R.id.playlist_background_color);
            replayButton = itemView.findViewById(R.id.replay_button);
        }
    }

    /**
     * Callback carrying a single pressed or not pressed flag.
     */
    public interface PlayListInterface {
        void buttonPressed(boolean didPress);
    }
}
