/*
 * Stand-in for the YouTube Android Player API, which no registry here serves (README: stubs/).
 * Written from the app's calls only; there is no YouTube player on this machine, so a player
 * here shows which video it holds and plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {
    private YouTubeApiServiceUtil() {
    }

    /** The player service comes with the YouTube app. */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeIntents.isYouTubeInstalled(context) ? YouTubeInitializationResult.SUCCESS
                : YouTubeInitializationResult.SERVICE_MISSING;
    }
}
