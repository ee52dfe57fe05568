/*
 * Keeps a running vertical scroll offset by adding up each scroll delta, and reports it to at most
 * one ObservableScrollViewCallbacks. A down event, seen in onInterceptTouchEvent before any child
 * gets it, marks the start of a drag and saves the offset. Each later onScrolled reports the new
 * offset, flagged as the first one after that down. An up or cancel compares the offset with the
 * saved one to report which way the content went.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its ObservableScrollViewCallbacks how far it has scrolled, when a
 * touch starts, and which way it went when the touch ends.
 */
public class ObservableRecyclerView extends RecyclerView {

    private ObservableScrollViewCallbacks callbacks;
    /**
     * Built only from dy values, so scrolls of 30 then -10 leave 20.
     */
    private int scrollY;
    private int downScrollY;
    private boolean dragging;
    private boolean firstScroll;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Scrolls so that the item at position is at the top. */
    public void scrollVerticallyToPosition(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollY += dy;
        if (callbacks != null) {
            // firstScroll is true only for the first report after a down, because it is cleared
            // right after that report.
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // These flags are changed only while callbacks are set.
            firstScroll = dragging = true;
            downScrollY = scrollY;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null && (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            // Example: down at offset 100, up at 250 gives UP; up at 40 gives DOWN; no change
            // gives STOP.
            callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
        }
        return super.onTouchEvent(ev);
    }
}
