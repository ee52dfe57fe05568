/*
 * Draws a month as a seven-column grid under a row of weekday initials, circles the marked days in
 * the accent colour, and reports a tap on a day to a listener. setMonthParams must run before
 * layout: it sets the month, the marked days and the first weekday, and works out the day count
 * and the blank cells before day 1. onMeasure, onDraw and onTouchEvent all use those values. reuse
 * clears the marks so the view can take another month.
 */
package com.welsalor.Limkokwing.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welsalor.Limkokwing.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One month as a grid of days, a row a week, with the days that have events marked. Its params
 * are "year", "month" (0-based) and "week_start", and one entry for each marked day.
 */
public class SimpleMonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView view, CalendarDay day);
    }

    private static final String[] WEEKDAYS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private int year;
    private int month;
    private int weekStart = Calendar.SUNDAY;
    private int offset;
    private int daysInMonth;
    private final Set<Integer> marked = new HashSet<>();
    private OnDayClickListener onDayClickListener;

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
        mark.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /**
     * Marks pile up across setMonthParams calls, so a reused view has to be cleared here before it
     * gets a new month's params.
     */
    public void reuse() {
        marked.clear();
        requestLayout();
    }

    public void setMonthParams(HashMap<String, Integer> params) {
        year = params.get("year");
        month = params.get("month");
        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        }
        // Any key made only of digits names a marked day, and the day number is that entry's
        // value, not its key.
        for (String key : params.keySet()) {
            if (key.matches("\\d+")) {
                marked.add(params.get(key));
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Gives the number of blank cells before day 1. For example, if the 1st is a Tuesday (3)
        // and weeks start on Sunday (1), offset is 2; with weeks starting Monday (2), it is 1.
        // Adding 7 keeps the value non-negative before the modulo.
        offset = (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        requestLayout();
    }

    private int rows() {
        // Divides the cells used by seven, rounding up: offset 5 with 31 days gives (5 + 31 + 6) /
        // 7 = 6 rows.
        return (offset + daysInMonth + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is one header row for the weekday initials plus one row for each week.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight * (rows() + 1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        text.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            // Rotates the initials so that the weekStart column comes first: weekStart 2 starts at
            // index 1, giving "M".
            canvas.drawText(WEEKDAYS[(weekStart - 1 + i) % 7], cell * (i + 0.5f), rowHeight * 0.65f, text);
        }
        for (int day = 1; day <= daysInMonth; day++) {
            int index = offset + day - 1;
            float x = cell * (index % 7 + 0.5f);
            // Row 0 holds the initials, so the week rows start one rowHeight down.
            float y = rowHeight * (index / 7 + 1);
            if (marked.contains(day)) {
                canvas.drawCircle(x, y + rowHeight / 2, rowHeight * 0.4f, mark);
                text.setColor(Color.WHITE);
            } else {
                text.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), x, y + rowHeight * 0.65f, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Subtracting 1 skips the header row, so a tap on the initials gives row -1 and is
            // ignored.
            int row = (int) (event.getY() / rowHeight) - 1;
            int column = (int) (event.getX() / (getWidth() / 7f));
            // Reverses the index used in onDraw: with offset 2, row 1 and column 3 give 7 + 3 - 2
            // + 1 = 9.
            int day = row * 7 + column - offset + 1;
            if (row >= 0 && day >= 1 && day <= daysInMonth && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, new CalendarDay(year, month, day));
            }
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }
}
