/*
 * Static helper that gives the screen height in pixels from the context's display metrics.
 */
package com.welsalor.Limkokwing.Utils;

import android.content.Context;

public class DisplayUtils {

    /** The screen's height in pixels. */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
