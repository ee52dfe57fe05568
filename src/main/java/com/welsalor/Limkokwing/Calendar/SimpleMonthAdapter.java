/*
 * Supplies the month pages of a ViewPager, one SimpleMonthView per page. The page count is twelve
 * times the number of years from the current year through the year of the first listed month. Page
 * 0 is the month that was current when the adapter was built. Each page receives its year, month,
 * week start and the dates of that month that have entries in the list, and is stored in a sparse
 * array by position for later lookup. Day clicks from every page come back through this adapter
 * and go to the single listener set from outside.
 */
package com.welsalor.Limkokwing.Calendar;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.PagerAdapter;

import com.welsalor.Limkokwing.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"WeakerAccess" })
public class SimpleMonthAdapter extends PagerAdapter implements SimpleMonthView.OnDayClickListener {
	private static final int MONTHS_IN_YEAR = 12;
    private Context mContext;
	private List<Month> monthsList;
    private Calendar calendar;
    // The 0-based month current at construction; page positions count forward from it.
    private Integer firstMonth;

    private SimpleMonthView.OnDayClickListener mDayClickListener;
	private SparseArray<SimpleMonthView> mMonthViewSparseArray = new SparseArray<>();


	public SimpleMonthAdapter(Context context, List<Month> monthList){
		this.monthsList = monthList;
        this.mContext = context;
        this.calendar = Calendar.getInstance();
        this.firstMonth = calendar.get(Calendar.MONTH);
	}

    public void notifyDataChanged(List<Month> monthList) {
        this.monthsList = monthList;
        notifyDataSetChanged();
    }

    public void setOnDayClickListener(SimpleMonthView.OnDayClickListener onDayClickListener) {
        this.mDayClickListener = onDayClickListener;
    }

    public int getObjectPosition(Month month) {
        return this.monthsList.indexOf(month);
    }

    // Matches the 1-based month number string and returns the index of the first matching month.
    // Returns -1 when no match is found within both the page count and the list size.
    public int getPosition(String monthNum) {
        for (int i = 0; i < this.getCount() && i < monthsList.size(); i++) {
            if(monthsList.get(i).getMonthNumber().equals(monthNum)) {
                Month item = monthsList.get(i);
                return this.monthsList.indexOf(item);
            }
        }
        return -1;
    }

    public Month getMonthItem(int pos) {return this.monthsList.get(pos);}


	@Override
	public int getCount() {
        // Reads the first month, so the list must not be empty. When that month is in the current
        // year, the count is (0 + 1) * 12 = 12 pages.
        int numMonth = (Integer.valueOf(monthsList.get(0).getYear()) - calendar.get(Calendar.YEAR) + 1);
        int numMonthsByCurrentYear = MONTHS_IN_YEAR * numMonth;

        return numMonthsByCurrentYear;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
        final SimpleMonthView simpleMonthView = (SimpleMonthView) LayoutInflater.from(mContext)
                .inflate(R.layout.calendar_simple_month_view, container, false);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        simpleMonthView.setLayoutParams(params);
        simpleMonthView.setClickable(true);
        simpleMonthView.setOnDayClickListener(this);
        HashMap<String, Integer> drawingParams = new HashMap<String, Integer>();
        // Traced for firstMonth 10 (November) and position 3: month is 13 % 12 = 1, which is
        // February. Year is the current year plus 13 / 12 = 1, plus 3 / 12 = 0, giving the next
        // year.
        final int month = (firstMonth + (position % MONTHS_IN_YEAR)) % MONTHS_IN_YEAR;
        final int year = calendar.get(Calendar.YEAR) +
                + (firstMonth + (position % MONTHS_IN_YEAR)) / MONTHS_IN_YEAR
                + position / MONTHS_IN_YEAR;

        simpleMonthView.reuse();

        drawingParams.put("year", year);
        drawingParams.put("month", month);
        drawingParams.put("week_start", calendar.getFirstDayOfWeek());


        // Dates are marked only when the month at the same list position has this page's month
        // number. That number is stored 1-based, hence month + 1.
        if(position < monthsList.size()) {
            if(String.valueOf(month + 1).equals(monthsList.get(position).getMonthNumber())) {
                for (int i = 0; i < monthsList.get(position).getDays().size(); i++) {
                    String day = monthsList.get(position).getDays().get(i).getDate();
                    // Each date string is used as both key and value, alongside the "year",
                    // "month" and "week_start" keys.
                    drawingParams.put(day, Integer.valueOf(day));
                }
            }
        }

        simpleMonthView.setMonthParams(drawingParams);
        simpleMonthView.invalidate();

        mMonthViewSparseArray.put(position, simpleMonthView);

        container.addView(simpleMonthView, 0);
        return simpleMonthView;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((SimpleMonthView)object);
    }

    // Returns the view last instantiated at this position.
    public SimpleMonthView getMonthView(int position) {
        return mMonthViewSparseArray.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onDayClick(SimpleMonthView v, CalendarDay calendarDay) {
        // Clicks are dropped when no outside listener has been set.
        if (mDayClickListener != null) {
            mDayClickListener.onDayClick(v, calendarDay);
        }
    }

}
