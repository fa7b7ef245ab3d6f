/*
 * Builds and runs the home screen: a greeting with the date, a daily quote, a row of category
 * cards, a row of breathwork exercises, a recents row, and a grid of looping ambient sounds with a
 * countdown timer. onCreateView wires these pieces in a fixed order, because later steps read
 * views, adapters and analytics objects that earlier steps create. onResume then refreshes the
 * recents row and the quote. Static members keep the ambient adapters, the countdown, its text
 * view and the activity, so the static pause, resume, stop and service methods can be called from
 * other screens without a fragment instance. When a countdown ends, a background timer steps the
 * shared volume down over about three seconds, and three seconds later the selection, the timer
 * text and the foreground service are cleared.
 */
package com.example.rbxproject.Fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Adapters.BreathworkBoxAdapter;
import com.example.rbxproject.Adapters.CardAdapter;
import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.AmbientVolumeScreenAdapter;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Ambients.HomeFlexibleAdapter;
import com.example.rbxproject.Breathwork.BreathworkHomeItem;
import com.example.rbxproject.Choices.SecondPageActivity;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.QuoteObject;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.Reciever.NewAppService;
import com.example.rbxproject.Session.SessionActivity;
import com.example.rbxproject.SharedViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.example.rbxproject.WhatsNew.CustomDialogC;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields are rebuilt on every onCreateView. The static fields are overwritten by
 * whichever instance set them last, so static callers act on the players and views of the most
 * recently built home view.
 */
public class HomeFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    private ArrayList<CardItems> mCardList;
    private MixpanelAPI mixpanelAPI;
    /**
     * Holds the label of the last category card tapped, for example "Study" for position 1. It is
     * set right after that card's screen is launched and is then sent as Beat_Library_Type. A tap
     * outside the known positions leaves the earlier label in place.
     */
    public String cardPickedName = "";
    /**
     * Project token passed to MixpanelAPI.getInstance in onCreateView. Every track call in this
     * class goes through the instance built from it.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String ACTION_PLAY = "HOME_PLAY";
    public static String ACTION_STOP = "HOME_STOP";
    private ArrayList<AmbientItem> mAmbientList;

    private ArrayList<AmbientItem> flexibleArrayList;

    public static String RECENT_ACTIVITY_SESSION = "RECENT_ACTIVITY_SESSION";
    int positionOfSessionCustomItem = 0;

    private RecyclerView recentsRecyclerView;
    public SessionCustomViewModel sessionCustomViewModel;
    private RecentActivityViewModel recentActivityViewModel;
    /**
     * Filled once by initializeQuotes with 156 entries. onResume indexes it with nextInt(156) and
     * with the index stored in preferences, so the list must keep at least that many entries, in a
     * fixed order, for a stored index to name the same quote again.
     */
    ArrayList<QuoteObject> quotes = new ArrayList<>();
    private boolean isThisPlaying = false;
    private View view;
    /**
     * The hour of day from 0 to 23, captured once in createDateTimeTV. It picks the greeting and
     * is sent with every category-card event as Beat_Library_Time.
     */
    private int timeOfDay = 0;
    /**
     * Becomes true after the first global layout pass has run the one-time show and hide of the
     * ambient dialog. Later layout passes skip that step.
     */
    private boolean isDialogShowing = false;
    private TextView todaysMeditationAuthor;
    private TextView todaysMeditationTextView;
    private Button timerImage;


    /**
     * Adapter of the twenty-sound dialog grid and owner of the players media0 to media19, which
     * the static pause, resume, stop and fade methods walk one by one. It is replaced each time
     * the view is created and is null until then. deletePlayingMusic,
     * pauseAllCurrentlyPlayingSoundLoops and fadeOutAmbientSounds check for that null.
     */
    public static HomeAmbientAdapter ambientAdapter;
    /**
     * Stays null until the volume popup is first opened, and is replaced on each opening. Anything
     * that changes the selected sounds calls notifyDataSetChanged on it when it is non-null, so an
     * open popup's list follows the change.
     */
    public static AmbientVolumeScreenAdapter ambientVolumeScreenAdapter;
    private Button clearAllButton;
    private TextView ambientTextView;

    /**
     * The single running countdown, or null when none is running. setTimer cancels any existing
     * one before it starts another. onFinish and both cancel methods reset the field to null.
     */
    public static CountDownTimer cTimer;
    /**
     * Text view inside the ambient dialog. It shows the remaining time as hh:mm:ss while a
     * countdown runs, and is made INVISIBLE with the text "Finished" when the countdown ends or is
     * cancelled.
     */
    public static TextView timerText;
    /**
     * True while at least one of hourVal, minVal and secVal is non-zero, as tracked by the picker
     * and text listeners. The Set card only starts a countdown while it is true.
     */
    private boolean isSetTimeAllowed;
    /**
     * secVal, minVal and hourVal hold the latest value chosen for each field. Each opening of the
     * timer dialog resets them to 0, and setTimer reads them to compute the total time.
     */
    private int secVal;
    private int minVal;
    private int hourVal;
    public static RecentActivityAdapter recentActivityAdapter;

    private CardView contactUsCardView;
    RecyclerView dialogRecyclerview;
    private RecyclerView homeRecyclerview;
    private HomeFlexibleAdapter flexibleAdapter;

    private NotificationManager notificationManager;

    private ArrayList<CardItems> breathworkItem;
    private BreathworkBoxAdapter breathworkAdapter;
    private RecyclerView breathworkRecyclerview;

    SharedViewModel sharedViewModel;

    /**
     * One shared pair of animations used for every show and hide of timerText. setTimerButton
     * gives both a duration of 1500 ms.
     */
    public static AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    public static AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    /**
     * Set in onCreateView and used as the Context for starting and stopping NewAppService. This
     * lets the static service methods work without a fragment instance.
     */
    private static Activity staticActivity;
    /**
     * Starts true. pauseAllCurrentlyPlayingSoundLoops sets it to true and
     * resumeAllCurrentlyCheckedSoundLoops sets it to false, before either one touches any player.
     */
    public static Boolean homeAmbientsArePaused = true;

    /**
     * Shared level for the ambient items and the timer fade. Each fade step lowers it, and
     * stopPlayer sets it to 0.1f once it reaches zero or below. Item lists built after a fade
     * therefore receive 0.1f instead of 0.27f, and the next fade starts from there.
     */
    private static float volume = 0.27f;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because every setup helper looks up its views
        // through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // The view model is scoped to the host activity, so the ambient adapters receive the same
        // SharedViewModel instance that other fragments of that activity get.
        sharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        // This must run before createDateTimeTV, which tracks a TimeOfDay event through
        // mixpanelAPI.
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);
        // Stored before anything below can trigger deletePlayingMusic or a service call, since
        // those read staticActivity.
        staticActivity = getActivity();

        // The order matters. createDateTimeTV finds the quote views that setContactUsCardView and
        // onResume write to and sets timeOfDay for the card events. createExampleList creates
        // mAdapter, which the listener below needs. initializeQuotes fills the list before
        // onResume first reads it.
        createDateTimeTV();
        setRecentsActivity();
        createExampleList();
        createAmbientRecyclerview();
        createBreathWorkCategories();
        initializeQuotes();
        setContactUsCardView();
        createWhatsNewScreen();
        // Splits isoBeat evenly around primaryBeat. With 188 and 4 the half is 2, so left is 186
        // and right is 190. Both values are only written to the log.
        calculateThis(188, 4);

        // One Intent is reused for every card tap. putExtras merges into the extras it already
        // holds, so each tap overwrites the single "BUNDLE" key instead of adding to it.
        final Intent study_intent = new Intent(getContext(), SecondPageActivity.class);

        // Positions 0 to 6 match the order of mCardList from createExampleList: Sleep, Study,
        // Meditation, Healing, Emotions, Mind, Body. Reordering either list without the other
        // sends taps to the wrong category.
        mAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                // Each case puts an upper-case category key under "BUNDLE", starts
                // SecondPageActivity, and records the card label. A position outside 0 to 6 starts
                // nothing but still tracks an event with the previous label.
                switch (position) {
                    case 0:
                        bundle.putString("BUNDLE", "SLEEP");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Sleep";
                        break;

                    case 1:
                        bundle.putString("BUNDLE", "STUDY");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Study";

                        break;

                    case 2:
                        bundle.putString("BUNDLE", "MEDITATION");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Meditation";
                        break;

                    case 3:
                        bundle.putString("BUNDLE", "HEALING");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Healing";
                        break;

                    case 4:
                        bundle.putString("BUNDLE", "EMOTIONS");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Emotions";
                        break;

                    case 5:
                        bundle.putString("BUNDLE", "MIND");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Mind";
                        break;

                    case 6:
                        bundle.putString("BUNDLE", "BODY");
                        study_intent.putExtras(bundle);
                        startActivity(study_intent);
                        cardPickedName = "Body";
                        break;
                }

                // The event carries the category label and the hour captured in createDateTimeTV.
                // If put throws, the partly filled object is still tracked.
                JSONObject object = new JSONObject();
                try {
                    object.put("Beat_Library_Type", cardPickedName);
                    object.put("Beat_Library_Time", timeOfDay);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("BeatLibrary", object);

            }
        });


        return view;


    }

    public void createWhatsNewScreen() {

        // The flag is saved right after show is requested, so the dialog appears on the first home
        // view only. Later creations skip it, even if that first dialog was dismissed at once.
        if (!UserDefaultsController.getDidShowWhatsNewScreen(getActivity())) {
            CustomDialogC addonsFragment = new CustomDialogC();
            addonsFragment.show(getFragmentManager(), "addons_fragment");
            UserDefaultsController.saveDidShowWhatsNewScreen(getActivity(), true);
        }
    }

    private void setContactUsCardView() {
        contactUsCardView = view.findViewById(R.id.contact_us_cardview);

        // Shares the quote and author currently on screen plus a store link through the system
        // chooser, then tracks the share under the user's UUID.
        contactUsCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception thrown while building the intent, launching the chooser or
                // tracking is caught by the outer block and ignored. A failed share leaves no
                // trace.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareSub = "Binaural Beats Brain Waves";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);

                    // Reads the text views at tap time, so it shares whatever quote onResume last
                    // put there, including its surrounding quote marks.
                    String shareBody = "\n " + todaysMeditationTextView.getText().toString() + " " + todaysMeditationAuthor.getText().toString() + "\n" +
                            "\n";

                    String appLink = "https://play.google.com/store/apps/details?id=com.project.rbxproject" + "\n" +
                            "\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + appLink);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));

                    JSONObject object = new JSONObject();
                    try {
                        object.put("HomePageShareUser", UserDefaultsController.getUUID(getContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mixpanelAPI.track("HomePageShare", object);
                } catch (Exception e) {

                }
            }

        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the recents row is rebuilt with a fresh adapter and observer
        // after the user returns from a session.
        setRecentsActivity();

        // DAY_OF_YEAR ignores the year. The quote changes on the first resume of a new day, but
        // the same day number a year later counts as the same day and keeps the stored quote.
        int lastTimeOpened = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        if (lastTimeOpened != UserDefaultsController.getLastTimeStarted(getActivity())) {
            UserDefaultsController.saveLastTimeStarted(getActivity(), lastTimeOpened);
            Random random = new Random();
            // nextInt(156) gives 0 to 155, always a valid index into the quote list. The number is
            // stored so later resumes on the same day show the same quote.
            int randomNumber = random.nextInt(156) + 0;
            UserDefaultsController.saveQuoteNumber(getActivity(), randomNumber);
            todaysMeditationTextView.setText("\"" + quotes.get(randomNumber).getQuote() + "\"");
            todaysMeditationAuthor.setText(quotes.get(randomNumber).getAuthor());


        } else {
            // On a repeat resume the same day, the index saved on the first resume is read back.
            // The quote therefore stays fixed across resumes and across new instances of this
            // fragment.
            todaysMeditationTextView.setText("\"" + quotes.get(UserDefaultsController.getQuoteNumber(getActivity())).getQuote() + "\"");
            todaysMeditationAuthor.setText(quotes.get(UserDefaultsController.getQuoteNumber(getActivity())).getAuthor());
        }


    }


    /**
     * Seven cards in the order that the position switch in onCreateView relies on. The third
     * string is display text only and is not checked against any real count.
     */
    public void createExampleList() {
        mCardList = new ArrayList<>();
        mCardList.add(new CardItems(R.drawable.sleep_category_image_real, "Sleep", "11 Beats"));
        mCardList.add(new CardItems(R.drawable.actual_study_category_image, "Study", "8 Beats"));
        mCardList.add(new CardItems(R.drawable.bliss_image, "Meditation", "11 Beats"));
        mCardList.add(new CardItems(R.drawable.healing_category_image, "Healing", "6 Beats"));
        mCardList.add(new CardItems(R.drawable.emotions_category_image_new, "Emotions", "7 Beats"));
        mCardList.add(new CardItems(R.drawable.mind_category_image_new, "Mind", "8 Beats"));
        mCardList.add(new CardItems(R.drawable.body_category_image, "Body", "5 Beats"));

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mAdapter = new CardAdapter(mCardList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        // A horizontal linear layout makes the cards one scrolling row. setHasFixedSize tells
        // RecyclerView that content changes will not resize the list itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void createBreathWorkCategories() {
        // Four exercises whose order matches the positions 0 to 3 handled in the click listener
        // below.
        breathworkItem = new ArrayList<>();
        breathworkItem.add(new CardItems(R.drawable.ic_box, "Box Breathing", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_relax, "Relaxing Breath", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_anchor, "Anchor", ""));
        breathworkItem.add(new CardItems(R.drawable.ic_co2, "CO2 Training", ""));

        breathworkRecyclerview = view.findViewById(R.id.breathwork_recycler);
        breathworkRecyclerview.setHasFixedSize(true);
        breathworkRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        breathworkAdapter = new BreathworkBoxAdapter(breathworkItem, getActivity());
        breathworkRecyclerview.setAdapter(breathworkAdapter);

        breathworkAdapter.setOnItemClickListener(new BreathworkBoxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Runs before any exercise opens. It clears the ambient selection, cancels any
                // countdown and stops the service, so ambient loops and a breathwork screen never
                // run together from here.
                deletePlayingMusic();

                String breathworkType = "";
                Intent breathworkIntent = new Intent(getActivity(), BreathworkHomeItem.class);
                // Each case uses a different extra key ("1" to "4") and stores the position as the
                // value. The tracked title for position 2 is "Conscious Anchor", while its card
                // reads "Anchor".
                switch (position) {
                    case 0:
                        breathworkIntent.putExtra("1", position);
                        startActivity(breathworkIntent);
                        breathworkType = "Box Breathing";
                        break;

                    case 1:
                        breathworkIntent.putExtra("2", position);
                        startActivity(breathworkIntent);
                        breathworkType = "Relaxing Breath";
                        break;

                    case 2:
                        breathworkIntent.putExtra("3", position);
                        startActivity(breathworkIntent);
                        breathworkType = "Conscious Anchor";
                        break;

                    case 3:
                        breathworkIntent.putExtra("4", position);
                        startActivity(breathworkIntent);
                        breathworkType = "CO2 Training";
                        break;

                }
                // Tracked after the switch. A position outside 0 to 3 starts nothing but still
                // sends an event with an empty title.
                JSONObject object = new JSONObject();
                try {
                    object.put("Breathwork_Title", breathworkType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("BreathworkHome", object);


            }
        });
    }


    /** The twenty sounds of the full grid: Home's "More" dialog and the player's ambient page. */
    public static ArrayList<AmbientItem> createAmbientList(float volume) {
        ArrayList<AmbientItem> mAmbientList = new ArrayList<>();
        mAmbientList.add(new AmbientItem(R.drawable.night_selector, "Night", R.raw.night_ambience_real, volume, false, 40, 1));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited, volume, false, 40, 2));
        mAmbientList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm, volume, false, 40, 3));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds, volume, false, 40, 4));
        mAmbientList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook, volume, false, 40, 5));
        mAmbientList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire, volume, false, 40, 6));
        mAmbientList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit, volume, false, 40, 7));
        mAmbientList.add(new AmbientItem(R.drawable.ic_rain_selector, "Rain", R.raw.rain_edited2, volume, false, 40, 8));
        mAmbientList.add(new AmbientItem(R.drawable.ic_wind_selector, "Wind", R.raw.wind_blowing_good_loop2, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_underwater_selector, "Under water", R.raw.under_water, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_crickets_selector, "Crickets", R.raw.crickets, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_bubble_selector, "Bubbles", R.raw.water_bubbles_second_edit, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_waterfall_selector, "Water Fall", R.raw.water_fall, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_brownnoise_selector, "Brown Noise", R.raw.brown, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_pinknoise_selector, "Pink Noise", R.raw.pink, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_whitenoise_selector, "White Noise", R.raw.white, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Synthwave", R.raw.deep_sound_scape5, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Pulse", R.raw.deepsound_2, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Luminosity", R.raw.deepsound_3, volume, false, 40, 0));
        mAmbientList.add(new AmbientItem(R.drawable.ic_deep_sound_selector, "Trance", R.raw.deepsound_4, volume, false, 40, 0));
        return mAmbientList;
    }

    /**
     * Builds two views of the ambient sounds. The home screen shows a two-row strip of eight
     * tiles, and a dialog, kept hidden until needed, holds the full twenty-sound grid together
     * with the timer and volume controls. Both adapters are linked through ambientAdapter.
     */
    public void createAmbientRecyclerview() {

        //---------Ambient Flex Adapter---------

        flexibleArrayList = new ArrayList<>();
        // The first seven entries repeat the first seven sounds of createAmbientList. The eighth
        // entry is the More tile, at index 7, which the layout listener below wires to open the
        // dialog. It carries 0 instead of 40 as its sixth argument.
        flexibleArrayList.add(new AmbientItem(R.drawable.night_selector, "Night", R.raw.night_ambience_real, volume, false, 40, 1));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_waves_selector, "Waves", R.raw.sea_waves_edited, volume, false, 40, 2));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_thunder_selector, "Storm", R.raw.thunderstorm, volume, false, 40, 3));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_bird_selector, "Birds", R.raw.birds, volume, false, 40, 4));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_stream_selector, "Stream", R.raw.babbling_brook, volume, false, 40, 5));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_fire_selector, "Fire", R.raw.new_fire, volume, false, 40, 6));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_cave_selector, "Cave", R.raw.cave_second_edit, volume, false, 40, 7));
        flexibleArrayList.add(new AmbientItem(R.drawable.ic_view_all, "More", R.raw.rain_edited2, volume, false, 0, 8));


        //---------Ambient Grid View Adapter---------
        mAmbientList = createAmbientList(volume);

        // Created once per view creation and reused for every More tap. It is shown and hidden
        // rather than rebuilt, so the grid keeps its state between openings.
        final Dialog dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.setContentView(R.layout.dialog_ambient_home_fragment);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // dialogRecyclerview, timerImage and timerText are all looked up inside the dialog's
        // content, not the fragment view. timerText is static so the static timer methods can
        // update it.
        dialogRecyclerview = dialog.findViewById(R.id.home_ambient_recyclerview);
        final Button button = dialog.findViewById(R.id.x_button);

        timerImage = dialog.findViewById(R.id.timer_image);
        timerText = dialog.findViewById(R.id.timer_time);

        // This must run after timerImage is assigned, because it attaches the click listener to
        // that button.
        setTimerButton();

        final Button timeImageVolume = dialog.findViewById(R.id.volume_image);


        // Four columns scrolling vertically for the full grid in the dialog. The home strip uses
        // two rows scrolling horizontally.
        dialogRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        homeRecyclerview = view.findViewById(R.id.ambient_recyclerview);
        homeRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));

        // One adapter drives the dialog grid and owns the media players. The flexible home adapter
        // receives it, and the final true argument is passed to both adapters.
        ambientAdapter = new HomeAmbientAdapter(mAmbientList, getActivity(), sharedViewModel, true, mixpanelAPI);

        flexibleAdapter = new HomeFlexibleAdapter(flexibleArrayList, getContext(), true, sharedViewModel, ambientAdapter);

        // Restores the title that the More tap changed, whether the dialog closes through the X
        // button or any other dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.PageTitle = "Home";
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Opens a volume popup that shows only the ambient section. The beat and breathwork
        // sections are hidden, and the list shows the sounds currently selected in ambientAdapter.
        timeImageVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);

                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ambient_pop_up_window, viewGroup, false);
                dialogBuilder.setView(dialogView);

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView beatTextViewTitle = dialogView.findViewById(R.id.volume_beat_name);
                TextView breathWorkTitle = dialogView.findViewById(R.id.volume_breathwork_title);
                LinearLayout linearLayoutBreathwork = dialogView.findViewById(R.id.ll_breathwork_volume);
                LinearLayout linearLayoutBeatTitle = dialogView.findViewById(R.id.beat_linear_layout);

                // This popup layout also serves other screens. On the home screen there is no beat
                // or breathwork playing, so those four views are removed from the layout.
                breathWorkTitle.setVisibility(View.GONE);
                linearLayoutBreathwork.setVisibility(View.GONE);
                beatTextViewTitle.setVisibility(View.GONE);
                linearLayoutBeatTitle.setVisibility(View.GONE);
                clearAllButton = dialogView.findViewById(R.id.clear_all_button);
                ambientTextView = dialogView.findViewById(R.id.volume_ambient_title);

                Button dialogButton = dialogView.findViewById(R.id.x_button_vol_contorl);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // Clears the selection, refreshes the popup list, stops every playing loop, and
                // hides the clear button and the section title. If the adapter calls throw, the
                // error is logged and the stop still runs.
                clearAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ambientAdapter.checkIfItemIsPlaying();
                            ambientAdapter.selectedAmbientSounds.clear();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log(e.toString());
                        }
                        // The popup adapter was built over ambientAdapter.selectedAmbientSounds,
                        // so its rows must be redrawn after that list is cleared.
                        if(ambientVolumeScreenAdapter != null) {
                            ambientVolumeScreenAdapter.notifyDataSetChanged();
                        }
                        stopAllCurrentlyPlayingLoops();
                        clearAllButton.setVisibility(View.GONE);
                        ambientTextView.setVisibility(View.GONE);

                    }
                });

                RecyclerView ambientRecyclerView = dialogView.findViewById(R.id.volume_ambient_recyclerview);
                // Rebuilt on every opening and also stored in the static field. deletePlayingMusic
                // and the clear button can then refresh the popup that is currently open.
                ambientVolumeScreenAdapter = new AmbientVolumeScreenAdapter(ambientAdapter.selectedAmbientSounds, getActivity(), ambientAdapter, ambientTextView, clearAllButton);
                ambientRecyclerView.setHasFixedSize(true);
                ambientRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                ambientRecyclerView.setAdapter(ambientVolumeScreenAdapter);
                // The title is shown first and then hidden again when the list is empty. The clear
                // button is made visible only when there is at least one entry; otherwise it keeps
                // the visibility its layout gives it.
                ambientTextView.setVisibility(View.VISIBLE);

                if (ambientVolumeScreenAdapter.getItemCount() > 0) {
                    ambientTextView.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }

                if (ambientVolumeScreenAdapter.getItemCount() == 0) {
                    ambientTextView.setVisibility(View.GONE);
                }


                alertDialog.show();

            }
        });


        // Both adapters are attached only after the dialog, the timer button and the popup
        // listeners are ready.
        dialogRecyclerview.setAdapter(ambientAdapter);
        homeRecyclerview.setAdapter(flexibleAdapter);


        // This listener fires on every layout pass of the home strip, not once. The guarded block
        // runs only the first time, while the More handler below is set again on each pass.
        homeRecyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // On the first pass the dialog is shown and hidden at once, so it and its grid are
                // built before the user ever taps More. isDialogShowing then blocks repeats.
                if (dialog != null && !isDialogShowing) {
                    dialog.show();
                    dialog.hide();
                    isDialogShowing = true;
                    Log.d("ContentValues", "onGlobalLayout: Show hide called ");
                }

                flexibleAdapter.setOnViewAllClickListener();
                if(flexibleAdapter.homeFlexibleAdapterViewHolders != null) {
                    // The handler goes on the view holder at index 7 of the adapter's list, and
                    // index 7 in flexibleArrayList is the More entry. The size check stops get(7)
                    // from throwing before eight holders exist.
                    if (flexibleAdapter.homeFlexibleAdapterViewHolders.size() > 7) {
                        flexibleAdapter.homeFlexibleAdapterViewHolders.get(7).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The page title is set before showing, and the dismiss listener
                                // sets it back to "Home".
                                MainActivity.PageTitle = "Home Ambient Sounds";
                                dialog.show();


                            }
                        });
                    }
                }

            }
        });

    }

    private void color_change(final Window window, int from_color, int to_color) {
        float[] from = new float[3], to = new float[3];

        String from_c = String.format("#%06X", 0xFFFFFF & from_color);
        String to_c = String.format("#%06X", 0xFFFFFF & to_color);


        Color.colorToHSV(Color.parseColor(from_c), from);
        Color.colorToHSV(Color.parseColor(to_c), to);

        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
        anim.setDuration(600); // for 0,6 s

        final float[] hsv = new float[3];                  // transition color
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Transition along each axis of HSV (hue, saturation, value)
                hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();

                window.setStatusBarColor(Color.HSVToColor(hsv));
            }
        });

        anim.start();
    }

    private void calculateThis(float primaryBeat, float isoBeat) {

        float result = (isoBeat / 2);
        float left = (primaryBeat - result);
        float right = (primaryBeat + result);

        Log.d("ContentValues", "Left " + left + " Right " + right);
    }

    /**
     * Fills the header: it finds the quote views used later, shows the date, records the current
     * hour, tracks it, and sets the toolbar greeting from it.
     */
    private void createDateTimeTV() {
        todaysMeditationTextView = view.findViewById(R.id.todays_meditation);
        todaysMeditationAuthor = view.findViewById(R.id.id_author_name);
        TextView today = view.findViewById(R.id.date);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Gives the full weekday name, the full month name and the day of month without a leading
        // zero, using the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d");
        Date date = new Date();
        String todaysDate = dateFormat.format(date);
        today.setText(todaysDate);

        // HOUR_OF_DAY is always between 0 and 23, so exactly one branch below always sets a title.
        timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        JSONObject object = new JSONObject();
        try {
            object.put("TimeOfDay", timeOfDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("TimeOfDay", object);

        // Hours 0 to 11 give Good Morning, 12 to 15 give Good Afternoon, 16 to 20 give Good
        // Evening, and 21 to 23 give Good Night. For example, 15 gives Good Afternoon and 16 gives
        // Good Evening.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            toolbar.setTitle("Good Morning");
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            toolbar.setTitle("Good Afternoon");
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            toolbar.setTitle("Good Evening");
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            toolbar.setTitle("Good Night");
        }
    }

    /**
     * Static so that breathwork taps, recents taps, onDestroy and the end of a countdown can all
     * reset ambient playback. It clears the selection, refreshes the volume popup, ends any
     * countdown with its "Finished" fade, and stops NewAppService. Each step runs even if the one
     * before it found nothing to do.
     */
    public static void deletePlayingMusic() {
        if (ambientAdapter != null) {
            // A failure in the adapter calls is sent to Crashlytics and the log, and the steps
            // after this block still run.
            try {
                ambientAdapter.checkIfItemIsPlaying();
                ambientAdapter.selectedAmbientSounds.clear();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d("ContentValues", "deletePlayingMusic: " + e);
            }
        }
        if (ambientVolumeScreenAdapter != null) {
            ambientVolumeScreenAdapter.notifyDataSetChanged();
        }
        cancelTimerAndExitOutOfAmbients();
        stopService();

    }

    /**
     * Runs from onCreateView and again from every onResume, each time with a fresh adapter for the
     * recents row. The observer is tied to the fragment view's lifecycle, and the one an earlier
     * call added is removed first.
     */
    private void setRecentsActivity() {

        // One Intent is captured by the click listener and reused across taps. Each tap overwrites
        // the same extra keys with the values of the tapped beat.
        Intent final_Screen = new Intent(getActivity(), LastPage.class);
        TextView textView = view.findViewById(R.id.recent_activity_title);
        recentsRecyclerView = view.findViewById(R.id.recent_activity_recyclerview);
        // Scoped to the activity, so the recents list is shared with every screen that asks that
        // activity for RecentActivityViewModel. sessionCustomViewModel below is scoped to this
        // fragment only.
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);
        recentsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentActivityAdapter = new RecentActivityAdapter(getActivity(), recentActivityViewModel);
        recentsRecyclerView.setAdapter(recentActivityAdapter);

        sessionCustomViewModel = ViewModelProviders.of(this).get(SessionCustomViewModel.class);

        recentActivityViewModel.getAllBeats().removeObservers(getViewLifecycleOwner());
        recentActivityViewModel.getAllBeats().observe(getViewLifecycleOwner(), new Observer<List<RecentActivityBeat>>() {
            @Override
            public void onChanged(final List<RecentActivityBeat> recentActivityBeats) {
                // A null list is ignored completely. The old click listener, title visibility and
                // adapter data stay as they were.
                if (recentActivityBeats != null) {
                    // The listener is replaced on each change, so a tap always reads from the
                    // newest list passed to onChanged rather than from an older copy.
                    recentActivityAdapter.setOnItemClickListener(new RecentActivityAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Ambient sounds, any countdown and the service are stopped before the
                            // session screen opens.
                            deletePlayingMusic();

                            final_Screen.putExtra("com.example.therealbinauralexample.TITLE", recentActivityBeats.get(position).getTitle());
                            final_Screen.putExtra("com.example.therealbinauralexample.DESCRIPTION", recentActivityBeats.get(position).getDescription());
                            final_Screen.putExtra("com.example.therealbinauralexample.IDENTITY", recentActivityBeats.get(position).getIdentifier());
                            final_Screen.putExtra("com.example.therealbinauralexample.CARRIER", recentActivityBeats.get(position).getCarrierHolder());
                            final_Screen.putExtra("com.example.therealbinauralexample.BEAT", recentActivityBeats.get(position).getBeatHolder());
                            // The category extra is worked out from the beat's title by
                            // SessionActivity.categoryOf rather than read from the stored beat.
                            final_Screen.putExtra("com.example.therealbinauralexample.CATEGORY", SessionActivity.categoryOf(recentActivityBeats.get(position).getTitle()));
                            startActivity(final_Screen);
                            final_Screen.getExtras().clear();

                            JSONObject object = new JSONObject();
                            try {
                                object.put("Recent_Activity_Title", recentActivityBeats.get(position).getTitle());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mixpanelAPI.track("RecentActivity", object);

                            // Moves the tapped entry to the front of the adapter's list. This
                            // changes only the adapter's order, not the data held in the view
                            // model.
                            recentActivityAdapter.swap(position, 0);

                        }
                    });


                    // The section title is hidden only for an empty list. Any beats at all make it
                    // visible.
                    if (recentActivityBeats.size() == 0) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);

                    }

                    recentActivityAdapter.setBeats(recentActivityBeats);

                    // Only the first five beats, in the order getAllBeats delivers them, are kept.
                    // For seven beats, the entries at indexes 5 and 6 are deleted. All seven were
                    // already handed to the adapter above, until the deletions come back through
                    // the observer as a new list.
                    if (recentActivityBeats.size() > 5) {
                        for (int i = 5; i < recentActivityBeats.size(); i++) {

                            recentActivityViewModel.delete(recentActivityBeats.get(i));

                        }
                    }

                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deletePlayingMusic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Sets the paused flag to false, then restarts each player whose matching item,
     * getItemAtPosition with the same index, reports isPlaying. The item's own state decides, not
     * the player's, so a player that was selected but paused starts again. This method reads
     * ambientAdapter without a null check of its own.
     */
    public static void resumeAllCurrentlyCheckedSoundLoops() {
        homeAmbientsArePaused = false;
        // The twenty blocks are the same check for indexes 0 to 19. Each player pairs with the
        // adapter item at its own index.
        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.getItemAtPosition(0).isPlaying()) {
                ambientAdapter.media0.start();
            }
        }
        if (ambientAdapter.media1 != null) {
            if (ambientAdapter.getItemAtPosition(1).isPlaying()) {
                ambientAdapter.media1.start();
            }
        }
        if (ambientAdapter.media2 != null) {
            if (ambientAdapter.getItemAtPosition(2).isPlaying()) {
                ambientAdapter.media2.start();
            }
        }
        if (ambientAdapter.media3 != null) {
            if (ambientAdapter.getItemAtPosition(3).isPlaying()) {
                ambientAdapter.media3.start();
            }
        }
        if (ambientAdapter.media4 != null) {
            if (ambientAdapter.getItemAtPosition(4).isPlaying()) {
                ambientAdapter.media4.start();
            }
        }
        if (ambientAdapter.media5 != null) {
            if (ambientAdapter.getItemAtPosition(5).isPlaying()) {
                ambientAdapter.media5.start();
            }
        }
        if (ambientAdapter.media6 != null) {
            if (ambientAdapter.getItemAtPosition(6).isPlaying()) {
                ambientAdapter.media6.start();
            }
        }
        if (ambientAdapter.media7 != null) {
            if (ambientAdapter.getItemAtPosition(7).isPlaying()) {
                ambientAdapter.media7.start();
            }
        }
        if (ambientAdapter.media8 != null) {
            if (ambientAdapter.getItemAtPosition(8).isPlaying()) {
                ambientAdapter.media8.start();
            }
        }
        if (ambientAdapter.media9 != null) {
            if (ambientAdapter.getItemAtPosition(9).isPlaying()) {
                ambientAdapter.media9.start();
            }
        }
        if (ambientAdapter.media10 != null) {
            if (ambientAdapter.getItemAtPosition(10).isPlaying()) {
                ambientAdapter.media10.start();
            }
        }
        if (ambientAdapter.media11 != null) {
            if (ambientAdapter.getItemAtPosition(11).isPlaying()) {
                ambientAdapter.media11.start();
            }
        }
        if (ambientAdapter.media12 != null) {
            if (ambientAdapter.getItemAtPosition(12).isPlaying()) {
                ambientAdapter.media12.start();
            }
        }
        if (ambientAdapter.media13 != null) {
            if (ambientAdapter.getItemAtPosition(13).isPlaying()) {
                ambientAdapter.media13.start();
            }
        }
        if (ambientAdapter.media14 != null) {
            if (ambientAdapter.getItemAtPosition(14).isPlaying()) {
                ambientAdapter.media14.start();
            }
        }
        if (ambientAdapter.media15 != null) {
            if (ambientAdapter.getItemAtPosition(15).isPlaying()) {
                ambientAdapter.media15.start();
            }
        }
        if (ambientAdapter.media16 != null) {
            if (ambientAdapter.getItemAtPosition(16).isPlaying()) {
                ambientAdapter.media16.start();
            }
        }
        if (ambientAdapter.media17 != null) {
            if (ambientAdapter.getItemAtPosition(17).isPlaying()) {
                ambientAdapter.media17.start();
            }
        }
        if (ambientAdapter.media18 != null) {
            if (ambientAdapter.getItemAtPosition(18).isPlaying()) {
                ambientAdapter.media18.start();
            }
        }
        if (ambientAdapter.media19 != null) {
            if (ambientAdapter.getItemAtPosition(19).isPlaying()) {
                ambientAdapter.media19.start();
            }
        }
    }

    /**
     * Sets the paused flag, then pauses every player that exists and is currently playing. Players
     * that are already paused, stopped or not yet created are left alone, so calling this twice is
     * harmless.
     */
    public static void pauseAllCurrentlyPlayingSoundLoops() {
        homeAmbientsArePaused = true;

        if (ambientAdapter != null) {
            if (ambientAdapter.media0 != null && ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.pause();
            }
            if (ambientAdapter.media1 != null) {
                if (ambientAdapter.media1.isPlaying() && ambientAdapter.media1 != null) {
                    ambientAdapter.media1.pause();
                }
            }
            if (ambientAdapter.media2 != null) {
                if (ambientAdapter.media2.isPlaying() && ambientAdapter.media2 != null) {
                    ambientAdapter.media2.pause();
                }
            }
            if (ambientAdapter.media3 != null) {
                if (ambientAdapter.media3.isPlaying() && ambientAdapter.media3 != null) {
                    ambientAdapter.media3.pause();
                }
            }
            if (ambientAdapter.media4 != null) {
                if (ambientAdapter.media4.isPlaying() && ambientAdapter.media4 != null) {
                    ambientAdapter.media4.pause();
                }
            }
            if (ambientAdapter.media5 != null) {
                if (ambientAdapter.media5.isPlaying() && ambientAdapter.media5 != null) {
                    ambientAdapter.media5.pause();
                }
            }
            if (ambientAdapter.media6 != null) {
                if (ambientAdapter.media6.isPlaying() && ambientAdapter.media6 != null) {
                    ambientAdapter.media6.pause();
                }
            }
            if (ambientAdapter.media7 != null) {
                if (ambientAdapter.media7.isPlaying() && ambientAdapter.media7 != null) {
                    ambientAdapter.media7.pause();
                }
            }
            if (ambientAdapter.media8 != null) {
                if (ambientAdapter.media8.isPlaying() && ambientAdapter.media8 != null) {
                    ambientAdapter.media8.pause();
                }
            }
            if (ambientAdapter.media9 != null) {
                if (ambientAdapter.media9.isPlaying() && ambientAdapter.media9 != null) {
                    ambientAdapter.media9.pause();
                }
            }
            if (ambientAdapter.media10 != null) {
                if (ambientAdapter.media10.isPlaying() && ambientAdapter.media10 != null) {
                    ambientAdapter.media10.pause();
                }
            }
            if (ambientAdapter.media11 != null) {
                if (ambientAdapter.media11.isPlaying() && ambientAdapter.media11 != null) {
                    ambientAdapter.media11.pause();
                }
            }
            if (ambientAdapter.media12 != null) {
                if (ambientAdapter.media12.isPlaying() && ambientAdapter.media12 != null) {
                    ambientAdapter.media12.pause();
                }
            }
            if (ambientAdapter.media13 != null) {
                if (ambientAdapter.media13.isPlaying() && ambientAdapter.media13 != null) {
                    ambientAdapter.media13.pause();
                }
            }
            if (ambientAdapter.media14 != null) {
                if (ambientAdapter.media14.isPlaying() && ambientAdapter.media14 != null) {
                    ambientAdapter.media14.pause();
                }
            }
            if (ambientAdapter.media15 != null) {
                if (ambientAdapter.media15.isPlaying() && ambientAdapter.media15 != null) {
                    ambientAdapter.media15.pause();
                }
            }
            if (ambientAdapter.media16 != null) {
                if (ambientAdapter.media16.isPlaying() && ambientAdapter.media16 != null) {
                    ambientAdapter.media16.pause();
                }
            }
            if (ambientAdapter.media17 != null) {
                if (ambientAdapter.media17.isPlaying() && ambientAdapter.media17 != null) {
                    ambientAdapter.media17.pause();
                }
            }
            if (ambientAdapter.media18 != null) {
                if (ambientAdapter.media18.isPlaying() && ambientAdapter.media18 != null) {
                    ambientAdapter.media18.pause();
                }
            }
            if (ambientAdapter.media19 != null) {
                if (ambientAdapter.media19.isPlaying() && ambientAdapter.media19 != null) {
                    ambientAdapter.media19.pause();
                }
            }


        }
    }

    /**
     * Stops and resets only the players that are playing at this moment. A paused player is
     * neither stopped nor reset. Called from the popup's clear button after the selection list has
     * been emptied.
     */
    private void stopAllCurrentlyPlayingLoops() {

        if (ambientAdapter.media0 != null) {
            if (ambientAdapter.media0.isPlaying()) {
                ambientAdapter.media0.stop();
                ambientAdapter.media0.reset();
            }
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
     * Loads 156 quote and author pairs from string resources, in the order whose indexes onResume
     * stores. Inserting or removing an entry shifts every later index and changes the quote shown
     * to anyone holding a stored index.
     */
    private void initializeQuotes() {
        Resources resources = getActivity().getResources();

        quotes.add(new QuoteObject(resources.getString(R.string.quote1_marcus_aurelius), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote2_marcus_aurelius), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote3_marcus_aurelius), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote4_marcus_aurelius), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote5_marcus_aurelius), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote6_albert_einstein), resources.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote7_albert_einstein), resources.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote8_albert_einstein), resources.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote9_albert_einstein), resources.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote10_albert), resources.getString(R.string.albert_einstein)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote11_jimi), resources.getString(R.string.jimi_hendrix)));
        quotes.add(new QuoteObject(resources.getString(R.string.quote12_jimi), resources.getString(R.string.jimi_hendrix)));
        quotes.add(new QuoteObject(resources.getString(R.string.q13_alan), resources.getString(R.string.Alan_Watts)));
        quotes.add(new QuoteObject(resources.getString(R.string.q14_alan), resources.getString(R.string.Alan_Watts)));
        quotes.add(new QuoteObject(resources.getString(R.string.q15_rumi), resources.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q16_william), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q17_rumi), resources.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q18_rumi), resources.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q19_rumi), resources.getString(R.string.Rumi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q20_pablo), resources.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(resources.getString(R.string.q21_immanuel), resources.getString(R.string.Immanuel_Kant)));
        quotes.add(new QuoteObject(resources.getString(R.string.q22_immanuel), resources.getString(R.string.Immanuel_Kant)));
        quotes.add(new QuoteObject(resources.getString(R.string.q23_pablo), resources.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(resources.getString(R.string.q24_pablo), resources.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(resources.getString(R.string.q25_pablo), resources.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(resources.getString(R.string.q26_pablo), resources.getString(R.string.Pablo_Picasso)));
        quotes.add(new QuoteObject(resources.getString(R.string.q27_aristotle), resources.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(resources.getString(R.string.q28_aristotle), resources.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(resources.getString(R.string.q29_aristotle), resources.getString(R.string.Aristotle)));
        quotes.add(new QuoteObject(resources.getString(R.string.q30_henry), resources.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(resources.getString(R.string.q31_henry), resources.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(resources.getString(R.string.q32_henry), resources.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(resources.getString(R.string.q33_henry), resources.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(resources.getString(R.string.q34_henry), resources.getString(R.string.Henry_David_Thoreau)));
        quotes.add(new QuoteObject(resources.getString(R.string.q35_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q36_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q37_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q38_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q39_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q40_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q41_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q42_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q43_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q44_plato), resources.getString(R.string.Plato)));
        quotes.add(new QuoteObject(resources.getString(R.string.q45_confucius), resources.getString(R.string.Confucius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q46_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q47_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q48_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q49_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q50_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q51_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q52_lao), resources.getString(R.string.Lao_Tzu)));
        quotes.add(new QuoteObject(resources.getString(R.string.q53_marcus), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q54_marcus), resources.getString(R.string.marcus_aurelius)));
        quotes.add(new QuoteObject(resources.getString(R.string.q55_friedrich), resources.getString(R.string.Friedrich_Nietzsche)));
        quotes.add(new QuoteObject(resources.getString(R.string.q56_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q57_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q58_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q59_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q60_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q61_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q62_mark), resources.getString(R.string.Mark_Twain)));
        quotes.add(new QuoteObject(resources.getString(R.string.q63_abraham), resources.getString(R.string.Abraham_Maslow)));
        quotes.add(new QuoteObject(resources.getString(R.string.q64_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q65_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q66_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q67_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q68_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q69_blaise), resources.getString(R.string.Blaise_Pascal)));
        quotes.add(new QuoteObject(resources.getString(R.string.q70_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q71_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q72_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q73_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q74_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q75_buddha), resources.getString(R.string.Buddha)));
        quotes.add(new QuoteObject(resources.getString(R.string.q76_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q77_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q78_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q79_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q80_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q81_benjamin), resources.getString(R.string.Benjamin_Franklin)));
        quotes.add(new QuoteObject(resources.getString(R.string.q82_epictetus), resources.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q83_epictetus), resources.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q84_epictetus), resources.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q85_epictetus), resources.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q86_epictetus), resources.getString(R.string.Epictetus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q87_socrates), resources.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(resources.getString(R.string.q88_socrates), resources.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(resources.getString(R.string.q89_socrates), resources.getString(R.string.Socrates)));
        quotes.add(new QuoteObject(resources.getString(R.string.q90_jiddu), resources.getString(R.string.Jiddu_Krishnamurti)));
        quotes.add(new QuoteObject(resources.getString(R.string.q91_heraclitus), resources.getString(R.string.Heraclitus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q92_heraclitus), resources.getString(R.string.Heraclitus)));
        quotes.add(new QuoteObject(resources.getString(R.string.q93_jiddu), resources.getString(R.string.Jiddu_Krishnamurti)));
        quotes.add(new QuoteObject(resources.getString(R.string.q94_leonadro_da_vinci), resources.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(resources.getString(R.string.q95_leonardo), resources.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(resources.getString(R.string.q96_leonardo), resources.getString(R.string.Leonardo_Da_Vinci)));
        quotes.add(new QuoteObject(resources.getString(R.string.q97_michelangleo), resources.getString(R.string.Michelangelo)));
        quotes.add(new QuoteObject(resources.getString(R.string.q98_michelangelo), resources.getString(R.string.Michelangelo)));
        quotes.add(new QuoteObject(resources.getString(R.string.q99_isaac), resources.getString(R.string.Isaac_Newton)));
        quotes.add(new QuoteObject(resources.getString(R.string.q100_naval), resources.getString(R.string.Naval_Ravikant)));
        quotes.add(new QuoteObject(resources.getString(R.string.q101_navla), resources.getString(R.string.Naval_Ravikant)));
        quotes.add(new QuoteObject(resources.getString(R.string.q102_eckhart), resources.getString(R.string.Eckhart_Tolle)));
        quotes.add(new QuoteObject(resources.getString(R.string.q103_eckhart), resources.getString(R.string.Eckhart_Tolle)));
        quotes.add(new QuoteObject(resources.getString(R.string.q104_napoleon), resources.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(resources.getString(R.string.q105_napoleon), resources.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(resources.getString(R.string.q106_napoleon), resources.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(resources.getString(R.string.q107_napoleon), resources.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(resources.getString(R.string.q108_napoleon), resources.getString(R.string.Napoleon_Hill)));
        quotes.add(new QuoteObject(resources.getString(R.string.q109_william), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q110_william), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q111_wiliam), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q112_william), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q113_william), resources.getString(R.string.William_Shakespeare)));
        quotes.add(new QuoteObject(resources.getString(R.string.q114_walt), resources.getString(R.string.Walt_Disney)));
        quotes.add(new QuoteObject(resources.getString(R.string.q115_vincent), resources.getString(R.string.Vincent_Van_Gogh)));
        quotes.add(new QuoteObject(resources.getString(R.string.q116_vincent), resources.getString(R.string.Vincent_Van_Gogh)));
        quotes.add(new QuoteObject(resources.getString(R.string.q117_tony), resources.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(resources.getString(R.string.q118_tony), resources.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(resources.getString(R.string.q119_tony), resources.getString(R.string.Tony_Robbins)));
        quotes.add(new QuoteObject(resources.getString(R.string.q120_theodore), resources.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(resources.getString(R.string.q121_theodore), resources.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(resources.getString(R.string.q122_theodore), resources.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(resources.getString(R.string.q123_theodore), resources.getString(R.string.Theodore_Roosevelt)));
        quotes.add(new QuoteObject(resources.getString(R.string.q124_sigmund), resources.getString(R.string.Sigmund_Freud)));
        quotes.add(new QuoteObject(resources.getString(R.string.q125_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q126_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q127_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q128_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q129_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q130_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q131_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q132_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q133_ralp), resources.getString(R.string.Ralph_Waldo_Emerson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q134_viktor), resources.getString(R.string.Viktor_E__Frankl)));
        quotes.add(new QuoteObject(resources.getString(R.string.q135_swami), resources.getString(R.string.Swami_Vivekananda)));
        quotes.add(new QuoteObject(resources.getString(R.string.q136_jim), resources.getString(R.string.Jim_Rohn)));
        quotes.add(new QuoteObject(resources.getString(R.string.q137_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q138_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q139_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q140_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q141_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q142_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q143_gandhi), resources.getString(R.string.Mahatma_Gandhi)));
        quotes.add(new QuoteObject(resources.getString(R.string.q144_thomas), resources.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q145_thomas), resources.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q146_thomas), resources.getString(R.string.Thomas_Jefferson)));
        quotes.add(new QuoteObject(resources.getString(R.string.q147_dalai), resources.getString(R.string.Dalai_Lama)));
        quotes.add(new QuoteObject(resources.getString(R.string.q148_voltaire), resources.getString(R.string.Voltaire)));
        quotes.add(new QuoteObject(resources.getString(R.string.q149_bertrand), resources.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(resources.getString(R.string.q150_bertrand), resources.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(resources.getString(R.string.q151_bertrand), resources.getString(R.string.Bertrand_Russell)));
        quotes.add(new QuoteObject(resources.getString(R.string.q152_osho), resources.getString(R.string.Osho)));
        quotes.add(new QuoteObject(resources.getString(R.string.q153_osho), resources.getString(R.string.Osho)));
        quotes.add(new QuoteObject(resources.getString(R.string.q154_osho), resources.getString(R.string.Osho)));
        quotes.add(new QuoteObject(resources.getString(R.string.q155_andrew), resources.getString(R.string.Andrew_Schmookler)));
        quotes.add(new QuoteObject(resources.getString(R.string.q156_kamal), resources.getString(R.string.Kamal)));
    }

    /**
     * Gives the shared fade animations their duration, then wires the timer button in the ambient
     * dialog. The button opens a picker dialog whose Set card starts a countdown through setTimer.
     */
    private void setTimerButton() {
        fadeIn.setDuration(1500);
        fadeOut.setDuration(1500);

        timerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three values restart at 0 on each opening, which matches the pickers being
                // set to 0 below. The Set card therefore begins disabled.
                hourVal = 0;
                minVal = 0;
                secVal = 0;

                final Typeface nunitoRegular = ResourcesCompat.getFont(getActivity(), R.font.nunito_regular);
                final Typeface nunitoLightToSelect = ResourcesCompat.getFont(getActivity(), R.font.nunito_light);


                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                ViewGroup viewGroup = view.findViewById(android.R.id.content);

                View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.timer_layout, viewGroup, false);
                dialogBuilder.setView(dialogView);


                // The dialog is shown before its views are looked up. alertDialog.findViewById
                // only finds the close button once the content view has been installed.
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                Button dialogButton = alertDialog.findViewById(R.id.x_button_timer);


                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


                // The hours picker runs from 0 to 99, and minutes and seconds from 0 to 59. The
                // longest countdown is therefore 99:59:59, or 359999 seconds.
                final NumberPicker hoursPicker = dialogView.findViewById(R.id.hours_picker);
                final NumberPicker minutesPicker = dialogView.findViewById(R.id.minutes_picker);
                final NumberPicker secondsPicker = dialogView.findViewById(R.id.seconds_picker);

                final CardView setButton = dialogView.findViewById(R.id.setTimer_cardView);

                setButton.setAlpha(0.5F);

                minutesPicker.setMinValue(00);
                minutesPicker.setMaxValue(59);

                secondsPicker.setMinValue(00);
                secondsPicker.setMaxValue(59);

                isSetTimeAllowed = false;

                minutesPicker.setTypeface(nunitoRegular);
                minutesPicker.setSelectedTypeface(nunitoLightToSelect);

                secondsPicker.setTypeface(nunitoRegular);
                secondsPicker.setSelectedTypeface(nunitoLightToSelect);

                minutesPicker.setValue(00);
                secondsPicker.setValue(00);

                hoursPicker.setTypeface(nunitoRegular);
                hoursPicker.setSelectedTypeface(nunitoLightToSelect);

                hoursPicker.setMinValue(00);
                hoursPicker.setMaxValue(99);

                hoursPicker.setValue(00);

                // Links the three edit texts in the dialog to the pickers, so typed digits move
                // the pickers and update the same fields and Set-card state.
                numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, dialogView, setButton);

                // Pads single digits to two places, so 7 is shown as "07" and every picker column
                // has the same width.
                hoursPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                minutesPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                secondsPicker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format("%02d", value);
                    }
                });

                if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0) {
                    setButton.setAlpha(0.5F);
                }

                // Each picker listener stores its new value. A non-zero value turns the Set card
                // on. A zero turns it off only when the other two stored values are also zero. For
                // example, hours 0 with minutes 5 stays on, and setting minutes back to 0 while
                // seconds is 0 turns it off.
                hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        hourVal = newVal;
                        if (newVal != 0) {
                            setButton.setAlpha(1.0F);
                            isSetTimeAllowed = true;
                        } else {
                            if (minVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5F);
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
                            setButton.setAlpha(1.0F);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && secVal == 0) {
                                setButton.setAlpha(0.5F);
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
                            setButton.setAlpha(1.0F);
                            isSetTimeAllowed = true;
                        } else {
                            if (hourVal == 0 && minVal == 0) {
                                setButton.setAlpha(0.5F);
                                isSetTimeAllowed = false;
                            }
                        }


                    }
                });

                // A countdown starts only when some field is non-zero. After starting, the dialog
                // closes and the pickers are put back to 0 for the next opening.
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSetTimeAllowed) {
                            setTimer();
                            alertDialog.dismiss();
                            minutesPicker.setValue(00);
                            secondsPicker.setValue(00);
                            hoursPicker.setValue(00);
                        } else {
                            Log.d("ContentValues", "onClick: Fail");
                        }
                    }
                });

            }
        });


    }

    /**
     * Each edit text works as a one-digit entry. Typing a digit sets its picker, stores the value
     * and updates the Set card by the same rule as the picker listeners. A second digit is applied
     * and then the field is cleared, and losing focus clears the field as well.
     */
    private void numberPickerTextWatchers(final NumberPicker hoursPicker, final NumberPicker minutesPicker, final NumberPicker secondsPicker, View dialogView, final CardView setButton) {
        final EditText editTextHours = dialogView.findViewById(R.id.edittexthours);
        final EditText editTextMinutes = dialogView.findViewById(R.id.edittextminutes);
        final EditText editTextSeconds = dialogView.findViewById(R.id.edittextseconds);


        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped. This covers the clear that afterTextChanged performs,
                // which would otherwise try to parse "".
                if (!editTextHours.getText().toString().equals("")) {
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();

                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha(1.0F);
                        isSetTimeAllowed = true;
                    } else {
                        if (minVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5F);
                            isSetTimeAllowed = false;
                        }
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // When the text reaches two characters it is cleared right away. The two-digit
                // value has already been applied in onTextChanged, and the clear then calls
                // onTextChanged again with an empty string, which does nothing.
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();

                }


            }
        });

        // Clearing on focus loss leaves the picker at the last value typed. Only the field's text
        // is emptied.
        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delete puts "0" into the field. The text watcher applies that at once, and the
                // explicit setValue repeats it. Returning false lets the key event continue to the
                // field's own handling.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }

                return false;

            }
        });

        // Works the same as the hours watcher, but for minutes. It checks hourVal and secVal
        // before turning the Set card off.
        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!editTextMinutes.getText().toString().equals("")) {
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();

                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha(1.0F);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && secVal == 0) {
                            setButton.setAlpha(0.5F);
                            isSetTimeAllowed = false;
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                if (editTextMinutes.getText().length() == 2) {
                    editTextMinutes.getText().clear();

                }

            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextMinutes.getText().clear();
                }
            }
        });


        // Works the same as the hours watcher, but for seconds. It checks hourVal and minVal
        // before turning the Set card off.
        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!editTextSeconds.getText().toString().equals("")) {
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();

                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha(1.0F);
                        isSetTimeAllowed = true;
                    } else {
                        if (hourVal == 0 && minVal == 0) {
                            setButton.setAlpha(0.5F);
                            isSetTimeAllowed = false;
                        }
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                if (editTextSeconds.getText().length() == 2) {
                    editTextSeconds.getText().clear();
                }

            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editTextSeconds.getText().clear();
                }
            }
        });
    }

    /**
     * Turns the three stored values into one countdown. Any countdown already running is cancelled
     * first, so only one instance ever drives timerText.
     */
    private void setTimer() {
        // For 1 h 2 min 3 s this gives 3600 + 120 + 3 = 3723 seconds, passed on as 3724000 ms. The
        // extra second makes up for onTick dividing with truncation, so a first tick just under
        // 3724000 ms shows 01:02:03. The largest total, 359999 s, becomes 360000000 ms, which fits
        // in an int.
        int totalSeconds = (hourVal * 3600) + (minVal * 60) + secVal;

        if (cTimer != null) {
            cancelTimer();
            reverseTimer(totalSeconds * 1000 + 1000, timerText);
        } else {
            reverseTimer(totalSeconds * 1000 + 1000, timerText);
        }
    }

    /**
     * Cancels without changing timerText. setTimer uses it so the text stays visible while the
     * next countdown takes over.
     */
    public static void cancelTimer() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
        }
    }

    /**
     * Does something only while a countdown is running. It then sets the text to "Finished", hides
     * it with the fade-out animation and clears cTimer. With no countdown, the text is left as it
     * is.
     */
    public static void cancelTimerAndExitOutOfAmbients() {
        if (cTimer != null) {
            cTimer.cancel();
            cTimer = null;
            timerText.setText("Finished");
            timerText.setVisibility(View.INVISIBLE);
            timerText.startAnimation(fadeOut);
        }
    }

    /**
     * Restarts the countdown from whatever the timer text currently shows. It runs only while the
     * text is VISIBLE, which also keeps "Finished" (always set together with INVISIBLE) away from
     * the parser. The text has to be in the hh:mm:ss form that onTick writes; its three fields
     * are read as they are, so hours of 24 and more stay.
     */
    public static void resumeTimer() {
        if (timerText.getVisibility() == View.VISIBLE) {
            String[] time = timerText.getText().toString().split(":");

            int totalSeconds = (Integer.parseInt(time[0]) * 3600) + (Integer.parseInt(time[1]) * 60) + (Integer.parseInt(time[2]));
            reverseTimer((totalSeconds * 1000) + 500, timerText);
        }
    }

    /**
     * Both callers in this class pass timerText as tv, so the visibility check on the static field
     * and the animation on tv act on the same view. A hidden text is made visible with a fade-in
     * before the first tick writes to it.
     */
    public static void reverseTimer(int milliseconds, final TextView tv) {

        if (timerText.getVisibility() == View.INVISIBLE || timerText.getVisibility() == View.GONE) {
            timerText.setVisibility(View.VISIBLE);
            tv.startAnimation(fadeIn);
        }

        // Ticks come every 1000 ms, and the first tick arrives as soon as start runs. The text
        // therefore changes at once instead of waiting a second.
        cTimer = new CountDownTimer(milliseconds, 1000) {
            public void onTick(long millisUntilFinished) {
                // The remaining milliseconds are truncated to whole seconds and split into hours,
                // minutes and seconds. For 3723 seconds, hours is 1 with 123 left over, minutes is
                // 2 with 3 left over, giving "01:02:03". Hours stay two digits only up to 99.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / 3600;
                seconds = seconds - (hours * 60 * 60);
                int minutes = seconds / 60;
                seconds = seconds - (minutes * 60);

                tv.setText(String.format("%02d", hours) + ":"
                        + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            // The ending runs in two stages. The ambient volume fades over about three seconds on
            // a background timer, then a delayed task on this thread hides the text, sets
            // "Finished" and calls deletePlayingMusic.
            public void onFinish() {

                startFadeOut();

                // The 3000 ms delay matches FADE_DURATION in startFadeOut, so selection and
                // service cleanup follow roughly when the fade reaches zero.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.startAnimation(fadeOut);
                        tv.setVisibility(View.INVISIBLE);
                        tv.setText("Finished");
                        deletePlayingMusic();

                    }
                }, 3000);
                // Cleared right away rather than inside the delayed task. When deletePlayingMusic
                // later reaches cancelTimerAndExitOutOfAmbients, it finds no countdown from this
                // run and does not play the fade-out animation a second time.
                cTimer = null;
            }
        }.start();

    }

    /**
     * Starts NewAppService as a foreground service, with "type" fixed to "1" and the caller's
     * value as "pauseOrPlay". It needs staticActivity from onCreateView. Any exception is only
     * logged to Crashlytics.
     */
    public static void startService(String type) {
        try {
            Intent intent = new Intent(staticActivity, NewAppService.class);
            intent.putExtra("type", "1");
            intent.putExtra("pauseOrPlay", type);
            ContextCompat.startForegroundService(staticActivity, intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());

        }

    }

    /**
     * Stops NewAppService through the stored activity. An exception, for example before any home
     * view has set staticActivity, is logged to Crashlytics and otherwise ignored.
     */
    public static void stopService() {
        try {
            Intent intent = new Intent(staticActivity, NewAppService.class);
            staticActivity.stopService(intent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());

        }
    }

    /**
     * Lowers the shared volume in equal steps on a daemon Timer thread. Every existing player is
     * set to the current level on each step, and the timer ends once the level reaches zero or
     * below.
     */
    private static void startFadeOut() {
        final int FADE_INTERVAL = 100;
        final int FADE_DURATION = 3000;

        // 3000 / 100 gives 30 steps. From the default 0.27f each step removes 0.009f, so the level
        // runs out after about 30 steps, roughly three seconds. Float rounding can add one more
        // step.
        int numberOfSteps = FADE_DURATION / FADE_INTERVAL;
        final float deltaVolume = volume / numberOfSteps;

        // The true argument makes this a daemon thread, so a fade in progress does not keep the
        // process alive. Steps start 100 ms after scheduling and repeat every 100 ms.
        final Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                fadeOutStep(deltaVolume);
                // Checked after each step. Because the players are set before the subtraction, the
                // last level actually applied is the small positive one from the previous step,
                // not zero.
                if (volume <= 0) {
                    timer.cancel();
                    timer.purge();
                    stopPlayer();
                }
            }
        };

        timer.schedule(timerTask, FADE_INTERVAL, FADE_INTERVAL);
    }

    /**
     * Applies the current level first and then lowers it. From 0.27f, the first step sets 0.27f on
     * the players and leaves 0.261f for the next step.
     */
    private static void fadeOutStep(float deltaVolume) {
        fadeOutAmbientSounds();

        volume -= deltaVolume;

    }

    /**
     * Sets both channels of every non-null player, whether it is playing or not, to the shared
     * level. The selection does not limit which players are affected.
     */
    private static void fadeOutAmbientSounds() {
        if (ambientAdapter != null) {
            if (ambientAdapter.media0 != null) {
                ambientAdapter.media0.setVolume(volume, volume);
            }
            if (ambientAdapter.media1 != null) {
                ambientAdapter.media1.setVolume(volume, volume);
            }
            if (ambientAdapter.media2 != null) {
                ambientAdapter.media2.setVolume(volume, volume);
            }
            if (ambientAdapter.media3 != null) {
                ambientAdapter.media3.setVolume(volume, volume);
            }
            if (ambientAdapter.media4 != null) {
                ambientAdapter.media4.setVolume(volume, volume);
            }
            if (ambientAdapter.media5 != null) {
                ambientAdapter.media5.setVolume(volume, volume);
            }
            if (ambientAdapter.media6 != null) {
                ambientAdapter.media6.setVolume(volume, volume);
            }
            if (ambientAdapter.media7 != null) {
                ambientAdapter.media7.setVolume(volume, volume);
            }
            if (ambientAdapter.media8 != null) {
                ambientAdapter.media8.setVolume(volume, volume);
            }
            if (ambientAdapter.media9 != null) {
                ambientAdapter.media9.setVolume(volume, volume);
            }
            if (ambientAdapter.media10 != null) {
                ambientAdapter.media10.setVolume(volume, volume);
            }
            if (ambientAdapter.media11 != null) {
                ambientAdapter.media11.setVolume(volume, volume);
            }
            if (ambientAdapter.media12 != null) {
                ambientAdapter.media12.setVolume(volume, volume);
            }
            if (ambientAdapter.media13 != null) {
                ambientAdapter.media13.setVolume(volume, volume);
            }
            if (ambientAdapter.media14 != null) {
                ambientAdapter.media14.setVolume(volume, volume);
            }
            if (ambientAdapter.media15 != null) {
                ambientAdapter.media15.setVolume(volume, volume);
            }
            if (ambientAdapter.media16 != null) {
                ambientAdapter.media16.setVolume(volume, volume);
            }
            if (ambientAdapter.media17 != null) {
                ambientAdapter.media17.setVolume(volume, volume);
            }
            if (ambientAdapter.media18 != null) {
                ambientAdapter.media18.setVolume(volume, volume);
            }
            if (ambientAdapter.media19 != null) {
                ambientAdapter.media19.setVolume(volume, volume);
            }
        }


    }

    /**
     * Called when the fade reaches zero. It sets the shared level to 0.1f, which is where the next
     * fade starts and what item lists built afterwards receive.
     */
    private static void stopPlayer() {
        volume = 0.1f;
    }

}
