/*
 * onCreate picks the step table, shows the first step and posts tick, which advances the count
 * each second and calls startStep when a step ends. startStep sets the label, plays the step's
 * sound and animates the circle through moveCircle. pauseOrResume stops or restarts that chain and
 * switches the notification's state, and the static shown field lets the notification's static
 * callback reach this screen. onDestroy removes the pending tick, releases both sounds and stops
 * the service.
 */
package com.example.rbxproject.Breathwork;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.rbxproject.R;
import com.example.rbxproject.Reciever.NewAppService;

/**
 * One breathing exercise opened from a Home card: timed inhale, hold and exhale steps with the
 * in and out sounds, the circle growing on an inhale and shrinking on an exhale. Tapping the
 * circle pauses or resumes. The card's extra key picks the exercise: "1" box, "2" 4-7-8, "3"
 * anchor (card 2), "4" CO2 training, 3-9 (card 3); with no key (the breathwork notification) it
 * is box breathing. While it is open NewAppService's notification (type "2") says so, and its
 * button pauses or resumes it.
 */
public class BreathworkHomeItem extends AppCompatActivity {

    private static final int INHALE = 0, HOLD = 1, EXHALE = 2;
    private static final String[] LABELS = {"Inhale", "Hold", "Exhale"};
    /**
     * Indexed by the same exercise number as STEPS.
     */
    private static final String[] TITLES = {"Box Breathing", "Relaxing Breath (4-7-8)", "Anchor", "CO2 Training (3-9)"};
    /* One cycle of each exercise, {kind, seconds} per step; the cycle repeats until closed. */
    private static final int[][][] STEPS = {
            {{INHALE, 4}, {HOLD, 4}, {EXHALE, 4}, {HOLD, 4}},
            {{INHALE, 4}, {HOLD, 7}, {EXHALE, 8}},
            {{INHALE, 3}, {EXHALE, 6}},
            {{INHALE, 3}, {EXHALE, 9}},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[][] steps;
    private int step = 0;
    /**
     * Whole seconds already spent in the current step, starting at 0; the screen shows second + 1.
     */
    private int second = 0;
    private boolean paused = false;
    private ImageView circle;
    private TextView stepText, countText;
    private MediaPlayer inPlayer, outPlayer, pausedPlayer;
    /** The exercise on screen, for the notification's button. */
    private static BreathworkHomeItem shown;

    /* Once a second: the count goes up, and at the end of a step the next one begins. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second++;
            // Worked for box breathing: the inhale lasts 4 s, and the ticks show 2, 3 and 4. At
            // the fourth tick, second reaches 4, the step becomes the hold and the count shows 1
            // again. After the last step, the modulo wraps back to step 0.
            if (second == steps[step][1]) {
                step = (step + 1) % steps.length;
                second = 0;
                startStep();
            } else {
                countText.setText(String.valueOf(second + 1));
            }
            // Reposts itself, so the chain runs until removeCallbacks in pauseOrResume or
            // onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_breathwork_home_item);

        // Any key other than "2", "3" or "4", or no key at all, leaves exercise 0.
        int exercise = 0;
        Intent intent = getIntent();
        if (intent.hasExtra("2")) {
            exercise = 1;
        } else if (intent.hasExtra("3")) {
            exercise = 2;
        } else if (intent.hasExtra("4")) {
            exercise = 3;
        }
        steps = STEPS[exercise];

        TextView title = findViewById(R.id.breathwork_title);
        title.setText(TITLES[exercise]);
        circle = findViewById(R.id.breathwork_home_circle);
        stepText = findViewById(R.id.breathwork_home_step);
        countText = findViewById(R.id.breathwork_home_count);
        inPlayer = MediaPlayer.create(this, R.raw.breath_in);
        outPlayer = MediaPlayer.create(this, R.raw.breath_out);

        circle.setOnClickListener(v -> pauseOrResume());
        findViewById(R.id.breathwork_close).setOnClickListener(v -> finish());

        startStep();
        handler.postDelayed(tick, 1000);
        // Set before the service starts, so a button press from the new notification finds this
        // screen.
        shown = this;
        startService(NewAppService.ACTION_PLAY);
    }

    /**
     * The notification's button (PlayPauseReciever): HOME_PLAY pauses the exercise on screen
     * while it runs, HOME_STOP resumes it while it is paused.
     */
    public static void pauseOrResume(String action) {
        // Toggles only when the action matches the current state: ACTION_PLAY while running (true
        // != false) pauses, ACTION_STOP while paused (false != true) resumes, and a stale action
        // is ignored.
        if (shown != null && NewAppService.ACTION_PLAY.equals(action) != shown.paused) {
            shown.pauseOrResume();
        }
    }

    /** NewAppService's notification: HOME_PLAY while the exercise runs, HOME_STOP while it is paused. */
    private void startService(String pauseOrPlay) {
        Intent intent = new Intent(this, NewAppService.class);
        intent.putExtra("type", "2");
        intent.putExtra("pauseOrPlay", pauseOrPlay);
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Shows the step, plays its sound from the start and moves the circle over the step's length.
     */
    private void startStep() {
        int kind = steps[step][0];
        stepText.setText(LABELS[kind]);
        countText.setText("1");
        MediaPlayer sound = kind == INHALE ? inPlayer : kind == EXHALE ? outPlayer : null;
        if (sound != null) {
            // Rewinding first makes the sound start from the beginning each cycle, even after a
            // pause left it part way.
            sound.seekTo(0);
            sound.start();
        }
        moveCircle(steps[step][1] * 1000L);
    }

    /**
     * An inhale grows the circle to full size and an exhale shrinks it back; a hold keeps it.
     */
    private void moveCircle(long duration) {
        int kind = steps[step][0];
        if (kind != HOLD) {
            // The animation runs from whatever scale the circle has, so a cancelled move resumes
            // from where it stopped.
            float scale = kind == INHALE ? 1f : 0.4f;
            circle.animate().scaleX(scale).scaleY(scale).setDuration(duration);
        }
    }

    /**
     * A pause holds the count, the circle and the sound where they are; resuming goes on with the
     * current second.
     */
    private void pauseOrResume() {
        paused = !paused;
        if (paused) {
            handler.removeCallbacks(tick);
            // Cancelling leaves the circle at its current scale, and resuming animates the rest.
            circle.animate().cancel();
            // Remembers which of the two players was sounding, so resume restarts only that one;
            // during a hold neither is, and pausedPlayer stays null.
            for (MediaPlayer player : new MediaPlayer[]{inPlayer, outPlayer}) {
                if (player.isPlaying()) {
                    player.pause();
                    pausedPlayer = player;
                }
            }
            stepText.setText("Paused");
            startService(NewAppService.ACTION_STOP);
        } else {
            stepText.setText(LABELS[steps[step][0]]);
            if (pausedPlayer != null) {
                pausedPlayer.start();
                pausedPlayer = null;
            }
            // Worked: paused at second 3 of the 8 s exhale, the circle gets 5000 ms to finish. The
            // next tick comes a full second after resuming, so the part-second before the pause is
            // lost.
            moveCircle((steps[step][1] - second) * 1000L);
            handler.postDelayed(tick, 1000);
            startService(NewAppService.ACTION_PLAY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the tick first keeps it from touching the players released below.
        handler.removeCallbacks(tick);
        inPlayer.release();
        outPlayer.release();
        // Cleared only if it still points here, so a newer screen that has already taken shown
        // keeps it.
        if (shown == this) {
            shown = null;
        }
        stopService(new Intent(this, NewAppService.class));
    }
}
