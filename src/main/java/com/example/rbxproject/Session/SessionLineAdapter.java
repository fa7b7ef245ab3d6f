/*
 * Keeps its own list of line beats, separate from the grid adapter's selection. Beats come in
 * through addSelectedCardItem and leave through each row's remove button, which then calls back
 * into SessionCustomBeatAdapter so the grid and the total follow. Each row shows a beat's title
 * and its full time.
 */
package com.example.rbxproject.Session;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeatAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The line of beats chosen for a session, in the order they were set, each with its time. Removing
 * one clears its card's highlight in the beat grid and takes its time off the duration.
 */
public class SessionLineAdapter extends RecyclerView.Adapter<SessionLineAdapter.LineViewHolder> {
    private List<SessionCustomBeat> lineItems = new ArrayList<>();
    /**
     * The line's own view, kept so each new beat can be scrolled into sight.
     */
    private RecyclerView recyclerView;
    /**
     * The grid's adapter, called back with each beat removed from the line.
     */
    private SessionCustomBeatAdapter beatAdapter;

    public SessionLineAdapter(Context context, RecyclerView recyclerView, SessionCustomBeatAdapter beatAdapter, Activity activity) {
        this.recyclerView = recyclerView;
        this.beatAdapter = beatAdapter;
    }

    /**
     * Appends at the end and notifies only that one insertion, then scrolls so the newest beat is
     * visible. The beat object itself is kept, the same one the caller holds.
     */
    public void addSelectedCardItem(SessionCustomBeat beat) {
        lineItems.add(beat);
        notifyItemInserted(lineItems.size() - 1);
        recyclerView.scrollToPosition(lineItems.size() - 1);
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_line_item, parent, false);
        return new LineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, int position) {
        SessionCustomBeat beat = lineItems.get(position);
        // Shown from whole seconds as hh:mm:ss: 3725 becomes 01:02:05 and 90 becomes 00:01:30.
        int seconds = beat.getFullTimeSeconds();
        holder.title.setText(beat.getTitle());
        holder.time.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    public class LineViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public ImageView remove;

        public LineViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.line_beat_title);
            time = itemView.findViewById(R.id.line_beat_time);
            remove = itemView.findViewById(R.id.line_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // A tap on a row that is already being removed has position NO_POSITION (-1)
                    // and is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Both grid callbacks receive the same beat object that was on the line.
                    SessionCustomBeat beat = lineItems.remove(position);
                    notifyItemRemoved(position);
                    beatAdapter.removeSelection(beat);
                    beatAdapter.removeSelectedCustomSessionBeat(beat);
                }
            });
        }
    }
}
