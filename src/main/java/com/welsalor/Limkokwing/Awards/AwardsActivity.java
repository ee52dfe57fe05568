/*
 * Shows one award's detail screen: the title, date, share link and header colour come from the
 * launching Intent extras, while the body HTML is fetched by id through WebServices and rendered
 * in a WebView. onCreate finds the views, reads the extras and only then calls loadDetails, which
 * needs the extras already set. A failed load swaps in a retry layout whose button calls
 * loadDetails again. The ParallaxActivity parent is given the scroll view and picture in setUp and
 * reports scroll offsets to onScrollChanged, which fades the toolbar background and toggles the
 * shadows as the header scrolls away.
 */
package com.welsalor.Limkokwing.Awards;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.ParallaxActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.model.awards.AwardDetailsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.github.florent37.picassopalette.PicassoPalette;
import com.squareup.picasso.Picasso;

public class AwardsActivity extends ParallaxActivity {

    /**
     * Last fetched description, with non-ASCII characters already stripped.
     */
    private String html;
    private WebView news_webView;
    private ProgressBar awardProgress;
    private TextView newsTitle;
    private Bundle extras;
    private ImageView picture;
    private LinearLayout bar_background, bar__shadow_background;
    private View bar_shadow;
    /**
     * Taken from the "share" extra and sent as the body text of the share intent.
     */
    private String share_link;
    /**
     * Scroll container: hidden on load failure, shown on success, and its scrollbar is turned on
     * only once the header has fully scrolled past.
     */
    private static ObservableScrollView rootView;
    private RelativeLayout noConnectionLayout;
    private Toolbar toolbar;

    /**
     * Builds a plain-text ACTION_SEND intent with the link as the body and the title currently
     * shown on screen as the subject.
     */
    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_link);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsTitle.getText().toString());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen view to analytics on every start, including a return from the share
        // target.
        ApplicationsClass.updateAnalytics("Awards Details",this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later, enter and return transitions may not overlap, so this screen's
        // transition starts only after the calling screen's exit transition ends.
        if (isLikeLollipop()) {
            getWindow().setAllowEnterTransitionOverlap(false);
            getWindow().setAllowReturnTransitionOverlap(false);
        }
        setContentView(R.layout.awards_stuff);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted to the toolbar's queue, so the icon is set after the current setup pass has
            // returned.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);

                }
            });

        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title text lives in the header text view instead, so the action bar title is
            // blanked.
            actionBar.setTitle("");
        }
        rootView =  findViewById(R.id.root);
        rootView.setVerticalScrollBarEnabled(false);
        bar_background =  findViewById(R.id.bar_background);
        LinearLayout title_view =  findViewById(R.id.title_view);
        bar__shadow_background =  findViewById(R.id.bar__shadow_background);
        bar_background.setVisibility(LinearLayout.VISIBLE);
        bar__shadow_background.setVisibility(LinearLayout.VISIBLE);
        bar_shadow =  findViewById(R.id.bar_shadow);
        bar_shadow.setVisibility(View.GONE);

        // The toolbar background starts fully transparent; onScrollChanged raises its alpha as the
        // picture scrolls away.
        bar_background.setAlpha(0);

        awardProgress =  findViewById(R.id.news_webview_progress);
        newsTitle =  findViewById(R.id.news_title);
        TextView news_date =  findViewById(R.id.news_date);
        picture =  findViewById(R.id.awards_picture);
        news_webView =  findViewById(R.id.news_webview);
        // Alpha 1 of 255 makes the WebView background almost transparent; the view stays hidden
        // until onPageFinished shows it.
        news_webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        news_webView.setVisibility(View.GONE);

        noConnectionLayout =  findViewById(R.id.no_connection);
        noConnectionLayout.setVisibility(View.GONE);
        // setUp hands rootView and picture to the parallax parent, so both must be found before
        // this call.
        setUp();
        Button retryButton =  findViewById(R.id.retrybutton);
        // Retry hides the no-connection layout and reloads; loadDetails also shows the progress
        // bar itself.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noConnectionLayout.setVisibility(View.GONE);
                awardProgress.setVisibility(View.VISIBLE);
                loadDetails();
            }
        });

        news_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page appears only once fully loaded, so the progress bar covers the loading
                // time.
                news_webView.setVisibility(View.VISIBLE);
                awardProgress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes every link tap, so the WebView never navigates away from
                // the award text.
                return true;
            }

        });

        // Must be read before loadDetails, which takes the "url" entry from it.
        extras = getIntent().getExtras();


        newsTitle.setText(extras.getString("news_title"));
        news_date.setText(extras.getString("date"));
        share_link = extras.getString("share");
        newsTitle.setTextColor(Color.WHITE);
        news_date.setTextColor(Color.WHITE);
        // A non-zero card_color from the list colours the title band directly; 0 means none was
        // recorded, so Picasso loads the picture and PicassoPalette paints the title band with its
        // muted dark swatch.
        if (extras.getInt("card_color") != 0) {
            title_view.setBackgroundColor(extras.getInt("card_color"));
        } else {
            Picasso.get()
                    .load(extras.getString("picture"))
                    .into(picture, PicassoPalette.with(extras.getString("picture"), picture)
                            .use(PicassoPalette.Profile.MUTED_DARK)
                            .intoBackground(title_view, PicassoPalette.Swatch.RGB));
        }

        loadDetails();

    }

    /**
     * Gives ParallaxActivity this activity, the scroll view it watches and the picture it moves.
     */
    public void setUp() {

        setActivity(this);
        setScrollView(rootView);
        setParallaxElement(picture);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes back and menu_share shares, both returning true to consume the event; any
        // other item goes to the parent.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_share:
                share();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        return true;
    }


    /**
     * Fetches the description for the award whose id is the last path segment of the url extra,
     * then renders it or shows the retry layout.
     */
    private void loadDetails() {
        awardProgress.setVisibility(View.VISIBLE);
        String url = extras.getString("url");
        String id = null;
        // Example: ".../awards/42" gives "42"; a url without a slash gives the whole string, since
        // lastIndexOf returns -1 and +1 makes 0; a null url sends a null id.
        if (url != null) {
            id = url.substring(url.lastIndexOf("/") + 1);
        }
        WebServices.getInstance().getAwardDetails(new BaseCallback<AwardDetailsModel>() {
            @Override
            public void onResponse(AwardDetailsModel Awards) {

                html = Awards.getDescription();
                // Removes every character above 0x7F, so accented letters and symbols vanish from
                // the page instead of being shown.
                html = html.replaceAll("[^\\x00-\\x7F]", "");
                String page = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />" + html;
                news_webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
                awardProgress.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                ApplicationsClass.updateAnalyticsTime("Screens Loading","Awards","Awards Details",AwardsActivity.this);
            }

            @Override
            public void onFailure(String error) {
                // On failure the content and progress bar are hidden and only the retry layout
                // shows.
                noConnectionLayout.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);
                awardProgress.setVisibility(View.GONE);
            }
        },id);
    }

    /**
     * Maps the scroll offset to toolbar alpha and shadow visibility, measuring the header views
     * again on each call.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        super.onScrollChanged(scrollY);
        try {

            int imageHeight = findViewById(R.id.awards_picture).getHeight();
            int titleBar_Height = findViewById(R.id.bar_background).getHeight();
            int titleContainer_Height = findViewById(R.id.title_view).getHeight();
            // Example: a 600 px picture, 150 px bar and 200 px title band give 450 to fade the bar
            // and 650 to hide the title band.
            int heightToHide_Background = imageHeight - titleBar_Height;
            int heightToHide_Container = imageHeight + titleContainer_Height - titleBar_Height;
            // Negative scrolls clamp to 0 and the ratio caps at 1; with the example, scrollY 225
            // gives alpha 0.5.
            float ratio = (float) Math.min(Math.max(scrollY,0),heightToHide_Background)/ heightToHide_Background;
            float ratio_shadow_container = (float) Math.min(Math.max(scrollY,0),heightToHide_Container)/heightToHide_Container;
            bar_background.setAlpha(ratio);
            // The ratio reaches 1 at scrollY 450 in the example: the bar is then opaque, so the
            // shadow background is removed.
            if (ratio >= 1) {

                bar__shadow_background.setVisibility(LinearLayout.GONE);
            }
            else {
                bar__shadow_background.setVisibility(LinearLayout.VISIBLE);
            }
            // Only after the title band has also passed under the bar (scrollY 650 in the example)
            // does the bottom shadow appear and the scrollbar turn on.
            if(ratio_shadow_container >=1){
                bar_shadow.setVisibility(RelativeLayout.VISIBLE);
                rootView.setVerticalScrollBarEnabled(true);

            }
            else {
                bar_shadow.setVisibility(RelativeLayout.GONE);
                rootView.setVerticalScrollBarEnabled(false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True on API 21 (Lollipop) and later.
     */
    private static boolean isLikeLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
