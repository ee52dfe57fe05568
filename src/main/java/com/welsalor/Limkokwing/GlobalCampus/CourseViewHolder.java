/*
 * Holds the views of one course card row and reports taps on it. The constructor finds the image,
 * name and card views and registers itself as the click handler on both the row and its card, so a
 * tap on either is passed to SelectedListener with the row's adapter position.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Target;
import com.welsalor.Limkokwing.R;

class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public ImageView courseImage;
    public TextView cardName;
    public CardView cardView;
    /** The picture load of the row now bound. */
    public Target target;
    /**
     * Set once in the constructor and called on every tap, so the listener passed in must not be
     * null.
     */
    private SelectedListener mSelectedListener;

    public CourseViewHolder(View itemView, SelectedListener listener)
    {
        super(itemView);
        courseImage = itemView.findViewById(R.id.cardImage);
        cardName = itemView.findViewById(R.id.cardName);
        cardView = itemView.findViewById(R.id.cardView);
        itemView.setOnClickListener(this);
        mSelectedListener = listener;
        cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The position is read when the tap happens, not when the row was bound, so the listener
        // gets where the row sits now.
        mSelectedListener.onSelected(v,getAdapterPosition());
    }

    public interface SelectedListener
    {
        void onSelected(View itemView, int position);
    }
}
