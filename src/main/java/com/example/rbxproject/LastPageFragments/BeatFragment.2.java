package com.example.rbxproject.LastPageFragments;

import static android.content.ContentValues.TAG;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.shawnlin.numberpicker.NumberPicker;
import com.triggertrap.seekarc.SeekArc;

import java.sql.Time;

/**
 * Screen with a countdown timer set from an hours/minutes/seconds dialog. The same remaining time
 * is shown in three text views, and an arc fills over the same span.
 */
public class BeatFragment extends Fragment {

    public static TextView timerText, ambientTimerText, breathworkTimerText;
    public static CountDownTimer cTimer;
    public static ImageView playAndPauseButtonGlobalDialog;
    public static ImageView pause_play_breathwork;
    public static ImageView playButton;
    public static ValueAnimator anim;
    public static int time = 0;
    public static boolean isAmbientPausedByNotification = false;
    public static boolean isBeatPausedByNotification = false;
    private SeekArc animationBar;
    private boolean valueAnimatorExists = false;
    private long timeLeftMilli = 0;
    private View view;
    private int hourVal, minVal, secVal;
    private SharedViewModel sharedViewModel;
    private boolean isSetTimeAllowed;
    private int lengthOfTimeLeftForSeekBarAnimation = 0;
    public static Button timerImage;


    private void setTimerButton() {
        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear any choice left from the last time the dialog was open. The value
                // listeners only fire on change, so a picker left untouched counts as zero.
                hourVal = 0; minVal = 0; secVal = 0;

                // Font for numberpickers (normal + selected):
                Typeface typeFace = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                Typeface selectedTypeface = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                Button backButton = alertDialog.findViewById(R.id.x_button_timer);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                NumberPicker hoursPicker = dialogView.findViewById(R.id.hours_picker);
                NumberPicker minutesPicker = dialogView.findViewById(R.id.minutes_picker);
                NumberPicker secondsPicker = dialogView.findViewById(R.id.seconds_picker);
                final CardView setButton = dialogView.findViewById((R.id.setTimer_cardView));
                // The set button starts dimmed and isSetTimeAllowed starts false, because all
                // three pickers start at zero and a zero-length timer is refused.
                setButton.setAlpha(0.5f);
                hoursPicker.setMinValue(0);
                hoursPicker.setMaxValue(99);
                minutesPicker.setMinValue(0);
                minutesPicker.setMaxValue(59);
                secondsPicker.setMinValue(0);
                secondsPicker.setMaxValue(59);
                isSetTimeAllowed = false;

                // Typeface for numberpickers (normal + selected):
                hoursPicker.setTypeface(typeFace); hoursPicker.setSelectedTypeface(selectedTypeface);
                minutesPicker.setTypeface(typeFace); minutesPicker.setSelectedTypeface(selectedTypeface);
                secondsPicker.setTypeface(typeFace); secondsPicker.setSelectedTypeface(selectedTypeface);

                // Start all pickers at zero
                hoursPicker.setValue(0); minutesPicker.setValue(0); secondsPicker.setValue(0);

                // Keep the pickers in sync with the typed values:
                numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, dialogView, setButton);

                hoursPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        // Pads to two digits, so 5 shows as "05".
                        return String.format("%02d", value);
                    }
                });

                minutesPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                secondsPicker.setFormatter(new NumberPicker.Formatter() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5f);
                }

                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;
                        // The set button is enabled while at least one of the three values is
                        // nonzero. Setting one value back to zero disables it only when the other
                        // two are also zero. The other two pickers and the three text fields
                        // follow the same rule.
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (minVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        minVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        secVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1f);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && minVal == 0) {
                                setButton.setAlpha(0.5f);
                                isSetTimeAllowed = false;
                            }
                        }
                    }
                });

                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSetTimeAllowed) {
                            setTimer();
                            setTimerValuesTo0(hoursPicker, minutesPicker, secondsPicker);
                            alertDialog.dismiss();
                        } else {
                            Log.d(TAG, "onClick: Fail");
                        }
                    }
                });

            }
        });
    }

    /**
     * Lets the user type values into the dialog's text fields and mirrors each typed number into
     * its picker. Each field is cleared after two characters or on focus loss, so every entry
     * starts fresh.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker, View dialogView, CardView setButton) {

        EditText editTextHours = dialogView.findViewById(R.id.edittexthours);
        EditText editTextMinutes = dialogView.findViewById(R.id.edittextminutes);
        EditText editTextSeconds = dialogView.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field in afterTextChanged or on focus loss calls this again with
                // empty text. This check skips that case, so the picker keeps the last typed
                // value.
                if (!editTextHours.getText().toString().equals("")) {
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();

                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (minVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }
            public void afterTextChanged(Editable s) {
                    // After two digits the field empties, so the next keystroke starts a new
                    // number instead of growing a third digit.
                    if (editTextHours.getText().length() == 2) {
                        editTextHours.getText().clear();
                    }
            }
        });

        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete sets the hour to zero in both the field and the picker. Returning false
                // still passes the key on to the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();
                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                    if (editTextMinutes.getText().length() == 2) {
                        editTextMinutes.getText().clear();

                }
            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!editTextSeconds.getText().toString().equals("")) {
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();
                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha(1f);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && minVal == 0) {
                            setButton.setAlpha(0.5f);
                            isSetTimeAllowed = false;
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {

                    if (editTextSeconds.getText().length() == 2) {
                        editTextSeconds.getText().clear();
                    }
            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });
    }

    private void setTimerValuesTo0(NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondsPicker) {
        // Runs after setTimer has read the three values, so clearing them here does not change the
        // timer just started.
        hourVal = 0; minVal = 0; secVal = 0;
        hourPicker.setValue(0);
        minutePicker.setValue(0);
        secondsPicker.setValue(0);
    }
    
    private void setTimer() {
        // Total length in seconds. For example, 1 h 2 m 3 s gives 3600 + 120 + 3 = 3723 s. The
        // largest choice, 99:59:59, is 359999 s, so the millisecond values below (up to
        // 360,000,000) stay within int range.
        final int timeLeftInSec = (hourVal * 3600) + minVal * 60 + secVal;

        // Cancels the countdown stored in the shared view model before a new one is started.
        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        });

        if (cTimer != null) {
            cancelTimer();
            // One extra second is added because the first tick arrives just after start, with
            // slightly under the full time left. Dividing by 1000 then rounds it down. With 3723
            // s, the timer runs 3,724,000 ms and the first tick shows 01:02:03 rather than
            // 01:02:02.
            reverseTimer((timeLeftInSec*1000)+1000, timerText);
        } else
            reverseTimer((timeLeftInSec*1000)+1000, timerText);

        anim = new ValueAnimator();

        // This must come before the valueAnimatorExists check. When the view model already holds
        // an animator, that animator is reused with the new duration instead of building a second
        // one.
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    valueAnimator.setDuration((timeLeftInSec*1000)+1000);
                    valueAnimatorExists = true;
                    anim = valueAnimator;
                }
            }
        });

        if (!valueAnimatorExists) {
            animationBar.setEnabled(true);
            //Animation Using ValueAnimation
            anim = ValueAnimator.ofInt(0, 1000);
            anim.setDuration((timeLeftInSec*1000)+1000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    animationBar.setProgress(animProgress);
                }
            });
            anim.start();
            sharedViewModel.setValueAnimator(anim);
        } else
            anim.start();

    }

    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f );

    /**
     * The first argument is in milliseconds, not seconds. Ticks come every 1000 ms.
     */
    public void reverseTimer(int Seconds, TextView tv){

        // Fade the three labels in only when they are hidden, so restarting a running timer does
        // not flash them.
        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            ambientTimerText.setVisibility(View.VISIBLE);
            breathworkTimerText.setVisibility(View.VISIBLE);

            tv.startAnimation(fadeIn);
            ambientTimerText.startAnimation(fadeIn);
            breathworkTimerText.startAnimation(fadeIn);
        }

        cTimer = new CountDownTimer(Seconds, 1000) {

            public void onTick(long millisUntilFinished) {

                timeLeftMilli = millisUntilFinished;

                // Splits the remaining time into h:m:s. For example, 3,723,500 ms gives 3723 s,
                // which is 1 h, 2 m and 3 s.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / 3600;
                seconds -= hours * 60 * 60;
                int minutes = seconds / 60;
                seconds -= minutes * 60;

                Log.d(TAG, "onTick: " + timeLeftMilli);

                // Saves the arc's progress on every tick.
                lengthOfTimeLeftForSeekBarAnimation = animationBar.getProgress();

                tv.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                ambientTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                breathworkTimerText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
            public void onFinish() {

                // Labels start fading at once. The rest of the reset waits 3000 ms so the fade can
                // finish first.
                startFadeOut();
                BreathworkFragment.trackDurationOfBreathworkToMixpanel();

                // Animation & changing of UI Things after 3 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deletePlayingMusic();

                        // The reset, including clearing cTimer, happens only when the breathwork
                        // timer is non-null. Otherwise the labels keep their last text and cTimer
                        // keeps the finished timer.
                        if (BreathworkFragment.breathWorkTimer != null) {
                            BreathworkFragment.breathWorkTimer.cancel();

                            BreathworkFragment.breathWorkTimer.purge();
                            BreathworkFragment.isFirstTimeRunning = true;
                            BreathworkFragment.breathworkCircleText.setText("Finished");
                            BreathworkFragment.count = 0;
                            playButton.setImageResource(R.drawable.ic_play_2021);

                            tv.startAnimation(fadeOut);
                            // The label is hidden before its text becomes "Finished". resumeTimer
                            // reads this text only while it is visible.
                            tv.setVisibility(View.INVISIBLE);
                            tv.setText("Finished");

                            playAndPauseButtonGlobalDialog.setImageResource(R.drawable.ic_play_2021);
                            pause_play_breathwork.setImageResource(R.drawable.ic_play_2021);
                            sharedViewModel.setIsBreathWorkPlaying(false);

                            ambientTimerText.startAnimation(fadeOut);
                            ambientTimerText.setVisibility(View.INVISIBLE);
                            ambientTimerText.setText("Finished");

                            breathworkTimerText.startAnimation(fadeOut);
                            breathworkTimerText.setVisibility(View.INVISIBLE);
                            breathworkTimerText.setText("Finished");

                            isAmbientPausedByNotification = false;
                            isBeatPausedByNotification = false;
                            lengthOfTimeLeftForSeekBarAnimation = 0;

                            cTimer = null;
                        }
                    }
                }, 3000);
            }
        };
        // Stored in the view model before starting, so a later setTimer or cancelTimer can cancel
        // it through the shared value.
        sharedViewModel.setSharedCountDownTimer(cTimer);
        cTimer.start();

    }

    private void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                // The animator is paused only after it has moved past 0. The comparison is against
                // an Integer 0, because the animator was built with ofInt.
                if (valueAnimator != null && !valueAnimator.getAnimatedValue().equals(0))
                    valueAnimator.pause();
            }
        });

        sharedViewModel.getSharedCountDownTimer().observe(getActivity(), new Observer<CountDownTimer>() {
            @Override
            public void onChanged(CountDownTimer countDownTimer) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        });
    }

    private void resumeTimer() {
        sharedViewModel.getValueAnimator().observe(getActivity(), new Observer<ValueAnimator>() {
            @Override
            public void onChanged(ValueAnimator valueAnimator) {
                if (valueAnimator != null && valueAnimator.isPaused()) {
                    valueAnimator.getAnimatedValue();
                    valueAnimator.resume();
                }
            }
        });

        // Restarts the countdown from the time still shown on screen. Time.valueOf needs
        // "hh:mm:ss" text, and the visibility check keeps "Finished" from reaching it.
        if (timerText.getVisibility() == View.VISIBLE) {
            Time time = Time.valueOf(timerText.getText().toString());
            // Here the padding is 500 ms instead of 1000. For example, "00:05:30" gives 330 s, so
            // the timer runs 330,500 ms.
            reverseTimer(((time.getHours()*3600)+(time.getMinutes()*60)+time.getSeconds()) * 1000 + 500, timerText);
        }
    }
}
