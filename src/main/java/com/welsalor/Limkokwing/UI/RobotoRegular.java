/*
 * Loads Roboto Regular from the app's assets for each instance inflated from layout XML; this view
 * has only the constructor that takes attributes.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font roboto/Roboto-Regular.ttf.
 */
public class RobotoRegular extends AppCompatTextView {

    public RobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "roboto/Roboto-Regular.ttf"));
    }
}
