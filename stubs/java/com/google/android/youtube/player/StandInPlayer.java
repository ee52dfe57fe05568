/*
 * Stand-in for the YouTube Android Player API, which no registry here serves (README: stubs/).
 * Written from the app's calls only; there is no YouTube player on this machine, so a player
 * here shows which video it holds and plays nothing.
 */
package com.google.android.youtube.player;

import android.widget.TextView;

/** A player that shows the id of the video it holds in its view. */
class StandInPlayer implements YouTubePlayer {
    private final TextView screen;
    String videoId;
    boolean fullscreen;
    private OnFullscreenListener fullscreenListener;

    StandInPlayer(TextView screen) {
        this.screen = screen;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        screen.setText("YouTube video " + videoId);
    }

    @Override
    public void loadVideo(String videoId) {
        cueVideo(videoId);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }
}
