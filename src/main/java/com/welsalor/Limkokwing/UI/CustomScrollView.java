package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The results page's name for Profile.CustomScrollView, which scrolls only with mostly vertical
 * gestures.
 */
public class CustomScrollView extends com.welsalor.Limkokwing.Profile.CustomScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
