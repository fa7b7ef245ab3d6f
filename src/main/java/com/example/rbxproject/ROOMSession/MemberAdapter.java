/*
 * Shows the beats of one session as rows with a position, title, h:m:s duration and beat value in
 * Hz. The three string lists are parallel, so index i in each describes the same beat. The row
 * count comes from the titles list, so the other two lists must be at least as long.
 */
package com.example.rbxproject.ROOMSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

    String beatType = "";
    String timeString = "";
    int hours;
    int minutes;
    int seconds;
    ArrayList<String> allFullTimeSeconds;
    ArrayList<String> allBeats;
    ArrayList<String> allBeatTitles;
    private Context context;

    public MemberAdapter(ArrayList<String> allBeatTitles, ArrayList<String> allFullTimeSeconds, ArrayList<String> allBeats, Context context) {
        this.allBeatTitles = allBeatTitles;
        this.allFullTimeSeconds = allFullTimeSeconds;
        this.allBeats = allBeats;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_member, viewGroup, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        viewHolder.memberTitle.setText(allBeatTitles.get(i));


        // Splits total seconds into hours, minutes and seconds. For example, "3725" gives 3725 /
        // 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
        // 01:02:05. A string that is not an integer throws NumberFormatException.
        hours = Integer.parseInt(allFullTimeSeconds.get(i)) / 3600;
        minutes = (Integer.parseInt(allFullTimeSeconds.get(i)) % 3600) / 60;
        seconds = (Integer.parseInt(allFullTimeSeconds.get(i)) % 60);

        timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        viewHolder.memberTime.setText(timeString);

        // The pattern keeps at most two decimals and drops trailing zeros, so 7.5 shows as "7.5Hz"
        // and 10.0 as "10Hz".
        DecimalFormat dec = new DecimalFormat("##.##");

        float beatRightVal = Float.parseFloat(allBeats.get(i));

        viewHolder.memberBeat.setText(dec.format(beatRightVal) + "Hz");

        // i + 1 is added as an int before "." is joined on, so index 0 reads "1.".
        viewHolder.position.setText(i + 1 + ".");


    }

    @Override
    public int getItemCount() {
        return allBeatTitles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView position;
        TextView memberTitle;
        TextView memberTime;
        TextView memberBeat;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            position = itemView.findViewById(R.id.position);
            memberTime = itemView.findViewById(R.id.member_time);
            memberTitle = itemView.findViewById(R.id.member_title);
            memberBeat = itemView.findViewById(R.id.member_beat);

        }
    }


}
