/*
 * Stand-in for the YouTube Android Player API's initialization result, which no registry serves.
 * A missing or outdated player app can be fixed by the user; other failures cannot.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, NETWORK_ERROR, UNKNOWN_ERROR;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /**
     * This stub ignores requestCode, which the real dialog uses.
     */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(this == SERVICE_MISSING ? "The video player is not installed." : "The video player needs an update.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
