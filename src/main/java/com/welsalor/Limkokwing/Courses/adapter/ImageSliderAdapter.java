package com.welsalor.Limkokwing.Courses.adapter;

import android.content.Context;

import com.welsalor.Limkokwing.News.PagerSlider;

import java.util.ArrayList;

/**
 * The picture gallery of a course or an article: News.PagerSlider does the work.
 */
public class ImageSliderAdapter extends PagerSlider {

    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        super(context, images);
    }
}
