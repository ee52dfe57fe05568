/*
 * Pages through a list of image URLs in a ViewPager, one page per URL. instantiateItem inflates a
 * page, lets Picasso load the URL into its image, adds it to the container and returns the view
 * itself as the page key. destroyItem removes that view, and isViewFromObject matches a page by
 * equality. getCount reads the size of the list passed to the constructor on each call.
 */
package com.welsalor.Limkokwing.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welsalor.Limkokwing.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PagerSlider extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> images;

    public PagerSlider(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.images.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.item_image_slider, container, false);
        ImageView imageView = view.findViewById(R.id.item_image_slider_img);
        Picasso.get().load(images.get(position)).into(imageView);
        container.addView(view);
        return view;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
