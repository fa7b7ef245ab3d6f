/*
 * Runs the screen for creating or editing a custom binaural beat, defined by a carrier frequency
 * and a beat frequency in hertz. Each frequency has a text field and a seek bar that mirror each
 * other, with the seek bar holding thousandths of a hertz. Their listeners and the five band
 * buttons feed carrierHolder and beatHolder, and every test tone is a new Binaural built from
 * those two values. Changing a value while the tone plays stops it and starts a fresh one. Save
 * writes a BeatCustom and a SessionCustomBeat through their view models, updating them when the
 * launching intent carries an "id" extra and inserting them otherwise.
 */
package com.example.rbxproject.CustomBeats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatViewModel;
import com.example.rbxproject.ROOMcustom.BeatCustom;
import com.example.rbxproject.ROOMcustom.BeatCustomViewModel;
import com.example.rbxproject.Session.SessionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener only for the five band buttons. The close, play and save buttons
 * get their own anonymous listeners.
 */
public class Custom_Create extends AppCompatActivity implements View.OnClickListener {

    /**
     * onCreate passes this to MixpanelAPI.getInstance, and every tracking call on this screen goes
     * through the instance that call returns.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    private BeatCustomViewModel mBeatCustomViewModel;
    private SessionCustomBeatViewModel sessionCustomBeatViewModel;
    public SessionCustomViewModel sessionCustomViewModel;
    private MixpanelAPI mixpanelAPI;

    /**
     * The current test tone. Frequencies reach Binaural here only through its constructor, so a
     * change is applied by stopping this instance and assigning a new one.
     */
    private Binaural wave;
    private SessionActivity sessionActivity;

    private Button save_button;
    private ImageView x_button;
    private TextInputEditText text_name;
    private EditText beat_frequency;
    private EditText carrier_frequency;
    private SeekBar seekbar_beat_frequency;
    private SeekBar seekbar_carrier_frequency;
    private CardView play_button;
    /**
     * Lowest carrier value the carrier watcher accepts as valid.
     */
    private float carrierMinFloat = 21f;

    /**
     * Carrier frequency in hertz used for every new Binaural and for the saved records. It is
     * written by the carrier watcher, the carrier seek bar and, through those two, edit-mode
     * loading.
     */
    private float carrierHolder = 21f;
    /**
     * Starts at 0.01, but instantiateViews writes "0.1" into the beat field, and the field's
     * watcher replaces this value with 0.1 before onCreate returns.
     */
    private float beatHolder = 0.01f;
    private TextInputLayout beat_name;
    private ArrayList<String> beatNames = new ArrayList<>();
    private ArrayList<String> sessionNames = new ArrayList<>();

    /**
     * True while a finger is on either seek bar. The watchers and checkBrainwaveType then skip
     * restarting the tone, so a drag restarts it once, on release, instead of on every progress
     * step.
     */
    private boolean isScrolling = false;
    private TextView playButtonText;
    private String saveBeatName;

    /**
     * Cleared at the start of each watcher run and set again only when the field just parsed is
     * valid and the other field's flag is also valid.
     */
    private boolean isDataChanged = true;
    /**
     * Each watcher sets its own flag and reads the other one. Both start true, so the first
     * default text written does not wait on the other field.
     */
    private boolean isCarrierValid = true;
    private boolean isBeatValid = true;

    /**
     * Play-button toggle state: 0 means no test tone was started by the button, and 1 means the
     * next press stops it.
     */
    private int count = 0;

    // A dot as decimal separator whatever the device locale, as Float.parseFloat reads it back.
    private static final DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));


    /**
     * Band buttons for delta, theta, alpha, beta and gamma. The selected one gets the picked
     * border and the accent text colour, and the others get no background and white text.
     */
    private Button delta, theta, alpha, gamma, beta;
    private TextView titleCustomCreate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom__create);
        titleCustomCreate = findViewById(R.id.title_custom_create);

        // The "id" extra read below decides between edit mode and create mode.
        Intent intent = getIntent();
        overridePendingTransition(R.anim.short_fade_in, R.anim.stay);

        // Built before any listener is attached, because the close button, the seek bar listeners
        // and onDestroy call wave.getIsPlaying() without a null check. It uses the initial 21 and
        // 0.01 and is never started. The first audible tone is a new instance made by the play
        // button.
        wave = new Binaural(carrierHolder, beatHolder);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

        mBeatCustomViewModel = ViewModelProviders.of(this).get(BeatCustomViewModel.class);
        sessionCustomBeatViewModel = ViewModelProviders.of(this).get(SessionCustomBeatViewModel.class);

        // instantiateViews must run first because the listener setup methods dereference the views
        // it finds. The seek bar listeners are in place before edit-mode loading, so the
        // setProgress calls below already update the text fields and holders.
        instantiateViews();
        xClicked();
        getSeekBarFrequency();
        testSound();
        saveButtonClicked();

        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);

        setTransparentStatusBarOnly(this);

        // Edit mode. The title, beat and carrier extras arrive as strings and are parsed here.
        if (intent.hasExtra("id")) {
            try {

                save_button.setText("Update");
                titleCustomCreate.setText("Edit Beat");

                beat_name.getEditText().setText(intent.getStringExtra("title"));

                String strVal_beat = intent.getStringExtra("beat");
                String strVal_carrier = intent.getStringExtra("carrier");

                float float_beat = Float.valueOf(strVal_beat);
                // Rounds the beat to three decimals through df and back, for example "7.12345"
                // becomes 7.123.
                float beatFloat = Float.parseFloat(df.format(float_beat));
                float float_carrier = Float.valueOf(strVal_carrier);

                Log.d("TAG", String.format("onCreate: " + "Left " + float_carrier + " Right: " + beatFloat));

                // Progress is thousandths of a hertz, for example beat 7.5 gives 7500 and carrier
                // 440.5 gives 440500. Each call fires the seek bar listener, which rewrites the
                // field text and the holder.
                seekbar_beat_frequency.setProgress((int) (beatFloat * 1000), true);
                seekbar_carrier_frequency.setProgress((int) (float_carrier * 1000), true);

                // Writing the text runs the field's watcher again and leaves the field showing the
                // loaded value, for example "7.5".
                beat_frequency.setText("" + beatFloat);
                carrier_frequency.setText("" + float_carrier);

            } catch (NumberFormatException e) {
                // A malformed frequency is only logged. Whatever the fields already held, starting
                // from the defaults "21.0" and "0.1", stays in place.
                FirebaseCrashlytics.getInstance().log(e.toString());
            }
        } else {
            // Create mode keeps the default frequencies set in instantiateViews.
            titleCustomCreate.setText("Custom Beat");
        }

    }

    /**
     * Lets the layout extend under the status bar and makes that bar transparent. The fullscreen
     * and stable layout flags keep content positions from shifting when system bars change.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }


    /**
     * Finds the views and wires their listeners. The text watchers are attached before the default
     * texts are set at the end, so setting "21.0" and "0.1" runs both watchers. That seeds
     * carrierHolder with 21, beatHolder with 0.1 and the delta highlight.
     */
    private void instantiateViews() {
        x_button = findViewById(R.id.x_button_custom_page);
        beat_name = findViewById(R.id.text_input_username);
        text_name = findViewById(R.id.text_name);
        carrier_frequency = findViewById(R.id.carrier_frequency);
        carrier_frequency.addTextChangedListener(textWatcherCarrier);
        beat_frequency = findViewById(R.id.beat_frequency);
        beat_frequency.addTextChangedListener(textWatcherBeat);
        seekbar_carrier_frequency = findViewById(R.id.carrier_frequency_seekbar);
        seekbar_beat_frequency = findViewById(R.id.beat_frequency_seekbar);
        // Numeric keyboard with a decimal point, matching what Float.parseFloat accepts in the
        // watchers.
        carrier_frequency.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        beat_frequency.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

        delta = findViewById(R.id.delta);
        delta.setOnClickListener(this);
        theta = findViewById(R.id.theta);
        theta.setOnClickListener(this);
        alpha = findViewById(R.id.alpha);
        alpha.setOnClickListener(this);
        beta = findViewById(R.id.beta);
        beta.setOnClickListener(this);
        gamma = findViewById(R.id.gamma);
        gamma.setOnClickListener(this);


        play_button = findViewById(R.id.play_button);
        playButtonText = findViewById(R.id.play_test_text);


        save_button = findViewById(R.id.save_beat_button);

        // The same InputFilterIntRange object serves as the field's input filter and as its
        // focus-change listener. The beat field below follows the same pattern with 0.1 and 40.
        InputFilterIntRange carrierFilter = new InputFilterIntRange(21f, 1200f);

        carrier_frequency.setFilters(new InputFilter[]{
                carrierFilter
        });
        carrier_frequency.setOnFocusChangeListener(carrierFilter);

        InputFilterIntRange beatFilter = new InputFilterIntRange(0.1f, 40f);
        beat_frequency.setFilters(new InputFilter[]{
                beatFilter

        });

        beat_frequency.setOnFocusChangeListener(beatFilter);
        // These writes happen after the watchers are attached, so they also set the holders.
        carrier_frequency.setText("21.0");
        beat_frequency.setText("0.1");

    }

    /**
     * The close button stops a playing tone before leaving. The finish override below would stop
     * it as well.
     */
    private void xClicked() {
        x_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!wave.getIsPlaying()) {
                    finish();
                } else {
                    wave.stop();
                    finish();
                }
            }
        });
    }

    /**
     * Runs on every exit path that calls finish, including save, the close button and an explicit
     * finish. It sets the exit animation, stops any playing tone and resets the shared page title
     * that onResume changed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.short_fade_out);

        // Guards against finish running before onCreate has built the first Binaural.
        if (wave != null) {
            if(wave.getIsPlaying()) {
                wave.stop();
            }
        }

        // MainActivity.PageTitle is static state shared with MainActivity. onResume sets it to
        // "Beat Create", and leaving restores "Custom".
        MainActivity.PageTitle = "Custom";

    }

    /**
     * Wires both seek bars. A progress change rewrites the matching field and holder, and
     * releasing the thumb restarts a playing tone with the new values.
     */
    private void getSeekBarFrequency() {
        // Seek bar progress is stored in thousandths of a hertz
        seekbar_carrier_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // For example, progress 440500 becomes 440.5 Hz.
                float carrierFloat = progress / 1000f;
                try {
                    // Rounds to three decimals through df and parses back, for example 440.5 is
                    // written as "440.5" and read back as 440.5f.
                    float carrierFormatted = Float.parseFloat(df.format(carrierFloat));
                    // setText runs textWatcherCarrier first, which may already set carrierHolder
                    // from the text. The assignment after it makes the seek bar value the final
                    // one.
                    carrier_frequency.setText("" + (carrierFormatted));
                    carrierHolder = carrierFormatted;

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isScrolling = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restart once on release with both current holders, because the drag itself
                // skipped restarts. A stopped tone stays stopped.
                if (wave.getIsPlaying()) {
                    wave.stop();
                    wave = new Binaural(carrierHolder, beatHolder);
                    wave.start();
                    wave.setStereoVolume(1f, 1f);
                }

                isScrolling = false;
            }
        });

        seekbar_beat_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // For example, progress 12500 becomes 12.5 Hz.
                float beatFloat = (float) (progress / 1000.0);
                try {
                    float beatFormatted = Float.parseFloat(df.format(beatFloat));
                    beat_frequency.setText("" + (beatFormatted));
                    beatHolder = beatFormatted;
                    // Updates the band highlight and, when this change does not come from a drag,
                    // restarts a playing tone. Changes caused by setProgress from the editor
                    // action or edit loading therefore restart it right away.
                    checkBrainwaveType();

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isScrolling = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wave.getIsPlaying()) {
                    wave.stop();
                    wave = new Binaural(carrierHolder, beatHolder);
                    wave.start();
                    wave.setStereoVolume(1f, 1f);
                }

                isScrolling = false;
            }
        });
    }

    /**
     * Validates the carrier field on each edit and keeps carrierHolder usable, falling back to 21
     * when the text is empty or below the minimum.
     */
    TextWatcher textWatcherCarrier = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both flags are cleared first, so text that fails to parse, such as ".", leaves them
            // false and keeps the previous carrierHolder.
            isDataChanged = false;
            isCarrierValid = false;

            if (carrier_frequency.getText().toString().length() != 0) {

                try {
                    float carrierValue = Float.parseFloat(carrier_frequency.getText().toString());

                    // A carrier counts as valid from 21 upward. Below that the holder falls back
                    // to 21. carrierHolder takes the typed value only while the beat is also
                    // valid.
                    if (carrierValue >= carrierMinFloat) {
                        isCarrierValid = true;

                        if (isBeatValid) {
                            isDataChanged = true;
                            carrierHolder = carrierValue;
                        }

                    } else {
                        carrierHolder = 21f;
                    }
                } catch (NumberFormatException e) {
                }
            } else {
                // An empty carrier field falls back to 21, as a carrier below 21 does.
                carrierHolder = 21f;

            }

            // Registered again on every edit. setOnEditorActionListener keeps only the newest
            // listener, so there is always just one.
            carrier_frequency.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Fires on a hardware Enter key or the keyboard's Done action.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                            (actionId == EditorInfo.IME_ACTION_DONE)) {
                        // Moves the seek bar to the accepted carrier, for example 440.5 gives
                        // 440500. Its listener then rewrites the field in the df format.
                        seekbar_carrier_frequency.setProgress((int) (carrierHolder * 1000), true);

                        // Restarts a playing tone with the new carrier, unless a drag is in
                        // progress, in which case the restart is left to the drag release.
                        if (!isScrolling) {
                            if (wave.getIsPlaying()) {
                                wave.stop();

                                wave = new Binaural(carrierHolder, beatHolder);
                                wave.start();
                                wave.setStereoVolume(1f, 1f);
                            }
                        }
                    }
                    // Returning false leaves the default editor action handling in place.
                    return false;
                }
            });
        }
    };

    /**
     * Parses the beat field, sets beatHolder and highlights the matching band button. It also
     * installs the beat field's Done/Enter action once valid text has been seen.
     */
    TextWatcher textWatcherBeat = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Cleared first. An empty field changes nothing else, so beatHolder keeps its previous
            // value but isBeatValid stays false.
            isDataChanged = false;
            isBeatValid = false;

            if (beat_frequency.getText().toString().length() != 0) {

                try {
                    float beatValue = Float.parseFloat(beat_frequency.getText().toString());

                    // A negative beat falls back to 0.1 and is still marked invalid.
                    if (beatValue < 0) {
                        beatHolder = 0.1f;
                    } else {
                        isBeatValid = true;
                        // Parses the same text again to set the holder.
                        beatHolder = Float.parseFloat(beat_frequency.getText().toString());

                        // Band ladder on beatHolder: up to 3.99 is delta, 4 to below 7.99 is
                        // theta, 8 to below 12.99 is alpha, 13 to below 29.99 is beta, and 30 to
                        // 40 is gamma. For example, 10 highlights alpha and 35 highlights gamma.
                        if (beatHolder <= 3.99f) {
                            delta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
                            theta.setBackgroundResource(0);
                            alpha.setBackgroundResource(0);
                            beta.setBackgroundResource(0);
                            gamma.setBackgroundResource(0);

                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));


                        } else if (beatHolder >= 4f && beatHolder < 7.99) {
                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));

                            theta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
                            delta.setBackgroundResource(0);
                            alpha.setBackgroundResource(0);
                            beta.setBackgroundResource(0);
                            gamma.setBackgroundResource(0);

                        } else if (beatHolder >= 8f && beatHolder < 12.99) {
                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));

                            theta.setBackgroundResource(0);
                            delta.setBackgroundResource(0);
                            beta.setBackgroundResource(0);
                            gamma.setBackgroundResource(0);
                            alpha.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);


                        } else if (beatHolder >= 13f && beatHolder < 29.99) {
                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));

                            theta.setBackgroundResource(0);
                            delta.setBackgroundResource(0);
                            alpha.setBackgroundResource(0);
                            gamma.setBackgroundResource(0);
                            beta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);



                        } else if (beatHolder >= 30f && beatHolder <= 40f) {
                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));

                            theta.setBackgroundResource(0);
                            delta.setBackgroundResource(0);
                            alpha.setBackgroundResource(0);
                            beta.setBackgroundResource(0);
                            gamma.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);


                        } else {
                            // Reached by any value the branches above skip, for example 50, which
                            // is above the gamma range. Delta is highlighted.
                            delta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.colorE29517));
                            theta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            alpha.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            beta.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));
                            gamma.setTextColor(ContextCompat.getColor(Custom_Create.this, R.color.white));

                            delta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
                            theta.setBackgroundResource(0);
                            alpha.setBackgroundResource(0);
                            beta.setBackgroundResource(0);
                            gamma.setBackgroundResource(0);

                        }

                        // isDataChanged goes true only when the carrier is also valid.
                        if (isCarrierValid) {
                            isDataChanged = true;
                        }
                        // Set only after a non-negative beat has parsed, so a field that never
                        // held one has no Done/Enter handling from here.
                        beat_frequency.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                                    // The two-argument setProgress is not present on every
                                    // platform, and a NoSuchMethodError from it is logged instead
                                    // of crashing the screen.
                                    try {


                                        // For example, beat 12.5 becomes progress 12500, and the
                                        // listener then writes "12.5" back to the field.
                                        seekbar_beat_frequency.setProgress((int) (beatHolder * 1000), true);

                                        if (!isScrolling) {
                                            if (wave.getIsPlaying()) {
                                                wave.stop();

                                                wave = new Binaural(carrierHolder, beatHolder);
                                                wave.start();
                                                wave.setStereoVolume(1f, 1f);
                                            }
                                        }

                                    } catch (NoSuchMethodError e) {
                                        FirebaseCrashlytics.getInstance().log(e.toString());
                                    }
                                }
                                return false;
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    // Unparseable text, such as ".", falls back to 0.1 and leaves isBeatValid
                    // false.
                    beatHolder = 0.1f;
                }
            }
        }
    };

    /**
     * The play button toggles a test tone.
     */
    private void testSound() {
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With count at 0 it builds a new tone from the current holders. The restarts
                // elsewhere replace wave without touching count, so the next press stops whichever
                // instance is current.
                if (count == 0) {
                    wave = new Binaural(carrierHolder, beatHolder);
                    wave.start();
                    wave.setStereoVolume(1f, 1f);
                    count++;
                    // The label tracks count: "Stop Test" while count is 1, and "Play Test" after
                    // a stop.
                    playButtonText.setText("Stop Test");
                } else {
                    playButtonText.setText("Play Test");
                    wave.stop();
                    count = 0;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen (e.g. on rotation) has no hold on this tone, so it stops here.
        if (wave.getIsPlaying()) {
            wave.stop();
        }
    }

    /**
     * Highlights the band for beatHolder using half-open ranges: below 4 is delta, 4 to below 8 is
     * theta, 8 to below 13 is alpha, 13 to below 30 is beta, and 30 to 40 is gamma. For example,
     * 8.0 is alpha. Above 40, no branch runs and the highlight is left as it was. The seek bar
     * listener calls this after each beat change.
     */
    private void checkBrainwaveType() {
        if (beatHolder < 4f) {
            delta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
            delta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
            theta.setTextColor(ContextCompat.getColor(this, R.color.white));
            alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
            beta.setTextColor(ContextCompat.getColor(this, R.color.white));
            gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

            theta.setBackgroundResource(0);
            alpha.setBackgroundResource(0);
            beta.setBackgroundResource(0);
            gamma.setBackgroundResource(0);

        } else if (beatHolder >= 4f && beatHolder < 8f) {
            theta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
            delta.setTextColor(ContextCompat.getColor(this, R.color.white));
            theta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
            alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
            beta.setTextColor(ContextCompat.getColor(this, R.color.white));
            gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

            delta.setBackgroundResource(0);
            alpha.setBackgroundResource(0);
            beta.setBackgroundResource(0);
            gamma.setBackgroundResource(0);

        } else if (beatHolder >= 8f && beatHolder < 13f) {
            delta.setTextColor(ContextCompat.getColor(this, R.color.white));
            theta.setTextColor(ContextCompat.getColor(this, R.color.white));
            alpha.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
            beta.setTextColor(ContextCompat.getColor(this, R.color.white));
            gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

            theta.setBackgroundResource(0);
            delta.setBackgroundResource(0);
            beta.setBackgroundResource(0);
            gamma.setBackgroundResource(0);

            alpha.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);

        } else if (beatHolder >= 13f && beatHolder < 30f) {
            delta.setTextColor(ContextCompat.getColor(this, R.color.white));
            theta.setTextColor(ContextCompat.getColor(this, R.color.white));
            alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
            beta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
            gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

            theta.setBackgroundResource(0);
            delta.setBackgroundResource(0);
            alpha.setBackgroundResource(0);
            gamma.setBackgroundResource(0);


            beta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
        } else if (beatHolder >= 30f && beatHolder <= 40f) {
            delta.setTextColor(ContextCompat.getColor(this, R.color.white));
            theta.setTextColor(ContextCompat.getColor(this, R.color.white));
            alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
            beta.setTextColor(ContextCompat.getColor(this, R.color.white));
            gamma.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));

            theta.setBackgroundResource(0);
            delta.setBackgroundResource(0);
            alpha.setBackgroundResource(0);
            beta.setBackgroundResource(0);


            gamma.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
        }

        // Skipped during a drag. onStopTrackingTouch then does the single restart.
        if (!isScrolling) {
            if (wave.getIsPlaying()) {
                wave.stop();


                wave = new Binaural(carrierHolder, beatHolder);
                wave.start();
                wave.setStereoVolume(1f, 1f);
            }
        }


    }

    /**
     * A band button highlights itself, picks a random beat inside its band and pushes it to the
     * field, the seek bar and beatHolder.
     */
    @Override
    public void onClick(View view) {
        // A new Random is made on each click, and the draw is inclusive at both ends of each
        // band's span.
        Random randint = new Random();
        int beatvalue = 0;


        // Each band button picks a random beat frequency inside its range, in thousandths of a hertz
        switch (view.getId()) {
            case R.id.delta:
                delta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
                theta.setTextColor(ContextCompat.getColor(this, R.color.white));
                alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
                beta.setTextColor(ContextCompat.getColor(this, R.color.white));
                gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

                delta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
                theta.setBackgroundResource(0);
                alpha.setBackgroundResource(0);
                beta.setBackgroundResource(0);
                gamma.setBackgroundResource(0);


                // 100 to 3999 thousandths, so 0.1 to 3.999 Hz. Each band below uses the same
                // pattern over its own span.
                beatvalue = randint.nextInt((3999 - 100) + 1) + 100;
                // The field first receives the count in thousandths, for example 2500. If
                // setProgress changes the progress, it fires onProgressChanged, which writes "2.5"
                // back to the field and calls checkBrainwaveType.
                beat_frequency.setText("" + (beatvalue));
                seekbar_beat_frequency.setProgress((beatvalue));
                float beatFloat = (float) (beatvalue / 1000.0);
                try {
                    // Assigned last, so beatHolder ends at the hertz value, for example 2.5,
                    // whatever the text watcher parsed from the thousandths text.
                    beatHolder = Float.parseFloat(df.format(beatFloat));

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }


                break;

            case R.id.theta:
                delta.setTextColor(ContextCompat.getColor(this, R.color.white));
                theta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
                alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
                beta.setTextColor(ContextCompat.getColor(this, R.color.white));
                gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

                theta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);
                delta.setBackgroundResource(0);
                alpha.setBackgroundResource(0);
                beta.setBackgroundResource(0);
                gamma.setBackgroundResource(0);


                // 4000 to 7999 thousandths, so 4.0 to 7.999 Hz.
                beatvalue = randint.nextInt((7999 - 4000) + 1) + 4000;
                beat_frequency.setText("" + (beatvalue));
                seekbar_beat_frequency.setProgress((beatvalue));
                float beatFloat2 = (float) (beatvalue / 1000.0);
                try {
                    beatHolder = Float.parseFloat(df.format(beatFloat2));

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }


                break;

            case R.id.alpha:
                delta.setTextColor(ContextCompat.getColor(this, R.color.white));
                theta.setTextColor(ContextCompat.getColor(this, R.color.white));
                alpha.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
                beta.setTextColor(ContextCompat.getColor(this, R.color.white));
                gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

                theta.setBackgroundResource(0);
                delta.setBackgroundResource(0);
                beta.setBackgroundResource(0);
                gamma.setBackgroundResource(0);
                alpha.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);


                // 8000 to 12999 thousandths, so 8.0 to 12.999 Hz.
                beatvalue = randint.nextInt((12999 - 8000) + 1) + 8000;
                beat_frequency.setText("" + (beatvalue));
                seekbar_beat_frequency.setProgress((beatvalue));
                float beatFloat3 = (float) (beatvalue / 1000.0);
                try {
                    beatHolder = Float.parseFloat(df.format(beatFloat3));

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }


                break;

            case R.id.beta:
                delta.setTextColor(ContextCompat.getColor(this, R.color.white));
                theta.setTextColor(ContextCompat.getColor(this, R.color.white));
                alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
                beta.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));
                gamma.setTextColor(ContextCompat.getColor(this, R.color.white));

                theta.setBackgroundResource(0);
                delta.setBackgroundResource(0);
                alpha.setBackgroundResource(0);
                gamma.setBackgroundResource(0);
                beta.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);


                // 13000 to 29999 thousandths, so 13.0 to 29.999 Hz.
                beatvalue = randint.nextInt((29999 - 13000) + 1) + 13000;
                beat_frequency.setText("" + (beatvalue));
                seekbar_beat_frequency.setProgress((beatvalue));
                float beatFloat4 = (float) (beatvalue / 1000.0);
                try {
                    beatHolder = Float.parseFloat(df.format(beatFloat4));

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }


                break;

            case R.id.gamma:
                delta.setTextColor(ContextCompat.getColor(this, R.color.white));
                theta.setTextColor(ContextCompat.getColor(this, R.color.white));
                alpha.setTextColor(ContextCompat.getColor(this, R.color.white));
                beta.setTextColor(ContextCompat.getColor(this, R.color.white));
                gamma.setTextColor(ContextCompat.getColor(this, R.color.colorE29517));

                theta.setBackgroundResource(0);
                delta.setBackgroundResource(0);
                alpha.setBackgroundResource(0);
                beta.setBackgroundResource(0);
                gamma.setBackgroundResource(R.drawable.cardborder_custom_brainwave_picked);


                // 30000 to 39999 thousandths, so 30.0 to 39.999 Hz. The top of the range stays
                // just below the 40 Hz field limit.
                beatvalue = randint.nextInt((39999 - 30000) + 1) + 30000;
                beat_frequency.setText("" + (beatvalue));
                seekbar_beat_frequency.setProgress((beatvalue));
                float beatFloat5 = (float) (beatvalue / 1000.0);
                try {
                    beatHolder = Float.parseFloat(df.format(beatFloat5));

                } catch (NumberFormatException e) {
                    FirebaseCrashlytics.getInstance().log(e.toString());
                }


                break;

        }
    }

    /**
     * Accepts a trimmed name of 1 to 20 characters and shows or clears the error on the input
     * layout as a side effect. For example, "   " is reported as empty. The untrimmed text is what
     * gets saved.
     */
    private boolean validateUserName() {
        String userNameInput = beat_name.getEditText().getText().toString().trim();

        if (userNameInput.isEmpty()) {
            beat_name.setError("Field can't be empty");
            return false;
        } else if (userNameInput.length() > 20) {
            beat_name.setError("Beat name is too long");
            return false;
        } else {
            beat_name.setError(null);
            return true;
        }
    }

    /**
     * Save builds both records from the current name and holders, then updates them in edit mode
     * or inserts them in create mode. The screen closes only after a successful write.
     */
    private void saveButtonClicked() {
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Formatted with the default locale, for example beat 7.5 gives "7.50", so the
                // description becomes "7.50Hz".
                String beatFreqRounded = String.format("%.2f", Float.valueOf(beatHolder));
                // String.valueOf of a float, for example 440.5 gives "440.5" and 21 gives "21.0".
                String carrierFreq = String.valueOf(carrierHolder);
                String beatFreq = String.valueOf(beatHolder);

                saveBeatName = beat_name.getEditText().getText().toString();
                String description = String.valueOf(beatFreqRounded + "Hz");

                BeatCustom beatCustom = new BeatCustom(saveBeatName, description, carrierFreq, beatFreq);
                SessionCustomBeat sessionCustomBeat = new SessionCustomBeat(saveBeatName, carrierHolder, beatHolder);

                Intent intent = getIntent();
                // A missing "id" extra yields -1, which means create mode.
                int id = getIntent().getIntExtra("id", -1);

                // A zero beat or an invalid name blocks saving, and the screen stays open with any
                // name error shown.
                if (id != -1 && validateUserName() && beatHolder != 0f) {

                    // Both tables get the same id, so the two records stay paired under one key.
                    beatCustom.setId(id);
                    sessionCustomBeat.setId(id);
                    mBeatCustomViewModel.update(beatCustom);
                    sessionCustomBeatViewModel.update(sessionCustomBeat);

                    // Carries the possibly renamed title back to the activity that launched this
                    // screen.
                    Intent resultIntent = new Intent(Custom_Create.this, MainActivity.class);
                    resultIntent.putExtra("title", saveBeatName);
                    // Result code 3 hands the new title back to the caller.
                    setResult(MainActivity.RESULT_OK, resultIntent);
                    mixpanelAPI.track("CustomBeatsUpdate");
                    finish();
                } else {
                    // This branch inserts only in create mode. A failed edit check lands here,
                    // fails the same two checks again and writes nothing, although
                    // validateUserName runs a second time.
                    if (validateUserName() && beatHolder != 0f) {
                        mBeatCustomViewModel.insert(beatCustom);
                        sessionCustomBeatViewModel.insert(sessionCustomBeat);

                        // The created title travels as a Mixpanel event property. A JSONException
                        // is only printed, and the event is still tracked.
                        JSONObject props = new JSONObject();

                        try {
                            props.put("CustomBeatCreate_Title", saveBeatName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mixpanelAPI.track("CustomBeatCreate", props);


                        // The create path sets no result before closing.
                        finish();
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Overwrites the shared page title while this screen is in front, and finish restores it
        // on exit.
        MainActivity.PageTitle = "Beat Create";
    }


}
