/*
 * Shows search results as one list in which items whose type is "LABEL" are plain section headers
 * and all other items are tappable cards. assignItems swaps in the list to show. getItemViewType
 * chooses a layout per row, and onBindViewHolder fills it. A tapped card builds an Intent for the
 * course, news or FAQ detail screen from that item's fields. The Intent goes to the ISelectedItem
 * callback together with a request code, and the callback starts the screen.
 */
package com.welsalor.Limkokwing.Search.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.Courses.CourseDetailsActivity;
import com.welsalor.Limkokwing.FAQ.FAQActivity;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Search.DataModels.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request codes passed to ISelectedItem.openSelectedItem so the receiver can tell a course,
     * FAQ or news result apart.
     */
    private static final int COURSERESULT = 22;
    private static final int FAQRESULT = 24;
    private static final int NEWSRESULT = 25;
    private Context mContext;
    private List<SearchItem> mSearchList;
    /**
     * View type numbers returned by getItemViewType; onCreateViewHolder gives the card layout only
     * to NORMAL_VIEW_TYPE and the label layout to any other value.
     */
    private int NORMAL_VIEW_TYPE = 0;
    private int LABEL_VIEW = 1;
    ISelectedItem mISelectedItem;

    public SearchAdapter(Context context, ISelectedItem mISelectedItem) {
        mContext = context;
        this.mISelectedItem = mISelectedItem;
        mSearchList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, not a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void assignItems(List<SearchItem> items) {
        mSearchList = items;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == NORMAL_VIEW_TYPE) {
            return new SearchItemViewHolder(inflater.inflate(R.layout.search_card, parent, false));
        } else {
            return new SearchLabelViewHolder(inflater.inflate(R.layout.search_result, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the same "LABEL" test as getItemViewType, so the cast below matches the holder that
        // onCreateViewHolder made for this row; a null item type throws here.
        if (mSearchList.get(position).getItemType().equals("LABEL")) {

            SearchLabelViewHolder labelHolder = (SearchLabelViewHolder) holder;
            labelHolder.labelTV.setText(mSearchList.get(position).getTitle());

        } else {

            SearchItemViewHolder searchItemViewHolder = (SearchItemViewHolder) holder;
            searchItemViewHolder.labelTV.setText(mSearchList.get(position).getTitle());

            searchItemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Types other than COURSE, NEWS and FAQ match no case, so tapping such a card
                    // does nothing; each case builds an Intent and leaves starting it to the
                    // callback.
                    switch (mSearchList.get(position).getItemType()) {

                        case "COURSE":

                            Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                            intent.putExtra("title", mSearchList.get(position).getTitle());
                            intent.putExtra("url", "https://www.campus.example/" + mSearchList.get(position).getUrl());
                            mISelectedItem.openSelectedItem(COURSERESULT, intent);

                            break;

                        case "NEWS":

                            intent = new Intent(mContext, NewsItemActivity.class);
                            intent.putExtra("news_title", mSearchList.get(position).getTitle());
                            // A search hit carries no date, so none is shown.
                            intent.putExtra("date", "");
                            intent.putExtra("url", "https://www.campus.example/" + mSearchList.get(position).getUrl());
                            intent.putExtra("picture", "");
                            mISelectedItem.openSelectedItem(NEWSRESULT, intent);


                            break;

                        case "FAQ":
                            intent = new Intent(mContext, FAQActivity.class);
                            intent.putExtra("question", mSearchList.get(position).getTitle());
                            // The FAQ screen receives the item's excerpt as its answer text.
                            intent.putExtra("answer", mSearchList.get(position).getExcerpt());
                            intent.putExtra("url", "https://www.campus.example/" + mSearchList.get(position).getUrl());
                            mISelectedItem.openSelectedItem(FAQRESULT, intent);


                            break;
                    }


                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mSearchList.size();
    }


    @Override
    public int getItemViewType(int position) {

        if (mSearchList.get(position).getItemType().equals("LABEL")) {
            return LABEL_VIEW;
        }
        return NORMAL_VIEW_TYPE;
    }


    /**
     * Implemented by the host screen, which receives the prepared Intent with one of the request
     * codes above; the adapter itself never starts an activity.
     */
    public interface ISelectedItem {
        void openSelectedItem(int result, Intent intent);
    }


}
