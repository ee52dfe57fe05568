/*
 * Builds and binds the header row that separates months in the event list. bindView turns the
 * Month's year and 1-based month number into a localized month-and-year title. It also stores the
 * month number on the title view as its tag. The holder creates its title TextView in code and
 * adds it to the LinearLayout that EventsAdapter supplies for header rows.
 */
package com.welsalor.Limkokwing.Calendar;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;

import java.util.Calendar;

public class CalendarMonthTitleHeaderView implements ViewType {
    /**
     * Must equal EventsAdapter.TYPE_HEADER so that the adapter creates a HeaderViewHolder for this
     * item.
     */
    private static final int TYPE_HEADER = 0;
    private Month mMonth = null;
    private final Context mContext;
    private Calendar mCalendar;

    public CalendarMonthTitleHeaderView(Context context, Month month) {
        this.mContext = context;
        this.mMonth = month;
        mCalendar = Calendar.getInstance();
    }

    @Override
    public int getViewType() {
        return TYPE_HEADER;
    }

    @Override
    public Object getObject() {
        return mMonth;
    }

    @Override
    public void bindView(int position, RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        // The month number string is 1-based; subtracting 1 gives the 0-based Calendar month.
        String title = getMonthTitle(Integer.parseInt(mMonth.getYear()), Integer.parseInt(mMonth.getMonthNumber()) - 1);
        headerViewHolder.textViewDayTitle.setText(title);

        headerViewHolder.textViewDayTitle.setTag(mMonth.getMonthNumber());
    }


    private String getMonthTitle(int mYear, int mMonth) {
        final int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY;
        mCalendar.set(Calendar.MONTH, mMonth);
        mCalendar.set(Calendar.YEAR, mYear);
        // Pinning the day to 1 keeps the date inside the target month. If today were the 31st and
        // the target were February, the date would otherwise roll over into March.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        long millis = mCalendar.getTimeInMillis();
        // Equal start and end times with these flags format a single date that shows the month and
        // year but no day.
        return DateUtils.formatDateRange(mContext, millis, millis, flags);
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewDayTitle;

        /**
         * Expects v to be a ViewGroup, because the title TextView is added to it at the end. The
         * LinearLayout params match the LinearLayout that EventsAdapter passes in.
         */
        public HeaderViewHolder(View v) {
            super(v);

            int colorResource = v.getResources().getColor(R.color.colorPrimary);
            v.setBackgroundColor(colorResource);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.topMargin = (int) v.getResources().getDimension(R.dimen.row_header_calendar_vertical_margin);
            params.bottomMargin = (int) v.getResources().getDimension(R.dimen.row_header_calendar_vertical_margin);

            textViewDayTitle = new TextView(v.getContext());
            textViewDayTitle.setTextAppearance(v.getContext(), R.style.profileTextViewMediumLight);
            textViewDayTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textViewDayTitle.setAllCaps(true);
            textViewDayTitle.setLayoutParams(params);

            ((ViewGroup) v).addView(textViewDayTitle);
        }
    }

}
