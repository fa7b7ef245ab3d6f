/*
 * Drives a fixed list of eight ambient-sound rows, each with a checkbox and a volume bar, over a
 * list of AmbientItem objects it shares with its caller. Each bind records the row's holder by
 * position, restores the item's saved bar value and wires the row's listeners. Moving a bar turns
 * its progress into a logarithmic gain and stores it on the item. For rows 0 to 6 it also mirrors
 * the value onto the same-index row and media player of the HomeAmbientAdapter. Toggling a
 * checkbox swaps the title and the bar with a fade, marks the item playing or stopped,
 * re-registers this adapter with the SharedViewModel and asks the ambient adapter to recheck its
 * state.
 */
package com.example.rbxproject.Ambients;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;

import java.util.ArrayList;

public class HomeFlexibleAdapter extends RecyclerView.Adapter<HomeFlexibleAdapter.HomeFlexibleAdapterViewHolder> {

    /**
     * Rows index straight into this list, so it must hold at least eight items while getItemCount
     * returns 8.
     */
    private ArrayList<AmbientItem> flexibleItems = new ArrayList<>();
    /**
     * Holders are kept by adapter position, with null padding below the highest bound position;
     * setOnViewAllClickListener reads index 7 from here.
     */
    public ArrayList<HomeFlexibleAdapterViewHolder> homeFlexibleAdapterViewHolders = new ArrayList<>();
    Handler seekbarHandler = new Handler();
    /**
     * Holds the items that have been bound at least once, in first-bind order; the membership test
     * uses contains, so it goes by AmbientItem.equals.
     */
    public ArrayList<AmbientItem> selectedAmbientSounds = new ArrayList<>();
    SharedViewModel sharedViewModel;
    private Context mContext;
    HomeAmbientAdapter ambientAdapter;
    private boolean isHomeFragment = false;
    /**
     * Holds the last gain computed by any row's bar and is shared by all rows; the 0.27 start
     * value only stands until the first bar change.
     */
    private float volume = 0.27f;


    /**
     * Keeps the caller's list itself, so the progress, gain, id and playing flags set here land on
     * the same AmbientItem objects the caller holds.
     */
    public HomeFlexibleAdapter(ArrayList<AmbientItem> ambientList, Context context, boolean isHomeFragment, SharedViewModel sharedViewModel, HomeAmbientAdapter ambientAdapter) {

        flexibleItems = ambientList; // this is the reference
        mContext = context;
        this.isHomeFragment = isHomeFragment;
        this.sharedViewModel = sharedViewModel;
        this.ambientAdapter = ambientAdapter;

    }

    /**
     * Every row inflates the same ambient_item layout, and the adapter has a single view type.
     */
    @NonNull
    @Override
    public HomeFlexibleAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambient_item, parent, false);
        return new HomeFlexibleAdapterViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull HomeFlexibleAdapterViewHolder holder, final int position) {
        // Index = position: a rebound row replaces its entry.
        while (homeFlexibleAdapterViewHolders.size() <= position) {
            homeFlexibleAdapterViewHolders.add(null);
        }
        homeFlexibleAdapterViewHolders.set(position, holder);

        final AmbientItem currentItem = flexibleItems.get(position);

        holder.title.setText(currentItem.getmTextTitle());
        // A rebound holder still carries the listener of its previous row.
        holder.volume.setOnSeekBarChangeListener(null);
        holder.volume.setProgress(currentItem.getProgress());
        // A rebind restores the item's own drawable, replacing the night_selector drawable that
        // row 0 takes when it is checked.
        holder.checkBox.setButtonDrawable(currentItem.getmImage());
        // The first bind gives the item the default gain 0.11 (a bar at 40) and lists it once; a
        // rebind keeps the gain its bar set.
        if (!selectedAmbientSounds.contains(currentItem)) {
            currentItem.setSoundVolume(0.11f);
            selectedAmbientSounds.add(currentItem);
        }


        // Returning true consumes every event, so the bar's own onTouchEvent call is the only
        // handling the gesture gets, and the list never turns a drag on the bar into a scroll.
        holder.volume.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow RecyclerView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Keep RecyclerView from intercepting touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }

                // Handle SeekBar touch events.
                v.onTouchEvent(event);
                return true;

            }
        });

        // With eight rows, only row 7 registers the adapter with the view model at bind time; rows
        // 0 to 6 do so only when their checkbox changes.
        if (position > 6) {
            sharedViewModel.setHomeFlexAdapterLive(this);
        }

        // The listener is attached after setProgress above, so restoring the saved value at bind
        // time cannot trigger it.
        holder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This maps 0 to 100 onto a log curve: progress 0 gives 0, 40 gives about 0.11, 50
                // about 0.15, 90 gives 0.5 and 99 gives 1, so most of the gain sits near the top
                // of the bar.
                volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                currentItem.setSoundVolume(volume);
                // The position is the bind-time value captured by the listener. Cases 0 to 6
                // differ only in index and media player, while row 7 falls to default: its gain is
                // stored on the item, but its progress is not saved or sent to a player.
                switch (position) {

                    case 0:
                        currentItem.setProgress(seekBar.getProgress());

                        // This mirrors the value onto the same-index bar in HomeAmbientAdapter,
                        // and it relies on that adapter's holder list already reaching this index.
                        ambientAdapter.homeAmbientViewHolders.get(0).volume.setProgress(progress);
                        // The same gain is applied to both the left and the right channel.
                        ambientAdapter.media0.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 1:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(1).volume.setProgress(progress);
                        ambientAdapter.media1.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 2:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(2).volume.setProgress(progress);
                        ambientAdapter.media2.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 3:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(3).volume.setProgress(progress);
                        ambientAdapter.media3.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 4:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(4).volume.setProgress(progress);
                        ambientAdapter.media4.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 5:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(5).volume.setProgress(progress);
                        ambientAdapter.media5.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;

                    case 6:
                        currentItem.setProgress(seekBar.getProgress());
                        ambientAdapter.homeAmbientViewHolders.get(6).volume.setProgress(progress);
                        ambientAdapter.media6.setVolume(currentItem.getSoundVolume(), currentItem.getSoundVolume());
                        break;


                    default:
                        break;
                }


            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Every toggle, checked or not, re-registers this adapter with the view model
                // before anything else runs.
                sharedViewModel.setHomeFlexAdapterLive(HomeFlexibleAdapter.this);
                if (isChecked) {

                    // When checked, the bar fades in over the title.
                    fadeInView(holder.volume);
                    fadeOutView(holder.title);


                    switch (position) {
                        case 0:

                            // Only row 0 swaps its drawable on check, and unchecking keeps
                            // night_selector until the row is bound again.
                            holder.checkBox.setButtonDrawable(ContextCompat.getDrawable(mContext, R.drawable.night_selector));

                            // The id is set to the row position; row 7 gets neither an id nor the
                            // playing flag, because it falls to default.
                            currentItem.setId(0);
                            currentItem.setPlaying(true);
                            // Puts the item's saved value back on the bar as it fades in.
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;

                        case 1:

                            currentItem.setId(1);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        case 2:

                            currentItem.setId(2);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        case 3:

                            currentItem.setId(3);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 4:

                            currentItem.setId(4);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 5:

                            currentItem.setId(5);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;

                        case 6:

                            currentItem.setId(6);
                            currentItem.setPlaying(true);
                            holder.volume.setProgress(currentItem.getProgress());
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        default:
                            break;
                    }


                } else {

                    // Unchecking only clears the playing flag; the id and progress stay on the
                    // item, so a later check brings back the same bar value.
                    fadeOutView(holder.volume);
                    fadeInView(holder.title);

                    switch (position) {
                        case 0:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;

                        case 1:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        case 2:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        case 3:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 4:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;
                        case 5:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;

                        case 6:

                            currentItem.setPlaying(false);
                            ambientAdapter.checkIfAnythingIsCheckedInFlexibleAdapter();

                            break;


                        default:
                            break;
                    }


                }
            }
        });


    }

    /**
     * Returns the shared item itself, and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public AmbientItem getItemAtPosition(int position) {
        return flexibleItems.get(position);
    }

    /**
     * The list can only grow past seven once position 7 has been bound, so index 7 is then a real
     * holder; before that the call does nothing.
     */
    public void setOnViewAllClickListener() {
        if (homeFlexibleAdapterViewHolders.size() > 7)
            homeFlexibleAdapterViewHolders.get(7).checkBox.setClickable(false);

    }

    /**
     * The visibility changes at once; the 300 ms alpha animation only plays the transition from 1
     * to 0.
     */
    private void fadeOutView(View view) {
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(300);
        view.startAnimation(alpha);
        view.setVisibility(View.INVISIBLE);

    }


    /**
     * Mirror of fadeOutView: the view is made visible at once while alpha runs from 0 to 1 over
     * 300 ms.
     */
    private void fadeInView(View view) {
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);
        view.startAnimation(alpha);
        view.setVisibility(View.VISIBLE);

    }


    /**
     * The count is fixed at eight whatever the list size.
     */
    @Override
    public int getItemCount() {

        return 8;

    }


    /**
     * Looks up the row's views once from ambient_item, so each bind reuses them without another
     * findViewById.
     */
    public static class HomeFlexibleAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        SeekBar volume;
        CheckBox checkBox;
        LinearLayout ambientItemLayout;


        public HomeFlexibleAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkbox);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume_bar);
            ambientItemLayout = itemView.findViewById(R.id.ambient_item_layout);


        }
    }

}
