/*
 * Shows the details of one global campus, chosen by the title passed in the intent. A header image
 * is loaded with Picasso from the imageURL extra, and an HTML body is fetched from the web service
 * into a web view. It builds on ParallaxActivity, handing it the scroll view and header image, and
 * overrides onScrollChanged to fade the toolbar background and title in as the header scrolls
 * away. Three show methods switch between the web view, a loading overlay and a no-connection
 * overlay, whose retry button repeats the fetch.
 */
package com.welsalor.Limkokwing.GlobalCampus;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ParallaxActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.AlphaForegroundColorSpan;
import com.welsalor.Limkokwing.UI.CustomWebView;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.model.GlobalUniversityCourseDetailsResponse;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.squareup.picasso.Picasso;

public class GlobalCampusInfoDetailsActivity extends ParallaxActivity {

    private Toolbar toolbar;
    private ImageView infoImage;
    private CustomWebView infoDescriptionWebView;
    /**
     * The toolbar's own background drawable, whose alpha is changed in place on every scroll.
     */
    private Drawable mActionBarBackgroundDrawable;
    private ObservableScrollView scrollView;
    private String title = "";
    /**
     * Title text that carries alphaForegroundColorSpan so its opacity can follow the scroll.
     */
    private SpannableString spannableString;
    private AlphaForegroundColorSpan alphaForegroundColorSpan;

    private RelativeLayout noConnection ;
    private RelativeLayout loading ;

    private void showLoadingScreen() {
        infoDescriptionWebView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void showNoConnectionScreen() {
        infoDescriptionWebView.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void showGlobalCampusInfoScreen() {
        infoDescriptionWebView.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Otherwise the drawable keeps the alpha from the last scroll, so it is reset to fully
        // opaque when the screen stops.
        mActionBarBackgroundDrawable.setAlpha(255);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_global_campus_info);

        toolbar = findViewById(R.id. toolbar);
        infoImage = findViewById(R.id. infoImage);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);

        noConnection = findViewById(R.id.no_connection);
        loading = findViewById(R.id.loading);

        Button retryButton = findViewById(R.id.retrybutton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    loadDetails(title);
            }
        });

        setUpParallaxControlls();

        infoDescriptionWebView = findViewById(R.id. infoDescriptionWebView);

        // An alpha of 1 out of 255 makes the web view background almost fully transparent, so the
        // layout behind it shows through.
        infoDescriptionWebView.setBackgroundColor(Color.argb(1,0,0,0));
        String url = getIntent().getStringExtra("imageURL");

        Picasso.get()
                .load(url)
                .into(infoImage);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted so the icon is set on a later pass of the UI thread, after
            // setSupportActionBar has taken effect.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
            mActionBarBackgroundDrawable = toolbar.getBackground();
        }


        if (getIntent().getExtras() != null)
            title = getIntent().getExtras().getString("title");
        loadDetails(this.title);

        if(getIntent().hasExtra("title"))
            spannableString = new SpannableString(getIntent().getStringExtra("title"));
        else
            spannableString = new SpannableString("");

        alphaForegroundColorSpan = new AlphaForegroundColorSpan();

        // Runs once with scrollY 0 to start with a transparent toolbar and a hidden title. It must
        // come after the span, the title string and the background drawable are set, since all
        // three are used.
        onScrollChanged(0);
    }


    private void setUpParallaxControlls() {
        setActivity(this);
        setScrollView(scrollView);
        setParallaxElement(infoImage);
        scrollView.invalidate();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadDetails(String title){
        showLoadingScreen();
        WebServices.getInstance().getGlobalCampusDetails(new BaseCallback<GlobalUniversityCourseDetailsResponse>() {
            @Override
            public void onResponse(GlobalUniversityCourseDetailsResponse response) {
                if (response != null) {
                    String head = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";
                    String body = response.getBody();
                    String summary = head + body;
                    infoDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8", null);
                    showGlobalCampusInfoScreen();
                }
            }

            @Override
            public void onFailure(String message) {
                showNoConnectionScreen();
            }
        }, title);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        super.onScrollChanged(scrollY);
        // The fade distance is the part of the header image that scrolls out before the toolbar
        // covers it. Example: an image of 600 and a toolbar of 150 give a range of 450. A scrollY
        // of 225 then gives a ratio of 0.5, and any scrollY of 450 or more gives 1. Before layout
        // both heights can be 0, so a range that is not positive keeps the ratio at 0.
        int imageHeight = infoImage.getHeight();
        int toolbarHeight = toolbar.getHeight();
        int scrollRange = imageHeight - toolbarHeight;
        float ratio = 0;
        if (scrollY > 0 && scrollRange > 0)
            ratio = (float) Math.min(Math.max(scrollY, 0), scrollRange) / scrollRange;
        updateActionBarTransparency(ratio);
        setActionBarTitle(ratio);
    }

    private void updateActionBarTransparency(float scrollRatio) {
        // The cast truncates, so a ratio of 0.5 gives an alpha of 127.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        toolbar.setBackground(mActionBarBackgroundDrawable);
    }

    private void setActionBarTitle(float ratio) {
        alphaForegroundColorSpan.setAlpha((int) (ratio * 255));
        // Setting the same span object again only updates its range. Setting the title again makes
        // the action bar redraw it with the new alpha.
        spannableString.setSpan(alphaForegroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(spannableString);
    }

}
