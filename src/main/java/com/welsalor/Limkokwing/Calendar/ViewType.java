package com.welsalor.Limkokwing.Calendar;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the calendar's list: a month's title or a day's events. */
public interface ViewType {
    int getViewType();

    Object getObject();

    void bindView(int position, RecyclerView.ViewHolder holder);
}
