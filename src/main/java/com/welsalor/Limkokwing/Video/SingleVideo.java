/*
 * Activity that, on creation, inflates a layout and at once launches the YouTube standalone player
 * for one fixed video id, taking the API key from string resources. The loaded flag gates that
 * launch inside onCreate and is set right after the player is started. The back, pause and
 * activity-result callbacks each call through to the superclass and then show a short toast. The
 * OnInitializedListener methods store the player and cue the same fixed id on success, and do
 * nothing on failure.
 */
package com.welsalor.Limkokwing.Video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welsalor.Limkokwing.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

public class SingleVideo extends Activity implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayer youTubePlayer;
    public static final String VIDEO_ID = "o7VVHhK9zf0";

    String video_id;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Toast.makeText(getApplicationContext(), "Back pressed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Concatenating the boolean gives text such as "Pausetrue" once the player has been
        // launched.
        Toast.makeText(getApplicationContext(), "Pause" + loaded, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(getApplicationContext(), "Result", Toast.LENGTH_SHORT).show();

    }

    boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_video_view);

        video_id = VIDEO_ID;
        if (!loaded) {
            // The createVideoIntent arguments start at 0 ms with autoplay true and lightbox mode
            // false, so the player opens full screen and starts playing at once.
            startActivity(YouTubeStandalonePlayer.createVideoIntent(this, getResources().getString(R.string.google_api_key), video_id, 0, true, false));
            loaded = true;
        } else
            Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        youTubePlayer.cueVideo(VIDEO_ID);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

}
