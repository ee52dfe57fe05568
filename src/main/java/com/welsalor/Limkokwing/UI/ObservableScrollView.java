/*
 * Passes a ScrollView's scroll position and touch phases to at most one Callbacks instance, when
 * one is set. Each scroll change is reported twice: first as the new top offset alone, then with
 * the view and its old and new positions. Touches reach the callbacks before the ScrollView
 * handles them. An up calls onUpMotionEvent and then onUpOrCancelMotionEvent, while a cancel calls
 * only the second.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its Callbacks where it has scrolled to and when it is touched.
 */
public class ObservableScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int scrollY);

        void onScrollChangedPosition(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);

        void onDownMotionEvent();

        void onUpOrCancelMotionEvent();

        void onUpMotionEvent();
    }

    private Callbacks callbacks;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t);
            // l and t are the new horizontal and vertical offsets; oldl and oldt are the ones
            // before this change.
            callbacks.onScrollChangedPosition(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                    callbacks.onUpMotionEvent();
                    callbacks.onUpOrCancelMotionEvent();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    callbacks.onUpOrCancelMotionEvent();
                    break;
            }
        }
        // The callbacks return nothing and cannot consume the event, so the ScrollView still
        // scrolls as usual.
        return super.onTouchEvent(ev);
    }
}
