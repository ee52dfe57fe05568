/*
 * Stand-in for the PicassoPalette library, which no registry here serves (README: stubs/).
 * Written from the app's calls: Picasso.get().load(url).into(imageView,
 * PicassoPalette.with(url, imageView).use(profile).intoBackground(view, swatch)). When the
 * picture has loaded it takes the picture's palette (androidx.palette) and paints the view
 * with the chosen swatch's colour.
 */
package com.github.florent37.picassopalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

public class PicassoPalette implements Callback {

    /** Profiles, as use() takes them. */
    public interface Profile {
        int VIBRANT = 0, VIBRANT_DARK = 1, VIBRANT_LIGHT = 2, MUTED = 3, MUTED_DARK = 4, MUTED_LIGHT = 5;
    }

    /** Swatch colours, as intoBackground() takes them. */
    public interface Swatch {
        int RGB = 0, TITLE_TEXT_COLOR = 1, BODY_TEXT_COLOR = 2;
    }

    private final ImageView imageView;
    private int profile = Profile.VIBRANT;
    private final List<View> backgrounds = new ArrayList<>();
    private final List<Integer> swatches = new ArrayList<>();

    private PicassoPalette(ImageView imageView) {
        this.imageView = imageView;
    }

    public static PicassoPalette with(String url, ImageView imageView) {
        return new PicassoPalette(imageView);
    }

    public PicassoPalette use(int profile) {
        this.profile = profile;
        return this;
    }

    public PicassoPalette intoBackground(View view, int swatch) {
        backgrounds.add(view);
        swatches.add(swatch);
        return this;
    }

    @Override
    public void onSuccess() {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch[] byProfile = {palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(), palette.getLightVibrantSwatch(),
                palette.getMutedSwatch(), palette.getDarkMutedSwatch(), palette.getLightMutedSwatch()};
        Palette.Swatch chosen = byProfile[profile];
        if (chosen == null) {
            chosen = palette.getDominantSwatch();
        }
        if (chosen == null) {
            return;
        }
        for (int i = 0; i < backgrounds.size(); i++) {
            int swatch = swatches.get(i);
            backgrounds.get(i).setBackgroundColor(swatch == Swatch.TITLE_TEXT_COLOR ? chosen.getTitleTextColor()
                    : swatch == Swatch.BODY_TEXT_COLOR ? chosen.getBodyTextColor() : chosen.getRgb());
        }
    }

    @Override
    public void onError(Exception e) {
    }
}
