/*
 * Stand-in for the YouTube Android Player API, which no registry here serves (README: stubs/).
 * The standalone player's screen: a player view holding the intent's video.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;

public class StandalonePlayerActivity extends Activity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YouTubePlayerView view = new YouTubePlayerView(this);
        setContentView(view);
        view.initialize(getIntent().getStringExtra("developer_key"), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.cueVideo(getIntent().getStringExtra("video_id"));
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        finish();
    }
}
