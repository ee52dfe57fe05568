package com.welsalor.Limkokwing.UI;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * White text whose opacity can be changed, for a title that appears as the toolbar turns opaque.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private int alpha = 255;

    public AlphaForegroundColorSpan() {
        super(Color.WHITE);
    }

    /** 0 (clear) to 255 (opaque). */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(Color.argb(alpha, 255, 255, 255));
    }
}
