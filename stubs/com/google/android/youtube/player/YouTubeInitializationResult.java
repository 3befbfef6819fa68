// Stand-in for the player service's initialization results, with the dialog shown when the service is missing.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, UNKNOWN_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/**
	 * requestCode is ignored and the missing-service message is shown whatever the value, where
	 * the library's dialog is built for the given error.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("Player")
				.setMessage("The video player service is missing on this device.")
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
