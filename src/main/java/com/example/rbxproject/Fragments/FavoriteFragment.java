/*
 * Shows the user's favourite beats from BeatViewModel in a Vega-style list, with a row of category
 * chips that filters it, a toolbar action that clears every favourite after a confirmation dialog,
 * and Material snackbars that offer undo. onCreateView sets things up in a fixed order: the chips
 * adapter is created before the favourites observer is registered, because that observer reads the
 * chip's selected position to decide whether to show the full list. Tapping a favourite opens
 * LastPage with the beat's fields as intent extras, adds a RecentActivityBeat to the
 * activity-scoped RecentActivityViewModel, and sends a Mixpanel event. Chip clicks swap in a new
 * observer that splits the favourites into per-category lists and gives the chosen list to the
 * same BeatAdapter. Clearing keeps copies in deletedFavoritesTBR so that the undo snackbar can
 * insert them again.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.LastPage;
import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.Beat;
import com.example.rbxproject.ROOMnormal.BeatAdapter;
import com.example.rbxproject.ROOMnormal.BeatViewModel;
import com.example.rbxproject.ROOMnormal.ChipsAdapter;
import com.example.rbxproject.ROOMnormal.ChipsItem;
import com.example.rbxproject.RecentActivity.RecentActivityBeat;
import com.example.rbxproject.RecentActivity.RecentActivityViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.stone.vega.library.VegaLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself into ChipsAdapter as the click listener, so chip taps arrive in onItemClick with
 * the chip's position.
 */
public class FavoriteFragment extends Fragment implements ChipsAdapter.OnItemClickListener {
    View view;
    BottomNavigationView bottomView;
    private String text;
    MainActivity mainActivity;


    /**
     * Keys for the extras that the item click handler puts on the LastPage intent.
     */
    public static final String TITLE ="TITLE";
    public  static final String IDENTITY ="IDENTITY";
    public static final String DESCRIPTION ="DESCRIPTION";
    public static final String CARRIER ="CARRIER";
    public static final String BEAT ="BEAT";
    public static final String CATEGORY ="CATEGORY";
    public static final String IMAGE ="IMAGE";
    public static final String ROOM_ID= "com.example.therealbinauralexample.ROOM_ID";
    public static final  String FAVOURITES_CASE="com.example.therealbinauralexample.FAV_CASE";


    private BeatAdapter adapter;
    private RecyclerView chipsRecycler;
    private BeatViewModel beatViewModel;

    /**
     * Per-category lists are replaced with fresh lists by the chip observer on every change.
     * allBeats is different: it is appended to on every emission and never cleared.
     */
    List<Beat> mBeats = new ArrayList<Beat>();
    private ArrayList<Beat> sleepBeats = new ArrayList<>();
    private ArrayList<Beat> studyBeats = new ArrayList<>();
    private ArrayList<Beat> allBeats = new ArrayList<>();
    private ArrayList<Beat> meditationBeats = new ArrayList<>();
    private ArrayList<Beat> emotionBeats = new ArrayList<>();
    private ArrayList<Beat> chakraBeats = new ArrayList<>();
    private ArrayList<Beat> healingBeats = new ArrayList<>();
    private ArrayList<Beat> bodyBeats = new ArrayList<>();
    private ArrayList<Beat> mindBeats = new ArrayList<>();
    private ArrayList<Beat> extraSensoryBeats = new ArrayList<>();


    private boolean isSleepChip;
    private boolean isStudyChip;
    private ChipsAdapter chipsAdapter;
    /**
     * At most one chip observer is registered at a time, because onItemClick removes the previous
     * one before it registers a new one.
     */
    private Observer<List<Beat>> chipsObserver;
    private ArrayList<ChipsItem> chipsItems;
    private TextView emptyFavFragment;




    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set to true when the click handler deletes a recent entry that has the same title as the
     * opened beat.
     */
    boolean beatExists = false;

    /**
     * Holds copies of the favourites removed by the clear-all action until the undo snackbar is
     * dismissed or the Keep button is pressed.
     */
    private List<Beat> deletedFavoritesTBR= new ArrayList<>();
    /**
     * The beat that the single-item undo snackbar inserts again.
     */
    private Beat undoDeletedBeat;
    public static final int ADD_BEAT_REQUEST = 1;
    private RecentActivityViewModel recentActivityViewModel;
    private RecyclerView.ViewHolder viewHolder;

    //Mix Panel implementation
    private MixpanelAPI  mixpanelAPI ;
    /**
     * A single JSONObject shared by all chip events, so the category property is overwritten on
     * each selection instead of accumulating.
     */
    private JSONObject props= new JSONObject();

    /**
     * Project token passed to MixpanelAPI.getInstance in onCreateView.
     */
    public static String MIX_PANEL_TOKEN ="YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_ALL_ITEMS_REMOVED = "Favourite_All_Items_Removed";
    public static String MIX_PANEL_FAVOURITE_ITEM_REMOVED = "Favourite_Item_Removed";
    public static String MIX_PANEL_FAVORITE_CATEGORY_SELECTED="FavouriteCategory_Title";
    public static String MIX_PANEL_FAVORITE_ITEM_CLICKED="FavouriteItem_Title";




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The inflated root is stored in the view field because the snackbars, the dialog and the
        // toolbar all look things up from it later.
        view = inflater.inflate(R.layout.fragment_favourites, container, false);


        // Recent View model
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);

        setHasOptionsMenu(true);
        bottomView = view.findViewById(R.id.bottom_navigation);
        this.emptyFavFragment = view.findViewById(R.id.empty_favourite);


        // Must run before the favourites observer below, because that observer reads
        // chipsAdapter.selected_position.
        createChipsRecyclerView();


        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);

        initializeToolbar();
        RecyclerView recyclerView = view.findViewById(R.id.room_recycler_view);
        recyclerView.setOnFlingListener(null);
        VegaLayoutManager layoutManager = new VegaLayoutManager();
        recyclerView.setLayoutManager(layoutManager );
        // The assignment inside the call keeps the adapter in a field, so the click handler, the
        // observers and the snackbars can use it.
        recyclerView.setAdapter(adapter=new BeatAdapter(getContext(), getActivity(),view));

        //Mix Panel Implementation
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);

        adapter.setOnItemClickListener(new BeatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ImageView imageView) {

                HomeFragment.deletePlayingMusic();


                // The title is kept in the text field so it can be sent as the Mixpanel property
                // below.
                text = adapter.getBeatAt(position).getTitle();
                adapter.getBeatAt(position).getIdentity();

                Intent intent = new Intent(getActivity(), LastPage.class);
                intent.putExtra(TITLE,adapter.getBeatAt(position).getTitle());
                intent.putExtra(DESCRIPTION,adapter.getBeatAt(position).getDescription());
                intent.putExtra(IDENTITY,adapter.getBeatAt(position).getIdentity());
                intent.putExtra(CARRIER,adapter.getBeatAt(position).getCarrier());
                intent.putExtra(BEAT,adapter.getBeatAt(position).getBeat());
                intent.putExtra(CATEGORY,adapter.getBeatAt(position).getCategory());

                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right,//enter
                        R.anim.slide_out_left);


                // The constructor takes title, description, carrier, beat and identity in that
                // order; the category is not passed.
                RecentActivityBeat recentActivityBeat = new RecentActivityBeat(adapter.getBeatAt(position).getTitle(),adapter.getBeatAt(position).getDescription(),adapter.getBeatAt(position).getCarrier(),adapter.getBeatAt(position).getBeat(),
                        adapter.getBeatAt(position).getIdentity());
                recentActivityBeat.setItemPosition(0);



            // On item click Send data to mixpanel to track user activity.
             JSONObject j = new JSONObject();
             // JSONObject.put declares JSONException, so it is caught here and only its stack
             // trace is printed.
             try {
                 j.put(MIX_PANEL_FAVORITE_ITEM_CLICKED,text);
             } catch ( JSONException e) {
                 e.printStackTrace();
             }

                 mixpanelAPI.track("FavouriteItemSelect", j);


                // Each of the first five positions of the current recent list is compared by
                // title, and any match is deleted before the insert below. The size guards skip
                // positions the list does not have. For example, with recents titled X, Y, Z and a
                // click on Y, only index 1 matches and is deleted. Entries past index 4 are never
                // checked.
                if (recentActivityViewModel.getAllBeats().getValue().size() > 0 && recentActivityViewModel.getAllBeats().getValue().get(0).getTitle().equals(recentActivityBeat.getTitle())){
                    recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(0));
                    beatExists = true;

                }
                if (recentActivityViewModel.getAllBeats().getValue().size() > 1 && recentActivityViewModel.getAllBeats().getValue().get(1).getTitle().equals(recentActivityBeat.getTitle())){
                    recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(1));
                    beatExists = true;

                }
                if (recentActivityViewModel.getAllBeats().getValue().size() > 2 && recentActivityViewModel.getAllBeats().getValue().get(2).getTitle().equals(recentActivityBeat.getTitle())){
                    recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(2));
                    beatExists = true;

                }
                if (recentActivityViewModel.getAllBeats().getValue().size() > 3 && recentActivityViewModel.getAllBeats().getValue().get(3).getTitle().equals(recentActivityBeat.getTitle())){
                    recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(3));
                    beatExists = true;

                }
                if (recentActivityViewModel.getAllBeats().getValue().size() > 4 && recentActivityViewModel.getAllBeats().getValue().get(4).getTitle().equals(recentActivityBeat.getTitle())){
                    recentActivityViewModel.delete(recentActivityViewModel.getAllBeats().getValue().get(4));
                    beatExists = true;

                }


                recentActivityViewModel.insert(recentActivityBeat);

            }
        });






        // The same activity-scoped BeatViewModel is later used by the dialog, the snackbars and
        // the chip observer.
        beatViewModel = ViewModelProviders.of(getActivity()).get(BeatViewModel.class);
        // Observing with the view lifecycle owner removes this observer when the view is
        // destroyed, so a re-created view does not add a second one.
        beatViewModel.getAllBeats().observe(getViewLifecycleOwner(),new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {

                // Appends without clearing, so two emissions of a three-beat list leave six
                // entries in allBeats.
                for (int i=0; i< beats.size(); i++){
                    allBeats.add(beats.get(i));
                }



                // Only the "All" chip (position 0) shows the unfiltered list from here; the other
                // chips rely on the chip observer registered in onItemClick.
                if (chipsAdapter.selected_position ==0) {

                    adapter.setBeats(beats);
                    adapter.notifyDataSetChanged();
                }

                // Visibility follows the whole favourites list, not the chip-filtered one, so an
                // empty category still hides the empty-state text if other favourites exist.
                if (beats.size() == 0){
                    emptyFavFragment.setVisibility(View.VISIBLE);
                }
                else{
                    emptyFavFragment.setVisibility(View.GONE);
                }

            }
        });

        
        return view;

    }

    /**
     * Shows an undo snackbar after all favourites are cleared. Undo inserts a new Beat for every
     * entry in deletedFavorites. Here that is the same list object as deletedFavoritesTBR, which
     * is cleared on dismiss, so it only holds beats until the snackbar goes away.
     */
    public void showCustomToastForAllDeletedBeats(String toastMessage, List<Beat> deletedFavorites) {

        Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        Typeface actionTypeface= ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);

        // The activity's content root supplies the context for the background drawable and is used
        // to find the bottom navigation the snackbar is anchored to.
        View parentLayout = getActivity().findViewById(android.R.id.content);
        // Snackbar.make searches up from the fragment's view for a suitable parent to attach to.
        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (int i = 0; i < deletedFavorites.size(); i++){
                    // The copy is built from six getters in the constructor order title,
                    // description, identity, category, carrier, beat.
                    Beat beat =new Beat(
                            deletedFavorites.get(i).getTitle(),
                            deletedFavorites.get(i).getDescription(),
                            deletedFavorites.get(i).getIdentity(),
                            deletedFavorites.get(i).getCategory(),
                            deletedFavorites.get(i).getCarrier(),
                            deletedFavorites.get(i).getBeat()

                    );

                    beatViewModel.insert(beat);
                }

                adapter.notifyDataSetChanged();

            }
        });

        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        View snackbaView = snackbar.getView();
        TextView textView = snackbaView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView actionTextView = snackbaView.findViewById(com.google.android.material.R.id.snackbar_action);


        textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));
        actionTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));


        textView.setTypeface(tf);
        actionTextView.setTypeface(actionTypeface);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        // Anchoring places the snackbar above the activity's bottom navigation instead of over it.
        snackbar.setAnchorView(parentLayout.findViewById(R.id.bottom_navigation));

        snackbar.show();

        // onDismissed runs on every dismissal, including timeout, swipe and the Undo action.
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                deletedFavoritesTBR.clear();                }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });



    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible)
            MainActivity.PageTitle = "Favorite";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returns the same activity-scoped instance obtained in onCreateView for as long as the
        // activity lives.
        recentActivityViewModel = ViewModelProviders.of(getActivity()).get(RecentActivityViewModel.class);

    }

    /**
     * A single-beat variant of the undo snackbar. It has the same styling and anchor but no
     * dismiss callback, and its Undo inserts undoDeletedBeat.
     */
    public void showCustomToast(String toastMessage) {

        Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        View parentLayout = getActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                beatViewModel.insert(undoDeletedBeat);
                adapter.notifyDataSetChanged();

            }
        });

        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.color0E1115));
        View snackbaView = snackbar.getView();
        TextView textView = snackbaView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));

        Typeface actionTypeface= ResourcesCompat.getFont(getActivity(), R.font.nunito_semi_bold);
        TextView actionTextView = snackbaView.findViewById(com.google.android.material.R.id.snackbar_action);
        actionTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));
        actionTextView.setTypeface(actionTypeface);


        textView.setTypeface(tf);
        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));
        snackbar.setAnchorView(parentLayout.findViewById(R.id.bottom_navigation));


        snackbar.show();

    }



    /**
     * Confirms clearing all favourites. The dialog appears only when the current list is
     * non-empty, and the button listeners are attached only in that case.
     */
    private void buildDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        // The root is used only to give the inflated layout its layout parameters, because
        // attachToRoot is false.
        ViewGroup viewGroup =  view.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, viewGroup, false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        Button keepButton = dialogView.findViewById(R.id.keep_button);
        Button removeButton = dialogView.findViewById(R.id.remove_button);

        // The check uses the LiveData's current value, so with zero favourites nothing is shown
        // and nothing happens.
        if(beatViewModel.getAllBeats().getValue().size() > 0) {

            alertDialog.show();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // Wraps a transparent background with a 24 px inset on every side, so the dialog's own
            // layout supplies the visible shape.
            InsetDrawable inset = new InsetDrawable(dw, 24);
            alertDialog.getWindow().setBackgroundDrawable(inset);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks from last to first, so favourites A, B, C are stored as C, B, A, and
                    // the undo loop re-inserts them in that reversed order.
                    for (int i = beatViewModel.getAllBeats().getValue().size() - 1; i >= 0; i--) {
                        Beat beat = new Beat(
                                beatViewModel.getAllBeats().getValue().get(i).getTitle(),
                                beatViewModel.getAllBeats().getValue().get(i).getDescription(),
                                beatViewModel.getAllBeats().getValue().get(i).getIdentity(),
                                beatViewModel.getAllBeats().getValue().get(i).getCategory(),
                                beatViewModel.getAllBeats().getValue().get(i).getCarrier(),
                                beatViewModel.getAllBeats().getValue().get(i).getBeat()
                        );
                        deletedFavoritesTBR.add(beat);
                    }



                    // The copies are taken before this call so that undo still has the data after
                    // the database is emptied.
                    beatViewModel.deleteAllBeats();

                    showCustomToastForAllDeletedBeats("All favorites removed",deletedFavoritesTBR);
                    alertDialog.dismiss();

                }
            });

            keepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Keep discards any copies, so a later snackbar cannot restore beats from this
                    // dialog.
                    deletedFavoritesTBR.clear();

                }
            });

        }
    }

    //Toolbar
    private void initializeToolbar() {

        Toolbar toolbar = view.findViewById(R.id.fav_toolbar);
        toolbar.inflateMenu(R.menu.fav_menu);

        toolbar.getMenu();

        // Any menu item, whichever one is tapped, opens the delete dialog; returning true marks
        // the click as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                buildDeleteDialog();
                return true;
            }
        });
    }


    // Chips Functionality
    private void createChipsRecyclerView() {

        // The order of these eight chips fixes the positions 0 to 7 that onItemClick's switch maps
        // to category lists; only "All" starts selected.
        chipsItems = new ArrayList<>();
        chipsItems.add(new ChipsItem("All",true));
        chipsItems.add(new ChipsItem("Sleep",false));
        chipsItems.add(new ChipsItem("Study",false));
        chipsItems.add(new ChipsItem("Meditation",false));
        chipsItems.add(new ChipsItem("Healing",false));
        chipsItems.add(new ChipsItem("Emotions",false));
        chipsItems.add(new ChipsItem("Mind",false));
        chipsItems.add(new ChipsItem("Body",false));


        chipsRecycler = view.findViewById(R.id.chips_recycler);
        chipsRecycler.setHasFixedSize(true);

        chipsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL,false));
        // Passing this makes the fragment's onItemClick receive chip taps.
        chipsAdapter = new ChipsAdapter(chipsItems,getContext(),this);
        chipsRecycler.setAdapter(chipsAdapter);
    }

    /**
     * Each chip click replaces the chip observer with one that rebuilds the category lists from
     * the latest favourites and shows the list for the clicked position.
     */
    @Override
    public void onItemClick(int position) {

        // Filtering the array lists by ChipItem
        beatViewModel.getAllBeats().removeObserver(chipsObserver);
        // A newly registered observer receives the current value as soon as the view lifecycle is
        // active, so the filter applies at once and again after every later change to the
        // favourites.
        beatViewModel.getAllBeats().observe(getViewLifecycleOwner(), chipsObserver = new Observer<List<Beat>>() {
            @Override
            public void onChanged(List<Beat> beats) {
                // Fresh lists on each emission make sure a beat removed from favourites does not
                // stay in its category list.
                sleepBeats = new ArrayList<>();
                studyBeats  = new ArrayList<>();
                meditationBeats = new ArrayList<>();
                emotionBeats = new ArrayList<>();
                bodyBeats = new ArrayList<>();
                mindBeats = new ArrayList<>();
                healingBeats = new ArrayList<>();



                // A beat with a null category throws here and stops the filtering. Lists filled so
                // far keep their entries, later ones stay empty, and the switch below still runs.
                try {
                if (studyBeats != null) {
                    // Matching is exact and case-sensitive against the chip labels; "Emotions" is
                    // plural on both sides.
                    for (int i = 0; i < beats.size(); i++) {
                        // Category matching is exact and case-sensitive; "Emotions" is plural, as
                        // on the chip.
                        if (beats.get(i).getCategory().equals("Study")) {
                            studyBeats.add(beats.get(i));

                        }
                    }
                }

                if (sleepBeats != null) {
                    for (int i = 0; i < beats.size(); i++) {
                        if (beats.get(i).getCategory().equals("Sleep")) {
                            sleepBeats.add(beats.get(i));

                        }
                    }
                }

                if (meditationBeats != null) {
                    for (int i = 0; i < beats.size(); i++) {
                        if (beats.get(i).getCategory().equals("Meditation")) {
                            meditationBeats.add(beats.get(i));

                        }
                    }
                }

                if (emotionBeats != null) {
                    for (int i = 0; i < beats.size(); i++) {
                        if (beats.get(i).getCategory().equals("Emotions")) {
                            emotionBeats.add(beats.get(i));

                        }
                    }
                }

                    if (bodyBeats != null) {
                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Body")) {
                                bodyBeats.add(beats.get(i));

                            }
                        }
                    }

                    if (mindBeats != null) {
                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Mind")) {
                                mindBeats.add(beats.get(i));

                            }
                        }
                    }

                    if (healingBeats != null) {
                        for (int i = 0; i < beats.size(); i++) {
                            if (beats.get(i).getCategory().equals("Healing")) {
                                healingBeats.add(beats.get(i));

                            }
                        }
                    }

                }
                catch (NullPointerException nP){


                    // The exception is only logged to Crashlytics and is not rethrown.
                    FirebaseCrashlytics.getInstance().log(nP.toString()); // Firebase Crashlytics
                }

                // Position picks the list to show; for example, with categories Sleep, Study,
                // Sleep and position 1, the adapter receives the two Sleep beats.
                switch (position){
                    case 0:
                        // "All" gets the unfiltered list that the observer received.
                        adapter.setBeats(beats);
                        try {

                            // Each case writes its label under the same key of the shared props
                            // object before tracking the event.
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"All");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        adapter.setBeats(sleepBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Sleep");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        adapter.setBeats(studyBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Study");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        adapter.setBeats(meditationBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Meditation");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        adapter.setBeats(healingBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Healing");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        // Position 5 is "Emotions" in the chip order, not the fifth category list
                        // declared in the fields.
                        adapter.setBeats(emotionBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Emotions");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        adapter.setBeats(mindBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Mind");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Body is the last chip. Positions outside 0 to 7 match no case and leave the
                    // adapter's list unchanged.
                    case 7:
                        adapter.setBeats(bodyBeats);
                        try {
                            props.put(MIX_PANEL_FAVORITE_CATEGORY_SELECTED,"Body");
                            mixpanelAPI.track("FavoriteCategorySelected", props);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }

            }
        });
    }
}
