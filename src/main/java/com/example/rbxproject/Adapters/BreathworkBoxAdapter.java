/*
 * Shows breathwork cards in a RecyclerView: each row's image is loaded with Glide from its item,
 * its title is set, and the first four positions get fixed card colours. Clicks are reported as
 * the row's position through OnItemClickListener. The listener is handed to each holder only when
 * that holder is created, so setOnItemClickListener has to be called before the RecyclerView
 * creates its rows, or those rows will never report clicks.
 */
package com.example.rbxproject.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.rbxproject.Items.CardItems;
import com.example.rbxproject.R;

import java.util.ArrayList;

public class BreathworkBoxAdapter extends RecyclerView.Adapter<BreathworkBoxAdapter.CardViewHolder> {
    /**
     * Kept by reference, so binding and getItemCount read the caller's list as it is now; the
     * caller must notify the adapter after changing it.
     */
    private ArrayList<CardItems> mCardList;
    private Context mContext;

    /**
     * Read only in onCreateViewHolder; each holder keeps the value it got then, so replacing the
     * listener later does not reach rows that already exist.
     */
    private BreathworkBoxAdapter.OnItemClickListener mListener;

    //region Item Click
    public void setOnItemClickListener(BreathworkBoxAdapter.OnItemClickListener listener){
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //endregion

    public BreathworkBoxAdapter(ArrayList<CardItems> cardList,
                                Context context) {
        mContext = context;
        mCardList = cardList;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.breathwork_card_item, parent, false);
        return new CardViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardItems currentItem = mCardList.get(position);

        Glide.with(mContext).load(currentItem.getImage()).into(holder.mImageView);
        // Each of the first four cards gets its own background colour
        if (position==0){
            holder.card_view_breathwork.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color38545D));
    }
        else if (position==1) {
            holder.card_view_breathwork.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color8E6D49));
        }
         else if (position==2) {
            holder.card_view_breathwork.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color363E46));
        }
         else if (position==3) {
              holder.card_view_breathwork.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.color494A5B));
        }

        holder.mTextView1.setText(currentItem.getTextTitle());

    }

    @Override
    public int getItemCount() {
        return mCardList.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImageView;
        public TextView mTextView1;
        public RelativeLayout parentLayout;

        public TextView mTextView2;
        public CardView card_view_breathwork;

        /**
         * The listener is captured once here; when it is null, clicks on this row do nothing.
         */
        public CardViewHolder(View itemView, final BreathworkBoxAdapter.OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageview_box);
            mTextView1 = itemView.findViewById(R.id.text_view_breathwork);

            card_view_breathwork = itemView.findViewById(R.id.card_view_breathwork);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        // The position is read at click time, so rows shifted by inserts or
                        // removals still report their current index; NO_POSITION is returned while
                        // a row is being removed or before layout, and such clicks are dropped.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }

    }

}
