/*
 * Supplies the rows for the timetable widget's list. At construction it copies the day's
 * appointments, which TimetableWidgetDownloadService keeps in a static list. getViewAt builds one
 * row per appointment, and each row carries a fill-in intent with its class details. That intent
 * completes the click template set in TimetableProvider.updateWidgetListView.
 */
package com.welsalor.Limkokwing.Widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Timetable.Appointments;

import java.util.ArrayList;

public class TimetableListProvider implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private ArrayList<Appointments> appointments ;
    public TimetableListProvider(Context context, Intent intent) {
        this.context = context;
        appointments = new ArrayList<>();
        // The data is loaded once here. onDataSetChanged does nothing, so this factory's rows
        // reflect the static list only as it was at creation.
        populateListItem();
    }

    private void populateListItem() {
        // The shallow clone keeps later clear() calls on the shared static list from emptying this
        // factory's copy.
        appointments = (ArrayList<Appointments>) TimetableWidgetDownloadService.filteredAppointments.clone();

        System.out.println("Populating this muthafucka!");
    }

    @Override
    public int getCount() {
        return appointments.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, and hasStableIds returns false, so ids carry no identity across
        // reloads.
        return position;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget_timetable_classes_list_row);
        // With an empty copy, getCount is 0 and the list shows the empty view set by the provider.
        if (appointments.size() > 0) {
            remoteViews.setTextViewText(R.id.time_details, appointments.get(position).getStartTime());
            remoteViews.setTextViewText(R.id.module_name, appointments.get(position).getModule());
            remoteViews.setTextViewText(R.id.class_name, appointments.get(position).getVenue());
            Bundle extras = new Bundle();
            extras.putInt(TimetableProvider.EXTRA_ITEM, position);
            Intent fillInIntent = new Intent();
            // A colour from these eight is picked at random on every call, so a row's colour can
            // change whenever it is rebuilt.
            String[] colorsList = {"#f95353", "#d53636", "#f1a036", "#e5880d", "#84bb45", "#619f1a", "#707be6", "#4c57c2"};
            int numberOfItems = colorsList.length;
            String color = colorsList[(int) (Math.random()*numberOfItems)];
            fillInIntent.putExtra("itemColor",color);
            fillInIntent.putExtra("itemColor",color);
            // These extras go to ClassDetailsActivity when a row is tapped. They are merged into
            // the provider's PendingIntent template.
            fillInIntent.putExtra("day", appointments.get(position).getDay());
            fillInIntent.putExtra("startTime", appointments.get(position).getStartTime());
            fillInIntent.putExtra("endTime", appointments.get(position).getEndTime());
            fillInIntent.putExtra("venue", appointments.get(position).getVenue());
            fillInIntent.putExtra("lecturer", appointments.get(position).getLecturer());
            fillInIntent.putExtra("module", appointments.get(position).getModule()); //Data passed to the class details activity
            fillInIntent.putExtras(extras);
            // The fill-in intent is attached to the row's date_row view, so taps on that view
            // trigger the template.
            remoteViews.setOnClickFillInIntent(R.id.date_row, fillInIntent);

        }
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the list use the platform's default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
}
