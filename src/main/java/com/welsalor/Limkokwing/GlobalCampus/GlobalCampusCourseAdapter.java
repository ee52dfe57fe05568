/*
 * Shows global campus courses as cards, where position 0 is a header card and every other position
 * is a course row. onCreateViewHolder picks the layout by view type, and a tap on a row opens
 * GlobalCampusCourseDetailsActivity with that entry's title, image URL and course URL.
 * onBindViewHolder loads each picture with Picasso and, once the bitmap arrives, tints the card
 * from the bitmap's muted palette swatch. The header also renders its title text as HTML in a web
 * view, styled by a stylesheet from the app assets.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.CustomWebView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

class GlobalCampusCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The list reference given to the constructor is kept, so changes the caller makes to that
     * list show up here; index 0 always feeds the header.
     */
    private ArrayList<GlobalCampusCourse> items;
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_ROW = 1;
    /**
     * Used to start the details activity when a row is tapped.
     */
    private Context context;

    public GlobalCampusCourseAdapter(ArrayList<GlobalCampusCourse> courses, Context context)
    {
        items = courses;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        // getItemViewType returns the header type only for position 0.
        if (viewType == ITEM_TYPE_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_web_card, null);
            return new HeaderViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_regular_card, parent, false);

            // The listener looks the entry up by the position passed at tap time. For example,
            // tapping the third card (position 2) sends the title, image URL and course URL of
            // items.get(2).
            return new CourseViewHolder(view, new CourseViewHolder.SelectedListener()
            {
                @Override
                public void onSelected(View itemView, int position)
                {
                    Intent intent = new Intent(context, GlobalCampusCourseDetailsActivity.class);
                    intent.putExtra("title", items.get(position).getTitle());
                    intent.putExtra("imageURL", items.get(position).getImageURL());
                    intent.putExtra("courseDetailsURL", items.get(position).getCourseURL());
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_HEADER)
        {
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // The header picture is requested both straight into the image view and into the
            // Target below, whose bitmap also sets the card colour.
            Picasso.get().load(items.get(position).getImageURL()).into(viewHolder.cardImage);
            Picasso.get().load(items.get(position).getImageURL()).into(new Target()
            {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
                {
                    if (bitmap != null)
                    {
                        viewHolder.cardImage.setImageBitmap(bitmap);
                        // Palette generation runs off the calling thread and reports back through
                        // onGenerated.
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener()
                        {
                            @Override
                            public void onGenerated(Palette palette)
                            {
                                // Only the muted swatch is used. When the palette has none, the
                                // card keeps its current colour.
                                Palette.Swatch vibrantSwatch = palette.getMutedSwatch();
                                if (vibrantSwatch != null)
                                    viewHolder.card.setCardBackgroundColor(vibrantSwatch.getRgb());
                            }
                        });
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable)
                {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {

                }

            });
            String css = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";
            String content = css + items.get(position).getTitle();
            viewHolder.courseDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);


        }
        else
        {
            final CourseViewHolder viewHolder = (CourseViewHolder) holder;
            viewHolder.cardName.setText(items.get(position).getTitle());

            // The holder keeps its Target, which Picasso holds only weakly, and a rebind cancels
            // the holder's earlier load.
            if (viewHolder.target != null)
            {
                Picasso.get().cancelRequest(viewHolder.target);
            }
            viewHolder.target = new Target()
            {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
                {

                    if (bitmap != null)
                    {
                        viewHolder.courseImage.setImageBitmap(bitmap);
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener()
                        {
                            @Override
                            public void onGenerated(Palette palette)
                            {
                                Palette.Swatch vibrantSwatch = palette.getMutedSwatch();
                                if (vibrantSwatch != null)
                                {
                                    // The swatch's title text colour is chosen to contrast with
                                    // its own RGB, which keeps the name readable on the tinted
                                    // card.
                                    viewHolder.cardName.setTextColor(vibrantSwatch.getTitleTextColor());
                                    viewHolder.cardView.setCardBackgroundColor(vibrantSwatch.getRgb());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable)
                {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {

                }
            };
            // The request starts only after the new Target is stored in the holder, so the next
            // rebind can cancel exactly this load.
            Picasso.get().load(items.get(position).getImageURL()).into(viewHolder.target);


        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // For example, position 0 maps to the header type and positions 1, 2 and onward map to
        // rows.
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_ROW;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        ImageView cardImage;
        CardView card;
        CustomWebView courseDescriptionWebView;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            card = itemView.findViewById(R.id.cardView);
            cardImage = itemView.findViewById(R.id.cardImage);
            courseDescriptionWebView = itemView.findViewById(R.id.courseDescriptionWebView);
            // An alpha of 1 out of 255 makes the web view background almost fully transparent, so
            // the card colour shows behind the HTML.
            courseDescriptionWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
    }
}
