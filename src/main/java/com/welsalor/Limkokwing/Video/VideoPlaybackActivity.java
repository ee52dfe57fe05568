/*
 * Full-screen activity that streams one video from the URL in the videoURL extra, using a
 * VideoView with standard media controls. Playback is requested straight away while a progress bar
 * shows. Once the player is prepared it is started again, and a video size change hides the bar
 * and calls start once more.
 */
package com.welsalor.Limkokwing.Video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalor.Limkokwing.R;

public class VideoPlaybackActivity extends AppCompatActivity {

    VideoView videoView;
    String videoURL;
    ProgressBar progressBar;

    protected void onCreate (final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressbar);

        // Uri.parse throws on a null string, so the activity must be started with the videoURL
        // extra.
        videoURL = getIntent().getStringExtra("videoURL");

        Uri video = Uri.parse(videoURL);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.start();
        progressBar.setVisibility(View.VISIBLE);

        // Preparation runs asynchronously, so a listener set after setVideoURI still receives the
        // prepared callback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(final MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer
                        .setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            public void onVideoSizeChanged(final MediaPlayer player, int width, int height) {

                                // The bar is hidden on a size change rather than on prepare, since
                                // by then the video's dimensions are known.
                                progressBar.setVisibility(View.GONE);
                                player.start();
                            }
                        });
            }
        });



    }

}
