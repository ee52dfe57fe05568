/*
 * Full-screen tablet activity that plays one YouTube video in an embedded YouTubePlayerView and
 * shows its title and description. The title, description and video id arrive as intent extras.
 * The description goes to a TextView. It also goes into a WebView, with its web links wrapped as
 * anchors and a stylesheet link prepended, loaded against the app's asset folder. The player view
 * is initialized with the API key and this activity as listener. On success the video is cued; on
 * a recoverable failure the library's error dialog is shown, and its result triggers another
 * initialization. Hardware volume keys are captured to change the music stream directly.
 */
package com.welsalor.Limkokwing.Video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalor.Limkokwing.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class TabVideoPlaybackActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {


    private String videoID;

    /**
     * Request code passed to the recovery dialog; onActivityResult matches on it to retry
     * initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    WebView news_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** Fullscreen setup **/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the no-title feature above, which has to be requested before
        // setContentView, these flags hide the status bar so the player gets the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        YouTubePlayerView youTubeView = findViewById(R.id.youtube_view);
        TextView video_title = findViewById(R.id.title);
        TextView video_desc = findViewById(R.id.description);

        news_webview = findViewById(R.id.webview);
        // Alpha 1 out of 255 makes the WebView background almost fully transparent, so the layout
        // behind it shows through.
        news_webview.setBackgroundColor(Color.argb(1, 0, 0, 0));
        news_webview.setFocusable(false);
        // Every link tapped in the WebView is handed to an ACTION_VIEW intent, and returning true
        // stops the WebView from loading it itself. The view becomes visible only once a page has
        // finished loading.
        news_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                news_webview.setVisibility(View.VISIBLE);
            }
        });

        video_desc.setMovementMethod(LinkMovementMethod.getInstance());

        // getExtras returns null when the starting intent carries no extras, so this activity
        // expects to be started with title, desc and video_id set, as VideoFragment does.
        Bundle bundle = getIntent().getExtras();
        String item_title = bundle.getString("title");
        String item_desc = bundle.getString("desc");
        videoID = bundle.getString("video_id");

        video_title.setText(item_title);
        video_desc.setText(item_desc);

        if (item_desc != null) {
            // A link runs on through its port, query and fragment.
            item_desc = item_desc.replaceAll("(?:https?|ftps?)://[\\w/%.:?=&#~+-]+", "<a href='$0'>$0</a>");
            item_desc = "<link rel=\"stylesheet\" type=\"text/css\"  href=\"tablet_about_style.css\"   />"
                    + item_desc;
            // The base URL resolves relative references, such as the prepended
            // tablet_about_style.css link, against the app's assets folder.
            news_webview.loadDataWithBaseURL("file:///android_asset/", item_desc, "text/html", "utf-8", null);
        }

        // Exceptions thrown here are only logged; failures that the library reports arrive in
        // onInitializationFailure instead.
        try {
            /** Initializing YouTube player view **/
            youTubeView.initialize(getResources().getString(R.string.google_api_key), TabVideoPlaybackActivity.this);
        } catch (Exception e) {
            Log.d("error", e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A player restored from saved state keeps its own video and position, so cueing is
        // skipped. cueVideo loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoID);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // User-recoverable errors, such as a missing or outdated YouTube service app, show the
        // library's dialog, whose result comes back through onActivityResult. Other errors show a
        // toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialization is retried whatever the result code, so a dismissed dialog also leads to
        // another attempt and, if the error persists, another failure callback.
        if (requestCode == RECOVERY_DIALOG_REQUEST ) {
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.google_api_key), this);
        }
    }

    /**
     * The YouTubePlayerView itself acts as the Provider, so it is looked up again by id rather
     * than kept in a field.
     */
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {
        // volume keys adjust the music stream
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            AudioManager mgr =
                    (AudioManager) getBaseContext()
                            .getSystemService(Context.AUDIO_SERVICE);
            // FLAG_SHOW_UI shows the volume panel and FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the
            // feedback sound. Returning true consumes the key, so the default handling does not
            // also change the volume.
            mgr.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            AudioManager mgr =
                    (AudioManager) getBaseContext()
                            .getSystemService(Context.AUDIO_SERVICE);
            mgr.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            return true;
        } else {
            // All other keys, including back, fall through to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

}
