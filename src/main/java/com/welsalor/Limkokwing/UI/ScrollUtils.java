/*
 * Static helper that defers work until a view has been laid out, for example to read its measured
 * size.
 */
package com.welsalor.Limkokwing.UI;

import android.view.View;
import android.view.ViewTreeObserver;

public class ScrollUtils {

    /** Runs runnable once, after view's next layout. */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so later layout passes do not run runnable again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
