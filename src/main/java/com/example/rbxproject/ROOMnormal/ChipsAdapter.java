/*
 * Binds each ChipsItem's title and selected flag to a chip_item view. The ChipsItem objects hold
 * the selection themselves; selected_position records which one is set, so a tap can clear it
 * before setting the new one.
 */
package com.example.rbxproject.ROOMnormal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.util.ArrayList;

/**
 * The category chips above the favourites. One chip is selected at a time; a tap selects it and
 * reports its position. Nothing is reported while the chips are built.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ChipViewHolder> {
    private ArrayList<ChipsItem> chipsItems;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the caller's list should begin with item 0 selected. Being public, it can be
     * read or reset from outside, but it must stay a valid index into chipsItems or the next tap's
     * get throws.
     */
    public int selected_position = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes show after the next
     * notify call.
     */
    public ChipsAdapter(ArrayList<ChipsItem> chipsItems, Context context, OnItemClickListener listener) {
        this.chipsItems = chipsItems;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item, parent, false);
        return new ChipViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChipViewHolder holder, int position) {
        ChipsItem item = chipsItems.get(position);
        holder.chip.setText(item.getTitle());
        holder.chip.setSelected(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return chipsItems.size();
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder {
        public TextView chip;

        public ChipViewHolder(View itemView) {
            super(itemView);
            chip = itemView.findViewById(R.id.chip_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A holder being removed or not yet laid out has no position; returning here
                    // avoids indexing the list with -1.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    chipsItems.get(selected_position).setSelected(false);
                    chipsItems.get(position).setSelected(true);
                    selected_position = position;
                    // Redraws every chip, since both the old and the new chip change state.
                    notifyDataSetChanged();
                    listener.onItemClick(position);
                }
            });
        }
    }
}
