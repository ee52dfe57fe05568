/*
 * Holds the single text view of a section label row in the search results list.
 */
package com.welsalor.Limkokwing.Search.Adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.RobotoRegular;

public class SearchLabelViewHolder extends RecyclerView.ViewHolder {

    public RobotoRegular labelTV;

    public SearchLabelViewHolder(View itemView) {
        super(itemView);

        labelTV = itemView.findViewById(R.id.searchResultText);

    }
}
