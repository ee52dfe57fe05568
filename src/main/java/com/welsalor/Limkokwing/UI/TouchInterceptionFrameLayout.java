/*
 * Lets one listener decide, from the down point and each move's offset from it, whether this
 * layout takes a gesture away from its children. The down position is saved in
 * onInterceptTouchEvent, and both the decision and the later moves are measured from it. Once the
 * layout has the gesture, onTouchEvent passes moves and the final up or cancel to the listener and
 * consumes them. With no listener set, nothing is intercepted and touches go to FrameLayout.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that asks its listener whether to take over a touch gesture from its children,
 * and then hands it the gesture's moves.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

    public interface TouchInterceptionListener {
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }

    private TouchInterceptionListener listener;
    private float downX;
    private float downY;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterceptionListener(TouchInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                listener.onDownMotionEvent(ev);
                // Returning true here takes the whole gesture at once. On a down there is no
                // movement yet, so moving is false and both offsets are zero.
                return listener.shouldInterceptTouchEvent(ev, false, 0, 0);
            case MotionEvent.ACTION_MOVE:
                // Example: down at (50, 200) and a move to (55, 140) gives diffX 5 and diffY -60.
                return listener.shouldInterceptTouchEvent(ev, true, ev.getX() - downX, ev.getY() - downY);
            default:
                // Up, cancel and extra-pointer events never start interception.
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the gesture when this layout handles the down itself, so the moves that
                // follow are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // downX and downY still hold the down point saved during interception.
                listener.onMoveMotionEvent(ev, ev.getX() - downX, ev.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onUpOrCancelMotionEvent(ev);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
