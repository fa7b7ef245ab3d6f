/*
 * Binds SecondPageItems to cards: the image centre-cropped by Glide, the title and the description
 * text. Each holder puts a ripple in the adapter's colour on its card's foreground when it is
 * made, so every card of one adapter shares the colour given to the constructor. The items list is
 * the caller's own and is read by position on every bind. A tap goes to the single listener with
 * the holder's current position.
 */
package com.example.rbxproject.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Items.SecondPageItem;
import com.example.rbxproject.R;
import com.example.rbxproject.ROOMnormal.BeatViewModel;

import java.util.ArrayList;

/**
 * The beat cards of one category: image, title and "xHz" label, with a ripple in the given
 * colour. A tap reports the beat's position in the list.
 */
public class SecondPageAdapter extends RecyclerView.Adapter<SecondPageAdapter.SecondPageViewHolder> {
    private Context mContext;
    /**
     * A colour value, not a resource id, passed straight to ColorStateList.valueOf.
     */
    private int mRippleColor;
    private ArrayList<SecondPageItem> mItems;
    /**
     * Null until set; taps are then ignored.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public SecondPageAdapter(Context context, int rippleColor, ArrayList<SecondPageItem> items, BeatViewModel beatViewModel) {
        mContext = context;
        mRippleColor = rippleColor;
        mItems = items;
    }

    @Override
    public SecondPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_page_item, parent, false);
        return new SecondPageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SecondPageViewHolder holder, int position) {
        SecondPageItem item = mItems.get(position);
        // centerCrop fills the image view and cuts off the parts of the picture that overflow, so
        // pictures of any shape fill the card.
        Glide.with(mContext).load(item.getImage()).centerCrop().into(holder.image);
        holder.title.setText(item.getSecondPageTitle());
        holder.description.setText(item.getSecondPageDiscription());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class SecondPageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;

        public SecondPageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.second_page_image);
            title = itemView.findViewById(R.id.second_page_title);
            description = itemView.findViewById(R.id.second_page_description);
            ((CardView) itemView).setForeground(new RippleDrawable(ColorStateList.valueOf(mRippleColor), null, null));
            // The ripple set just above needs the layout's root to be a CardView, or the cast
            // throws. Setting a click listener also makes the view clickable, which gives the
            // ripple a pressed state to show.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, so the position is current after inserts and removals;
                    // NO_POSITION means the item is being removed, and the tap is dropped.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
