/*
 * Sets a view's background to a drawable resource, looked up through ContextCompat so it is
 * resolved against the given context.
 */
package com.welsalor.Limkokwing.Utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class ViewUtils {

    public static void setBackground(View view, Context context, @DrawableRes int drawable) {
        view.setBackground(ContextCompat.getDrawable(context, drawable));
    }
}
