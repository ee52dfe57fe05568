/*
 * Shows the institution's "About" text as styled HTML in a WebView under a parallax header image,
 * preferring a copy cached through DataGrid and fetching from WebServices only when that cache
 * returns null. A successful fetch stores a one-entry list back into the cache and renders it the
 * same way as the cached path. Pull-to-refresh stays disabled until a page finishes loading and is
 * then allowed only while the scroll view is at the top. A failed fetch shows the no-connection
 * panel, whose retry button runs the fetch again.
 */
package com.welsalor.Limkokwing.About;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.ParallaxActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.UI.ObservableScrollView;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.DisplayUtils;
import com.welsalor.Limkokwing.model.about.AboutModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutActivity extends ParallaxActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private android.widget.RelativeLayout no_connection;
    private Toolbar toolbar;
    private WebView webView;
    private RelativeLayout loading;
    /**
     * List of maps keyed by KEY_DESCRIPTION and KEY_THUMBNAIL; only the entry at index 0 is read
     * when rendering.
     */
    private ArrayList<HashMap<String, String>> aboutItems;
    /**
     * The single entry built from a network response before it is wrapped in aboutItems and
     * cached.
     */
    private HashMap<String, String> map;
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_THUMBNAIL = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted so the icon is set on the UI thread after onCreate returns, once
            // setSupportActionBar has finished configuring the toolbar.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("About");
        }
        webView = findViewById(R.id.webView);
        no_connection = findViewById(R.id.no_connection);
        Button retry = findViewById(R.id.retrybutton);
        no_connection.setVisibility(View.GONE);
        ImageView image = findViewById(R.id.image);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // The header image takes a third of the screen height, e.g. 1920 px gives a 640 px image;
        // the existing params object is changed in place.
        int height = DisplayUtils.screenHeight(this)/3;
        params.height = height;
        loading = findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
        ObservableScrollView scrollView = findViewById(R.id.content);
        refreshLayout = findViewById(R.id.swipe_container);
        // Registers this activity as the refresh listener and starts with swipe disabled, so a
        // pull cannot start a reload before the first page has rendered.
        setupPuller();
        setScrollView(scrollView);
        setParallaxElement(image);
        webView.setBackgroundColor(Color.parseColor("#424242"));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Kept hidden until onPageFinished, so the loading view is not replaced by a blank page.
        webView.setVisibility(View.GONE);
        webView.setFocusable(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Display in WebView and open clicked links externally
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the content and allows pull-to-refresh only after the HTML has rendered.
                webView.setVisibility(View.VISIBLE);
                enableSwipe();
            }
        });

        aboutItems = new ArrayList<>();
        // A null result means nothing is cached, which sends control to the network path in the
        // else branch.
        aboutItems = DataGrid.getAboutItems(getApplicationContext());
        if (aboutItems != null) {

            loading.setVisibility(View.VISIBLE);
            String html_payload = aboutItems.get(0).get(KEY_DESCRIPTION);

            if (ApplicationsClass.isTablet()) {
                html_payload = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"tablet_about_style.css\"   />" + html_payload;

            }else {
                html_payload = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"about_style.css\"   />" + html_payload;
            }
            webView.loadDataWithBaseURL("file:///android_asset/", html_payload, "text/html", "UTF-8", null);
            loading.setVisibility(View.GONE);
        }else{
            loadAbout();
        }

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_connection.setVisibility(View.GONE);
                retry();
            }
        });
    }

    /**
     * Fetches fresh content; on success it replaces aboutItems with a single entry, writes it to
     * the cache and renders it, and both outcomes stop the swipe spinner.
     */
    private void loadAbout(){
        WebServices.getInstance().getAbout(new BaseCallback<AboutModel>() {
            @Override
            public void onResponse(AboutModel response) {
                map = new HashMap<>();
                aboutItems = new ArrayList<>();
                map.put(KEY_DESCRIPTION, response.getAboutBody().getDescription());
                map.put(KEY_THUMBNAIL, response.getAboutBody().getImage());
                aboutItems.add(map);
                DataGrid.setAboutItems(getApplicationContext(), aboutItems);
                String html_description = "";

                if (ApplicationsClass.isTablet()) {
                    html_description = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"tablet_about_style.css\"   />"+response.getAboutBody().getDescription();
                }else {
                    html_description = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"about_style.css\"   />"+response.getAboutBody().getDescription();
                }

                webView.loadDataWithBaseURL("file:///android_asset/", html_description, "text/html", "UTF-8", null);
                loading.setVisibility(View.GONE);
                no_connection.setVisibility(View.GONE);
                hideSwipeProgress();
            }

            @Override
            public void onFailure(String str) {
                loading.setVisibility(View.GONE);
                hideSwipeProgress();
                NoInternetDialog();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupPuller() {
        refreshLayout.setOnRefreshListener(this);
        disableSwipe();
    }

    private void retry(){
        no_connection.setVisibility(View.GONE);
        loadAbout();
    }

    private void NoInternetDialog() {
        disableSwipe();
        loading.setVisibility(View.GONE);
        no_connection.setVisibility(View.VISIBLE);
    }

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

    @Override
    public void onRefresh() {
        loadAbout();
    }

    @Override
    public void onScrollChanged(int scrollY) {
        super.onScrollChanged(scrollY);

        // Swipe is enabled only at scroll position 0, so pulling down mid-page scrolls the content
        // instead of starting a refresh.
        if (scrollY == 0) {
            enableSwipe();
        } else {
            disableSwipe();
        }
    }
}
