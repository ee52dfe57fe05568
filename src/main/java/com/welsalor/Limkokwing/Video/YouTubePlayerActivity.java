/*
 * Shows one YouTube video in a player view that fills the whole screen. onCreate starts player
 * initialization with the API key from resources and reads the video id from the launching intent.
 * A successful initialization stores the player, sets its fullscreen control flags and, on a fresh
 * start, loads the video and registers this activity for fullscreen callbacks. Rotation and
 * fullscreen drive each other: onConfigurationChanged turns fullscreen on or off, and onFullscreen
 * requests the matching sensor orientation. A failed initialization shows either the library's
 * recovery dialog, whose result retries initialization, or a long toast.
 */
package com.welsalor.Limkokwing.Video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.welsalor.Limkokwing.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays a single YouTube video and switches the screen orientation when the
 * player enters or leaves fullscreen.
 */
public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener {

    private static final boolean TOAST = false;

    /**
     * Request code passed to the recovery dialog; onActivityResult retries initialization only for
     * results that carry this code.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Sensor landscape lets the device sensor choose between the two landscape directions while
     * the screen stays landscape.
     */
    private static final int LANDSCAPE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Orientation requested when leaving fullscreen mode.
     */
    private static final int PORTRAIT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    /**
     * YouTubeVideo with key which is loaded in this activity
     */
    public static final String EXTRA_VIDEO_ID = "video_id";


    /**
     * Set from the launching intent in onCreate and null when the intent has no EXTRA_VIDEO_ID;
     * loadVideo receives whatever the field holds when initialization succeeds.
     */
    private String mVideoId = null;

    private YouTubePlayerView mPlayerView;
    /**
     * Null until onInitializationSuccess stores the player, which is why onConfigurationChanged
     * checks it before use.
     */
    private YouTubePlayer mPlayer = null;

    /**
     * Selects the fullscreen control flags used by the player.
     * <p/>
     * Default: Disabled
     */
    private boolean mAutoRotation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player view is built in code, becomes the whole content view and also serves as the
        // provider used to retry initialization.
        mPlayerView = new YouTubePlayerView(this);
        setContentView(mPlayerView);
        mPlayerView.initialize(getResources().getString(R.string.google_api_key), this);

        Intent intent = getIntent();
        mVideoId = intent.getStringExtra(EXTRA_VIDEO_ID);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        mPlayer = player;

        // mAutoRotation is private and only ever false, so the flags without
        // FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE are the ones always added.
        if (mAutoRotation) {
            mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                    | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI
                    | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE
                    | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        } else {
            mPlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                    | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI
                    | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        }

        // A restored player keeps its own state, so the video is loaded and the fullscreen
        // listener is set only on a fresh initialization.
        if (!wasRestored) {
            player.loadVideo(mVideoId);
            player.setOnFullscreenListener(this);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {

        // The dialog is shown with RECOVERY_DIALOG_REQUEST so that its outcome comes back through
        // onActivityResult.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage =
                    String.format("There was an error initializing the YouTubePlayer (%1$s)", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initializing the player after the user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.google_api_key), this);
        }
    }

    public YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mPlayerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape enters fullscreen and portrait leaves it; the player's onFullscreen callback
        // then pins the matching sensor orientation. Any other orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPlayer != null) {
                mPlayer.setFullscreen(true);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mPlayer != null) {
                mPlayer.setFullscreen(false);
            }
        }
    }

    /**
     * Fullscreen changes from the player pin the orientation to LANDSCAPE_ORIENTATION or
     * PORTRAIT_ORIENTATION.
     */
    @Override
    public void onFullscreen(boolean fullscreen) {
        if (fullscreen) {
            setRequestedOrientation(LANDSCAPE_ORIENTATION);
        } else {
            setRequestedOrientation(PORTRAIT_ORIENTATION);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so default handling does not change the volume as well;
        // both volume keys adjust the music stream and show the system volume UI.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            return true;
        }

        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
