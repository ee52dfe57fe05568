/*
 * Shows one news article: onCreate fills the title, date and header picture from the launching
 * intent's extras, then loadNewsDetails fetches the full article by an id cut from the URL extra.
 * On success it feeds the picture list to a ViewPager slider and the body HTML into a WebView
 * styled by a bundled stylesheet. Scroll callbacks from the parallax base class fade in the
 * toolbar background, show a shadow, and hide or reveal the toolbar by scroll direction once the
 * header has scrolled away. Pull-to-refresh and the retry button re-run the same load, and the
 * share menu sends the share text from the last response.
 */
package com.welsalor.Limkokwing.News;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.ParallaxActivity;
import com.welsalor.Limkokwing.Courses.adapter.ImageSliderAdapter;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.model.news.NewsDetailsModel;
import com.welsalor.Limkokwing.model.news.NewsDetailsModel.Item;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.daimajia.slider.library.SliderLayout;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class NewsItemActivity extends ParallaxActivity {

    private WebView news_webView;
    private ProgressBar newsProgress;
    private TextView newsTitle;
    private TextView date;
    private ImageView picture;
    private RelativeLayout noConnectionLayout;
    /**
     * Raw article body from the last successful response, before the stylesheet link is prepended.
     */
    private String html;
    private LinearLayout bar_background;
    private LinearLayout bar__shadow_background;
    private View bar_shadow;
    /**
     * Previous scroll offset, compared in onScrollChanged to tell scroll direction; it is updated
     * only while the header is fully scrolled past.
     */
    private int lastScrollPosition = 0;
    /**
     * Set only by a successful load, so it stays null until the first response arrives.
     */
    private String shareText;
    /**
     * Whether toolbar_view sits at translation 0, so each hide or show animation starts once per
     * change of scroll direction.
     */
    private boolean toolbarVisible = true;

    /**
     * Scroll container handed to the parallax base class in setUp; hidden when a load fails and
     * shown again when one succeeds.
     */
    private static ObservableScrollView rootView;
    private FrameLayout toolbar_view;
    private Toolbar toolbar;
    /**
     * Overwritten from the extras in onCreate, where a missing key gives null; onBackPressed only
     * checks for non-null.
     */
    private String fromNewsList = "no";
    /**
     * Title width passed in the extras; 0 when absent, which skips the width animation on back.
     */
    private int titleWidth = 0;
    /**
     * Only the part after the last slash is sent to the web service as the article id.
     */
    private String news_URL;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewPager galleryViewPager;
    CircleIndicator circleIndicator;
    SliderLayout imageSlider;


    /**
     * Logs an analytics event, then offers a plain-text share with the visible title as subject
     * and shareText as body.
     */
    private void share() {
        ApplicationsClass.createAnalyticsEvent("News Details","Click - Share","Share News Details",this);
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, newsTitle.getText().toString());
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationsClass.updateAnalytics("News Details",this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        toolbar = findViewById(R.id.toolbar);
        galleryViewPager = findViewById(R.id.news_imagesPager);
        circleIndicator = findViewById(R.id.news_indicator);
        toolbar_view = findViewById(R.id.toolbar_view);
        mSwipeRefreshLayout = findViewById(R.id.activity_news_swipe_refresh);
        imageSlider = findViewById(R.id.news_img_slider);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewsDetails();
            }
        });
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // Clears the action bar title so the article title appears only in newsTitle.
            actionbar.setTitle("");
        }
        rootView = findViewById(R.id.root);
        rootView.setVerticalScrollBarEnabled(false);
        bar_background = findViewById(R.id.bar_background);
        bar__shadow_background = findViewById(R.id.bar__shadow_background);
        LinearLayout title_view = findViewById(R.id.title_view);
        bar_background.setVisibility(View.VISIBLE);
        bar__shadow_background.setVisibility(View.VISIBLE);
        bar_shadow = findViewById(R.id.bar_shadow);
        // The toolbar background starts fully transparent and its shadow hidden; onScrollChanged
        // raises the alpha as the page scrolls.
        bar_shadow.setVisibility(View.GONE);
        bar_background.setAlpha(0);

        newsProgress = findViewById(R.id.news_webview_progress);
        newsTitle = findViewById(R.id.news_title);
        date = findViewById(R.id.news_date);
        date.setAlpha(0.5f);
        picture = findViewById(R.id.news_picture);
        news_webView = findViewById(R.id.news_webview);
        news_webView.setHorizontalScrollbarOverlay(true);
        // Alpha 1 of 255 makes the WebView background almost fully transparent.
        news_webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        news_webView.setVisibility(View.VISIBLE);
        news_webView.setFocusable(false);
        final WebSettings webSettings = news_webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Must run after rootView and picture are found, because it passes both to the parallax
        // base class.
        setUp();
        noConnectionLayout = findViewById(R.id.no_connection);
        noConnectionLayout.setVisibility(View.GONE);
        Button retry = findViewById(R.id.retrybutton);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noConnectionLayout.setVisibility(View.GONE);
                newsProgress.setVisibility(View.VISIBLE);
                loadNewsDetails();
            }
        });
        // Every link tapped in the article opens through an external ACTION_VIEW intent, and
        // returning true keeps the WebView on the article.
        news_webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlNewString));
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                news_webView.setVisibility(View.VISIBLE);
                newsProgress.setVisibility(View.GONE);
            }
        });
        // Without extras nothing is loaded here; only refresh or retry would start a load.
        if (getIntent() != null) {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                this.titleWidth = bundle.getInt("width");
                this.fromNewsList = bundle.getString("fromnewslist");
                this.news_URL = bundle.getString("url");
                if (bundle.getString("news_title") != null) {
                    newsTitle.setText(Html.fromHtml(bundle.getString("news_title")));
                }
                date.setText(Utils.formatDate(bundle.getString("date"), "dd MMMM yyyy"));
                date.setAlpha(0.5f);
                newsTitle.setTextColor(Color.WHITE);
                date.setTextColor(Color.WHITE);
                // A failed header image load is only printed, so the article details still load
                // below.
                try {
                    if (bundle.getString("picture") != null && (!bundle.getString("picture").equals(""))) {
                        // Picasso loads the header picture, and the palette's muted dark swatch
                        // becomes the background of the title area.
                        Picasso.get().load(bundle.getString("picture")).into(picture, PicassoPalette.with(bundle.getString("picture"), picture).use(PicassoPalette.Profile.MUTED_DARK).intoBackground(title_view, PicassoPalette.Swatch.RGB));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadNewsDetails();
            }
        }
    }

    /**
     * Maps each Item to its URL and installs a fresh ImageSliderAdapter on every call; the dot
     * indicator is attached only when there is more than one picture.
     */
    private void setupSlider( List<Item> slidersList) {
        ArrayList<String> imagesSlider = new ArrayList<>();
        for( Item item : slidersList) {
            imagesSlider.add(item.getUrl());
        }
        ImageSliderAdapter adapter = new ImageSliderAdapter(getApplicationContext(), imagesSlider);
        galleryViewPager.setAdapter(adapter);
        if(slidersList.size() > 1) {
            circleIndicator.setViewPager(galleryViewPager);
            circleIndicator.setVisibility(View.VISIBLE);
        }
        // While the pager is being dragged, pull-to-refresh is turned off so a horizontal swipe
        // does not start a reload; it is turned back on at ACTION_UP or ACTION_CANCEL.
        galleryViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        mSwipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeRefreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the touch event to the ViewPager, so paging still works.
                return false;
            }
        });
    }

    public void setUp() {
        setActivity(this);
        setScrollView(rootView);
        setParallaxElement(picture);
    }

    /**
     * super.onBackPressed runs first, then the title is reshaped before the return transition; any
     * exception falls back to a plain finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // isLikeLollipop accepts SDK levels above 19, so finishAfterTransition below keeps its own
        // level 21 check.
        if (isLikeLollipop() && fromNewsList != null) {
            try {
                news_webView.setVisibility(View.GONE);
                if (titleWidth > 0) {
                    final int finalWidth = newsTitle.getWidth();
                    // Animates the title width from its current value back to the width passed in
                    // the extras over 200 ms.
                    ObjectAnimator anim = ObjectAnimator.ofInt(newsTitle, "width", finalWidth, titleWidth);
                    anim.setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                }
                newsTitle.setMaxLines(3);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                Resources r = getResources();
                // Converts dp to pixels; at a display density of 2.0, 16 dp gives 32 px and 8 dp
                // gives 16 px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, r.getDisplayMetrics());
                int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
                layoutParams.setMargins(padding, padding, padding, bottomPadding);
                newsTitle.setLayoutParams(layoutParams);
                final LinearLayout.LayoutParams layoutParamsDate = new LinearLayout.LayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                layoutParamsDate.setMargins(padding, 0, padding, padding);
                date.setLayoutParams(layoutParamsDate);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                }
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar back arrow through onBackPressed so it gets the same
                // transition.
                onBackPressed();
                return true;
            case R.id.menu_share:
                share();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        return true;
    }

    private void loadNewsDetails(){
        newsProgress.setVisibility(View.VISIBLE);
        String newsId = null;
        if (news_URL != null){
            // Keeps the text after the last slash, so a URL ending in /news/1234 gives id 1234 and
            // a URL ending in a slash gives an empty id; a null URL sends a null id.
            newsId = news_URL.substring(news_URL.lastIndexOf("/")+1);
        }
        WebServices.getInstance().getNewsDetails(new BaseCallback<NewsDetailsModel>() {
            @Override
            public void onResponse(NewsDetailsModel response) {
                if(response != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    html = response.getBody();
                    shareText = response.getShare();
                    // Builds the slider list with the header picture at index 0: the intent's
                    // picture extra, or the response's main picture when that extra is null or
                    // empty. Two gallery pictures therefore give three slides.
                    List<Item> items = response.getMpicture().getPicture();
                    Item i = new Item();
                    i.url = getIntent().getExtras().getString("picture");
                    if(i.url == null || i.url.equals("")) i.url = response.getMpicture().getMainPic();
                    if(items == null) items = new ArrayList<>();
                    items.add(0,i);
                    setupSlider(items);
                    String styledHtml;
                    if (ApplicationsClass.isTablet()) {
                        styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"tablet_about_style.css\"   />" + html;
                    } else {
                        styledHtml = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + html;
                    }
                    news_webView.loadDataWithBaseURL("file:///android_asset/", styledHtml, "text/html", "utf-8", null);
                    newsProgress.setVisibility(View.GONE);
                    rootView.setVisibility(View.VISIBLE);
                    ApplicationsClass.updateAnalyticsTime("Screens Loading", "News", "News Details",NewsItemActivity.this);
                }
            }

            @Override
            public void onFailure(String response) {
                // Replaces the content with the retry layout; the retry button hides it again and
                // reloads.
                noConnectionLayout.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);
                newsProgress.setVisibility(View.GONE);
            }
        },newsId);
    }

    @Override
    public void onScrollChanged(final int scrollPosition) {
        super.onScrollChanged(scrollPosition);

        try {
            final int bar_backgroundHeight = findViewById(R.id.bar_background).getHeight();
            final int titleHeight = findViewById(R.id.title_view).getHeight();
            // h1 is the height of the title plus the picture, and h2 is that minus the toolbar
            // background height; h3 reduces to the same value as h2, so both ratios below are
            // equal.
            final int h1 = titleHeight + findViewById(R.id.news_picture).getHeight();
            final int h2 = h1 - bar_backgroundHeight;
            final int h3 = (h1 + titleHeight) - (titleHeight + bar_backgroundHeight);
            // Clamps the scroll offset to 0..h2 and divides by h2; with title 100, picture 300 and
            // bar 56, h2 is 344 and a scroll of 172 gives alpha 0.5.
            final float alpha_action_bar = (float) Math.min(Math.max(scrollPosition, 0), h2) / h2;
            final float shadow_alpha = (float) Math.min(Math.max(scrollPosition, 0), h3) / h3;
            bar_background.setAlpha(alpha_action_bar);
            // Pull-to-refresh works only near the top: with h3 of 344, up to a scroll of about 51
            // px.
            if (shadow_alpha <= 0.15) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }
            if (alpha_action_bar >= 1.0f) {
                bar__shadow_background.setVisibility(View.GONE);
            } else {
                bar__shadow_background.setVisibility(View.VISIBLE);
            }
            // Once the header is fully scrolled past, the shadow and scrollbar show, and the
            // toolbar slides up by its height when scrolling down and back when scrolling up.
            if (shadow_alpha >= 1.0f) {
                bar_shadow.setVisibility(View.VISIBLE);
                rootView.setVerticalScrollBarEnabled(true);
                if (scrollPosition > 0) {
                    if (scrollPosition > lastScrollPosition && toolbarVisible) {
                        toolbar_view.animate().translationY(-bar_backgroundHeight).
                                setInterpolator(new AccelerateInterpolator(2)).start();
                        toolbarVisible = false;
                    } else if (scrollPosition < lastScrollPosition && !toolbarVisible) {
                        toolbar_view.animate().translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2)).start();
                        toolbarVisible = true;
                    }
                }
                lastScrollPosition = scrollPosition;
            } else {
                bar_shadow.setVisibility(View.GONE);
                rootView.setVerticalScrollBarEnabled(false);
                // Above that point the toolbar is moved back into view.
                toolbar_view.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isLikeLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }


}
