/*
 * A ScrollView that takes a touch gesture away from its children only when that gesture moves more
 * vertically than horizontally, so sideways drags stay with the child views.
 */
package com.welsalor.Limkokwing.Profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private final GestureDetector mGestureDetector;

    public CustomScrollView(Context context, AttributeSet attrs )
    {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Interception needs two yeses: the ScrollView's own decision, and the gesture detector,
        // whose onScroll answers true only for mostly vertical movement.
        return super.onInterceptTouchEvent( event ) && mGestureDetector.onTouchEvent( event );
    }

    // Only treats mostly vertical scrolls as scrolls of this view
    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 10 and distanceY 4 returns false, so the child keeps the
            // event; distanceX 2 and distanceY 9 returns true.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
