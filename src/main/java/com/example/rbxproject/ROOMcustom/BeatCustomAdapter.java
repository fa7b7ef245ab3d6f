/*
 * Binds a list of BeatCustom rows into a RecyclerView. setBeats swaps the whole list and redraws
 * it, and each holder wires its row and Edit button once when it is created. Clicks report the
 * adapter position, and the owner maps it back to a beat through getBeatAt.
 */
package com.example.rbxproject.ROOMcustom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom beats on the Custom tab: title and beat label per row. A row tap and its Edit button
 * go to the listener with the row's position.
 */
public class BeatCustomAdapter extends RecyclerView.Adapter<BeatCustomAdapter.BeatCustomHolder> {
    /**
     * Starts empty so getItemCount is 0 before the first setBeats. Afterwards it is the caller's
     * own list object, not a copy.
     */
    private List<BeatCustom> beats = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onEditClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setBeats(List<BeatCustom> beats) {
        this.beats = beats;
        // Redraws every row, since the old and new lists are not compared; a null list would fail
        // at the next getItemCount.
        notifyDataSetChanged();
    }

    public BeatCustom getBeatAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return beats.get(position);
    }

    @NonNull
    @Override
    public BeatCustomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_beat_item, parent, false);
        return new BeatCustomHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BeatCustomHolder holder, int position) {
        holder.title.setText(beats.get(position).getTitle());
        holder.description.setText(beats.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    class BeatCustomHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;

        BeatCustomHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.custom_beat_title);
            description = itemView.findViewById(R.id.custom_beat_description);
            // Listeners are set once per holder and read the position at click time, so a recycled
            // holder reports the row it shows now.
            itemView.setOnClickListener(v -> {
                // NO_POSITION means the row was removed or the data is being reset before a layout
                // pass. Such clicks are dropped, as are clicks made before a listener is set.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
            // The button sits inside the row and consumes its own click, so pressing it does not
            // also fire onItemClick.
            itemView.findViewById(R.id.custom_beat_edit).setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onEditClick(getAdapterPosition());
                }
            });
        }
    }
}
