/*
 * Every change to whether a sound plays goes through setPlaying. It updates the item, starts or
 * stops its player, edits selectedAmbientSounds and refreshes the bound tile, then either mirrors
 * the state to the Home tile and Home service or updates the player page's flag and service. Its
 * callers are a tile tap, setAmbientSound, checkIfItemIsPlaying and
 * checkIfAnythingIsCheckedInFlexibleAdapter; that last one pulls state from the Home tiles, while
 * checkHomeTile pushes it back. The volume bar bypasses setPlaying and writes progress and volume
 * straight to the item and its player. Position is the key shared by items, players, holders and
 * Home tiles.
 */
package com.example.rbxproject.Ambients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.LastPageFragments.AmbientFragment;
import com.example.rbxproject.LastPageFragments.BeatFragment;
import com.example.rbxproject.LastPageFragments.BreathworkFragment;
import com.example.rbxproject.PerfectLooperMediaPlayer;
import com.example.rbxproject.R;
import com.example.rbxproject.SharedViewModel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the twenty ambient sounds (Home's "More" dialog, and the player's ambient page). It
 * owns one looping player per sound: mediaN plays the item at position N. Checking a tile starts
 * its player at the item's volume and shows its volume bar; unchecking stops it. The selected
 * items, each with its id set to its position, are kept in selectedAmbientSounds for the volume
 * sheet. On Home the first seven positions are the same sounds as the first seven Home tiles
 * (HomeFlexibleAdapter), and the two are kept in step.
 */
public class HomeAmbientAdapter extends RecyclerView.Adapter<HomeAmbientAdapter.HomeAmbientViewHolder> {
    /**
     * The order decides which player and which Home tile go with each item; the list is the
     * caller's, not a copy.
     */
    private ArrayList<AmbientItem> ambientItems;
    private Context context;
    private SharedViewModel sharedViewModel;
    private boolean isHomeFragment;
    /**
     * Items are appended as they start and removed as they stop, so the order is the order of
     * starting and no item appears twice.
     */
    public ArrayList<AmbientItem> selectedAmbientSounds = new ArrayList<>();
    /**
     * The holder bound at each position (index = position), for the volume sheet and the Home
     * tiles, which move these bars and checkboxes.
     */
    List<HomeAmbientViewHolder> homeAmbientViewHolders = new ArrayList<>();
    public PerfectLooperMediaPlayer media0, media1, media2, media3, media4, media5, media6, media7, media8, media9,
            media10, media11, media12, media13, media14, media15, media16, media17, media18, media19;

    /**
     * Needs at least twenty items: the array is sized by the list, but indices 0 to 19 are read,
     * so a shorter list throws ArrayIndexOutOfBoundsException here.
     */
    public HomeAmbientAdapter(ArrayList<AmbientItem> ambientItems, Context context, SharedViewModel sharedViewModel, boolean isHomeFragment, MixpanelAPI mixpanelAPI) {
        this.ambientItems = ambientItems;
        this.context = context;
        this.sharedViewModel = sharedViewModel;
        this.isHomeFragment = isHomeFragment;

        // The players only open their sound at the first start.
        PerfectLooperMediaPlayer[] players = new PerfectLooperMediaPlayer[ambientItems.size()];
        for (int i = 0; i < ambientItems.size(); i++) {
            players[i] = PerfectLooperMediaPlayer.create(context, ambientItems.get(i).getSound());
        }
        media0 = players[0]; media1 = players[1]; media2 = players[2]; media3 = players[3]; media4 = players[4];
        media5 = players[5]; media6 = players[6]; media7 = players[7]; media8 = players[8]; media9 = players[9];
        media10 = players[10]; media11 = players[11]; media12 = players[12]; media13 = players[13]; media14 = players[14];
        media15 = players[15]; media16 = players[16]; media17 = players[17]; media18 = players[18]; media19 = players[19];
    }

    public AmbientItem getItemAtPosition(int position) {
        return ambientItems.get(position);
    }

    /**
     * Any position from 19 up, and any negative one, falls to media19.
     */
    private PerfectLooperMediaPlayer getMedia(int position) {
        switch (position) {
            case 0: return media0;
            case 1: return media1;
            case 2: return media2;
            case 3: return media3;
            case 4: return media4;
            case 5: return media5;
            case 6: return media6;
            case 7: return media7;
            case 8: return media8;
            case 9: return media9;
            case 10: return media10;
            case 11: return media11;
            case 12: return media12;
            case 13: return media13;
            case 14: return media14;
            case 15: return media15;
            case 16: return media16;
            case 17: return media17;
            case 18: return media18;
            default: return media19;
        }
    }

    /** Clear all: unchecks and stops every sound that is on. */
    public void checkIfItemIsPlaying() {
        // Walks ambientItems by index rather than selectedAmbientSounds, because setPlaying
        // removes items from that list and would upset an iteration over it.
        for (int i = 0; i < ambientItems.size(); i++) {
            if (ambientItems.get(i).isPlaying()) {
                setPlaying(i, false);
            }
        }
    }

    /**
     * Called by the Home tiles after one of them was checked or unchecked: the sounds of tiles
     * 0 to 6 follow the tiles' state, at the tile's volume.
     */
    public void checkIfAnythingIsCheckedInFlexibleAdapter() {
        HomeFlexibleAdapter flexibleAdapter = sharedViewModel.getHomeFlexAdapter().getValue();
        if (flexibleAdapter == null) {
            return;
        }
        for (int i = 0; i < 7; i++) {
            AmbientItem tile = flexibleAdapter.getItemAtPosition(i);
            AmbientItem item = ambientItems.get(i);
            // Only positions whose states differ are changed, so a sound already playing is not
            // restarted and one already stopped is not stopped again.
            if (tile.isPlaying() != item.isPlaying()) {
                if (tile.isPlaying()) {
                    // Copied before setPlaying because setPlaying starts the player at
                    // item.getSoundVolume(); when the tile turns off, the item keeps its own
                    // level.
                    item.setProgress(tile.getProgress());
                    item.setSoundVolume(tile.getSoundVolume());
                }
                setPlaying(i, tile.isPlaying());
            }
        }
    }

    /** Turns the sound with this id (its position) off when it is on, and on when it is off. */
    public void setAmbientSound(int id) {
        // id must be a valid position. Items get their position as id when they start, so an id
        // taken from selectedAmbientSounds works here.
        setPlaying(id, !ambientItems.get(id).isPlaying());
    }

    /**
     * play is the new state, and the method does not check whether the item already holds it.
     */
    private void setPlaying(int position, boolean play) {
        AmbientItem item = ambientItems.get(position);
        PerfectLooperMediaPlayer player = getMedia(position);
        item.setPlaying(play);
        if (play) {
            // The id lets items taken from selectedAmbientSounds be turned back into positions for
            // setAmbientSound.
            item.setId(position);
            // Example: an item at progress 90 has volume 0.5, so both channels play at half.
            player.setVolume(item.getSoundVolume(), item.getSoundVolume());
            player.start();
            if (!selectedAmbientSounds.contains(item)) {
                selectedAmbientSounds.add(item);
            }
        } else {
            player.stop();
            selectedAmbientSounds.remove(item);
        }

        // Null for a position never bound; the item already holds the new state, so the next bind
        // shows it.
        HomeAmbientViewHolder holder = getHolder(position);
        if (holder != null) {
            // setChecked does not run the checkbox's OnClickListener, so this does not call
            // setPlaying again.
            holder.checkBox.setChecked(play);
            showVolume(holder, play);
            // Restores the bar to the item's level, which may have been copied from a Home tile.
            holder.volume.setProgress(item.getProgress());
        }

        if (isHomeFragment) {
            checkHomeTile(position, play, item);
            if (play) {
                HomeFragment.homeAmbientsArePaused = false;
                HomeFragment.startService(HomeFragment.ACTION_PLAY);
            } else if (selectedAmbientSounds.isEmpty()) {
                HomeFragment.stopService();
            }
        } else {
            // Set after the list has changed, so the flag says whether any ambient sound is still
            // on.
            AmbientFragment.isAmbientPlayingSounds = !selectedAmbientSounds.isEmpty();
            BeatFragment beatFragment = BreathworkFragment.findBeatFragment((FragmentActivity) context);
            // The BeatFragment's service is only asked to start while that fragment exists and is
            // attached.
            if (beatFragment != null && beatFragment.isAdded()) {
                beatFragment.startService(BeatFragment.ACTION_PLAY);
            }
        }
    }

    /** The Home tile of the same sound shows the same state (the tile's own listener does the rest). */
    private void checkHomeTile(int position, boolean play, AmbientItem item) {
        // Positions 7 and up have no Home tile; a null view model or a null Home adapter also ends
        // the method.
        if (position > 6 || sharedViewModel == null || sharedViewModel.getHomeFlexAdapter().getValue() == null) {
            return;
        }
        HomeFlexibleAdapter flexibleAdapter = sharedViewModel.getHomeFlexAdapter().getValue();
        if (play) {
            // Only on play, so the tile's bar then starts from the level this sound plays at.
            flexibleAdapter.getItemAtPosition(position).setProgress(item.getProgress());
        }
        // Finds the tile by adapter position; when no tile at that position is bound, only the
        // tile's item progress changes.
        for (HomeFlexibleAdapter.HomeFlexibleAdapterViewHolder tile : flexibleAdapter.homeFlexibleAdapterViewHolders) {
            if (tile.getAdapterPosition() == position) {
                tile.checkBox.setChecked(play);
            }
        }
    }

    private HomeAmbientViewHolder getHolder(int position) {
        // Positions past the list give null, and padded gaps hold null too.
        if (position < homeAmbientViewHolders.size()) {
            return homeAmbientViewHolders.get(position);
        }
        return null;
    }

    private void showVolume(HomeAmbientViewHolder holder, boolean show) {
        // INVISIBLE rather than GONE keeps both views' space, so swapping the title for the bar
        // does not resize the tile.
        holder.volume.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        holder.title.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Holders stay with their position, so homeAmbientViewHolders.get(n) is always item n.
        recyclerView.setItemViewCacheSize(ambientItems.size());
    }

    @NonNull
    @Override
    public HomeAmbientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ambient_item, parent, false);
        // Four tiles share the row.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new HomeAmbientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeAmbientViewHolder holder, int position) {
        // Padding with nulls lets positions be bound in any order: binding position 5 first gives
        // five nulls and then the holder at index 5.
        while (homeAmbientViewHolders.size() <= position) {
            homeAmbientViewHolders.add(null);
        }
        homeAmbientViewHolders.set(position, holder);

        final AmbientItem currentItem = ambientItems.get(position);
        // Cleared first so the setProgress below does not fire the listener left from an earlier
        // bind, which would write this progress into that bind's item and player.
        holder.volume.setOnSeekBarChangeListener(null);
        holder.title.setText(currentItem.getmTextTitle());
        holder.checkBox.setButtonDrawable(currentItem.getmImage());
        holder.checkBox.setChecked(currentItem.isPlaying());
        holder.volume.setProgress(currentItem.getProgress());
        showVolume(holder, currentItem.isPlaying());

        // An OnClickListener rather than a checked-change listener, so only taps reach here and
        // setChecked calls made in code do not.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked is the wanted
                // state; when it already matches the item, nothing happens.
                if (holder.checkBox.isChecked() != currentItem.isPlaying()) {
                    setPlaying(position, holder.checkBox.isChecked());
                }
            }
        });

        holder.volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..99 on a log curve: 0 is silent, 90 is half, 99 is full.
                float volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                // Worked: progress 50 gives 1 - log 50 / log 100 ≈ 1 - 0.85 = 0.15. Storing both
                // values on the item lets a later start and the next bind restore this level.
                currentItem.setProgress(progress);
                currentItem.setSoundVolume(volume);
                // Applied even while the player is stopped; setPlaying sets the item's volume
                // again at each start.
                getMedia(position).setVolume(volume, volume);
                // The Home tile of the same sound moves with it.
                if (isHomeFragment && position < 7 && sharedViewModel.getHomeFlexAdapter().getValue() != null) {
                    for (HomeFlexibleAdapter.HomeFlexibleAdapterViewHolder tile : sharedViewModel.getHomeFlexAdapter().getValue().homeFlexibleAdapterViewHolders) {
                        if (tile.getAdapterPosition() == position) {
                            tile.volume.setProgress(progress);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return ambientItems.size();
    }

    public class HomeAmbientViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView title;
        public SeekBar volume;

        public HomeAmbientViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            title = itemView.findViewById(R.id.title);
            volume = itemView.findViewById(R.id.volume_bar);
        }
    }
}
