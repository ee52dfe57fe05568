/*
 * Shows a pager of month grids above a list of event rows, both filled from one calendar
 * web-service response. loadCalendar builds a run of months starting at the current month, copies
 * each returned day and its events into them, then flattens them into header and day rows for the
 * list. On phones, scrolling the list moves the pager and toolbar title to the row's month,
 * swiping the pager scrolls the list to that month's header, and tapping a day scrolls to that
 * day's row. On phones the list container can also be dragged, or toggled from the toolbar title,
 * between covering the month grid and sitting just below it, with an indicator icon rotated to
 * match. On tablets, tapping a day fills a separate container with that day's events.
 */
package com.welsalor.Limkokwing.Calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.ObservableRecyclerView;
import com.welsalor.Limkokwing.UI.ObservableScrollViewCallbacks;
import com.welsalor.Limkokwing.UI.ScrollState;
import com.welsalor.Limkokwing.UI.ScrollUtils;
import com.welsalor.Limkokwing.UI.TouchInterceptionFrameLayout;
import com.welsalor.Limkokwing.model.CalendarResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Of the callbacks implemented here, only onUpOrCancelMotionEvent does work; the day click used by
 * the pager is a separate listener set up in loadCalendar.
 */
public class CalendarFragment extends Fragment implements ObservableScrollViewCallbacks, SimpleMonthView.OnDayClickListener {

    /**
     * TOP means the list container has translation 0 and covers the month grid; MIDDLE means it is
     * translated down by the current month view's height (getAnchorYCalendar).
     */
    private static final int SLIDING_STATE_TOP = 0;
    private static final int SLIDING_STATE_MIDDLE = 1;

    /**
     * Used both to turn a span of years into a month count and to wrap month indices back into 0
     * to 11.
     */
    private static final int MONTHS_IN_YEAR = 12;

    private static final int ANCHOR_TOP = 0;

    /**
     * The indicator reaches this angle, in the negative direction, when the list sits at the
     * MIDDLE anchor.
     */
    private static final float MAX_ROTATION_DEGREE = 180;

    private Toolbar mToolbar;

    private ViewGroup mScrollable;
    private ViewGroup mActionBarMonthTitleContainer;
    private ImageView mImageViewMonthViewExpandIndicator;
    private ProgressBar mProgressBarLoading;
    private ViewStub mNoConnectionContainer;

    private LinearLayout llEventsContainer;

    private TextView tvChosenDayDate;

    private EventsAdapter mEventsAdapter;
    private ViewPager mMonthViewPager;
    private SimpleMonthAdapter mMonthViewPagerAdapter;
    private View rootView;

    private ObservableRecyclerView mObservableScrollable;
    private TouchInterceptionFrameLayout mInterceptionLayout;

    private boolean isConnected;

    /**
     * Flat row list for the events adapter: for each month, one header row followed by one row per
     * day that has data.
     */
    private List<ViewType> mViewTypeList = new ArrayList<>();

    /**
     * Row index of the current month's header in mViewTypeList; a tapped day's row is found by
     * adding to it.
     */
    private int mCurrentMonthPosition = 0;
    private Month mCurrentMonth = null;

    /**
     * Shared scratch calendar; updateToolbarTitle and updateChosenDayDate each overwrite its year,
     * month and day before reading the time.
     */
    private Calendar mCalendar;

    private int mSlidingState;
    /**
     * Translation at touch down; onMoveMotionEvent subtracts it to get mMovedDistanceY, whose sign
     * and size stickToAnchors uses as the drag direction and speed.
     */
    private float mInitialY;
    private float mMovedDistanceY;
    private int mActionBarSize;
    private int mSlidingSlop;
    /**
     * Set to the action bar height; its negative is the lowest Y at which the container still
     * takes touches.
     */
    private int mIntersectionHeight;

    private boolean isDestroyed = false;
    /**
     * Set by any move event and cleared on release, so a plain tap does not snap the container to
     * an anchor.
     */
    private boolean mMoved;
    /**
     * Flipped by each toolbar title tap and cleared whenever the container returns to TOP or rises
     * within the action bar height.
     */
    private boolean isExpanded = false;
    /**
     * True after a touch ends with the list still moving; the title tap stops that scroll before
     * repositioning.
     */
    private boolean isScrolling = false;

    private boolean isTablet = false;
    private Context context;

    /**
     * slideWithAnimation synchronizes on this object while it checks the translation and starts an
     * animator.
     */
    private final Object objectLocker = new Object();
    /**
     * Months in pager order: index 0 is the current month, and each following index is the next
     * calendar month.
     */
    private List<Month> monthsList = new ArrayList<>();
    /**
     * For each month index in monthsList, the row index of that month's header in mViewTypeList.
     */
    private List<Integer> positions = new ArrayList<>();

    /**
     * Months keyed by year * 100 + month number 1 to 12, so a year and a month give their Month
     * without a search.
     */
    private SparseArray<Month> monthSparseArray = new SparseArray<>();

    /**
     * Reads the tablet flag once; it decides which setup runs in onCreateView and whether the
     * toolbar title reacts to taps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Reports the "Calendar" screen to ApplicationsClass each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("Calendar", getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        // A view made again (e.g. from the back stack) loads afresh, with adapters for its new views.
        isDestroyed = false;
        mMonthViewPagerAdapter = null;
        mEventsAdapter = null;

        rootView = inflater.inflate(R.layout.activity_calendar, container, false);

        // The toolbar belongs to the activity, not to this layout, so the title view added to it
        // has to be removed again in onDestroyView.
        mToolbar = getActivity().findViewById(R.id.apptoolbar);

        mInterceptionLayout = rootView.findViewById(R.id.scroll_wrapper);
        mMonthViewPager = rootView.findViewById(R.id.monthViewPager);
        // Keeps up to nine pages on each side of the current one alive; the height code still
        // checks for a missing month view.
        mMonthViewPager.setOffscreenPageLimit(9);

        mScrollable = rootView.findViewById(R.id.scroll);

        mProgressBarLoading = rootView.findViewById(R.id.progressBarLoading);

        mNoConnectionContainer = rootView.findViewById(R.id.stub_no_connection);

        // Must be set before setupToolbar, whose first title update writes into this calendar.
        mCalendar = Calendar.getInstance();

        setupToolbar();

        mSlidingSlop = getResources().getDimensionPixelSize(R.dimen.sliding_slop);
        mActionBarSize = getActionBarSize();
        // The interception threshold in shouldInterceptTouchEvent is derived from this value.
        mIntersectionHeight = mActionBarSize;

        // Tablets get a plain list and a separate events panel; phones get the observable list
        // with drag handling.
        if (isTablet){
            setupTabletViewElements();
        } else {
            setupPhoneViewElements();
        }

        // Runs on every view creation, so a view made again always requests the calendar anew.
        loadCalendar();

        return rootView;
    }

    /**
     * Also removes the month title from the activity toolbar, so the next setupToolbar finds no
     * calendarTitle view and inflates a fresh one.
     */
    @Override
    public void onDestroyView() {
        // Clear the activity's frame container
        ViewGroup parent = getActivity().findViewById(R.id.frame_container);
        if (parent != null) {
            parent.removeAllViews();
        }
        if (mToolbar != null && mActionBarMonthTitleContainer != null){
            mToolbar.removeView(mActionBarMonthTitleContainer);
        }

        // The calendar response may arrive after this point,
        // so it checks this flag before touching the views
        isDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Tablet list rows only respond through the day-tap listener set in loadCalendar; no scroll
     * callbacks or drag handling are attached.
     */
    private void setupTabletViewElements() {
        // container for events
        llEventsContainer = rootView.findViewById(R.id.linearLayout_events_container);

        // header for chosen date
        tvChosenDayDate = rootView.findViewById(R.id.textView_chosen_date);

        ((RecyclerView)mScrollable).setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupPhoneViewElements() {
        // On phones the layout's scroll view must be an ObservableRecyclerView, or this cast
        // throws.
        mObservableScrollable = (ObservableRecyclerView) mScrollable;
        mObservableScrollable.setScrollViewCallbacks(this);
        mObservableScrollable.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Keeps the pager and toolbar title on the month of the row at the list's upper edge while
        // the list scrolls.
        mObservableScrollable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int absDy = Math.abs(dy);
                // Looks for the row at point (dx, |dy|), which for small scroll steps is the row
                // at the top-left; for example dx 0 and dy -12 probes (0, 12). With no row there,
                // the position is NO_POSITION.
                final int position = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(dx, absDy));
                if (position == RecyclerView.NO_POSITION){
                    return;
                }
                // A header row carries its Month; the pager and title update are posted so they
                // run after the current scroll pass.
                if (mEventsAdapter.getItem(position) instanceof CalendarMonthTitleHeaderView){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            final CalendarMonthTitleHeaderView monthTitleHeaderView = (CalendarMonthTitleHeaderView) mEventsAdapter.getItem(position);
                            mCurrentMonth = (Month) monthTitleHeaderView.getObject();
                            mMonthViewPager.setCurrentItem(mMonthViewPagerAdapter.getObjectPosition(mCurrentMonth));
                            // Month numbers are stored as strings 1 to 12, while Calendar months
                            // are 0-based, hence the minus one: "3" becomes 2, March.
                            updateToolbarTitle(Integer.parseInt(mCurrentMonth.getYear()), Integer.parseInt(mCurrentMonth.getMonthNumber()) - 1);
                        }
                    });
                } else {
                    // Any other row is a day row; its month is read from the first event's month
                    // string and compared with mCurrentMonth's number as strings.
                    CalendarEventView monthView = (CalendarEventView) mEventsAdapter.getItem(position);
                    Day day = (Day) monthView.getObject();
                    String month = day.getEvents().get(0).getMonth();
                    // Nothing happens until a header or a page change has set mCurrentMonth, and
                    // nothing happens while the month is unchanged.
                    if (mCurrentMonth != null && !mCurrentMonth.getMonthNumber().equals(month)){
                        int monthPosition = mMonthViewPagerAdapter.getPosition(month);
                        mCurrentMonth = mMonthViewPagerAdapter.getMonthItem(monthPosition);
                        mMonthViewPager.setCurrentItem(monthPosition);
                        updateToolbarTitle(Integer.parseInt(mCurrentMonth.getYear()), Integer.parseInt(mCurrentMonth.getMonthNumber()) - 1);
                    }
                }
            }
        });

        // The interception layout takes drags so the list container itself can slide over the
        // month grid.
        if (mInterceptionLayout != null)
            mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);

        mSlidingState = SLIDING_STATE_TOP;
        // The TOP state is applied without animation after the first layout, once the views have
        // been measured.
        if (mInterceptionLayout != null)
            ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout, new Runnable() {
                @Override
                public void run() {
                    changeSlidingState(mSlidingState, false);
                }
            });
    }

    /**
     * Reuses a calendarTitle view already in the toolbar, otherwise inflates one and adds it
     * filling the toolbar.
     */
    private void setupToolbar(){
        if (mToolbar != null){
            ViewCompat.setElevation(mToolbar, 10.0f);
            if (mToolbar.findViewById(R.id.calendarTitle) == null){
                mActionBarMonthTitleContainer = (ViewGroup) LayoutInflater
                        .from(context)
                        .inflate(R.layout.toolbar_calendar_title, mToolbar, false);
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mToolbar.addView(mActionBarMonthTitleContainer, layoutParams);
            } else {
                mToolbar.findViewById(R.id.calendarTitle).setVisibility(View.VISIBLE);
                mActionBarMonthTitleContainer = mToolbar.findViewById(R.id.calendarTitle);
            }

            // The title starts at the current month and year as read from mCalendar.
            updateToolbarTitle(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));
            mImageViewMonthViewExpandIndicator = mActionBarMonthTitleContainer.findViewById(R.id.imageViewMonthViewExpandIndicator);
            if (!isTablet){
                // Phone only: each title tap toggles isExpanded and moves the container between
                // TOP and MIDDLE.
                mActionBarMonthTitleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isExpanded = !isExpanded;
                        // Stops a running fling first, so the scroll below is not overridden by
                        // it.
                        if (isScrolling){
                            mObservableScrollable.stopScroll();
                        }
                        // Snaps the list to its first visible row before the container moves.
                        mObservableScrollable.scrollVerticallyToPosition(((LinearLayoutManager) mObservableScrollable.getLayoutManager()).findFirstVisibleItemPosition());
                        if(mSlidingState == SLIDING_STATE_TOP)
                            changeSlidingState(SLIDING_STATE_MIDDLE, true);
                        else
                            changeSlidingState(SLIDING_STATE_TOP, true);
                        isScrolling = false;
                    }
                });
            }
            // Tablets never slide the container, so the indicator is hidden.
            if (isTablet){
                mImageViewMonthViewExpandIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects a 0-based month. Day 1 is set so the date is valid for any month, and the text shows
     * month and year without the day.
     */
    private void updateToolbarTitle(int year, int month){
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        long milliseconds = mCalendar.getTimeInMillis();
        ((TextView) mActionBarMonthTitleContainer.findViewById(R.id.textViewMonthTitle)).setText(DateUtils.formatDateRange(context, milliseconds, milliseconds, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY));
    }

    /**
     * This and the three setters below change visibility only for a non-null view whose visibility
     * differs.
     */
    private void setConnectionContainerVisibility(int visibility){
        if (mNoConnectionContainer != null && mNoConnectionContainer.getVisibility() != visibility){
            mNoConnectionContainer.setVisibility(visibility);
        }
    }

    private void setProgressBarLoadingVisibility(int visibility){
        if (mProgressBarLoading != null && mProgressBarLoading.getVisibility() != visibility){
            mProgressBarLoading.setVisibility(visibility);
        }
    }

    private void setInterceptionLayoutVisibility(int visibility){
        if (mInterceptionLayout != null && mInterceptionLayout.getVisibility() != visibility){
            mInterceptionLayout.setVisibility(visibility);
        }
    }

    private void setMonthViewPagerVisibility(int visibility){
        if (mMonthViewPager != null && mMonthViewPager.getVisibility() != visibility){
            mMonthViewPager.setVisibility(visibility);
        }
    }

    /**
     * Shows only the progress bar while the request runs, then passes the student user name and
     * password from StudentActivity to the calendar request.
     */
    private void loadCalendar(){

        setConnectionContainerVisibility(View.GONE);
        setProgressBarLoadingVisibility(View.VISIBLE);
        setInterceptionLayoutVisibility(View.GONE);
        setMonthViewPagerVisibility(View.GONE);

        ApplicationsClass.startLoadTime();

        WebServices.getInstance().getCalendar(new BaseCallback<CalendarResponse>() {
            @Override
            public void onResponse(CalendarResponse response) {

                // The month run starts from today's month and year.
                Calendar c = Calendar.getInstance();
                int loopCounter = 0;

                if (response != null){
                    try {
                        List<CalendarResponse.Calendar.Month> months = response.getCalendar().getMonths();
                        // Count of months = (first returned month's year - current year + 1) * 12.
                        // If that year is the current year this gives 12; one year later, 24. An
                        // earlier year gives zero or less, so no months are built.
                        loopCounter = ((Integer.valueOf(months.get(0).getYear()) - c.get(Calendar.YEAR) +1) * MONTHS_IN_YEAR);
                        int loopMonth = c.get(Calendar.MONTH);
                        monthsList.clear();
                        positions.clear();
                        monthSparseArray.clear();
                        for (int i = 0; i < loopCounter; i++) {
                            Month month = new Month();
                            // Wraps from the current 0-based month. With loopMonth 10 (November)
                            // and i 3: (3 + 10) % 12 = 1, February, stored as "2".
                            int monthLooper = ((i % MONTHS_IN_YEAR) + loopMonth) % MONTHS_IN_YEAR;
                            int looperWithMonth = monthLooper + 1;
                            month.setMonthNumber(String.valueOf(looperWithMonth));
                            // Year = current year + whole years passed + carry. With loopMonth 10:
                            // i 3 gives carry 1, the next year; i 14 gives 1 + (2 + 10) / 12 = 2,
                            // a January two years on.
                            month.setYear(String.valueOf(c.get(Calendar.YEAR) + i / MONTHS_IN_YEAR + (((i % MONTHS_IN_YEAR) + loopMonth)/MONTHS_IN_YEAR)));
                            // The key is year * 100 + the month number 1 to 12, so the same month of
                            // two years keeps two entries.
                            monthSparseArray.put(Integer.parseInt(month.getYear()) * 100 + looperWithMonth, month);
                            monthsList.add(month);
                        }

                        // Copies each returned month's days and events into the matching pre-built
                        // Month, found through the sparse array.
                        for (int i = 0; i < months.size(); i++) {
                            int monthNumber = Integer.valueOf(months.get(i).getMonth_num());
                            // If a returned month has no key, get returns null and indexOf
                            // gives -1. get(-1) then throws, and the catch below handles it.
                            int index = monthsList.indexOf(monthSparseArray.get(Integer.valueOf(months.get(i).getYear()) * 100 + monthNumber));
                            Month monthHaveValue = monthsList.get(index);
                            List<CalendarResponse.Calendar.Month.Day> list = months.get(i).getDay();
                            for (int j = 0; j < list.size(); j++) {
                                // Each returned day becomes a Day holding only its date; its
                                // events are then copied field by field.
                                Day day = new Day();
                                day.setDate(list.get(j).getDate());
                                // Days are appended in response order, and that order is the row
                                // order in the list.
                                monthHaveValue.getDays().add(day);
                                List<CalendarResponse.Calendar.Month.Day.Event> events = months.get(i).getDay().get(j).getEvent();
                                for (int k = 0; k < events.size(); k++) {
                                    Event event = new Event();
                                    event.setCategory(events.get(k).getCategory());
                                    event.setDate(events.get(k).getDate());
                                    event.setDay(events.get(k).getDay());
                                    event.setDescription(events.get(k).getDescription());
                                    event.setEndTime(events.get(k).getEnd_time());
                                    event.setMonth(events.get(k).getMonth());
                                    event.setStartTime(events.get(k).getStart_time());
                                    event.setTitle(events.get(k).getTitle());
                                    event.setYear(events.get(k).getYear());
                                    day.getEvents().add(event);
                                }
                            }
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                        // Any parse failure sets the destroyed flag. The calendar then stays
                        // hidden until the fragment's view is made again.
                        isDestroyed = true;
                    }
                    // After the view is gone, or after a parse failure, nothing below touches the
                    // views.
                    if (!isDestroyed){
                        // The pager adapter is created once per view; later loads from the same
                        // view pass it the rebuilt month list.
                        if (mMonthViewPagerAdapter == null){
                            if (monthsList != null && monthsList.size() > 0){
                                mMonthViewPagerAdapter = new SimpleMonthAdapter(getActivity(), monthsList);
                                mMonthViewPager.setAdapter(mMonthViewPagerAdapter);
                                // Taps on days in the pager go to this listener, which works out
                                // the day's row or event panel.
                                mMonthViewPagerAdapter.setOnDayClickListener(new SimpleMonthView.OnDayClickListener() {
                                    @Override
                                    public void onDayClick(SimpleMonthView monthView, final CalendarDay calendarDay) {

                                        // Posted to the list's queue so the scroll or panel update
                                        // runs after the tap has been handled.
                                        mScrollable.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Calendar day months are zero-based, while the
                                                // sparse array keys' month part is one-based.
                                                Month chosenMonth = monthSparseArray.get(calendarDay.getYear() * 100 + calendarDay.getMonth() + 1);
                                                // A day without a matching Day entry leaves hasEvent
                                                // false and position 0.
                                                int position = 0;
                                                boolean hasEvent = false;
                                                if (!chosenMonth.getDays().isEmpty()){
                                                    ArrayList<Day> days = chosenMonth.getDays();
                                                    if (days.isEmpty()){
                                                        return;
                                                    }
                                                    for (Day day : days) {
                                                        // Day dates are compared as strings with the day
                                                        // number, so day 5 matches "5" but not "05".
                                                        if (day.getDate().equals(String.valueOf(calendarDay.getDay()))) {
                                                            position = chosenMonth.getDays().indexOf(day);
                                                            hasEvent = true;
                                                            break;
                                                        }
                                                    }
                                                }

                                                // Phone branch: the day's row sits after the month
                                                // header at mCurrentMonthPosition. With the header
                                                // at row 20 and the day at index 2, the list scrolls
                                                // to row 23 and the container then covers the grid.
                                                if (mObservableScrollable != null){
                                                    if (!hasEvent){
                                                        return;
                                                    }
                                                    mObservableScrollable.scrollVerticallyToPosition(position + 1 + mCurrentMonthPosition);
                                                    changeSlidingState(SLIDING_STATE_TOP, true);
                                                } else {
                                                    // Tablet branch: sets the date header and shows the
                                                    // day's events; null events leave the panel empty.
                                                    updateChosenDayDate(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
                                                    createEventView(llEventsContainer, hasEvent ? chosenMonth.getDays().get(position).getEvents() : null);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            mMonthViewPagerAdapter.notifyDataChanged(monthsList);
                        }

                        // Rows are rebuilt from scratch on each load.
                        if (!mViewTypeList.isEmpty()) mViewTypeList.clear();

                        int month_counter = monthsList.size();
                        for (int i = 0; i < month_counter; i++) {
                            Month month = monthsList.get(i);
                            CalendarMonthTitleHeaderView monthTitleHeaderView = new CalendarMonthTitleHeaderView(getActivity(), month);
                            mViewTypeList.add(monthTitleHeaderView);
                            // Records the header's row index before that month's day rows follow
                            // it.
                            positions.add(mViewTypeList.indexOf(monthTitleHeaderView));

                            ArrayList<Day> orderDays = month.getDays();

                            int day_counter = orderDays.size();
                            for (int j = 0; j < day_counter; j++) {
                                Day day = orderDays.get(j);

                                CalendarEventView calendarEventView = new CalendarEventView(getActivity(), day);
                                mViewTypeList.add(calendarEventView);
                            }
                        }

                        mMonthViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            // isDragging becomes true when a drag turns into settling and false
                            // when settling ends idle, so onPageSelected can tell user swipes from
                            // programmatic page changes.
                            boolean isDragging = false;
                            int previousState = ViewPager.SCROLL_STATE_IDLE;

                            @Override
                            public void onPageSelected(final int position) {
                                // A user swipe scrolls the list to the month's header, updates the
                                // title and fits the pager height to the new month.
                                if (isDragging){
                                    mCurrentMonth = monthsList.get(position);
                                    mScrollable.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The observable list exists only on phones.
                                            if (mObservableScrollable == null){
                                                // Skipped on tablets, which have no observable list.
                                                return;
                                            }
                                            try {
                                                // An index outside positions throws, and the catch
                                                // then scrolls to the top and resets the header
                                                // index to 0.
                                                mCurrentMonthPosition = positions.get(position);
                                                mObservableScrollable.scrollVerticallyToPosition(positions.get(position) == null ? 0 : positions.get(position));
                                            } catch (Exception ex){
                                                mCurrentMonthPosition = 0;
                                                mObservableScrollable.scrollVerticallyToPosition(0);
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    if (mCurrentMonth != null){
                                        updateToolbarTitle(Integer.parseInt(mCurrentMonth.getYear()), Integer.parseInt(mCurrentMonth.getMonthNumber()) - 1);
                                    }
                                    updateViewPagerHeight(position);
                                } else {
                                    // A programmatic change, such as the list-scroll sync above,
                                    // only records the header row, and only while not expanded.
                                    if (!isExpanded){
                                        mCurrentMonthPosition = positions.get(position);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                // Only the transitions that bracket a drag change the flag; other
                                // transitions just update previousState.
                                if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING)
                                    isDragging = true;
                                else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE)
                                    isDragging = false;

                                previousState = state;
                            }
                        });

                        // The events adapter is also created once per view; the tablet list is a
                        // plain RecyclerView and is set through a cast.
                        if (mEventsAdapter == null){
                            mEventsAdapter = new EventsAdapter(getActivity(), mViewTypeList);
                            if (mScrollable instanceof ObservableRecyclerView){
                                mObservableScrollable.setAdapter(mEventsAdapter);
                            } else {
                                ((RecyclerView)mScrollable).setAdapter(mEventsAdapter);
                            }
                        } else {
                            mEventsAdapter.notifyDataChanged(mViewTypeList);
                        }

                        setInterceptionLayoutVisibility(View.VISIBLE);
                        setMonthViewPagerVisibility(View.VISIBLE);

                        // Fits the pager to the first month's view once layout has run.
                        updateViewPagerHeight(0);
                    } else {
                        // A parse failure or a destroyed view keeps the calendar hidden.
                        setInterceptionLayoutVisibility(View.GONE);
                        setMonthViewPagerVisibility(View.GONE);
                    }
                }

                // Reached for any response, including null or failed parsing.
                setProgressBarLoadingVisibility(View.GONE);
            }

            @Override
            public void onFailure(String e) {
                // A failed request shows the no-connection view, whose button loads again.
                setProgressBarLoadingVisibility(View.GONE);
                // Making the stub visible inflates its layout, after which the no_connection view
                // inside it can be found.
                setConnectionContainerVisibility(View.VISIBLE);
                View noConnection = rootView.findViewById(R.id.no_connection);
                noConnection.setVisibility(View.VISIBLE);
                // Retry calls loadCalendar again, which hides this view and shows the progress
                // bar.
                noConnection.findViewById(R.id.retrybutton).setOnClickListener(CalendarFragment.this::retry);
            }
        }, StudentActivity.getStudent_user_name(), StudentActivity.getStudent_password());
    }

    /**
     * Month grids can differ in height, so after layout the pager takes the height of that page's
     * month view; when expanded the container also slides to that height to sit just below the
     * grid.
     */
    private void updateViewPagerHeight(final int position){
        ScrollUtils.addOnGlobalLayoutListener(mMonthViewPager, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mMonthViewPager.getLayoutParams();
                if (mMonthViewPagerAdapter != null){
                    SimpleMonthView monthView = mMonthViewPagerAdapter.getMonthView(position);
                    if (monthView != null){
                        float h = monthView.getHeight();
                        layoutParams.height = (int) h;
                        mMonthViewPager.setLayoutParams(layoutParams);
                        if (isExpanded){
                            slideWithAnimation(h);
                        }
                    }
                }
            }
        });
    }

    /**
     * Click target for the retry button; the view argument is unused.
     */
    private void retry(View v){
        loadCalendar();
    }

    /**
     * Creates a view for each event in the list.
     */
    private void createEventView(final ViewGroup viewGroup, ArrayList<Event> events){
        // Old views are cleared before the empty check, so a day with no events shows an empty
        // panel.
        if (viewGroup.getChildCount() > 0){
            viewGroup.removeAllViews();
        }

        if (events == null || events.isEmpty()){
            return;
        }

        Resources r = getResources();
        // Both arrays are indexed by category - 1: category "1" uses index 0. A category must
        // parse as an integer from 1 up to the arrays' lengths.
        TypedArray bgEventDrawableResources = r.obtainTypedArray(R.array.bg_event_array);
        String[] eventTypes = r.getStringArray(R.array.events_types_array);

        // create view for single event
        // view data consists of:
        // 1. Event name TextView
        // 2. Event type TextView

        // LinearLayout for each event
        LinearLayout llEvent;
        // Each event becomes a padded vertical layout with its title above its type label.
        TextView tvEventName;
        TextView tvEventType;

        int resourceId;
        String eventType;

        LinearLayout.LayoutParams param;

        for (int i = 0; i < events.size(); i++) {
            int padding = (int) r.getDimension(R.dimen.activity_horizontal_margin);
            llEvent = new LinearLayout(context);
            llEvent.setOrientation(LinearLayout.VERTICAL);

            // event name
            tvEventName = new TextView(context);
            // event type
            tvEventType = new TextView(context);

            // getResourceId returns -1 when the array has no resource at that index.
            resourceId = bgEventDrawableResources.getResourceId(Integer.parseInt(events.get(i).getCategory()) - 1, -1);
            eventType = eventTypes[Integer.parseInt(events.get(i).getCategory()) - 1];

            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            llEvent.setPadding(padding, padding, padding, padding);

            llEvent.setBackground(r.getDrawable(resourceId));

            // Title and type are styled differently: the title through a style resource, the type
            // only by white text color.
            tvEventName.setTextAppearance(context, R.style.eventLabelStyle);

            tvEventType.setTextColor(ContextCompat.getColor(context, android.R.color.white));

            tvEventName.setText(events.get(i).getTitle());

            tvEventType.setText(eventType);

            llEvent.addView(tvEventName, 0);
            llEvent.addView(tvEventType, 1);

            // Adding at index i keeps the events in list order.
            viewGroup.addView(llEvent, i, param);
        }

        // The typed array is recycled after all events are built.
        bgEventDrawableResources.recycle();
    }

    /**
     * Takes a 0-based month from the tapped day and shows the full date with year above the tablet
     * events panel.
     */
    private void updateChosenDayDate(int year, int month, int day){
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);

        long milliseconds = mCalendar.getTimeInMillis();

        tvChosenDayDate.setText(DateUtils.formatDateRange(context, milliseconds, milliseconds, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }

    /**
     * Only logs the selected date.
     */
    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
        Log.e("Day Selected", calendarDay.getDate().toString());
    }

    /**
     * Required by ObservableScrollViewCallbacks; scroll offsets are not used here.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * Records whether the list is still moving. When expanded and the list stops or moves down,
     * the MIDDLE state is reset to TOP, and expansion ends once the container is within the action
     * bar height.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        isScrolling = scrollState != ScrollState.STOP;
        if ((scrollState == ScrollState.STOP || scrollState == ScrollState.DOWN) && isExpanded){
            if (mSlidingState == SLIDING_STATE_MIDDLE){
                mSlidingState = SLIDING_STATE_TOP;
            }
            if (ViewCompat.getY(mInterceptionLayout) <= mActionBarSize){
                isExpanded = false;
            }
        }
    }

    /**
     * Maps the state to an anchor translation and indicator angle. Both branches leave the
     * indicator at -180 for MIDDLE and 0 for TOP, since rotateWithAnimation negates its argument
     * and the direct path passes it already negated.
     */
    private void changeSlidingState(int slidingState, boolean animated){
        mSlidingState = slidingState;
        float anchorPoint;
        float rotation;
        switch (slidingState){
            case SLIDING_STATE_TOP:
                anchorPoint = ANCHOR_TOP;
                rotation = 0.0f;
                break;
            case SLIDING_STATE_MIDDLE:
                anchorPoint = getAnchorYCalendar();
                rotation = MAX_ROTATION_DEGREE;
                break;
            default:
                anchorPoint = ANCHOR_TOP;
                rotation = 0.0f;
        }
        if (animated){
            slideWithAnimation(anchorPoint);
            rotateWithAnimation(rotation);
        } else {
            slideTo(anchorPoint);
            rotateBy(-rotation);
        }
        // Reaching TOP always ends expansion, whichever path led here.
        if (slidingState == SLIDING_STATE_TOP) isExpanded = false;
    }

    /**
     * On release after a drag, chooses an anchor from direction and speed. A move larger than the
     * slop counts as fast: with slop 30, a downward move of 40 while above the anchor goes to
     * MIDDLE. A zero move does nothing.
     */
    private void stickToAnchors() {
        if (0 < mMovedDistanceY) {
            // down
            if (mSlidingSlop < mMovedDistanceY) {
                // fast
                if (ViewCompat.getTranslationY(mInterceptionLayout) < getAnchorYCalendar()) {
                    // Fast downward move that stopped short of the anchor goes to MIDDLE.
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                }
            } else {
                // slow
                if (getAnchorYCalendar() < ViewCompat.getTranslationY(mInterceptionLayout)) {
                    // Slow downward move goes to MIDDLE only when past the anchor, otherwise back
                    // to TOP.
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                    isExpanded = false;
                }
            }
        } else if (mMovedDistanceY < 0) {
            // up
            if (mMovedDistanceY < -mSlidingSlop) {
                // fast
                if (getAnchorYCalendar() < ViewCompat.getTranslationY(mInterceptionLayout)) {
                    // Fast upward move returns to TOP unless the container is still past the
                    // anchor.
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                } else {
                    changeSlidingState(SLIDING_STATE_TOP, true);
                    isExpanded = false;
                }
            } else {
                // slow
                if (ViewCompat.getTranslationY(mInterceptionLayout) < getAnchorYCalendar()) {
                    // Slow upward move above the anchor goes to MIDDLE.
                    changeSlidingState(SLIDING_STATE_MIDDLE, true);
                    isExpanded = false;
                }
            }
        }
    }

    /**
     * Decides when the container takes touches to slide itself instead of letting the list scroll,
     * and moves and snaps it during the drag.
     */
    private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY) {

            // Threshold is minus the action bar height; the container's Y must be above it for
            // interception.
            int intersectionHeight = -mIntersectionHeight;
            // Intercepts while expanded, or while the upper end of the list is below the action bar
            if(isExpanded){
                // While expanded, drags are taken whenever the container's Y is above the
                // threshold.
                return intersectionHeight < (int) ViewCompat.getY(mInterceptionLayout);
            }
            else{
                // Otherwise drags are taken only when the container sits lower than the action bar
                // height, so near the top the list scrolls normally.
                return !(ViewCompat.getY(mInterceptionLayout) <= mActionBarSize) && intersectionHeight < (int) ViewCompat.getY(mInterceptionLayout);
            }
        }

        @Override
        public void onDownMotionEvent(MotionEvent ev) {
            // Starting translation, used to compute how far this drag has moved.
            mInitialY = ViewCompat.getTranslationY(mInterceptionLayout);
        }

        @Override
        public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
            // Adds the vertical move to the current translation, then clamps it between ANCHOR_TOP
            // and the current month's height.
            float translationY = ViewCompat.getTranslationY(mInterceptionLayout) + diffY;
            mMoved = true;
            if(translationY < ANCHOR_TOP){
                translationY = ANCHOR_TOP;
            } else if(translationY > getAnchorYCalendar()){
                translationY = getAnchorYCalendar();
            }

            slideTo(translationY);

            // Indicator angle is proportional to the slide: with the anchor at 600 and translation
            // 300, the angle is -90; at the anchor it is -180.
            float rotation = - Math.abs(Math.min((translationY /getAnchorYCalendar()) * MAX_ROTATION_DEGREE, MAX_ROTATION_DEGREE));
            rotateBy(rotation);

            // Measured from the actual translation after clamping, not from the raw finger move.
            mMovedDistanceY = ViewCompat.getTranslationY(mInterceptionLayout) - mInitialY;
        }

        @Override
        public void onUpOrCancelMotionEvent(MotionEvent ev) {
            // Only a real drag snaps to an anchor; a tap leaves the container where it is.
            if (mMoved)
                stickToAnchors();

            // Ends expansion once the container is within the action bar height.
            if(ViewCompat.getTranslationY(mInterceptionLayout) <= mActionBarSize){
                    isExpanded = false;
                }

            mMoved = false;
        }
    };

    /**
     * Moves the container and, while it is not below the anchor, resizes it so its bottom stays at
     * the screen bottom: screen 1920, translation 600, action bar 168 and status bar 72 give a
     * height of 1080.
     */
    private void slideTo(float translationY){
        ViewCompat.setTranslationY(mInterceptionLayout, translationY);

        // Compared as whole pixels, so fractional animation steps at the anchor still resize.
        if ((int)translationY <= (int) getAnchorYCalendar()){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
            layoutParams.height = getScreenHeight() - ((int)translationY + mActionBarSize + getStatusBarHeight());
            mInterceptionLayout.requestLayout();
        }
    }

    /**
     * Angles from -180 to 0 always apply; any other angle applies only while expanded.
     */
    private void rotateBy(float rotation){
        if (isExpanded || (rotation <= 0 && rotation >= -MAX_ROTATION_DEGREE)){
            ViewCompat.setRotation(mImageViewMonthViewExpandIndicator, rotation);
        }
    }

    /**
     * Animates the translation over 200 ms, and each frame goes through slideTo so the container
     * height follows. It is skipped when the whole-pixel translation already equals the anchor.
     */
    private void slideWithAnimation (final float anchorPoint){
        synchronized (objectLocker) {
            if ((int) ViewCompat.getTranslationY(mInterceptionLayout) != (int) anchorPoint) {
                ValueAnimator valueAnimator = ValueAnimator
                        .ofFloat(ViewCompat.getTranslationY(mInterceptionLayout), anchorPoint)
                        .setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value is converted to text and parsed back into a float.
                        slideTo(Float.parseFloat(animation.getAnimatedValue().toString()));
                    }
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * Target angle is the argument negated: 180 from an angle of 0 animates 0 to -180 over 200 ms.
     * It is skipped when the indicator is already at that angle.
     */
    private void rotateWithAnimation(final float rotation){
        if (rotation != -ViewCompat.getRotation(mImageViewMonthViewExpandIndicator)){
            ValueAnimator animator = ValueAnimator.ofFloat(ViewCompat.getRotation(mImageViewMonthViewExpandIndicator), -rotation).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    rotateBy(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
                }
            });
            animator.start();
        }
    }

    /**
     * Height of the current month's view, falling back to the pager's height when there is no
     * adapter or that page's view is absent; before layout this is 0.
     */
    private float getAnchorYCalendar(){
        if (mMonthViewPagerAdapter == null){
            return mMonthViewPager.getHeight();
        } else {
            return mMonthViewPagerAdapter.getMonthView(mMonthViewPager.getCurrentItem()) != null ? mMonthViewPagerAdapter.getMonthView(mMonthViewPager.getCurrentItem()).getHeight() : mMonthViewPager.getHeight();
        }
    }

    /**
     * Reads actionBarSize as a pixel size, or -1 when the attribute is missing.
     */
    private int getActionBarSize(){
        TypedValue actionBarTypedValue = new TypedValue();
        int[] attr = {R.attr.actionBarSize};
        TypedArray typedArray = context.obtainStyledAttributes(actionBarTypedValue.data, attr);
        int result = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();
        return result;
    }

    /**
     * Looks up the system status_bar_height dimension by name, giving 0 when it is not found.
     */
    private int getStatusBarHeight(){
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * The context must be a StudentActivity, or the cast throws; the height comes from the default
     * display's metrics.
     */
    private int getScreenHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((StudentActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
