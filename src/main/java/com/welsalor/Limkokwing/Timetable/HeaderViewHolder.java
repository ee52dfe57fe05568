/*
 * Caches the row's headerText TextView once at construction, so later binding reuses it without
 * another findViewById lookup.
 */
package com.welsalor.Limkokwing.Timetable;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    final TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        headerText = itemView.findViewById(R.id.headerText);
    }
}
