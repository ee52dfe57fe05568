/*
 * Full-screen WebView that loads the link passed in the "AdobeUrl" extra, with a toolbar close
 * button that finishes the activity and a back key that steps back through page history first.
 */
package com.welsalor.Limkokwing.Timetable;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.R;

public class TimeTableWebActivity extends AppCompatActivity {
    private WebView webView;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_web_activity);
        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The close icon and its listener are set in a posted Runnable, which runs on a later
            // pass of the main thread, after setSupportActionBar has taken over the toolbar.
            toolbar.post(new Runnable() {

                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.ic_clear_white_36dp);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            });

        }


        String adobeUrl = getIntent().getExtras().getString("AdobeUrl");
        webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(adobeUrl);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
