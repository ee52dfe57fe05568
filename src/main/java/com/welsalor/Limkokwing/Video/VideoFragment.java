/*
 * Fragment that lists videos in a RecyclerView and opens the chosen one in a player. On view
 * creation it first tries the list cached by DataGrid. If nothing is cached, it checks
 * connectivity and fetches the list through a Retrofit VideosAPI call. It then turns each item
 * into a string map keyed by the KEY_ constants, caches the list and builds a new VideoAdapter. A
 * failure or a missing network shows a no-connection panel whose retry button repeats the fetch.
 * Pull-to-refresh starts disabled and is enabled only while the first row is fully visible, and
 * scroll depth is reported to analytics at 25, 50, 75 and 100 percent.
 */
package com.welsalor.Limkokwing.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.videos.VideosModel;
import com.welsalor.Limkokwing.remote.ServiceGenerator;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.welsalor.Limkokwing.remote.requests.VideosAPI;
import com.github.florent37.picassopalette.PicassoPalette;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class VideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Map keys read by the adapter. loadVideos writes the same literal strings, so changing a
     * constant here without changing those puts would leave the adapter reading nulls.
     */
    static final String KEY_DATE = "Published";
    static final String KEY_THUMBNAIL = "Picture";
    static final String KEY_PLAYLIST = "VideoId";
    static final String KEY_TITLE = "Title";
    static final String KEY_DESC = "Description";

    VideoAdapter adapter;
    RelativeLayout loading;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Highest scroll milestone already sent to analytics. It only rises, so each of 25, 50, 75 and
     * 100 is reported at most once per fragment instance.
     */
    private int maxScrolled;

    /**
     * Only one of the two layout managers is set, chosen by ApplicationsClass.isTablet(). The
     * scroll listener consults the matching one, so that check must give the same answer in both
     * places.
     */
    private LinearLayoutManager mLayoutManager;
    GridLayoutManager manager;

    /**
     * List currently backing the adapter; loadVideos replaces it with a fresh empty list before
     * each request.
     */
    private ArrayList<HashMap<String, String>> videoItems;
    /**
     * Scratch map, reassigned for each item in loadVideos; the adapter's own lookups use local
     * variables.
     */
    private HashMap<String, String> map;
    private RelativeLayout no_connection;

    @Override
    public void onResume() {
        super.onResume();

        MaterialBaseActivity.setToolbarTitle("Videos");
        StudentActivity.setToolbarTitle("Videos");
    }

    /**
     * Kept so that onDestroyView can cancel a request that is still in flight.
     */
    private Call<VideosModel> call;

    /**
     * Retaining the instance keeps fields such as maxScrolled and call across configuration
     * changes, while onCreateView still runs again and rebuilds every view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment
        setRetainInstance(true);
    }

    /**
     * getActivity() is dereferenced directly, so this relies on the fragment still being attached
     * when its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSwipeProgress();
        mRecyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        if (call != null) {
            call.cancel();
        }

        // Removes every child of the host activity's frame_container, not just this fragment's
        // view. The null check covers host layouts without that container.
        ViewGroup vg = getActivity().findViewById(R.id.frame_container);
        if (vg != null) {
            vg.removeAllViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.video_view, container, false);
        ApplicationsClass.updateAnalytics("Videos", getActivity());

        MaterialBaseActivity.setToolbarTitle("Videos");
        StudentActivity.setToolbarTitle("Videos");

        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Tablets get a two-column grid. The span lookup makes position 0 fill both columns, so
        // the first video is a wide header and the rest pair up; for example, positions 1 and 2
        // share the second row.
        if (ApplicationsClass.isTablet()) {
            manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            mRecyclerView.setLayoutManager(manager);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        Button retrybutton = rootView.findViewById(R.id.retrybutton);

        refreshLayout = rootView.findViewById(R.id.swipe_container);

        // Registers this fragment as the refresh listener and keeps swiping disabled until data is
        // shown.
        setupPuller();

        retrybutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                no_connection.setVisibility(View.GONE);
                retry();
            }

        });

        // no_connection and loading must be found before loadData runs, because loadData shows or
        // hides both.
        no_connection = rootView.findViewById(R.id.no_connection);
        no_connection.setVisibility(View.GONE);

        loading = rootView.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        loadData();

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // max scroll = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()

                // percentage = recyclerView.computeVerticalScrollOffset() / max scroll

                int maxScroll = mRecyclerView.computeVerticalScrollRange() -
                        mRecyclerView.computeVerticalScrollExtent();
                // For example, a range of 3000, an extent of 1000 and an offset of 500 give 500 *
                // 100 / 2000 = 25. maxScroll is 0 when the content fits on screen, and the guard
                // then avoids dividing by zero.
                int percentage = maxScroll > 0
                        ? (mRecyclerView.computeVerticalScrollOffset() * 100 / maxScroll)
                        : 0;

                Log.i("check", "percentage = " + percentage);
                // A milestone fires only when some onScrolled call computes exactly that integer.
                // Once a higher milestone is recorded, lower ones no longer pass the maxScrolled
                // check.
                if (percentage == 25) {
                    if (maxScrolled < percentage) {
                        maxScrolled = percentage;
                        ApplicationsClass.createAnalyticsEvent("Videos", "Scroll - 25%",
                                "Videos - 25%", getActivity());
                    }
                } else if (percentage == 50) {
                    if (maxScrolled < percentage) {
                        maxScrolled = percentage;
                        ApplicationsClass.createAnalyticsEvent("Videos", "Scroll - 50%",
                                "Videos - 50%", getActivity());
                    }
                } else if (percentage == 75) {
                    if (maxScrolled < percentage) {
                        maxScrolled = percentage;

                        ApplicationsClass.createAnalyticsEvent("Videos", "Scroll - 75%",
                                "Videos - 75%", getActivity());
                    }
                } else if (percentage == 100) {
                    if (maxScrolled < percentage) {
                        maxScrolled = percentage;
                        ApplicationsClass.createAnalyticsEvent("Videos", "Scroll - 100%",
                                "Videos - 100%", getActivity());
                    }
                }

                // Swipe-to-refresh is allowed only while the first item is completely visible, so
                // a downward pull in mid-list scrolls instead of refreshing.
                if (ApplicationsClass.isTablet()) {
                    if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                        enableSwipe();
                    } else {
                        disableSwipe();
                    }
                } else {
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        enableSwipe();
                    } else {
                        disableSwipe();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        return rootView;

    }

    private void setupPuller() {
        // Initialize the SwipeRefreshLayout and options
        initSwipeOptions();
    }

    /**
     * A cached list takes priority and causes no network request. Only a null cache, not an empty
     * list, falls through to the connectivity check and the fetch.
     */
    private void loadData() {
        ArrayList<HashMap<String, String>> videoItems = DataGrid.getVideoItems(getActivity());
        if (videoItems != null) {
            loading.setVisibility(View.VISIBLE);
            adapter = new VideoAdapter(videoItems);
            mRecyclerView.setAdapter(adapter);
            this.videoItems = videoItems;
            loading.setVisibility(View.GONE);
            enableSwipe();
        } else {
            if (checkInternetConnection()) {
                loading.setVisibility(View.VISIBLE);
                loadVideos();
            } else {
                NoInternetDialog();
            }
        }
    }

    private void loadVideos() {

        // From here until a non-empty response builds a new adapter, this field no longer refers
        // to the list the adapter shows.
        videoItems = new ArrayList<>();

        VideosAPI videosAPI = ServiceGenerator.createService(VideosAPI.class);

        call = videosAPI.loadVideos();

        // Cache and adapter are updated only for a non-empty item list. A null model or an empty
        // list leaves the list as it is, but still ends the loading overlay and the refresh.
        call.enqueue(new BaseCallback<VideosModel>() {

            @Override
            public void onResponse(VideosModel videosModel) {
                loading.setVisibility(View.GONE);
                hideSwipeProgress();
                if (videosModel != null) {
                    if (videosModel.getItem() != null) {
                        if (videosModel.getItem().size() > 0) {

                            // Each item becomes one map with the five keys. Values are copied
                            // without checks, so a null field becomes a null map entry.
                            for (int i = 0; i < videosModel.getItem().size(); i++) {
                                map = new HashMap<>();
                                map.put("Title", videosModel.getItem().get(i).getTitle());
                                map.put("Description", videosModel.getItem().get(i).getDescription());
                                map.put("VideoId", videosModel.getItem().get(i).getVideoId());
                                map.put("Picture", videosModel.getItem().get(i).getPicture());
                                map.put("Published", videosModel.getItem().get(i).getPublished());

                                // adding HashList to ArrayList
                                videoItems.add(map);
                            }

                            // This cache write lets the next loadData, for instance when the
                            // screen is opened again, skip the network.
                            DataGrid.setVideoItems(getActivity(), videoItems);


                            ApplicationsClass.updateAnalyticsTime("Screens Loading",
                                    "Videos", "Videos List", getActivity());

                            adapter = new VideoAdapter(videoItems);
                            mRecyclerView.setAdapter(adapter);
                            loading.setVisibility(View.GONE);
                            enableSwipe();
                            hideSwipeProgress();

                        }
                    }
                }
            }

            @Override
            public void onFailure(String responseDesc) {
                // The list and adapter keep whatever they showed before, but the no-connection
                // panel appears and swiping is disabled.
                hideSwipeProgress();

                NoInternetDialog();
            }
        });

    }

    /**
     * With swiping disabled, the retry button is the only way to fetch again after this panel
     * appears.
     */
    private void NoInternetDialog() {
        disableSwipe();
        no_connection.setVisibility(View.VISIBLE);
    }

    /**
     * A network counts as usable only when one is active, available and connected. With no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    private boolean checkInternetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            System.out.println("Internet Connection Not Present");
            return false;
        }
    }

    /**
     * Same path as the uncached branch of loadData, but the cache is not consulted, so it always
     * fetches when online.
     */
    private void retry() {
        no_connection.setVisibility(View.GONE);
        if (checkInternetConnection()) {
            loading.setVisibility(View.VISIBLE);
            loadVideos();
        } else {
            NoInternetDialog();
        }
    }

    /**
     * enableSwipe is later called once data is shown, and by the scroll listener whenever the top
     * row is fully visible.
     */
    private void initSwipeOptions() {

        refreshLayout.setOnRefreshListener(this);
        disableSwipe();
    }

    /**
     * refreshLayout is null until onCreateView has run, so these three helpers do nothing before
     * then.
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
     * A pull refresh goes straight to the network without a connectivity check. The refresh
     * spinner shows progress instead of the loading overlay, and onResponse or onFailure stops it.
     */
    @Override
    public void onRefresh() {
        // Refresh items
        loading.setVisibility(View.GONE);
        loadVideos();
    }


    /**
     * Holds the list it is given by reference and never notifies changes, so the fragment builds a
     * new adapter for each new list.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        private final ArrayList<HashMap<String, String>> data;

        VideoAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * The row layout is chosen by the same tablet check used for the layout manager.
         */
        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                               int itemType) {
            View itemView;
            if (ApplicationsClass.isTablet()) {
                itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.video_listrow_tablet, viewGroup, false);
            } else {
                itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.video_listrow, viewGroup, false);
            }
            return new VideoAdapter.VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(VideoAdapter.VideoViewHolder holder,
                                     int position) {

            HashMap<String, String> map = data.get(position);

            holder.title.setText(map.get(KEY_TITLE));
            String fullDate = Utils.formatDate(map.get(KEY_DATE), "yyyy MMMM dd");
            holder.date.setText(fullDate);

            holder.date.setAlpha(.5f);
            holder.title.setTextColor(Color.WHITE);
            holder.date.setTextColor(Color.WHITE);

            // Picasso loads the thumbnail, and PicassoPalette paints card_color with the RGB of
            // the image's muted-dark swatch, so the white title and half-transparent date stay
            // readable on it.
            Picasso.get()
                    .load(map.get(KEY_THUMBNAIL))
                    .into(holder.thumb_image, PicassoPalette.with(map.get(KEY_THUMBNAIL),
                            holder.thumb_image)
                            .use(PicassoPalette.Profile.MUTED_DARK)
                            .intoBackground(holder.card_color,
                                    PicassoPalette.Swatch.RGB));

        }

        /**
         * The whole row is the click target. The child views are found once here and reused on
         * every bind.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView title;
            final TextView date;
            final LinearLayout card_color;
            final ImageView thumb_image;

            VideoViewHolder(View v) {
                super(v);
                title = (TextView) v
                        .findViewById(R.id.video_title);

                date = (TextView) v
                        .findViewById(R.id.video_date);

                card_color = (LinearLayout) v
                        .findViewById(R.id.card_color);

                thumb_image = (ImageView) v
                        .findViewById(R.id.video_picture);

                v.setOnClickListener(this);
            }

            public void onClick(View v) {
                ApplicationsClass.createAnalyticsEvent("Videos", "Click", "Play Video", getActivity());
                HashMap<String, String> map = data.get(getAdapterPosition());
                String videoId = map.get(KEY_PLAYLIST);
                // Tablets open TabVideoPlaybackActivity only when the YouTube app is installed and
                // its API service reports SUCCESS. Otherwise the watch URL goes to whatever app
                // handles ACTION_VIEW for it.
                if (ApplicationsClass.isTablet()) {
                    if (YouTubeIntents.isYouTubeInstalled(getActivity())) {
                        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity())
                                == YouTubeInitializationResult.SUCCESS) {
                            Intent myintent = new Intent(getActivity(), TabVideoPlaybackActivity.class);

                            // These extras use exactly the keys that TabVideoPlaybackActivity
                            // reads from its bundle.
                            myintent.putExtra("title", map.get(KEY_TITLE));
                            myintent.putExtra("desc", map.get(KEY_DESC));
                            myintent.putExtra("video_id", map.get(KEY_PLAYLIST));

                            startActivity(myintent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                        startActivity(intent);
                    }
                } else {
                    // Phones use the standalone player, with autoplay and lightbox both false. If
                    // building or starting that intent throws, the watch URL is tried, and if that
                    // also fails a toast is shown.
                    try {
                        Intent pickIntent = YouTubeStandalonePlayer.createVideoIntent(
                                getActivity(), getResources().getString(R.string.google_api_key), videoId,
                                0, false, false);
                        startActivity(pickIntent);
                    } catch (Exception e) {
                        e.printStackTrace();

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                            startActivity(intent);
                        } catch (Exception e1) {
                            e1.printStackTrace();

                            Toast.makeText(getActivity(), "Failed to load.", Toast.LENGTH_SHORT).show();

                        }


                    }
                }

            }


        }


    }


}
