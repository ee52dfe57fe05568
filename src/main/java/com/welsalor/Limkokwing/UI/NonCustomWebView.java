package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView for the HTML sections whose links open outside the app.
 */
public class NonCustomWebView extends WebView {

    public NonCustomWebView(Context context) {
        super(context);
    }

    public NonCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
