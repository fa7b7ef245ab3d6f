/*
 * Shows the recent-activity beats in a RecyclerView list and keeps their on-screen order saved.
 * setBeats takes a list, sorts it by each beat's stored itemPosition and redraws. swap reorders
 * the list, renumbers every beat's itemPosition to its new index and sends each beat to the view
 * model's update. Binding writes the title and description into the row and loads an image chosen
 * by title through Glide. Clicks reach the listener held by each view holder, which receives the
 * current adapter position.
 */
package com.example.rbxproject.RecentActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Helper.BeatImageManager;
import com.example.rbxproject.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecentActivityAdapter extends RecyclerView.Adapter<RecentActivityAdapter.RecentActivityViewHolder> {
    /**
     * setBeats replaces this reference rather than copying the list, so sorting and swaps also
     * change the list object the caller passed in.
     */
    public List<RecentActivityBeat> recentActivityBeats = new ArrayList<>();
    private int lastPosition = -1;
    private RecentActivityViewModel recentActivityViewModel;
    private Executor executor;
    private Context mContext;
    private OnItemClickListener mListener;
    private RecentActivityDao recentActivityDao;

    public RecentActivityAdapter(Context context, RecentActivityViewModel recentViewModel) {
        this.recentActivityViewModel = recentViewModel;
        executor = Executors.newSingleThreadExecutor();
        mContext = context;
    }

    /**
     * The listener is handed to each holder in onCreateViewHolder, so it must be set before rows
     * are first created; holders created earlier keep whatever listener, possibly null, was
     * current then.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewDetachedFromWindow(RecentActivityViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row when it leaves the window, so a recycled
        // holder does not reappear mid-animation.
        holder.itemView.clearAnimation();
    }

    @Override
    public RecentActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View myView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_item_layout, viewGroup, false);
        return new RecentActivityViewHolder(myView, mListener);
    }

    @Override
    public void onBindViewHolder(final RecentActivityViewHolder holder, int i) {
        RecentActivityBeat currentRecentBeat = recentActivityBeats.get(i);

        holder.title.setText(currentRecentBeat.getTitle());
        holder.description.setText(currentRecentBeat.getDescription());
        // The image is looked up from the beat's title; if Glide cannot load it, the sleep
        // drawable is shown instead.
        Glide.with(mContext)
                .load(BeatImageManager.getBeatImage(currentRecentBeat.getTitle()))
                .centerCrop()
                .error(R.drawable.sleep_sleep_image)
                .into(holder.recentBeatImage);
    }

    /**
     * For first positions 2, 3 or 4 the chosen item moves to the front and the items before it
     * shift down one place, e.g. [A,B,C] with firstPosition 2 becomes [C,B,A] after swap(2,0) and
     * then [C,A,B] after swap(2,1). Any other first position swaps the two given indices directly.
     * In the 2–4 branches secondPosition is used only for the move notification.
     */
    public void swap(int firstPosition, int secondPosition){
        if (firstPosition == 2){
            Collections.swap(recentActivityBeats, 2, 0);
            Collections.swap(recentActivityBeats, 2, 1);
        }
        else if (firstPosition == 3){
            Collections.swap(recentActivityBeats, 3, 0);
            Collections.swap(recentActivityBeats, 3, 1);
            Collections.swap(recentActivityBeats, 3, 2);
        }
        else if (firstPosition == 4){
            Collections.swap(recentActivityBeats, 4, 0);
            Collections.swap(recentActivityBeats, 4, 1);
            Collections.swap(recentActivityBeats, 4, 2);
            Collections.swap(recentActivityBeats, 4, 3);
        }
        else{
            Collections.swap(recentActivityBeats, firstPosition, secondPosition);
        }
        //Run through the adapter and set new item positions in the dataset and save them in the room, corresponding to the request
        assignActionPositionsInRoom((ArrayList)recentActivityBeats);

        notifyItemMoved(firstPosition, secondPosition);
    }

    @Override
    public int getItemCount() {
        return recentActivityBeats.size();
    }

    /**
     * Sorting by itemPosition restores the saved order. Collections.sort is stable, so beats with
     * equal positions keep their incoming order. A beat whose position was never set has 0, so
     * such beats come first, newest on top, because the query returns rows by id descending.
     */
    public void setBeats(List<RecentActivityBeat> allBeats){
        this.recentActivityBeats = allBeats;
        sortRecentActivityBeats();

        notifyDataSetChanged();
    }

    /**
     * Each beat's itemPosition becomes its list index, e.g. after [C,A,B] C gets 0, A gets 1 and B
     * gets 2. Every beat is then sent to the view model's update, one call per beat, including
     * beats whose position did not change.
     */
    private void assignActionPositionsInRoom(ArrayList<RecentActivityBeat> recentActivityBeats) {
        //Sets a new item position for each item.
        for(int i = 0; i < recentActivityBeats.size(); i++){
            recentActivityBeats.get(i).setItemPosition(i);
        }
        // Save the new item position in room
        for (RecentActivityBeat beat : recentActivityBeats) {
            recentActivityViewModel.update(beat);
        }
    }

    private void sortRecentActivityBeats() {
        //sort the beats by their item position
        Collections.sort(recentActivityBeats, new Comparator<RecentActivityBeat>() {
            @Override
            public int compare(RecentActivityBeat o1, RecentActivityBeat o2) {
                // Comparing with Integer.compareTo avoids the overflow that subtracting two
                // positions could cause.
                return Integer.valueOf(o1.getItemPosition()).compareTo(o2.getItemPosition());
            }
        });
    }

    public RecentActivityBeat getBeatAt(int position){
        return  recentActivityBeats.get(position);
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    class RecentActivityViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        ImageView recentBeatImage;
        RelativeLayout normal_relative_layout_card2;

        public RecentActivityViewHolder(final View itemView, final OnItemClickListener listener) {
            super(itemView);

            title = itemView.findViewById(R.id.recent_beat_title);
            description = itemView.findViewById(R.id.recent_beat_desc);
            recentBeatImage = itemView.findViewById(R.id.recent_image);
            normal_relative_layout_card2 = itemView.findViewById(R.id.relative_layout_card2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed or a
                    // layout is pending, so such clicks are dropped instead of being passed on
                    // with an invalid index.
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
