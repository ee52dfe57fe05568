/*
 * A single static helper builds each card and appends it to a container.
 */
package com.welsalor.Limkokwing.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.welsalor.Limkokwing.R;

/**
 * Builds the cards of the global-campus pages.
 */
public class CardConstructor {

    /** Adds to container a card with the picture at imageUrl over the HTML; onClick may be null. */
    public static void creatWebCardView(LinearLayout container, String html, String imageUrl, View.OnClickListener onClick, Context context) {
        // With attachToRoot false the card gets the container's layout parameters but is not
        // added, so it joins the container only at the end, once filled.
        View card = LayoutInflater.from(context).inflate(R.layout.view_web_card, container, false);
        ImageView image = card.findViewById(R.id.cardImage);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).into(image);
        }
        CustomWebView body = card.findViewById(R.id.courseDescriptionWebView);
        // The base URL is the asset folder, so the relative href style.css resolves to
        // assets/style.css; the link tag comes first so the stylesheet applies to the whole body.
        body.loadDataWithBaseURL("file:///android_asset/", "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + html,
                "text/html", "utf-8", null);
        if (onClick != null) {
            ((CardView) card.findViewById(R.id.cardView)).setOnClickListener(onClick);
        }
        container.addView(card);
    }
}
