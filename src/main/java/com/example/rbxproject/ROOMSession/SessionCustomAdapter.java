/*
 * Lists saved custom sessions as cards. Each card shows the title, the duration, a beat-count
 * badge coloured by that count, and a collapsible nested list of its beats drawn by MemberAdapter.
 * setBeats supplies the list and redraws every row. Each bind fetches the activity's
 * SessionCustomViewModel, which the card's popup menu uses to delete a session, while the edit
 * item opens SessionActivity for a result. After a delete, a snackbar offers Undo, which inserts a
 * rebuilt copy of the session through the same view model.
 */
package com.example.rbxproject.ROOMSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.First_LastPage.MainActivity;
import com.example.rbxproject.R;
import com.example.rbxproject.Session.SessionActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

public class SessionCustomAdapter extends RecyclerView.Adapter<SessionCustomAdapter.SessionCustomHolder> {
    BottomNavigationView mBottomNavigationView;
    int lastPosition = -1;
    /**
     * Read when each holder is created, so holders that already exist keep whichever listener was
     * set at that time.
     */
    private OnItemClickListener mListener;
    /**
     * Starts empty, so getItemCount is 0 until setBeats runs. setBeats keeps the caller's list
     * object itself.
     */
    private List<SessionCustom> sessionCustoms = new ArrayList<>();
    private MixpanelAPI mixpanelAPI;
    /**
     * Fetched from the activity on every bind. ViewModelProviders hands back the same instance for
     * the same activity, and the menu and undo actions use whatever this field holds.
     */
    private SessionCustomViewModel sessionsRecyclerViewModel;
    private SessionCustomViewModel sessionCustomViewModel;
    private boolean isRecyclerViewVisible = false;
    Context mContext;
    private Activity activity;
    private View view;

    /**
     * activity must be a FragmentActivity, because onBindViewHolder casts it. mContext must be a
     * LifecycleOwner, because the delete observer casts it. mContext also supplies the drawables
     * and anchors the popup.
     */
    public SessionCustomAdapter(Context mContext, Activity activity, View view) {
        this.mContext = mContext;
        this.activity = activity;
        this.view = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


    @NonNull
    @Override
    public SessionCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_session_cardview, parent, false);
        return new SessionCustomHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final SessionCustomHolder holder, final int position) {

        sessionsRecyclerViewModel = ViewModelProviders.of((FragmentActivity) activity).get(SessionCustomViewModel.class);


        lastPosition = position;
             final SessionCustom currentSession = sessionCustoms.get(position);

        String timer = currentSession.getDescription();
        // Removes the "Duration:" label wherever it appears in the stored description. Any text
        // around it, including a following space, is kept.
        timer = timer.replace("Duration:", "");

        holder.title.setText(currentSession.getTitle());
        holder.description.setText(timer);

        // The empty-string prefix turns the int count into text. Passing the int straight to
        // setText would make it be read as a string resource id.
        holder.totalBeatsInSession.setText("" + currentSession.getSessionItems().size());

        // Sessions of 1 to 4 beats each get their own badge background. A count of 0, or of 5 or
        // more, falls back to the round one.
        if (currentSession.getSessionItems().size() == 1) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_delta));
        } else if (currentSession.getSessionItems().size() == 2) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_theta));
        } else if (currentSession.getSessionItems().size() == 3) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_alpha));
        } else if (currentSession.getSessionItems().size() == 4) {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.square_background_beta));
        } else {
            holder.totalBeatsInSession.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_background));
        }


        holder.dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing turns the arrow to 180 and expanding turns it back to 0. An INVISIBLE
                // list matches neither branch and is left as it is.
                if (holder.rvMembers.getVisibility() == View.VISIBLE) {
                    holder.rvMembers.setVisibility(View.GONE);
                    holder.dropDown.setRotation(180);

                } else if (holder.rvMembers.getVisibility() == View.GONE) {
                    holder.dropDown.setRotation(0);
                    holder.rvMembers.setVisibility(View.VISIBLE);
                }

            }
        });

        // nested list of the beats in this session

        ArrayList<String> allBeatTitles = new ArrayList<>();
        // Three parallel lists with one entry per session item, in order, as MemberAdapter
        // expects: the title, the full length in seconds, and the item's right value, which
        // MemberAdapter shows as the beat in Hz.
        ArrayList<String> allFullTimeSeconds = new ArrayList<>();
        ArrayList<String> allBeats = new ArrayList<>();

        for (int i = 0; i < currentSession.getSessionItems().size(); i++) {

            allBeatTitles.add(currentSession.getSessionItems().get(i).getTitle());
            allFullTimeSeconds.add(String.valueOf(currentSession.getSessionItems().get(i).getFullTimeSeconds()));
            allBeats.add(String.valueOf(currentSession.getSessionItems().get(i).getRight()));

        }


        // A new adapter and layout manager are set on every bind, so a recycled card shows only
        // the beats of the session now bound to it.
        MemberAdapter memberAdapter = new MemberAdapter(allBeatTitles, allFullTimeSeconds, allBeats, mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.rvMembers.setLayoutManager(layoutManager);
        holder.rvMembers.setAdapter(memberAdapter);


        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to menuView, not to the dots icon that was tapped.
                PopupMenu popup = new PopupMenu(mContext, holder.menuView);

                popup.inflate(R.menu.card_menu);

                // setForceShowIcon exists only from API 29 (Q). Older releases show the menu
                // without icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    popup.setForceShowIcon(true);
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_item:

                                Intent i = new Intent(activity, SessionActivity.class);
                                i.putExtra("pos", position);
                                i.putExtra("id", currentSession.getId());
                                i.putExtra("title", currentSession.getTitle());
                                i.putExtra("description", currentSession.getDescription());
                                // The result comes back to the activity under EDIT_BEAT_REQUEST.
                                // The id, title and description extras tell SessionActivity which
                                // session to edit.
                                activity.startActivityForResult(i, MainActivity.EDIT_BEAT_REQUEST);
                                mixpanelAPI = MixpanelAPI.getInstance(mContext, MainActivity.MIX_PANEL_TOKEN);
                                mixpanelAPI.track("CustomSessionsEdit");

                                break;
                            case R.id.delete_item:

                                // The delete runs inside a one-shot observer. The LiveData hands
                                // its current or next value to onChanged, which removes itself
                                // before deleting. The list change caused by the delete therefore
                                // does not trigger a second delete.
                                sessionsRecyclerViewModel.getAllSessions().observe((LifecycleOwner) mContext, new Observer<List<SessionCustom>>() {
                                    @Override
                                    public void onChanged(List<SessionCustom> allSessions) {
                                        sessionsRecyclerViewModel.getAllSessions().removeObserver(this);
                                        sessionsRecyclerViewModel.delete(currentSession);
                                    }
                                });
                                // The adapter's own list changes only through setBeats, so this
                                // redraw still holds the session that is being deleted.
                                notifyDataSetChanged();

                                // The undo copy is built from the title, items and description
                                // only. The id is not passed to it.
                                SessionCustom undoDeleteSessionCustom = new SessionCustom(currentSession.getTitle(), currentSession.getSessionItems(), currentSession.getDescription());
                                showCustomToast(currentSession.getTitle() + " removed", undoDeleteSessionCustom);

                                break;
                        }
                        // Returning true marks every menu click as handled, including ids that
                        // neither case matches.
                        return true;
                    }
                });

                popup.show();


            }
        });


    }

    @Override
    public int getItemCount() {
        return sessionCustoms.size();
    }

    public void setBeats(List<SessionCustom> sessions) {

        this.sessionCustoms = sessions;
        notifyDataSetChanged();

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void showCustomToast(String toastMessage, SessionCustom undoDeleteSessionCustom) {

        Typeface textFont = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);

        View parentLayout = activity.findViewById(android.R.id.content);
        // The activity must contain a view with id c_layout. Snackbar.make starts from that view
        // to find a parent to attach to.
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.c_layout), toastMessage, Snackbar.LENGTH_LONG);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inserts the copy through the view model stored by the most recent bind.
                sessionsRecyclerViewModel.insert(undoDeleteSessionCustom);
                notifyDataSetChanged();

            }
        });


        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.color0E1115));

        // The message and action text are styled by finding Material's snackbar_text and
        // snackbar_action views inside the snackbar and setting their colour and font directly.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textView.setTypeface(textFont);


        Typeface actionFont = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        TextView actionTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        actionTextView.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        actionTextView.setTypeface(actionFont);


        snackbar.getView().setBackground(ContextCompat.getDrawable(parentLayout.getContext(), R.drawable.container_snackbar));

        snackbar.show();

    }

    public SessionCustom getSessionAt(int position) {
        // Reads from the list last given to setBeats. A position outside it throws
        // IndexOutOfBoundsException.
        return sessionCustoms.get(position);
    }


    class SessionCustomHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView totalBeatsInSession;
        private TextView description;
        private ImageView dropDown;
        private RecyclerView rvMembers;
        private ImageView dots;
        private View menuView;

        public SessionCustomHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);

            rvMembers = itemView.findViewById(R.id.rv_member);
            title = itemView.findViewById(R.id.room_page_textViewTitle);
            description = itemView.findViewById(R.id.room_page_textViewDiscription);
            dropDown = itemView.findViewById(R.id.dropDownSessionItems);
            totalBeatsInSession = itemView.findViewById(R.id.total_beats_in_session);
            dots = itemView.findViewById(R.id.dots);
            menuView = itemView.findViewById(R.id.menu_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {

                        // The position is read at click time, so a row that has moved reports its
                        // present index. NO_POSITION, which is returned while a row is being
                        // removed or before layout, is ignored.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION) {

                            listener.onItemClick(position);

                        }

                    }

                }
            });


        }


    }


}
