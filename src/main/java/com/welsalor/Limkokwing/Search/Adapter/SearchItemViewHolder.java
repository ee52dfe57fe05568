/*
 * Holds a search card's root view, which takes the click listener, and its title text view.
 */
package com.welsalor.Limkokwing.Search.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.RobotoMedium;

public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    public RobotoMedium labelTV;
    public View mView;

    public SearchItemViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        labelTV = itemView.findViewById(R.id.categoryTitle);
    }
}
