/*
 * Stand-in for the YouTube Android Player API, which no registry here serves (README: stubs/).
 * Written from the app's calls only; there is no YouTube player on this machine, so a player
 * here shows which video it holds and plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, INTERNAL_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube is not available on this device.")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
