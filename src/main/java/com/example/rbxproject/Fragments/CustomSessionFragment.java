/*
 * Lists the user's custom sessions from an activity-scoped SessionCustomViewModel in a
 * RecyclerView, and shows an empty-state text when the list is empty. onCreateView wires the parts
 * in a fixed order: it finds the views, builds the shared static adapter, attaches the click
 * listener, then starts observing the data. A tap stops playing music, logs the session title and
 * its beat titles to Mixpanel, and opens LastPage with the tapped position. Scrolling hides or
 * shows MainActivity's speed dial, and showCustomToast offers an undo that reinserts a deleted
 * session.
 */
package com.example.rbxproject.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.example.rbxproject.ROOMSession.SessionCustomAdapter;
import com.example.rbxproject.ROOMSession.SessionCustomViewModel;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.google.android.material.snackbar.Snackbar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSessionFragment extends Fragment {
    public static final String SESSION = "SESSION";
    private TextView sessionsEmptyTV;
    private RecyclerView sessionRecyclerView;
    /**
     * Static, so code outside this fragment can reach it; setUpAdapters replaces it each time a
     * view is created, so it refers to the adapter of the most recent view.
     */
    public static SessionCustomAdapter sessionCustomAdapter;
    private SessionCustomViewModel sessionsRecyclerViewModel;
    private View view;

    //MixPanel
    private MixpanelAPI mixpanelAPI;
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    public static String MIX_PANEL_CUSTOM_SESSION_CLICKED = "Custom_Beat_Clicked";
    public static String MIX_PANEL_CUSTOM_SESSION_CLICKED_ITEMS = "Custom_Beat_Clicked";
    public static String MIX_PANEL_CUSTOM_SESSION_CLICKED_DURATION = "Custom_Beat_Clicked_Duration";


    /**
     * Scratch buffer reused across clicks: filled with the tapped session's beats, read for their
     * titles, then cleared at the end of each click.
     */
    private List<SessionCustomBeat> sessionItems = new ArrayList<>();

    public CustomSessionFragment() {
        // Required empty public constructor
    }


    public static CustomSessionFragment newInstance(String param1, String param2) {
        CustomSessionFragment fragment = new CustomSessionFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before setUpAdapters and setViewModels, which use sessionRecyclerView and
     * sessionsEmptyTV; the Mixpanel instance obtained here is the one the click handler tracks
     * with.
     */
    private void setUpUI() {
        sessionRecyclerView = view.findViewById(R.id.sessions_recyclerView);
        //MixPanel
        mixpanelAPI = MixpanelAPI.getInstance(getContext(), MIX_PANEL_TOKEN);
        sessionsEmptyTV = view.findViewById(R.id.empty_session);
    }

    private void setUpAdapters(){
        // Clears any fling listener already set on the RecyclerView, so flings fall back to its
        // default handling.
        sessionRecyclerView.setOnFlingListener(null);
        sessionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        sessionCustomAdapter = new SessionCustomAdapter(getContext(), getActivity(), view);
        sessionRecyclerView.setAdapter(sessionCustomAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_custom_session, container, false);
        // Order matters: setOnAdapterClick and the observer use sessionCustomAdapter, so it must
        // be built first.
        setUpUI();
        setUpAdapters();
        setOnAdapterClick();
        setViewModels();
        setRecyclerViewScroll();
        return view;
    }

    private void setViewModels() {
        // Scoped to the activity, so the session list is shared with its other fragments. The
        // observer lives as long as this view, so a new view does not add to old observers.
        sessionsRecyclerViewModel = ViewModelProviders.of(getActivity()).get(SessionCustomViewModel.class);
        sessionsRecyclerViewModel
                .getAllSessions()
                .observe(getViewLifecycleOwner(), new Observer<List<SessionCustom>>() {
                    @Override
                    public void onChanged(List<SessionCustom> sessionCustoms) {
                        // A null list is ignored and leaves the adapter as it was. Otherwise the
                        // adapter takes the list, and the count picks the empty state: 0 sessions
                        // shows the empty text, 3 sessions hides it.
                        if (sessionCustoms != null){
                            sessionCustomAdapter.setBeats(sessionCustoms);
                            if ((sessionCustoms.size()) == 0){
                                sessionsEmptyTV.setVisibility(View.VISIBLE);
                            }else{
                                sessionsEmptyTV.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void setRecyclerViewScroll(){
        sessionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means the content moved up (the user scrolls down the list), which
                // hides the speed dial; negative dy shows it again, and dy of 0 changes nothing.
                if(dy > 0){
                    MainActivity.speedDialView.hide();
                }else if(dy < 0) {
                    MainActivity.speedDialView.show();
                }
            }
        });
    }

    private void setOnAdapterClick(){
        sessionCustomAdapter.setOnItemClickListener(new SessionCustomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Stops any music playing from the home screen before the session page opens.
                HomeFragment.deletePlayingMusic();
                Intent intent = new Intent(getActivity(), LastPage.class);
                // Copies every beat of the tapped session into sessionItems; the session is looked
                // up again by position on each pass.
                for (int i = 0; i < sessionCustomAdapter.getSessionAt(position).getSessionItems().size(); i++){
                    sessionItems.add(sessionCustomAdapter.getSessionAt(position).getSessionItems().get(i));
                }
                // Only the adapter position is passed, so LastPage must resolve the session from
                // that index.
                intent.putExtra(SESSION, position);
                List<String> items = new ArrayList<>();
                for (int i = 0; i < sessionItems.size(); i++){
                    items.add(sessionItems.get(i).getTitle());
                }
                JSONObject properties = new JSONObject();
                try {
                    properties.put("CustomSession_Title",sessionCustomAdapter.getSessionAt(position).getTitle());
                    // List.toString gives a bracketed, comma-separated form, for example two beats
                    // titled Rain and Waves become "[Rain, Waves]".
                    properties.put("CustomSession_IndividualBeats",items.toString());
                } catch (JSONException e) {
                    // A JSON failure is only printed; the event is still tracked with whatever
                    // properties were added before it.
                    e.printStackTrace();
                }
                mixpanelAPI.track("CustomSessions",properties);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Without this clear the next click would append its beats to this session's,
                // mixing titles from both taps.
                sessionItems.clear();
            }
        });
    }

    /**
     * Needs the fragment attached, since every step goes through getActivity(), and the activity
     * layout must contain a view with id c_layout to host the snackbar.
     */
    public void showCustomToast(String toastMessage, SessionCustom undoDeleteSessionCustom){
        Typeface typeface = ResourcesCompat.getFont(getActivity(),R.font.nunito_semi_bold);
        View contextView = (getActivity().findViewById(android.R.id.content));
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(R.id.c_layout), toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo reinserts the deleted session it was shown for through the view model.
                sessionsRecyclerViewModel.insert(undoDeleteSessionCustom);
                // Asks the adapter to redraw after the reinsert is handed to the view model.
                sessionCustomAdapter.notifyDataSetChanged();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));
        // The message text and the Undo action share the same color and font, and the background
        // uses the container_snackbar drawable.
        TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));
        snackbarTextView.setTypeface(typeface);
        Typeface typefaceSemiBold = ResourcesCompat.getFont(getActivity(),R.font.nunito_semi_bold);
        TextView textAction = snackbar.getView().findViewById(R.id.snackbar_action);
        textAction.setTextColor(ContextCompat.getColor(getActivity(),R.color.color0E1115));
        textAction.setTypeface(typefaceSemiBold);
        snackbar.getView().setBackground(ContextCompat.getDrawable(contextView.getContext(), R.drawable.container_snackbar));
        snackbar.show();
    }
}
