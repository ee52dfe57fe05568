/*
 * Renders one day row of the calendar event list. It shows the day number and short weekday name,
 * colours them when the day is today, and fills a container with one card per event. The day's
 * month and year are read from its first event, so the Day must hold at least one event. The
 * constructor captures today's date and the tablet flag once. bindView runs for each reused holder
 * and rebuilds the event cards every time through createEventView, overwriting the same Calendar
 * instance on each call.
 */
package com.welsalor.Limkokwing.Calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.ViewUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEventView implements ViewType {
    /**
     * Must equal EventsAdapter.TYPE_EVENT so that the adapter creates an EventViewHolder for this
     * item.
     */
    private static final int TYPE_EVENT = 1;
    private Day mDay;
    private final Context mContext;
    /**
     * Snapshot of the current date, taken at construction rather than at bind time.
     */
    private final Time mTodayDateDay;
    private DateFormatSymbols mDateFormatSymbols;
    private Calendar mCalendar;
    private boolean isTablet = false;

    public CalendarEventView(Context context, Day day) {

        this.mDateFormatSymbols = new DateFormatSymbols();
        this.mContext = context;
        this.mDay = day;
        this.mCalendar = Calendar.getInstance();
        mTodayDateDay = new Time(Time.getCurrentTimezone());
        mTodayDateDay.setToNow();
        // Decides how event cards are coloured in createEventView.
        this.isTablet = context.getResources().getBoolean(R.bool.is_tablet);

    }

    @Override
    public int getViewType() {
        return TYPE_EVENT;
    }

    @Override
    public Object getObject() {
        return this.mDay;
    }

    @Override
    public void bindView(int position, RecyclerView.ViewHolder holder) {

        EventViewHolder viewHolder = (EventViewHolder) holder;

        // Month strings are 1-based, so 1 is subtracted to match the 0-based month of Time; for
        // example, month "3" becomes 2, which is March.
        if(sameDay(Integer.parseInt(mDay.getDate()), Integer.parseInt(mDay.getEvents().get(0).getMonth()) - 1,
                Integer.parseInt(mDay.getEvents().get(0).getYear()), mTodayDateDay)) {
            viewHolder.textViewDayNumber.setTextColor(mContext.getResources().getColor(R.color.current_day_background));
            viewHolder.textViewDayTitle.setTextColor(mContext.getResources().getColor(R.color.current_day_background));
        } else {
            viewHolder.textViewDayNumber.setTextColor(mContext.getResources().getColor(R.color.title_calendar_date));
            viewHolder.textViewDayTitle.setTextColor(mContext.getResources().getColor(R.color.title_calendar_date));
        }

        viewHolder.textViewDayNumber.setText(mDay.getDate());

        // Only year, month and date are replaced, which is enough to fix the weekday read below.
        mCalendar.set(Calendar.YEAR, Integer.parseInt(mDay.getEvents().get(0).getYear()));
        mCalendar.set(Calendar.MONTH, Integer.parseInt(mDay.getEvents().get(0).getMonth()) - 1);
        mCalendar.set(Calendar.DATE, Integer.parseInt(mDay.getDate()));

        // The short weekday array is indexed by the Calendar day constants, 1 for Sunday through 7
        // for Saturday, which are the values DAY_OF_WEEK returns.
        String textWeek = mDateFormatSymbols.getShortWeekdays()[mCalendar.get(Calendar.DAY_OF_WEEK)]
                .toUpperCase(Locale.getDefault());

        viewHolder.textViewDayTitle.setText(textWeek);

        createEventView(viewHolder.linearLayoutEventsContainer, mDay.getEvents());
    }


    private void createEventView(ViewGroup rootView, final ArrayList<Event> events_list) {
        // Holders are recycled by the RecyclerView, so cards from a previously bound day are
        // removed before the new ones are added.
        if(rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }

        Resources resources = mContext.getResources();

        // On phones the array holds background drawables for whole cards; on tablets it holds
        // colours that are used only for the description text.
        TypedArray bgEvents = resources.obtainTypedArray((!isTablet) ? R.array.bg_event_array : R.array.title_event_color_array);
        String[] events_names = resources.getStringArray(R.array.events_types_array);


        for (int i = 0; i < events_list.size(); i++) {
            int margin = (int) mContext.getResources().getDimension(R.dimen.activity_horizontal_margin);

            LinearLayout linearLayoutEventView = new LinearLayout(mContext);
            linearLayoutEventView.setOrientation(LinearLayout.VERTICAL);

            TextView textViewTitle = new TextView(mContext);
            TextView textViewDescription = new TextView(mContext);

            // Categories are 1-based strings; category "3" selects index 2, both here and in the
            // typed array below.
            String description = events_names[Integer.parseInt(events_list.get(i).getCategory()) - 1];

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutEventView.setPadding(margin, margin,margin,margin);

            if(!this.isTablet) {
                int bgDrawable = bgEvents.getResourceId(Integer.parseInt(events_list.get(i).getCategory()) - 1, -1);
                ViewUtils.setBackground(linearLayoutEventView, mContext, bgDrawable);

                textViewDescription.setTextColor(resources.getColor(android.R.color.white));
            } else {
                textViewDescription.setTextColor(resources.getColor(bgEvents.getResourceId(Integer.parseInt(events_list.get(i).getCategory()) - 1, -1)));
            }


            textViewTitle.setTextAppearance(mContext, R.style.eventLabelStyle);
            textViewTitle.setText(events_list.get(i).getTitle());
            textViewDescription.setText(description);

            linearLayoutEventView.addView(textViewTitle, 0);
            linearLayoutEventView.addView(textViewDescription, 1);
            // Each card is inserted at index i, which keeps the cards in the same order as the
            // events.
            rootView.addView(linearLayoutEventView, i, layoutParams);
        }
        // Releases the TypedArray once every card has read from it.
        bgEvents.recycle();
    }

    /**
     * Expects a 0-based month and a 1-based day of month, the same conventions that the fields of
     * Time use.
     */
    private boolean sameDay(int monthDay, int month, int year, Time today) {
        return year == today.year
                && month == today.month
                && monthDay == today.monthDay;
    }


    /**
     * Holds the views of the row_calendar_event layout, which EventsAdapter inflates.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewDayNumber;
        public TextView textViewDayTitle;
        public LinearLayout linearLayoutEventsContainer;

        public EventViewHolder(View v) {
            super(v);

            textViewDayNumber = v.findViewById(R.id.textView_date_day_number);
            textViewDayTitle = v.findViewById(R.id.textView_date_day_title);
            linearLayoutEventsContainer = v.findViewById(R.id.linearLayout_events_container);
        }
    }

}
