/*
 * Shows one announcement's HTML body in a WebView under a toolbar with a back arrow, then reports
 * the announcement as viewed to a campus web service. onCreate reads the title, description, aid,
 * username and password extras and appends the last three to announcementValidationURL. Only after
 * that does it start ValidateNotificationViewed, which reads that field on a background thread.
 * The task first checks a public connection endpoint and calls the viewed URL only if that check
 * passes. If either request fails, the user sees a toast.
 */
package com.welsalor.Limkokwing.Today;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnnouncementDetailsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Query prefix: onCreate appends the encoded username, Password and aid parameters to it once
     * per activity instance.
     */
    private String announcementValidationURL = "https://campus.example/ws/android/announcement.viewed.response.php?ID=";

    @Override
    protected void onStart()
    {
        super.onStart();
        ApplicationsClass.updateAnalytics("Announcement Details",this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_details);
        toolbar = findViewById(R.id.toolbar);

        if(toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted to the toolbar's queue so the icon is set after onCreate's action bar setup,
            // including setDisplayHomeAsUpEnabled below, has run.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        WebView webView = findViewById(R.id.announcement_webview);
        // Alpha 1 of 255 makes the WebView background almost fully transparent, so the layout
        // behind it shows through.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        Bundle extras = getIntent().getExtras();
        if (actionBar != null && getIntent().hasExtra("title")){
            actionBar.setTitle(extras.getString("title"));
        }
        String aid = extras.getString("aid");
        // Must run before the task at the end of onCreate starts, because doInBackground reads the
        // finished URL.
        announcementValidationURL += encode(extras.getString("username"))+"&Password="+encode(extras.getString("password"))+"&aid="+encode(aid);
        webView.setWebViewClient(
                new WebViewClient()
                {
                    // Every link the page tries to open goes to an outside ACTION_VIEW handler,
                    // and returning true stops the WebView from navigating away from the
                    // announcement.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }
        );

        String html = extras.getString("description");

        // The regex removes every character outside 0–127, so "café" reaches the page as "caf".
        // The stylesheet link is prepended so the body is styled.
        String data = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"requirements_style.css\"   />" +(html != null ? html.replaceAll("[^\\x00-\\x7F]", "") : html);

        // With the asset base URL, the relative href requirements_style.css loads from the app's
        // assets folder.
        webView.loadDataWithBaseURL( "file:///android_asset/", data, "text/html", "utf-8", null );

        new ValidateNotificationViewed().execute();
    }

    // Escapes a value for use as a URL query parameter; null stays null.
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int ID = item.getItemId();

        switch (ID) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items. Up navigation
     * is still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }




    /**
     * isOnline is written in doInBackground and read in onPostExecute. It ends up false if the
     * connectivity check or the viewed request throws, or if the check lacks its marker.
     */
    private class ValidateNotificationViewed extends AsyncTask<Void,Void,Void> {

        boolean isOnline = false;

        @Override
        protected Void doInBackground(Void... params) {
            isOnline = false;
            try {

                HttpRequest request = HttpRequest.get("https://campus.example/ws/android/Connection.public.php");
                // The service counts as reachable only when the response body contains the
                // limkokwingonline="1" marker.
                isOnline = request.body().contains("limkokwingonline=\"1\"");
            }catch (Exception e){
                e.printStackTrace();
                isOnline = false;
            }

            if(isOnline ) {
                try {
                    HttpRequest request = HttpRequest.get (announcementValidationURL);
                    // A reply without the confirmation text is not treated as a failure. Only an
                    // exception clears isOnline and leads to the toast.
                    if(request.body().contains("Announcement has been viewed")){
                        System.out.println("announcement set as viewed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isOnline = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(!isOnline){
                Toast.makeText(getApplicationContext(),"No internet connection, notification not updated",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
