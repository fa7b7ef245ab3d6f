/*
 * Shows a list of CardItems as category cards, loading each image through Glide and setting the
 * title and subtitle. The adapter keeps the caller's list, not a copy, so changes to that list
 * show only after the caller notifies the adapter. Clicks go from each holder's view to the single
 * listener set through setOnItemClickListener, carrying the holder's current adapter position.
 */
package com.example.rbxproject.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.R;

import java.util.ArrayList;

/**
 * The category cards on Home. A tap reports the card's position in the list.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    private ArrayList<CardItems> mCardList;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; clicks before then are dropped.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public CardAdapter(ArrayList<CardItems> cardList, Context context) {
        mCardList = cardList;
        mContext = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card_item, parent, false);
        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The RecyclerView only binds positions below getItemCount, which is the list size, so get
        // stays inside the list.
        CardItems currentItem = mCardList.get(position);
        Glide.with(mContext).load(currentItem.getImage()).into(holder.image);
        holder.title.setText(currentItem.getTextTitle());
        holder.subtitle.setText(currentItem.getTextSubtitle());
    }

    @Override
    public int getItemCount() {
        return mCardList.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;

        public CardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.category_card_image);
            title = itemView.findViewById(R.id.category_card_title);
            subtitle = itemView.findViewById(R.id.category_card_subtitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than bind time, so the reported position stays
                    // right after items are added or removed. It is NO_POSITION while the holder's
                    // item is being removed or not yet laid out, and such clicks are ignored.
                    int position = getAdapterPosition();
                    if (mListener != null && position != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
