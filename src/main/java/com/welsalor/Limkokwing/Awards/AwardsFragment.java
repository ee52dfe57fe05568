/*
 * Lists awards in a grid: loadAwards asks WebServices for the awards, turns each entry into an
 * AwardsItems, stores the list and a last-update label in DataGrid, and hands a new AwardsAdapter
 * to the RecyclerView. The loading, no-connection and swipe-refresh views share state: swipe
 * starts disabled, is enabled after a successful load and while the first grid item is fully
 * visible, and is disabled on failure. The retry button and pull-to-refresh both call loadAwards
 * again. Tapping a card opens AwardsActivity with the item's fields as extras and a shared-element
 * transition on its picture.
 */
package com.welsalor.Limkokwing.Awards;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.model.awards.AwardsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AwardsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds the first award's name, not a date; time holds the response's last-modified time, and
     * the two form the label saved in DataGrid.
     */
    private String date = null;
    private String time = null;
    /**
     * Replaced by a new adapter on each successful response.
     */
    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RelativeLayout no_connection, loading;
    private ArrayList<AwardsItems> awardsItems;

    private SwipeRefreshLayout refreshLayout;

    public AwardsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so fields survive rotation while
        // onCreateView rebuilds the views and reloads.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the host's frame container and hides this fragment's loading overlay, refresh
        // spinner and list as its view is torn down.
        ViewGroup frameContainer = getActivity().findViewById(R.id.frame_container);


        if (frameContainer != null) {
            frameContainer.removeAllViews();
        }
        loading.setVisibility(View.GONE);
        hideSwipeProgress();
        mRecyclerView.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.awards_view, container, false);

        ApplicationsClass.updateAnalytics("Awards",getActivity());


        // Sets the title on both host activity types through their static setters.
        MaterialBaseActivity.setToolbarTitle("Awards");
        StudentActivity.setToolbarTitle("Awards");


        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        // The span count comes from a resource integer, so it can differ by screen configuration.
        mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.awards_span_count));
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Button retry = rootView.findViewById(R.id.retrybutton);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        // Leaves swipe disabled until the first load succeeds.
        setupPuller();
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                no_connection.setVisibility(View.GONE);
                retry();
            }
        });

        // Turns pull-to-refresh on and off as the grid scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // pull-to-refresh only while the first item is fully visible
                if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    enableSwipe();

                } else {
                    disableSwipe();
                }
            }
        });
        // The load callbacks touch these views, so they are found before loadAwards is first
        // called.
        no_connection = rootView.findViewById(R.id.no_connection);
        no_connection.setVisibility(View.GONE);
        loading = rootView.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);


        // The overlay covers the grid while the first request runs.
        loading.setVisibility(View.VISIBLE);
        loadAwards();

        return rootView;
    }

    private void loadAwards() {
        // Reset before the request, so during loading and after a failure the field holds no stale
        // items.
        awardsItems = new ArrayList<>();
        WebServices.getInstance().getAwards(new BaseCallback<AwardsModel>() {
            @Override
            public void onResponse(AwardsModel AwardModel) {
                // A null model leaves the loading overlay and swipe state as they are.
                if(AwardModel!=null) {
                    // Each answer fills a list of its own, so two loads never add to one list.
                    awardsItems = new ArrayList<>();
                    // Example: with awards [A, B], date becomes A's name; with none it is null.
                    date = AwardModel.getAward().size() > 0 ? AwardModel.getAward().get(0).getName() : null;
                    time = AwardModel.getLast_modified_time();
                    System.out.println("Values of Time: "+date+"\n"+time);
                    // With no awards the label starts with the text "null", because a null String
                    // is concatenated.
                    DataGrid.setAward_last_update_date(getActivity(),date+" "+time);
                    if(AwardModel.getAward().size()>0){
                        // Copies five fields per award; the background colour stays 0 until the
                        // card is bound.
                        for (int i = 0; i < AwardModel.getAward().size(); i++) {
                            AwardsItems awardsItem = new AwardsItems();
                            awardsItem.setAward_title(AwardModel.getAward().get(i).getName());
                            awardsItem.setAward_date(AwardModel.getAward().get(i).getDate());
                            awardsItem.setAward_picture(AwardModel.getAward().get(i).getPicture());
                            awardsItem.setAward_url(AwardModel.getAward().get(i).getUrl());
                            awardsItem.setAward_share(AwardModel.getAward().get(i).getShare());

                            awardsItems.add(awardsItem);
                        }

                    }
                    // Kept for search as well.
                    DataGrid.setAwardsItems(getActivity(), awardsItems);
                    // A new adapter per response replaces whatever list was shown before.
                    mAdapter = new AwardsAdapter(awardsItems);
                    mRecyclerView.setAdapter(mAdapter);

                    loading.setVisibility(View.GONE);
                    enableSwipe();
                    hideSwipeProgress();
                    ApplicationsClass.updateAnalyticsTime("Screens Loading","Awards","Awards List",getActivity());
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure hides the overlay and spinner, blocks pull-to-refresh and shows the
                // retry layout.
                loading.setVisibility(View.GONE);
                disableSwipe();
                hideSwipeProgress();
                no_connection.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hides the retry layout and reloads; the loading overlay is not shown, so the screen stays
     * empty until the answer arrives.
     */
    private void retry() {
        no_connection.setVisibility(View.GONE);
        loadAwards();
    }



    private void setupPuller() {
        initSwipeOptions();

    }


    /**
     * Registers this fragment as the refresh listener and starts with swipe disabled.
     */
    private void initSwipeOptions() {

        refreshLayout.setOnRefreshListener(this);
        disableSwipe();
    }

    /**
     * The null checks let these helpers run safely before refreshLayout has been found.
     */
    private void hideSwipeProgress() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void enableSwipe() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
    }

    private void disableSwipe() {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }
    }


    /**
     * Binds the item list to grid cards; it holds the list it was given, so each load's list gets
     * its own adapter.
     */
    class AwardsAdapter extends RecyclerView.Adapter<AwardsAdapter.AwardsViewHolder> {

        private final ArrayList<AwardsItems> data;


        AwardsAdapter(ArrayList<AwardsItems> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return data != null ? data.size() : 0;
        }

        @Override
        public AwardsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.awards_grid_row, parent, false);
            return new AwardsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AwardsViewHolder holder, int position) {
            final AwardsItems awardsitem = data.get(position);
            holder.vTitle.setText(awardsitem.getAward_title());
            holder.vTitle.setTextColor(Color.WHITE);

            // Picasso loads the picture, then PicassoPalette paints the title panel with the muted
            // dark swatch once the bitmap arrives.
            Picasso.get()
                    .load(awardsitem.getAward_picture())
                    .into(holder.vImageView, PicassoPalette.with(awardsitem.getAward_picture(), holder.vImageView)
                            .use(PicassoPalette.Profile.MUTED_DARK)
                            .intoBackground(holder.vAward_details, PicassoPalette.Swatch.RGB));
            // Records the panel's solid colour at bind time into the item; onClick forwards it as
            // card_color when it is non-zero.
            awardsitem.setBackgroundColor(holder.vAward_details.getSolidColor());
        }

        class AwardsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            final ImageView vImageView;
            final TextView vTitle;
            final RelativeLayout vAward_details;

            AwardsViewHolder(View v) {
                super(v);
                vImageView = v.findViewById(R.id.awards_picture);
                vAward_details =  v.findViewById(R.id.award_background);
                vTitle =  v.findViewById(R.id.award_title);

                v.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // The adapter position maps the tapped card back to its item.
                AwardsItems awardsitem = data.get(getAdapterPosition());
                Intent i = new Intent(getActivity(), AwardsActivity.class);
                i.putExtra("news_title", awardsitem.getAward_title());
                i.putExtra("date", awardsitem.getAward_date());
                i.putExtra("url", awardsitem.getAward_url());
                i.putExtra("picture", awardsitem.getAward_picture());
                i.putExtra("share", awardsitem.getAward_share());
                int bColor = awardsitem.getBackgroundColor();

                // A non-zero colour makes AwardsActivity colour its title band directly; 0 makes
                // it take the colour from the picture.
                if (bColor != 0) {
                    i.putExtra("card_color", bColor);

                } else {
                    i.putExtra("card_color", 0);
                    i.putExtra("text_color", 0);
                }

                // Animates the tapped picture into the next screen as the shared element named
                // awardItem.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                vImageView,
                                "awardItem");

                ActivityCompat.startActivity(getActivity(), i, options.toBundle());
            }


        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner already shows progress, so the loading overlay is hidden before
        // reloading.
        loading.setVisibility(View.GONE);
        loadAwards();
    }
}
