/*
 * Shows the saved beats as cards in a RecyclerView, loading each card's picture with Glide, and
 * handles two removal paths. Tapping a card's heart icon deletes that beat through BeatViewModel
 * and offers an Undo that inserts a copy. onItemRemove takes the card out of the list at once and
 * deletes the row only when the snackbar closes without Undo. The view model is looked up in
 * onBindViewHolder and kept in a field, so both paths need at least one bind to have happened
 * first.
 */
package com.example.rbxproject.ROOMnormal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Helper.BeatImageManager;
import com.example.rbxproject.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BeatAdapter extends RecyclerView.Adapter<BeatAdapter.BeatHolder>{
    /**
     * Backing list for the cards; setBeats replaces it and both delete paths edit it in place.
     */
    private List<Beat> beats = new ArrayList<>();
    private OnItemClickListener mListener;
    private int lastPosition = -1;
    private ArrayList<Beat> roomBeats;
    private BeatViewModel beatViewModel;
    private int deletedItem;
    private Boolean deleted = true;
    private Context mContext;
    private Activity activity;
    private View view;
    CoordinatorLayout bottomView;

    public BeatAdapter(Context mContext, Activity activity, View view) {
        this.mContext = mContext;
        this.activity = activity;
        this.view = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public BeatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_cardview,parent, false);
        return new BeatHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatHolder holder, int position) {
        
        // Resolved on each bind from the hosting activity, so every holder shares the same
        // activity-scoped BeatViewModel; the cast requires the item's context to be a
        // FragmentActivity.
        beatViewModel = ViewModelProviders.of((FragmentActivity)
                holder.itemView.getContext()).get(BeatViewModel.class);
        final Beat currentBeat = beats.get(position);
        holder.beatTitle.setText(currentBeat.getTitle());
        holder.beatDescription.setText(currentBeat.getDescription());
        // Loads the image BeatImageManager returns for the title, falling back to the sleep
        // drawable if loading fails.
        Glide.with(mContext)
                .load(BeatImageManager.getBeatImage(currentBeat.getTitle())).centerCrop()
                .error(R.drawable.sleep_sleep_image)
                .into(holder.image);


        holder.heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Observes the LiveData only to delete once it delivers: the observer removes
                // itself on its first onChanged, so the delete runs a single time; mContext must
                // be a LifecycleOwner.
                beatViewModel.getAllBeats().observe((LifecycleOwner) mContext, new Observer<List<Beat>>() {
                    @Override
                    public void onChanged(List<Beat> beats) {
                        beatViewModel.getAllBeats().removeObserver(this);
                        beatViewModel.delete(currentBeat);
                    }

                });
                // Empties the displayed list at once; cards come back only when setBeats is next
                // called.
                beats.clear();
                notifyDataSetChanged();


               // Copy built through the constructor, so its id is 0 and Undo inserts it as a new
               // row with a freshly generated id, while title, identity, category and both floats
               // are kept.
               Beat beat = new Beat(currentBeat.getTitle(), currentBeat.getDescription(),
                        currentBeat.getIdentity(), currentBeat.getCategory(), currentBeat.getCarrier(), currentBeat.getBeat());
                showCustomToast(beat.getTitle().toString() + " removed" , beat, position);
            }
        });

    }




    /**
     * Shows a long snackbar on the adapter's view whose Undo inserts the given beat again, styles
     * its text, action and background, and anchors it above the bottom navigation view found in
     * the activity's content.
     */
    public void showCustomToast(String toastMessage, final Beat thisCurrentBeat, final int position){
        Typeface font = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        View viewSnack = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-inserts the copy through the view model stored during binding.
                beatViewModel.insert(thisCurrentBeat);
                notifyDataSetChanged();
            }
        });

        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.color353B44));
        TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));

        Typeface nunito_semi_boldBold = ResourcesCompat.getFont(activity, R.font.nunito_semi_bold);
        TextView textViewUndo = snackbar.getView().findViewById(R.id.snackbar_action);
        textViewUndo.setTextColor(ContextCompat.getColor(activity, R.color.color0E1115));
        textViewUndo.setTypeface(nunito_semi_boldBold);

        snackbarText.setTypeface(font);
        snackbar.getView().setBackground(ContextCompat.getDrawable(viewSnack.getContext(), R.drawable.container_snackbar));
        snackbar.setAnchorView(viewSnack.findViewById(R.id.bottom_navigation));

        snackbar.show();
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }
    /**
     * Keeps the caller's list object itself, so the in-place edits in onItemRemove and the heart
     * handler change that same list.
     */
    public void setBeats(List<Beat> beats){
        this.beats = beats;
        notifyDataSetChanged();
    }

    public Beat getBeatAt(int postion){
        return beats.get(postion);
    }

    /**
     * Returns the title itself when any beat has an equal title (Objects.equals also accepts
     * null), otherwise the empty string; with titles Rain and Sea, Sea gives Sea and Wind gives
     * the empty string.
     */
    public String getBeatTitle(String title ){
        String matchingTitle = "";
        for(int i = 0; i< beats.size(); i++){
            if(Objects.equals(title, beats.get(i).getTitle())){
                matchingTitle = beats.get(i).getTitle();

            }
        }
        return matchingTitle;
    }

    public void onItemRemove(final RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // Read before removal and captured for Undo, so Undo puts the beat back at the same index.
        final int position = viewHolder.getAdapterPosition();
        final Beat deletedItem = beats.get(position);
        final String title = beats.get(position).getTitle();

        beats.remove(position);
        notifyItemRemoved(position);
        Snackbar.make(viewHolder.itemView, "Delete " + title + "?", Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.blond))
                .setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beats.add(position, deletedItem);
                        notifyItemInserted(position);
                    }
                }).addCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Undo closes the snackbar with DISMISS_EVENT_ACTION, which is not listed, so the
                // row stays; every listed way of closing commits the delete, consecutive meaning a
                // newer snackbar replaced this one.
                if(event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE || event == Snackbar.Callback.DISMISS_EVENT_MANUAL|| event ==Snackbar.Callback.DISMISS_EVENT_TIMEOUT){
                    //deletes
                    Log.d("ContentValues", "onDismissed: Dismissed" + position);
                    // The card already left the list, so only the stored row is deleted here.
                    beatViewModel.delete(deletedItem);
                }
            }
        }).show();
    }


    /**
     * Binds the views of one room_cardview card and forwards taps on the whole card to the
     * adapter's listener.
     */
    class BeatHolder extends RecyclerView.ViewHolder {
        private TextView beatTitle;
        private TextView beatDescription;
        private ImageView image;
        private ImageView heartIcon;
        private RelativeLayout room_cardview;
        private int ID;

        public BeatHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            beatTitle = itemView.findViewById(R.id.room_page_textViewTitle);
            beatDescription = itemView.findViewById(R.id.room_page_textViewDiscription);
            image = itemView.findViewById(R.id.image);
            room_cardview = itemView.findViewById(R.id.room_cardview);
            heartIcon = itemView.findViewById(R.id.heart_icon_to_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION appears when the item was removed or the data changed before
                        // the next layout, so such taps are ignored.
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position, heartIcon);
                        }
                    }
                }
            });
        }

    }
    /**
     * Callback for card taps; receives the adapter position and the card's heart icon view.
     */
    public interface OnItemClickListener{
        void onItemClick(int position, ImageView heartIcon);
    }


}
