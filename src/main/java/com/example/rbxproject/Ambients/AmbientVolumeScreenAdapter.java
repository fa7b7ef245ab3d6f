/*
 * Lets the user set the volume of each selected ambient sound and mirrors every change onto a
 * HomeAmbientAdapter that owns the matching home-screen rows and players. Items are tied to that
 * adapter by id, not by position in this list: getItemAtPosition(id),
 * homeAmbientViewHolders.get(id) and the players media0 to media19 are all reached through the
 * item's id. Moving a slider turns its progress into a volume, stores it on both item copies and
 * sets it on that id's player. Removing a row unchecks the home row, drops the item from this list
 * and hides the title and clear-all button once nothing is left.
 */
package com.example.rbxproject.Ambients;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;

import java.util.ArrayList;

public class AmbientVolumeScreenAdapter extends RecyclerView.Adapter<AmbientVolumeScreenAdapter.AmbientVolumeScreenViewHolder> {
    /**
     * This initial list is replaced in the constructor by the caller's list, kept by reference, so
     * removals made here also change the caller's list.
     */
    private ArrayList<AmbientItem> ambientItems = new ArrayList<>();
    private Context context;
    /**
     * Home-screen adapter whose items, holders and players this screen updates; its holder for
     * every selected id must already exist when a row is bound or clicked.
     */
    private HomeAmbientAdapter homeAmbientAdapter;
    /**
     * Shared by all rows, so it holds the volume last computed by whichever slider moved most
     * recently.
     */
    private float volume;
    /**
     * Shown or hidden by the remove handler depending on whether any items remain.
     */
    private TextView ambientTitle;
    private TextView noAmbientsSelected;
    /**
     * Follows the same visibility rule as ambientTitle.
     */
    private Button clearAllButton;
    private int progress = 0;
    private int position = 0;


    public AmbientVolumeScreenAdapter (ArrayList<AmbientItem> ambientItems, Context context, HomeAmbientAdapter homeAmbientAdapter,
                                  TextView ambientTitle, Button clearAllButton) {
        this.ambientItems = ambientItems;
        this.context = context;
        this.homeAmbientAdapter = homeAmbientAdapter;
        this.ambientTitle = ambientTitle;
        this.clearAllButton = clearAllButton;
    }

    public static class AmbientVolumeScreenViewHolder extends RecyclerView.ViewHolder {
        CheckBox ambientCheckbox;
        SeekBar ambientVolume;
        ImageView removeAmbientSound;


        public AmbientVolumeScreenViewHolder(@NonNull View itemView) {
            super(itemView);
            ambientCheckbox = itemView.findViewById(R.id.volume_ambient_checkbox);
            ambientVolume = itemView.findViewById(R.id.ambient_volume);
            removeAmbientSound = itemView.findViewById(R.id.remove_ambient_sound);
        }
    }

    @NonNull
    @Override
    public AmbientVolumeScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.volume_ambient_sound_item, parent, false);
        return new AmbientVolumeScreenViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull AmbientVolumeScreenViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AmbientItem currentItem = ambientItems.get(position);
        holder.ambientCheckbox.setButtonDrawable(currentItem.getmImage());
        // A rebound holder still carries the listener of its previous item.
        holder.ambientVolume.setOnSeekBarChangeListener(null);
        // The listener is detached at this point, so restoring the progress does not fire
        // onProgressChanged or touch any player; the value comes from the home adapter's item with
        // the same id.
        holder.ambientVolume.setProgress(homeAmbientAdapter.getItemAtPosition(ambientItems.get(position).getId()).getProgress());
        // Copies this item's stored progress onto the home screen's slider for the same id, so
        // both screens show one value.
        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());

        // The handler captures currentItem and the position this row had when it was bound.
        holder.removeAmbientSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while an item with currentItem's id is still in the list.
                for (AmbientItem item : ambientItems){
                    if (item.getId() == currentItem.getId()) {
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).checkBox.setChecked(false);
                        homeAmbientAdapter.setAmbientSound(currentItem.getId());
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());
                        ambientItems.remove(currentItem);
                        notifyItemRemoved(position);
                        // Rebinds the rows from the removed position onward, which gives each of
                        // them a new handler with its updated position.
                        notifyItemRangeChanged(position, ambientItems.size());
                        // The loop must stop right after remove: continuing a for-each over the
                        // list it just changed would throw ConcurrentModificationException.
                        break;
                    }
                }
                // Runs whether or not the id was found, so the home slider is reset to this item's
                // stored progress either way.
                homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(currentItem.getProgress());

                // With zero items the title and clear-all button are hidden; with one or more both
                // are shown again.
                if (ambientItems.size()==0) {
                    ambientTitle.setVisibility(View.GONE);
                    clearAllButton.setVisibility(View.GONE);
                } else {
                    ambientTitle.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Every progress change reaches this listener, whether from the user or from code, since
        // the fromUser flag is not checked.
        holder.ambientVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Logarithmic mapping of the 0-100 slider to a 0-1 volume
                volume = (float) (1 - (Math.log(100 - progress) / Math.log(100)));
                // Stored on both this screen's item and the home adapter's item with the same id,
                // so either screen reads the same volume later.
                currentItem.setSoundVolume(volume);
                homeAmbientAdapter.getItemAtPosition(currentItem.getId()).setSoundVolume(volume);
                // Each id from 0 to 19 moves the home slider to the same progress and sets the
                // stored volume on its own player, passed as both arguments; any other id gets the
                // stored volume but no player change.
                switch (currentItem.getId()) {
                    case 0:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media0.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 1:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media1.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 2:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media2.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 3:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media3.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 4:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media4.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 5:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media5.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 6:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media6.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 7:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media7.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 8:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media8.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 9:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media9.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 10:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media10.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 11:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media11.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 12:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media12.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 13:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media13.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 14:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media14.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 15:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media15.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 16:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media16.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 17:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media17.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 18:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media18.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;
                    case 19:
                        homeAmbientAdapter.homeAmbientViewHolders.get(currentItem.getId()).volume.setProgress(progress);
                        homeAmbientAdapter.media19.setVolume(currentItem.getSoundVolume(),currentItem.getSoundVolume());
                        break;

                }

            }

            // Touch start and stop need no handling, because all work is done per progress change.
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
        // Follows the shared list, so it shrinks right after a row is removed.
        return ambientItems.size();
    }
}
