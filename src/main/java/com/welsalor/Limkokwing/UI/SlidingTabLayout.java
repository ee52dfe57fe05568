/*
 * Builds one TextView tab per adapter page in a horizontal LinearLayout strip when setViewPager is
 * called, and draws a bar under the selected tab after the tabs are drawn. Tapping a tab sets the
 * pager's current item. The pager's page-selected events update selected and redraw the bar. Each
 * pager event is also passed on to the optional listener from setOnPageChangeListener. Call
 * setDistributeEvenly before setViewPager, because tab widths are fixed as the tabs are added.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one a page of a ViewPager, titled by the adapter's page titles: a tap on a tab
 * shows its page, and a bar marks the page shown.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean distributeEvenly;
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setWillNotDraw(false);
        // The strip is the scroll view's only child. Because fillViewport is on, the strip is at
        // least as wide as the view, so evenly weighted tabs fill the row.
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(Color.WHITE);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Only the first color is used, and calling with no colors throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSelectedIndicatorColors(int... colors) {
        indicator.setColor(colors[0]);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        // The pager must already have an adapter, because a null adapter throws here.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            // 16dp of side padding and 12dp above and below; at density 2.0 that is 32px and 24px.
            tab.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // When evenly distributed, each tab has width 0 and weight 1, so all tabs share the
            // width equally; otherwise each tab is as wide as its title.
            strip.addView(tab, distributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                invalidate();
                if (listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        // Starts the bar on the pager's current page, because onPageSelected fires only on later
        // changes.
        selected = pager.getCurrentItem();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing until tabs exist, or when selected is past the last tab.
        if (selected < strip.getChildCount()) {
            android.view.View tab = strip.getChildAt(selected);
            // The bar is 3dp tall, so 9px at density 3, and spans the selected tab from its left
            // edge to its right edge along the view's bottom.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
        }
    }
}
