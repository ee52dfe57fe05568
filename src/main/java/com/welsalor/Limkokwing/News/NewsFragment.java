/*
 * Fetches news articles from a web service and shows them in a RecyclerView: a single-column list
 * on phones, and on tablets a two-column grid where some rows span the full width. onCreateView
 * builds the views, picks the layout manager and adapter for the device, shows the loading view
 * and calls loadNews. The callback refills the shared news list that the active adapter reads and
 * then notifies that adapter. Swipe-to-refresh stays disabled until a load succeeds, and after
 * that it works only while the first item is fully visible. A failed load with nothing on screen
 * shows the no-connection layout, whose button retries. Scrolling reports 25, 50, 75 and 100
 * percent depth to analytics, and tapping a card opens NewsItemActivity with a shared-element
 * transition.
 */
package com.welsalor.Limkokwing.News;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.news.NewsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Only one of each phone/tablet pair is created in onCreateView: mLayoutManager and
	 * customAdapter on phones, manager and tabletAdapter on tablets. The other stays null, so code
	 * must branch on isTablet before using them.
	 */
	private RecyclerView mRecyclerView;
	private NewsAdapter customAdapter;
	private NewsAdapterTablet tabletAdapter;
	private LinearLayoutManager mLayoutManager;

	/**
	 * Read from the is_tablet boolean resource, so the screen-size qualifiers decide which layout
	 * and adapter are used.
	 */
	boolean isTablet;
	GridLayoutManager manager;
	/**
	 * The same list instance is handed to the adapter, and loadNews clears and refills it in
	 * place. Reassigning it after the adapter is built would leave the adapter showing the old
	 * list.
	 */
	ArrayList<News> news;
	RelativeLayout loading;
	RelativeLayout noConnectionLayout;
	private SwipeRefreshLayout refreshLayout;

	public static boolean isOnline = false;

	/**
	 * Highest scroll percentage already reported. Because it only grows, each depth event fires at
	 * most once, and a lower mark is never reported after a higher one.
	 */
	private int maxScrolled = 0;

	@Override
	public void onStart() {
		super.onStart();
		ApplicationsClass.updateAnalytics("News",
				getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView;
		isTablet = getResources().getBoolean(R.bool.is_tablet);
		rootView = inflater.inflate(R.layout.activity_news_list, container,
				false);

		MaterialBaseActivity.setToolbarTitle("News");
		StudentActivity.setToolbarTitle("News");


		noConnectionLayout = (RelativeLayout) rootView
				.findViewById(R.id.no_connection);
		// The no-connection and loading layouts start hidden, and the code below shows the one
		// that applies.
		noConnectionLayout.setVisibility(View.GONE);

		loading = rootView.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		// Registers this fragment as the refresh listener and disables the pull gesture until the
		// first load succeeds.
		setupPuller();
		Button retry = rootView.findViewById(R.id.retrybutton);
		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retry();
			}
		});

		mRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.my_recycler_view);
		mRecyclerView.setHasFixedSize(true);

		if (isTablet) {
			manager = new GridLayoutManager(getActivity(), 2,
					GridLayoutManager.VERTICAL, false);
			// Positions 0, 3 and 8 take both columns and every other item takes one. For example,
			// 1 and 2 share a row, 3 is alone, 4 to 7 form two pairs, and 8 is alone. The tablet
			// adapter depends on the same positions: 3 uses its second layout, and 0 and 8 hide
			// the description.
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return (position == 0 || position == 3 || position == 8) ? 2
							: 1;
				}
			});
			mRecyclerView.setLayoutManager(manager);

			news = new ArrayList<>();

			tabletAdapter = new NewsAdapterTablet(getActivity(), news);
			mRecyclerView.setAdapter(tabletAdapter);
		} else {
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(mLayoutManager);

			news = new ArrayList<>();

			customAdapter = new NewsAdapter(getActivity(), news);
			mRecyclerView.setAdapter(customAdapter);
		}

		// Shown before the request starts, and hidden again in both the success and the failure
		// callback.
		loading.setVisibility(View.VISIBLE);
		loadNews();

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// Content that fits on screen has nothing to scroll
				int scrollableRange = mRecyclerView.computeVerticalScrollRange()
						- mRecyclerView.computeVerticalScrollExtent();
				// Percentage of the scrollable distance already scrolled, using integer division.
				// For example, with a range of 2000 and an offset of 500, the result is
				// 500*100/2000 = 25. Any offset from 500 to 519 also gives 25.
				int scrollPosition = scrollableRange > 0
						? (mRecyclerView.computeVerticalScrollOffset() * 100)
								/ scrollableRange
						: 0;

				// Only exact values are matched, so a fast fling can jump past a mark, and that
				// mark is then not reported.
				switch (scrollPosition) {
				case 25:
					if (maxScrolled < scrollPosition) {
						maxScrolled = scrollPosition;
						ApplicationsClass.createAnalyticsEvent(
								"News", "Scroll - 25%",
								"News - 25%", getActivity());
					}
					break;
				case 50:
					if (maxScrolled < scrollPosition) {
						maxScrolled = scrollPosition;
						ApplicationsClass.createAnalyticsEvent(
								"News", "Scroll - 50%",
								"News - 50%", getActivity());
					}
					break;
				case 75:
					if (maxScrolled < scrollPosition) {
						maxScrolled = scrollPosition;
						ApplicationsClass.createAnalyticsEvent(
								"News", "Scroll - 75%",
								"News - 75%", getActivity());
					}
					break;
				case 100:
					if (maxScrolled < scrollPosition) {
						maxScrolled = scrollPosition;
						ApplicationsClass.createAnalyticsEvent(
								"News", "Scroll - 100%",
								"News - 100%", getActivity());
					}
					break;
				}

				// The pull gesture is allowed only when the first item is completely visible, so
				// swiping down in the middle of the list scrolls instead of refreshing.
				if (isTablet) {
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
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the host activity's frame_container if it exists, then resets the indicators and
		// hides the list.
		ViewGroup vg = getActivity().findViewById(
				R.id.frame_container);
		if (vg != null) {
			vg.removeAllViews();
		}
		hideSwipeProgress();
		loading.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
	}

	private void loadNews() {
		WebServices.getInstance().getNews(new BaseCallback<NewsModel>() {
			@Override
			public void onResponse(NewsModel newsModel) {
				// Only a non-null model updates the list and the indicators.
				if (newsModel != null) {
					// An empty article list keeps the items already shown, but the adapter is
					// still notified and the indicators are still hidden.
					if (newsModel.getArticles().size() > 0) {
						// Clearing first makes a refresh replace the list rather than append
						// duplicates.
						if (news.size() > 0)
							news.clear();
						for (int i = 0; i < newsModel.getArticles().size(); i++) {
							News mNews = new News();
							mNews.setNews_url(newsModel.getArticles().get(i)
									.getUrl());
							mNews.setNews_title(newsModel.getArticles().get(i)
									.getName());
							mNews.setDescription(newsModel.getArticles().get(i)
									.getDescription());
							mNews.setDate(newsModel.getArticles().get(i)
									.getDate());
							mNews.setPicture_url(newsModel.getArticles().get(i)
									.getThumbnail());
							news.add(mNews);
						}
					}
					// Notifies whichever adapter onCreateView attached, so the grid or list
					// redraws from the refilled shared list.
					if (isTablet)
						tabletAdapter.notifyDataSetChanged();
					else
						customAdapter.notifyDataSetChanged();
					hideSwipeProgress();
					loading.setVisibility(View.GONE);
					// This first success is what turns on swipe-to-refresh. After this, the scroll
					// listener switches it on and off.
					enableSwipe();
					ApplicationsClass.updateAnalyticsTime(
							"Screens Loading", "News",
							"News List", getActivity());
				}
			}

			@Override
			public void onFailure(String msg) {
				loading.setVisibility(View.GONE);
				hideSwipeProgress();
				// A failed refresh keeps the articles already loaded on screen. The no-connection
				// layout appears only when there is nothing to show.
				if (news.size() == 0)
					NoInternet_Dialog();
			}
		});
	}

	/**
	 * Checks connectivity before sending another request. Without a connection, the no-connection
	 * layout is shown again instead.
	 */
	private void retry() {
		if (checkInternetConnection()) {
			noConnectionLayout.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			loadNews();
		} else {
			NoInternet_Dialog();
		}
	}

	/**
	 * Shows the in-page no-connection layout rather than a dialog, and blocks the pull gesture
	 * while it is visible.
	 */
	private void NoInternet_Dialog() {
		disableSwipe();
		noConnectionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when an active network exists and reports both available and connected. A
	 * null active network counts as offline.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			System.out.println("Internet Connection Not Present");
			return false;
		}
	}

	private void setupPuller() {
		initSwipeOptions();
	}

	private void initSwipeOptions() {
		refreshLayout.setOnRefreshListener(this);
		disableSwipe();
	}

	/**
	 * The null checks let these helpers run even when the refresh layout has not been found.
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
	 * The swipe spinner is already showing the progress, so the full-screen loading view is hidden
	 * for a pull refresh.
	 */
	@Override
	public void onRefresh() {
		loading.setVisibility(View.GONE);
		loadNews();
	}

	/**
	 * Phone adapter with one row layout per article. It reads the fragment's shared list and uses
	 * the fragment's resources and activity.
	 */
	private class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

		private final Context mContext;
		private final ArrayList<News> data;

		private NewsAdapter(Activity context, ArrayList<News> list) {

			mContext = context;
			data = list;
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public NewsViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int i) {

			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.new_news_listrow, viewGroup, false);

			return new NewsViewHolder(view);
		}

		@Override
		public void onBindViewHolder(
				final NewsViewHolder holder, int i) {
			final News item = data.get(i);
			holder.newsTitle.setText(item.getNews_title());
			holder.newsDate.setText(Utils.formatDate(item.getDate(), "dd MMMM yyyy"));
			holder.newsDate.setAlpha(0.5f);

			// A background color of 0 means no color is stored yet. In that case, Picasso loads
			// the thumbnail and PicassoPalette paints the card background with the image's muted
			// dark swatch once the load finishes.
			int bgColor = item.getBackgroundColor();

			if (bgColor != 0) {
				holder.card_color.setBackgroundColor(bgColor);
			} else {
				Picasso.get().load(item.getPicture_url())
						.into(holder.newsimage,
								PicassoPalette.with(item.getPicture_url(), holder.newsimage)
										.use(PicassoPalette.Profile.MUTED_DARK)
										.intoBackground(holder.card_color, PicassoPalette.Swatch.RGB));
				item.setBackgroundColor(holder.card_color.getSolidColor());
			}

			holder.newsTitle.setTextColor(Color.WHITE);
			holder.newsDate.setTextColor(Color.WHITE);
		}

		class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			final TextView newsTitle;
			final TextView newsDate;
			final LinearLayout card_color;
			final ImageView newsimage;

			NewsViewHolder(View view) {
				super(view);
				newsTitle = view.findViewById(R.id.campus_name);
				newsDate = view.findViewById(R.id.campus_country);
				card_color = view.findViewById(R.id.card_color);
				newsimage = view.findViewById(R.id.campus_picture);
				// The title size is set in raw pixels from the news_text_size dimension, so no
				// further scaling is applied.
				newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.news_text_size));
				view.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				Intent newsItem = new Intent(getActivity(),
						NewsItemActivity.class);
				// The current adapter position is used, so the item opened matches the one shown
				// even after the list has been refilled.
				News item = data.get(getAdapterPosition());
				newsItem.putExtra("news_title", item.getNews_title());
				newsItem.putExtra("date", item.getDate());
				newsItem.putExtra("url", item.getNews_url());
				newsItem.putExtra("picture", item.getPicture_url());
				// Marks the phone list as the source ("no"), while the tablet adapter sends "yes".
				// NewsItemActivity reads these extras by key.
				newsItem.putExtra("fromnewslist", "no");
				newsItem.putExtra("width", newsTitle.getWidth());
				int bgColor = item.getBackgroundColor();
				// When no color is stored, both card_color and text_color are sent as 0.
				if (bgColor != 0) {
					newsItem.putExtra("card_color", bgColor);
				} else {
					newsItem.putExtra("card_color", 0);
					newsItem.putExtra("text_color", 0);
				}
				// The tapped card is the shared element under the transition name "newsItem",
				// which the detail screen must use for the animation to match.
				ActivityOptionsCompat options = ActivityOptionsCompat
						.makeSceneTransitionAnimation(getActivity(),
								v,
								"newsItem");
				ActivityCompat.startActivity(getActivity(), newsItem, options.toBundle());
			}
		}

	}

	/**
	 * Tablet adapter. It uses a second row layout at position 3 and a description line on most
	 * cards, to match the span lookup in onCreateView.
	 */
	class NewsAdapterTablet extends RecyclerView.Adapter<NewsAdapterTablet.NewsViewHolder> {

		Resources res;
		private Context mContext;
		private ArrayList<News> data;

		/**
		 * View type values returned by getItemViewType and checked in onCreateViewHolder to choose
		 * the row layout.
		 */
		private static final int NORMAL_VIEW = 0;
		private static final int SECOND_VIEW = 1;

		NewsAdapterTablet(Activity context, ArrayList<News> list) {
			mContext = context;
			data = list;
			res = context.getResources();

		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			View view;

			if (viewType == SECOND_VIEW) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.news_listrow_tablet2, viewGroup, false);
			} else {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.news_listrow_tablet, viewGroup, false);
			}

			return new NewsViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final NewsViewHolder holder, int p) {
			final News item = data.get(p);

			// Positions 0 and 8 are full-width cards. They hide the description and drop the
			// title's minimum line count.
			if (p == 0 || p == 8)
				holder.newsDescription.setVisibility(View.GONE);
			else
				holder.newsDescription.setVisibility(View.VISIBLE);

			if (p == 0 || p == 8)
				holder.newsTitle.setMinLines(0);

			holder.newsTitle.setText(item.getNews_title());
			holder.newsDescription.setText(item.getDescription());
			holder.newsDate.setText(Utils.formatDate(item.getDate(), "dd MMMM yyyy"));
			holder.newsDate.setAlpha(0.5f);

			// Same color caching as the phone adapter: a nonzero stored color is painted directly,
			// otherwise the palette of the loaded image fills the card.
			int bgColor = item.getBackgroundColor();

			if (bgColor != 0) {
				holder.card_color.setBackgroundColor(bgColor);
			} else {
				Picasso.get().load(item.getPicture_url())
						.into(holder.newsImage,
								PicassoPalette.with(item.getPicture_url(), holder.newsImage)
										.use(PicassoPalette.Profile.MUTED_DARK)
										.intoBackground(holder.card_color, PicassoPalette.Swatch.RGB));
				item.setBackgroundColor(holder.card_color.getSolidColor());
			}

			holder.newsTitle.setTextColor(Color.WHITE);
			holder.newsDate.setTextColor(Color.WHITE);

		}

		@Override
		public int getItemViewType(int position) {
			// Only position 3 gets the second layout. It is also one of the full-width rows in the
			// grid's span lookup.
			if (position == 3) {
				return SECOND_VIEW;
			} else {
				return NORMAL_VIEW;
			}
		}

		class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			TextView newsTitle;
			TextView newsDescription;
			TextView newsDate;
			protected LinearLayout card_color;
			ImageView newsImage;

			private NewsViewHolder(View view) {
				super(view);

				newsTitle = view.findViewById(R.id.campus_name);
				newsDescription = view.findViewById(R.id.cardDescription);
				newsDate = view.findViewById(R.id.campus_country);
				card_color = view.findViewById(R.id.card_color);
				newsImage = view.findViewById(R.id.campus_picture);

				view.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				Intent newsItem = new Intent(getActivity(),
						NewsItemActivity.class);
				News item = data.get(getAdapterPosition());
				newsItem.putExtra("news_title", item.getNews_title());
				newsItem.putExtra("date", item.getDate());
				newsItem.putExtra("url", item.getNews_url());
				newsItem.putExtra("picture", item.getPicture_url());
				newsItem.putExtra("fromnewslist", "yes");
				// The width extra is added only when the row layout provides a title view.
				if (newsTitle != null)
					newsItem.putExtra("width", newsTitle.getWidth());
				int bgColor = item.getBackgroundColor();
				if (bgColor != 0) {
					newsItem.putExtra("card_color", bgColor);
				} else {
					newsItem.putExtra("card_color", 0);
					newsItem.putExtra("text_color", 0);
				}
				ActivityOptionsCompat options = ActivityOptionsCompat
						.makeSceneTransitionAnimation(getActivity(),
								v,
								"newsItem");
				ActivityCompat.startActivity(getActivity(), newsItem, options.toBundle());
			}
		}
	}
}
