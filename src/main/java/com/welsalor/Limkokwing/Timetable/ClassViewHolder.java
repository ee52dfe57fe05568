/*
 * Holds the views of one class card in a RecyclerView and turns taps into adapter positions passed
 * to a SelectedListener. A tap on the row or the card calls onSelected, and a tap on
 * adobeLearnView calls onAdobeSelected.
 */
package com.welsalor.Limkokwing.Timetable;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;

class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final CardView card;
    final TextView timeText;
    final TextView classText;
    final TextView moduleText;
    final TextView lecturerText;
    final ImageView adobeLearnView;
    private final SelectedListener selectedListener;


    public ClassViewHolder(View itemView, SelectedListener selectedListener) {
        super(itemView);
        this.selectedListener = selectedListener;
        this.card = itemView.findViewById(R.id.card);
        this.timeText = itemView.findViewById(R.id.eventTimeText);
        this.classText = itemView.findViewById(R.id.classText);
        this.moduleText = itemView.findViewById(R.id.eventTitleText);
        this.lecturerText = itemView.findViewById(R.id.descriptionText);
        this.adobeLearnView = itemView.findViewById(R.id.adobeLearnView);

        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being removed
        // or laid out, so listeners can receive -1.
        this.adobeLearnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedListener.onAdobeSelected(getAdapterPosition());
            }
        });

        // Both the item view and the card route here, because once the card has a listener it
        // takes the taps inside its own bounds; either path reports the same selection.
        itemView.setOnClickListener(this);
        card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.selectedListener.onSelected(getAdapterPosition());
    }

    public interface SelectedListener {
        void onSelected(int position);

        void onAdobeSelected(int position);
    }
}
