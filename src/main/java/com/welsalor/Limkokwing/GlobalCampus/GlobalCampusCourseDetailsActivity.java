/*
 * Shows one global campus course: the title and picture come from the launching intent's extras,
 * and a description body is fetched from the web service and rendered as HTML. onCreate binds the
 * views, sets up the toolbar and the parallax header, then calls loadDetails. loadDetails switches
 * among the loading, no-connection and content screens. As the page scrolls, onScrollChanged turns
 * the offset into a 0..1 ratio that fades in the toolbar background and the title together, and
 * onStop sets the toolbar background back to fully opaque.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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

import java.util.ArrayList;

public class GlobalCampusCourseDetailsActivity extends ParallaxActivity
{
    private CustomWebView courseDescriptionWebView;
    private ImageView courseImage;
    private Toolbar toolbar;
    private TextView courseTitle;
    private LinearLayout cardContentLayout;
    private ObservableScrollView scrollView;
    /**
     * The toolbar's background drawable. The scroll ratio drives its alpha, and onStop resets it.
     */
    private Drawable mActionBarBackgroundDrawable;

    /**
     * The title text that carries the alpha span. setActionBarTitle applies the span again on
     * every scroll.
     */
    private SpannableString spannableString;
    private AlphaForegroundColorSpan alphaForegroundColorSpan;
    private RelativeLayout noConnection;
    private RelativeLayout loading;
    /**
     * The title extra, which loadDetails sends as the request id, both on the first load and on
     * retry.
     */
    private String title;
    private ArrayList<IndustryVisit> industryVisits = new ArrayList<>();

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaves the toolbar background fully opaque once this screen stops, whatever the last
        // scroll set it to.
        mActionBarBackgroundDrawable.setAlpha(0xff);
    }

    /**
     * All three show methods set the same five views, so exactly one state is visible at a time:
     * loading, no connection, or the course content.
     */
    private void showLoadingScreen()
    {
        courseTitle.setVisibility(View.GONE);
        cardContentLayout.setVisibility(View.GONE);
        courseDescriptionWebView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void showNoConnectionScreen()
    {
        courseTitle.setVisibility(View.GONE);
        cardContentLayout.setVisibility(View.GONE);
        courseDescriptionWebView.setVisibility(View.GONE);
        noConnection.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void showGlobalCampusCourseScreen()
    {
        courseTitle.setVisibility(View.VISIBLE);
        cardContentLayout.setVisibility(View.VISIBLE);
        courseDescriptionWebView.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_campus_cource_details);
        toolbar = findViewById(R.id.toolbar);
        courseImage = findViewById(R.id.courseImage);
        scrollView = findViewById(R.id.scrollView);
        courseTitle = findViewById(R.id.courseTitle);
        cardContentLayout = findViewById(R.id.cardContent);
        noConnection = findViewById(R.id.no_connection);
        loading = findViewById(R.id.loading);
        Button retry = findViewById(R.id.retrybutton);

        // title stays null when the intent has no extras, and loadDetails then sends null as the
        // id.
        if (getIntent().getExtras() != null)
            title = getIntent().getExtras().getString("title");

        retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry repeats the same request with the saved title.
                loadDetails(title);
            }
        });


        courseDescriptionWebView = findViewById(R.id.courseDescriptionWebView);
        courseDescriptionWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        courseTitle.setText(getIntent().getStringExtra("title"));
        Picasso.get().load(getIntent().getStringExtra("imageURL")).into(courseImage);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            // The navigation icon is set in a posted Runnable, so it runs on a later pass of the
            // main thread, after the setup done here.
            toolbar.post(new Runnable()
            {
                @Override
                public void run()
                {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }

        // Unlike the block above, this reads the toolbar without a null check; the scroll handlers
        // also use it.
        mActionBarBackgroundDrawable = toolbar.getBackground();
        // Without a title extra, the span covers an empty string.
        if (getIntent().hasExtra("title"))
            spannableString = new SpannableString(getIntent().getStringExtra("title"));
        else
            spannableString = new SpannableString("");
        alphaForegroundColorSpan = new AlphaForegroundColorSpan();

        // Parallax setup must run after courseImage and scrollView have been found.
        setUpParallaxControlls();

        loadDetails(title);
        // Running with scroll 0 gives ratio 0, so the toolbar background and title start fully
        // transparent.
        onScrollChanged(0);
    }

    private void setUpParallaxControlls()
    {
        setActivity(this);
        setScrollView(scrollView);
        setParallaxElement(courseImage);
        scrollView.invalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items are inflated; returning true keeps the options menu enabled.
        return true;
    }

    private void loadDetails(String courseId)
    {
        showLoadingScreen();
        WebServices.getInstance().getGlobalCampusDetails(new BaseCallback<GlobalUniversityCourseDetailsResponse>()
        {
            @Override
            public void onResponse(GlobalUniversityCourseDetailsResponse response)
            {
                // A null response leaves the loading screen visible.
                if (response != null)
                {
                    String css = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"style.css\"   />";
                    String content = css + response.getBody();
                    courseDescriptionWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
                    showGlobalCampusCourseScreen();
                }
            }

            @Override
            public void onFailure(String errorMessage)
            {
                showNoConnectionScreen();
            }
        }, courseId);
    }


    @Override
    public void onScrollChanged(int scrollY)
    {
        super.onScrollChanged(scrollY);
        // The fade distance is the header image height minus the toolbar height. For example, a
        // 600 px image under a 150 px toolbar gives 450. A scroll of 225 then gives a ratio of 0.5
        // and an alpha of 127, and a scroll of 900 is clamped to 450, giving a ratio of 1 and an
        // alpha of 255.
        int headerHeight = courseImage.getHeight() - toolbar.getHeight();
        float ratio = 0;
        // A scroll of zero or less, or a header no taller than the toolbar, keeps the ratio at 0;
        // this also avoids dividing by zero.
        if (scrollY > 0 && headerHeight > 0)
            ratio = (float) Math.min(Math.max(scrollY, 0), headerHeight) / headerHeight;
        updateActionBarTransparency(ratio);
        setActionBarTitle(ratio);
    }

    private void updateActionBarTransparency(float ratio)
    {
        // The ratio 0..1 becomes an alpha of 0..255, truncated to an int. The drawable is set
        // again so the toolbar redraws with it.
        mActionBarBackgroundDrawable.setAlpha((int) (255 * ratio));
        toolbar.setBackground(mActionBarBackgroundDrawable);
    }

    private void setActionBarTitle(float ratio)
    {
        // The ratio 0..1 maps to alpha 0..255, as the toolbar's. The span is re-applied over the
        // whole title on each call.
        alphaForegroundColorSpan.setAlpha((int) (255 * ratio));
        spannableString.setSpan(alphaForegroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(spannableString);
    }

}
