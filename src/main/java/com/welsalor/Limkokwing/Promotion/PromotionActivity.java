/*
 * Shows a rewards screen. It fetches promotion details from the web service, renders a bundled
 * HTML page in a WebView, plays the promotion's YouTube video in a fragment, and lets the student
 * send a referral email to a friend. onCreate wires up the views and listeners, then calls
 * fetchPromotionData only when the network is available; otherwise it shows the no-connection
 * layout, whose retry button repeats that check. A non-null fetch result loads the HTML and, if a
 * video id came back, initializeYoutubePlayer builds the player. That player's fullscreen listener
 * feeds isYouTubePlayerFullScreen, which onBackPressed reads. The email path runs from the submit
 * button, through validation in sendEmailToFriend, to the network call in sendFriendsEmail.
 */
package com.welsalor.Limkokwing.Promotion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.welsalor.Limkokwing.App.ApplicationsClass;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Promotion.model.PromotionDetailsModel;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Utils.Utils;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class PromotionActivity extends AppCompatActivity{

    private ScrollView scrollView_promotion;
    private WebView promotionBodyWebView;
    private LinearLayout promotion_friendEmailSendSection;
    private TextView textView_promotion_agreement;
    private Toolbar toolbar;

    private Button submittBtn;

    private EditText emailEditText;
    private FragmentManager fragmentManager;
    /**
     * Assigned only in onInitializationSuccess when the player was not restored, so it stays null
     * until then. onBackPressed dereferences it only while isYouTubePlayerFullScreen is true, and
     * only this player's fullscreen listener can set that flag.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Starts empty and is overwritten by the video id from each non-null fetch result; the player
     * cues whatever value it holds when initialization succeeds.
     */
    private String youTubeVideoId = "";
    /**
     * Filled from the asset HTML on each non-null fetch result; if reading throws, it keeps its
     * earlier value, which is null before any read succeeds.
     */
    private String htmlContentInStringFormat;

    private RelativeLayout noConnectionLayout;

    /**
     * Mirrors the player's fullscreen state through its listener; it defaults to false, so Back
     * finishes the activity until a video goes fullscreen.
     */
    private boolean isYouTubePlayerFullScreen;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from the background reports the
        // screen name again.
        ApplicationsClass.updateAnalytics("Promotion Details", PromotionActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        toolbar = findViewById(R.id.toolbar_promotion_activity);
        scrollView_promotion = findViewById(R.id.scrollView_promotion);
        promotionBodyWebView = findViewById(R.id.webView_promotion_details);
        promotion_friendEmailSendSection = findViewById(R.id.linearLayout_promotion_friendEmailSend);
        textView_promotion_agreement = findViewById(R.id.textView_promotion_agreement);
        submittBtn= findViewById(R.id.button_promotion_friendEmail_Submit);
        emailEditText = findViewById(R.id.editText_promotion_friendEmail);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Posted to the toolbar's message queue, so the back icon is set after onCreate
            // returns rather than immediately.
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setNavigationIcon(R.drawable.toolbar_back);
                }
            });
        }

        // keyboard behavior on emailSend section: scroll down to the email field when the keyboard opens
        KeyboardVisibilityEvent.registerEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    // Fires whenever the keyboard opens, whichever field opened it; posting lets
                    // the scroll run later, and focus is then moved to the email field.
                    scrollView_promotion.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView_promotion.fullScroll(View.FOCUS_DOWN);
                            emailEditText.requestFocus();

                        }
                    });
                }
            } });

        // Only the Done action is consumed; returning false for any other action leaves it to the
        // default editor handling.
        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                emailEditText.clearFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        });

        submittBtn.setOnClickListener(v -> {
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);
            emailEditText.clearFocus();
            // The raw, untrimmed text is passed on, and all checks happen in sendEmailToFriend.
            sendEmailToFriend(emailEditText.getText().toString());
        });

        noConnectionLayout = findViewById(R.id.no_connection);
        // Hidden at start and shown only when a network check fails, either here in onCreate or in
        // the retry handler.
        noConnectionLayout.setVisibility(View.GONE);

        Button retryButton = findViewById(R.id.retrybutton);

        retryButton.setOnClickListener(v -> {
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                noConnectionLayout.setVisibility(View.GONE);
                fetchPromotionData();
            } else {
                noConnectionLayout.setVisibility(View.VISIBLE);
            }
        });

        promotionBodyWebView.setHorizontalScrollbarOverlay(true);
        // An alpha of 1 out of 255 makes the background almost fully transparent, so the layout
        // behind the page shows through.
        promotionBodyWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        promotionBodyWebView.setVisibility(View.VISIBLE);
        promotionBodyWebView.setFocusable(false);
        promotionBodyWebView.getSettings().setLoadsImagesAutomatically(true);
        promotionBodyWebView.getSettings().setJavaScriptEnabled(true);
        promotionBodyWebView.getSettings().setDomStorageEnabled(true);
        promotionBodyWebView.setWebViewClient(new WebViewClient() {
        // Every navigation is handed to an ACTION_VIEW intent and true is returned, so the WebView
        // itself never leaves the loaded promotion HTML.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Let the OS handle the link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            promotionBodyWebView.setVisibility(View.VISIBLE);
            // The email section and agreement text are set visible here, once a page finishes
            // loading, rather than when the data arrives.
            promotion_friendEmailSendSection.setVisibility(View.VISIBLE);
            textView_promotion_agreement.setVisibility(View.VISIBLE);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is fixed here and does not depend on the fetched promotion.
            actionBar.setTitle("Rewards");
        }
        // init youtube player component
        fragmentManager = getSupportFragmentManager();
        // fetch and load promotion details
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            fetchPromotionData();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text and an invalid address each stop with their own toast, so only an address passing
     * both checks reaches the network call.
     */
    private void sendEmailToFriend(String email){
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getApplicationContext(), R.string.missing_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isEmailValid(email)) {
            Toast.makeText(getApplicationContext(), R.string.toast_title_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        sendFriendsEmail(email);
    }

    @Override
    public void onBackPressed() {
        // While the video is fullscreen, Back only leaves fullscreen; the player's listener then
        // clears the flag and locks portrait orientation.
        if (isYouTubePlayerFullScreen) {
            youTubePlayer.setFullscreen(false);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the Back key, so it also exits fullscreen
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendFriendsEmail(String email){
        // The button and field stay disabled while the request is pending, so a second submit
        // cannot start; both callbacks enable them again.
        submittBtn.setEnabled(false);
        emailEditText.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // The referral is tied to the stored student user name.
        params.put("ID", StudentActivity.getStudent_user_name());
        params.put("EMAIL", email);
        WebServices.getInstance().doFGFEmailSend(new BaseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                submittBtn.setEnabled(true);
                emailEditText.setEnabled(true);
                // A reply without a Message, or with a null one, has no status to show.
                final String status = jsonObject == null || jsonObject.get("Message") == null || jsonObject.get("Message").isJsonNull()
                        ? null : jsonObject.get("Message").getAsString();
                // Only a non-empty Message is shown, and only then is the field cleared; otherwise
                // the typed address stays and nothing is shown.
                if ((status!=null) && !status.isEmpty()) {
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                    emailEditText.setText("");
                }
            }

            @Override
            public void onFailure(String error) {
                submittBtn.setEnabled(true);
                emailEditText.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Failed to send email.", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Sends the stored user name and password. A null model or a failure does nothing visible, and
     * a failure is only logged.
     */
    private void fetchPromotionData(){
        Map<String, String> params = new HashMap<>();
        params.put("ID", StudentActivity.getStudent_user_name());
        params.put("Password", StudentActivity.getStudent_password());

        WebServices.getInstance().getPromotionDetails(new BaseCallback<PromotionDetailsModel>() {

            @Override
            public void onResponse(PromotionDetailsModel promotionDetailsModel) {

                if (promotionDetailsModel!=null) {

                    AssetManager am = getBaseContext().getAssets();
                    // below code for reading html page from assets folder
                    try {
                        InputStream inputStream = am.open("android_fgf.html", AssetManager.ACCESS_BUFFER);
                        // The whole asset is read into a buffer sized by available() and decoded
                        // with the platform's default charset.
                        int size  = inputStream.available();
                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);
                        inputStream.close();
                        htmlContentInStringFormat = new String(buffer);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                        String summary = ApplicationsClass.isTablet() ? "<link rel=\"stylesheet\" " +
                                "type=\"text/css\"  href=\"tablet_about_style.css\"   />" + htmlContentInStringFormat : htmlContentInStringFormat;
                        promotionBodyWebView.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8", null);

                        youTubeVideoId = promotionDetailsModel.getVideoId();
                        // A null or empty id skips the player and shows a toast instead, while the
                        // HTML page still loads.
                        if ((youTubeVideoId!=null) && !youTubeVideoId.isEmpty()) {
                            initializeYoutubePlayer();
                        } else {
                            Toast.makeText(getApplicationContext(), "Failed to initialize YouTube video.", Toast.LENGTH_LONG).show();
                        }
                }

            }

            @Override
            public void onFailure(String error) {
                Log.e("onFailure", error);
            }
        }, params);
    }
    /// YouTube video player logics
    private void initializeYoutubePlayer() {
        // Each call makes a new fragment that replaces whatever is in the container and is added
        // to the back stack. commitAllowingStateLoss lets the commit proceed even if the fetch
        // returns after the activity state was saved.
        final YouTubePlayerSupportFragment playerSupportFragment = YouTubePlayerSupportFragment.newInstance();

         fragmentManager.beginTransaction().replace(R.id.frame_container_promotion, playerSupportFragment).addToBackStack(null).commitAllowingStateLoss();
        playerSupportFragment.initialize(getResources().getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
                // For a restored player, the listener and cue are skipped, so youTubePlayer is not
                // assigned from this call.
                if (!wasRestored) {
                    youTubePlayer = player;
                    youTubePlayer.setOnFullscreenListener(isFullscreen -> {
                        isYouTubePlayerFullScreen = isFullscreen;
                        // Leaving fullscreen forces portrait; entering it only updates the flag.
                        if (!isYouTubePlayerFullScreen) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    });
                    // Cueing prepares the video without starting playback, so the user presses
                    // play.
                    youTubePlayer.cueVideo(youTubeVideoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // On failure the video area is left without a player, and only a log entry is
                // written.
                Log.e("PromotionYouTube", "Youtube Player View initialization failed");
            } });
    }
}
