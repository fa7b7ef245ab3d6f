/*
 * Shows one category of binaural beats as a list under a collapsing header, and opens LastPage for
 * the beat the user picks. onCreate reads the "BUNDLE" extra to choose one of seven hardcoded item
 * lists and its header text and card image. It also wires the share button and the app bar's
 * scroll effects. onResume then gets the view models, observes recent-activity beats and builds
 * the RecyclerView over the chosen list. A click copies the item's fields into intent extras and
 * removes any of the first five recent entries with the same title before inserting it. It then
 * logs a Mixpanel event and starts LastPage. finish, and both up-navigation paths that call it,
 * reset MainActivity.PageTitle and log an exit event.
 */
package com.example.rbxproject.Choices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.rbxproject.Adapters.SecondPageAdapter;
import com.example.rbxproject.CollapsingToolbar.HeaderView;
import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Items.SecondPageItem;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.RecentActivity.RecentActivityAdapter;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.stone.vega.library.VegaLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mSecondPageItemList is the one piece of state most members share: the adapter, the click
 * handler, share tracking and exit tracking all read it by index.
 */
public class SecondPageActivity extends AppCompatActivity {
    /**
     * Faded and shrunk by the app bar offset listener as the header collapses.
     */
    CardView cardView;
    /**
     * Request code that the click handler passes to startActivityForResult when it opens LastPage.
     */
    public static final int ADD_BEAT_REQUEST = 1;
    public static final String STUDY_CASE = "com.example.therealbinauralexample.CASE";

    /**
     * Extra keys for the intent sent to LastPage. The click handler fills TITLE, DESCRIPTION,
     * IDENTITY, CARRIER, BEAT and CATEGORY, all from the tapped SecondPageItem.
     */
    public static final String TITLE = "com.example.therealbinauralexample.TITLE";
    public static final String DESCRIPTION = "com.example.therealbinauralexample.DESCRIPTION";
    public static final String IDENTITY = "com.example.therealbinauralexample.IDENTITY";
    public static final String IMAGE = "com.example.therealbinauralexample.IMAGE";
    public static final String BEAT = "com.example.therealbinauralexample.BEAT";
    public static final String CARRIER = "com.example.therealbinauralexample.CARRIER";
    public static final String RECENTACTIVITY = "com.example.therealbinauralexample.IS_RECENT_ACTIVITY";
    public static final String CATEGORY = "com.example.therealbinauralexample.CATEGORY";

    private RecyclerView mRecyclerView;
    private SecondPageAdapter mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Only the list-building methods called from onCreate assign this field, so it keeps one
     * category's items for the life of the activity.
     */
    private ArrayList<SecondPageItem> mSecondPageItemList;

    private RecentActivityViewModel recentActivityViewModel;
    private RecentActivityAdapter mRecentActivityAdapter;
    /**
     * Mirrors the latest list from the recent-activity LiveData. It is null until the observer
     * first fires, and while null the click handler skips the duplicate check and only inserts.
     */
    private List<RecentActivityBeat> recentBeats;
    /**
     * Assigned in onResume before createRecyclerView runs, because the adapter is built with this
     * reference.
     */
    private BeatViewModel beatViewModel;

    private String study = "";
    /**
     * Set to true when a click deletes a matching recent entry, and reset to false on every
     * resume.
     */
    boolean beatExists = false;
    private ImageView cardImage;
    private ImageView backButton;
    private ImageView dots;
    private Button shareIcon;
    private TextView titleName;
    private TextView categoryBeatsCount;
    RelativeLayout container;
    private String categoryTitle = "";


    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    /**
     * True means toolbarHeaderView is currently GONE. It starts false, so the first offset
     * callback below full collapse hides the header and flips this to true.
     */
    private boolean isHideToolbarView = false;
    private TextView pageTitle;

    /**
     * toolbarHeaderView appears only when the app bar is fully collapsed. float_header_view gets
     * the category name and beat count in onCreate.
     */
    HeaderView toolbarHeaderView;
    HeaderView float_header_view;
    private MixpanelAPI mixpanelAPI;

    /**
     * Passed to MixpanelAPI.getInstance in onCreate to get the instance used for every tracked
     * event here.
     */
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_SECOND_PAGE="Second_Page";
    public static String MIX_PANEL_SLEEP = "Second_Page_Sleep";
    public static String MIX_PANEL_SECOND_PAGE_CATEGORY="Second_Page_CATEGORY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_page_binaura_beat);

        toolbarHeaderView = findViewById(R.id.toolbar_header_view);
        float_header_view = findViewById(R.id.float_header_view);
        ButterKnife.bind(this);

        // Slides this page in from the right while the previous one stays put. finish plays the
        // reverse pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);

        pageTitle = findViewById(R.id.category_title);
        cardImage = findViewById(R.id.image_inside_card);
        backButton = findViewById(R.id.back_button);
        cardView = findViewById(R.id.card_image);
        shareIcon = findViewById(R.id.share_icon);
        container = findViewById(R.id.container);
        categoryBeatsCount = findViewById(R.id.category_beats_count);
        collapsingToolbarLayout = findViewById(R.id.collapse_bar);


        // The toolbar navigation button and backButton both call the overridden finish, so both
        // get the exit animation and the exit event.
        Toolbar toolbar = findViewById(R.id.tool_bar_fg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the same text style for the collapsed and expanded title, so the title does not
        // change appearance while scrolling.
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.Toolbar_TitleText_Expanded);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TitleText_Expanded);
        collapsingToolbarLayout.setExpandedTitleMarginTop(13);
        cardImage.setImageResource(R.drawable.study_category_image);
        appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). For
                // example, with a range of 300 and an offset of -150, percentage is 0.5, so the
                // card is drawn at half opacity and half size.
                float percentage = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                cardView.setAlpha(1.0f - percentage);
                cardView.setScaleY(1.0f - percentage);
                cardView.setScaleX(1.0f - percentage);

                int maxScroll = appBarLayout.getTotalScrollRange();
                float percentage2 = Math.abs(verticalOffset) / (float) maxScroll;

                // The flag makes each visibility change happen once per crossing instead of on
                // every scroll frame. The header becomes visible only at exactly 100% collapse and
                // is hidden again as soon as the bar opens.
                if (percentage2 == 1f && isHideToolbarView) {
                    toolbarHeaderView.setVisibility(View.VISIBLE);
                    isHideToolbarView = !isHideToolbarView;

                } else if (percentage2 < 1f && !isHideToolbarView) {
                    toolbarHeaderView.setVisibility(View.GONE);
                    isHideToolbarView = !isHideToolbarView;

                }
            }
        });

        // ViewModelProviders scopes this to the activity, so the call in onResume returns the same
        // instance.
        recentActivityViewModel = ViewModelProviders.of(this).get(RecentActivityViewModel.class);

        // The "BUNDLE" string from the launching intent picks which list, header text and image
        // the switch below applies.
        Bundle extras = getIntent().getExtras();

        // Safe to wire before the list exists, because the listener reads mSecondPageItemList only
        // when the icon is clicked.
        setShareIconOnClick();

        // The count strings passed to bindTo are literals that match each list's size; for
        // example, studyList adds 8 items for "8 Beats". Adding or removing items in a list method
        // means editing its string here too.
        switch(extras.getString("BUNDLE")){
            case "STUDY":
                studyList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Study", "8 Beats");
                cardImage.setImageResource(R.drawable.actual_study_category_image);
                break;

            case "SLEEP":
                sleepList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Sleep", "11 Beats");
                cardImage.setImageResource(R.drawable.sleep_category_image_real);
                collapsingToolbarLayout.setTitle("");
                break;

            case "EMOTIONS":
                createEmotionsList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Emotions", "7 Beats");
                cardImage.setImageResource(R.drawable.emotions_category_image_new);
                break;

            case "MIND":
                createMindList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Mind", "8 Beats");
                cardImage.setImageResource(R.drawable.mind_category_image_new);
                break;

            case "MEDITATION":
                createMeditationList();
                cardImage.setImageResource(R.drawable.bliss_image);
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Meditation", "11 Beats");
                break;

            case "HEALING":
                createHealingList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Healing", "6 Beats");
                cardImage.setImageResource(R.drawable.healing_category_image);
                break;

            case "BODY":
                createBodyList();
                collapsingToolbarLayout.setTitle("");
                float_header_view.bindTo("Body", "5 Beats");
                cardImage.setImageResource(R.drawable.body_category_image);
                break;
        }

        // Runs after the layout is set, so the list, header and card are already drawn behind the
        // transparent status bar.
        setTransparentStatusBarOnly(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Obtained last, after the listeners are set. They use mixpanelAPI only when clicked, and
        // finish uses it on exit.
        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);

    }
    /**
     * Lets the window draw the status bar background, drops the translucent flag, makes the bar
     * transparent and lays content out full screen beneath it, so the header image shows through.
     */
    private void setTransparentStatusBarOnly(Activity activity) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /* Method used to scale image by a certain factor */
    private static void scalePhotoImage(ImageView image, float s){
        Drawable d = image.getDrawable();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        // dx and dy center the drawable in the view. For example, a 100x100 drawable in a 200x200
        // view gives dx = dy = 50, and the pivot px, py = 100.
        float dx = (image.getWidth() -w ) / 2.f;
        float dy = (image.getHeight() -h) / 2.f;

        float px = image.getWidth() / 2.f;
        float py = image.getHeight() / 2.f;

        // preTranslate applies the centering before the scale, so the centered drawable is scaled
        // by s about the view's center. The matrix only takes effect when the ImageView's scale
        // type is MATRIX.
        Matrix mat = new Matrix();
        mat.setScale(s, s, px, py);
        mat.preTranslate(dx, dy);

        image.setImageMatrix(mat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both view models are fetched again here; the beat view model must be set before
        // createRecyclerView below uses it.
        recentActivityViewModel = ViewModelProviders.of(this).get(RecentActivityViewModel.class);
        beatViewModel = ViewModelProviders.of(this).get(BeatViewModel.class);
        // A fresh observer replaces the previous resume's; recentBeats only mirrors the latest
        // emitted list for the click handler.
        recentActivityViewModel.getAllBeats().removeObservers(this);
        recentActivityViewModel.getAllBeats().observe(this, new Observer<List<RecentActivityBeat>>() {
            @Override
            public void onChanged(List<RecentActivityBeat> recentActivityBeats) {
                recentBeats = recentActivityBeats;
            }
        });

        //Changing PageTitle to current Page
        MainActivity.PageTitle = "Beat List Page";
        // Rebuilds the adapter and its click listener on every resume, over the same item list and
        // the current beatViewModel.
        createRecyclerView();
        // Cleared so a deletion flag from the previous visit does not carry over.
        beatExists = false;
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a recommendation message and store link, shows a
     * chooser, then logs a "BeatListPageShared" event.
     */
    private void setShareIconOnClick() {
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer catch swallows any exception from launching the chooser or tracking,
                // so a failed share leaves the screen as it was.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String shareBody = "Let me recommend you this application";
                    String sharesub = "Binaural Beats Brain Waves";
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + shareBody + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.project.rbxproject" + "\n\n");
                    startActivity(Intent.createChooser(sendIntent, "choose one"));

                    JSONObject property = new JSONObject();
                    try {
                        // The first item's category stands for the whole page, since every item in
                        // each list carries the same category name.
                        property.put("BeatListPage_SharedCategory", mSecondPageItemList.get(0).getCategoryName());
                        property.put("BeatListPage_SharedUserID", UserDefaultsController.getUUID(SecondPageActivity.this));
                    } catch (JSONException e){
                        e.printStackTrace();
                    }

                    mixpanelAPI.track("BeatListPageShared", property);

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Eleven items, matching "11 Beats" in onCreate. In each item, the "Hz" string repeats the
     * sixth argument (for example "3.9Hz" and 3.9f). The integer ids differ across all seven lists
     * and are sent as the IDENTITY extra. Adding order is display order.
     */
    public void sleepList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Sleep", "1Hz", R.drawable.sleep_sleep_image, 1, 211.0f, 1, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Lucid Dreaming", "3.9Hz", R.drawable.lucid_dreaming_image, 2, 172.9f, 3.9f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Deep Sleep", "3Hz", R.drawable.deep_sleep_image, 8, 264f, 3, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Astral Travel", "6.3Hz", R.drawable.astral_travel_image, 7, 524f, 6.3f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Solfeggio Hypnopedia", "4Hz", R.drawable.twilight_learning_image, 11, 432f, 4, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Insomnia Relief", "2.5Hz", R.drawable.insomnia_relief_image, 4, 162f, 2.5f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Restorative Sleep", "1.5Hz", R.drawable.restorative_sleep_image, 5, 250.5f, 1.5f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Power Nap", "4Hz", R.drawable.sleep_image, 6, 186f, 4f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Deep Relaxation", "4.5Hz", R.drawable.deep_relaxation_image, 3, 432f, 4.5f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Hypnagogia", "3.4Hz", R.drawable.hypnagogicstate_image, 9, 254.4f, 3.4f, "Sleep"));
        mSecondPageItemList.add(new SecondPageItem("Wakeful Dreaming", "8Hz", R.drawable.wakeful_dreaming_image, 10, 408f, 8, "Sleep"));
    }

    /**
     * Eight items, matching "8 Beats". Ids here are not in add order, so the list order alone
     * decides what the user sees.
     */
    public void studyList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Learning", "40Hz", R.drawable.study_active_learning_item, 15, 450f, 40, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Focus", "14Hz", R.drawable.study_focus_item, 12, 350f, 14, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Memory", "6.3Hz", R.drawable.study_memory_item, 13, 212f, 6.3f, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Flow", "10Hz", R.drawable.study_flow_item1, 14, 140f, 10, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Intelligence", "15.4Hz", R.drawable.study_intelligence_item, 39, 490f, 15.4f, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Alertness", "18Hz", R.drawable.alertness_image, 18, 286f, 18f, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Information Retention", "12Hz", R.drawable.study_passive_learning_item, 16, 204f, 12f, "Study"));
        mSecondPageItemList.add(new SecondPageItem("Problem Solving", "14.3Hz", R.drawable.study_problem_sloving_item, 17, 231.93f, 14.3f, "Study"));
    }

    /**
     * Eleven items, matching "11 Beats" in the MEDITATION case.
     */
    public void createMeditationList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Entry Into Meditation", "7.5Hz", R.drawable.entry_into_meditation_image, 19, 432f, 7.5f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Mantra", "4.5Hz", R.drawable.mantra_image, 21, 221.5f, 4.5f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Inner Wisdom", "6Hz", R.drawable.spiritual_wisdom_image, 22, 524f, 6f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Bliss", "0.9Hz", R.drawable.meditation_category_image, 23, 117.2f, 0.9f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Third Eye", "13Hz", R.drawable.third_eye_image, 29, 221.23f, 13f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Earth Resonance", "7.83Hz", R.drawable.earth_resonance_image, 25, 432f, 7.83f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Purpose", "7.5Hz", R.drawable.find_your_purpose_image, 20, 358.5f, 7.5f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Inner Peace", "3.9Hz", R.drawable.inner_peace_image, 26, 393.1f, 3.9f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Intuition", "5.5Hz", R.drawable.intuition_image, 27, 463.5f, 5.5f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Insight Meditation", "7.5Hz", R.drawable.quantum_insight_image, 28, 412f, 7.5f, "Meditation"));
        mSecondPageItemList.add(new SecondPageItem("Unity", "3.5Hz", R.drawable.unity_image, 24, 154f, 3.5f, "Meditation"));

    }

    /**
     * Five items, matching "5 Beats" in the BODY case.
     */
    private void createBodyList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Improve Sensitivity", "33Hz", R.drawable.improved_sensitivity, 55, 440f, 33, "Body"));
        mSecondPageItemList.add(new SecondPageItem("Reduce Stress", "12.3Hz", R.drawable.reduce_stress_image, 31, 189.9f, 12.3f, "Body"));
        mSecondPageItemList.add(new SecondPageItem("Nerve Regeneration", "2Hz", R.drawable.nerve_regeneration_image, 57, 111f, 2, "Body"));
        mSecondPageItemList.add(new SecondPageItem("Body Relaxation", "0.5Hz", R.drawable.body_relaxation_image, 30, 110.5f, 0.5f, "Body"));
        mSecondPageItemList.add(new SecondPageItem("Energizer", "20Hz", R.drawable.energizer_image, 32, 380f, 20f, "Body"));

    }

    /**
     * Eight items, matching "8 Beats" in the MIND case.
     */
    private void createMindList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Creativity", "7.5Hz", R.drawable.creativity_image, 38, 420f, 7.5f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Confidence", "32Hz", R.drawable.courage_and_confidence_image, 42, 326.5f, 32f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Motivation", "14Hz", R.drawable.motivation_image, 47, 440f, 14f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Visualization", "12.3Hz", R.drawable.visualization_image, 36, 396f, 12.3f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Clarity", "10Hz", R.drawable.clarity_image, 37, 215f, 10f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Habit Change", "5Hz", R.drawable.habit_change_image, 46, 140f, 5f, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Decision Making", "36Hz", R.drawable.decision_making_image, 48, 428f, 36, "Mind"));
        mSecondPageItemList.add(new SecondPageItem("Introspection", "4.9Hz", R.drawable.introspection_image, 40, 435.6f, 4.9f, "Mind"));

    }

    /**
     * Seven items, matching "7 Beats" in the EMOTIONS case.
     */
    public void createEmotionsList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Emotional Intelligence", "5.14Hz", R.drawable.emotional_acceptance_image, 43, 165f, 5.14f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Satisfaction", "7.7Hz", R.drawable.satisfaction_image, 52, 204f, 7.7f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Euphoria", "21Hz", R.drawable.euphoria_image, 33, 106f, 21f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Calm", "11.81Hz", R.drawable.calm_image, 53, 136.1f, 11.81f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Self Love", "6.15Hz", R.drawable.self_love_image, 54, 528f, 6.15f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Positivity", "10Hz", R.drawable.positivity_image, 50, 136.1f, 10f, "Emotions"));
        mSecondPageItemList.add(new SecondPageItem("Gratitude", "8.75Hz", R.drawable.gratitude_image, 49, 432f, 8.75f, "Emotions"));
    }

    /**
     * Six items, matching "6 Beats" in the HEALING case.
     */
    private void createHealingList() {
        mSecondPageItemList = new ArrayList<>();

        mSecondPageItemList.add(new SecondPageItem("Universal Healing", "1.5Hz", R.drawable.universal_healing_image, 41, 240.75f, 1.5f, "Healing"));
        mSecondPageItemList.add(new SecondPageItem("Headaches & Migraines", "1.2Hz", R.drawable.headache_image, 56, 304f, 1.2f, "Healing"));
        mSecondPageItemList.add(new SecondPageItem("Overcome Addiction", "8Hz", R.drawable.overcome_addiction_image, 44, 135.6f, 8f, "Healing"));
        mSecondPageItemList.add(new SecondPageItem("Anxiety Relief", "6.6Hz", R.drawable.anxiety_relief_image, 35, 404.2f, 6.6f, "Healing"));
        mSecondPageItemList.add(new SecondPageItem("Depression Relief", "3.5Hz", R.drawable.depression_relief_image, 45, 410f, 3.5f, "Healing"));
        mSecondPageItemList.add(new SecondPageItem("Pain Relief", "2.5Hz", R.drawable.pain_relief_image, 34, 111f, 2.5f, "Healing"));
    }


    public void createRecyclerView() {

        // The RecyclerView is found again on each call, since this method runs on every resume;
        // the null fling listener clears any one left on the view.
        mRecyclerView = findViewById(R.id.second_page_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOnFlingListener(null);
        mLayoutManager = new VegaLayoutManager();
        mRecyclerView.setOnFlingListener(null);

        // The adapter gets the ripple color, the category list and beatViewModel, so beatViewModel
        // has to be set before this line.
        mAdapter = new SecondPageAdapter(this, ContextCompat.getColor(SecondPageActivity.this, R.color.ripple), mSecondPageItemList, beatViewModel);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // One intent serves every click until the next resume. Each click overwrites the same six
        // extra keys, so no values linger from an earlier tap.
        final Intent final_Screen = new Intent(SecondPageActivity.this, LastPage.class);

        mAdapter.setOnItemClickListener(new SecondPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //Stopping the music that is currently playing
                HomeFragment.deletePlayingMusic();

                SecondPageItem clickItem = mSecondPageItemList.get(position);
                String title = mSecondPageItemList.get(position).getSecondPageTitle();
                String description = mSecondPageItemList.get(position).getSecondPageDiscription();
                int idNum = mSecondPageItemList.get(position).getIdentity();
                float carrierNum = mSecondPageItemList.get(position).getCarrierFrequency();
                float beatNum = mSecondPageItemList.get(position).getBeatFrequency();
                String categoryName = mSecondPageItemList.get(position).getCategoryName(); //We are getting category name from SecondPageItem and sending to LastPage

                final_Screen.putExtra(TITLE, title);
                final_Screen.putExtra(DESCRIPTION, description);
                final_Screen.putExtra(IDENTITY, idNum);
                final_Screen.putExtra(CARRIER, carrierNum);
                final_Screen.putExtra(BEAT, beatNum);
                final_Screen.putExtra(CATEGORY, categoryName);

                // The recent entry carries the tapped beat's title, description, carrier, beat and
                // id, with item position 0.
                RecentActivityBeat recentBeat = new RecentActivityBeat(title, description, carrierNum, beatNum, idNum);
                recentBeat.setItemPosition(0);

                /* Checking if the beat to be played is in the first 5 positions in the Recent Activity Fragment */
                if (recentBeats != null) {
                    if (recentBeats.size()>0 && recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentBeat.getTitle())) { //This recent beat is the first recent activity beat.
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));  //Delete first recent activity beat
                        beatExists = true;
                    }

                    if (recentBeats.size()>1 && recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentBeat.getTitle())) { //This recent beat was the second recent activity beat.
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1)); //Delete second recent activity beat
                        beatExists = true;
                    }

                    if (recentBeats.size()>2 && recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentBeat.getTitle())) { //This recent beat was the third recent activity beat.
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2)); //Delete third recent activity beat
                        beatExists = true;
                    }

                    if (recentBeats.size()>3 && recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentBeat.getTitle())) { //This recent beat was the fourth recent activity beat.
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3)); //Delete fourth recent activity beat
                        beatExists = true;
                    }

                    if (recentBeats.size()>4 && recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentBeat.getTitle())) { //This recent beat was the fifth recent activity beat.
                        recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4)); //Delete fifth recent activity beat
                        beatExists = true;
                    }
                }

                    // Inserts the beat whether or not a match was deleted above.
                    recentActivityViewModel.insert(recentBeat);


                /*  Tracking the Beat Select action */
                JSONObject property = new JSONObject();
                try {
                    property.put("BeatSelect_Title", mSecondPageItemList.get(position).getSecondPageTitle());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mixpanelAPI.track("BeatSelect", property);

                    // Started with ADD_BEAT_REQUEST, so any result comes back under request code
                    // 1.
                    startActivityForResult(final_Screen, ADD_BEAT_REQUEST);

            }
        });

    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        MainActivity.PageTitle = "Home";

        /*  Tracking the Beat List exit action */
        JSONObject property = new JSONObject();
        try {
            // Logs the page's category, taken from the first item, as the exit title.
            property.put("BeatListPage_ExitTitle", mSecondPageItemList.get(0).getCategoryName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mixpanelAPI.track("BeatListPageExit", property);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button also goes through finish; other menu items fall back to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
