// Stand-in for the player service's standalone player: an intent that no installed activity handles.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {
	public static final String ACTION = "com.google.android.youtube.player.STANDALONE_PLAYER";
	public static final String EXTRA_VIDEO_ID = "video_id";
	public static final String EXTRA_RESULT = "initialization_result";

	/**
	 * Only the video id goes into the intent; developerKey, timeMillis, autoplay and lightboxMode
	 * are dropped, where the library passes them on to the player.
	 */
	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return new Intent(ACTION).putExtra(EXTRA_VIDEO_ID, videoId);
	}

	/** The result a finished player names in its intent, SERVICE_MISSING when there is none. */
	public static YouTubeInitializationResult getReturnedInitializationResult(Intent result) {
		String name = result == null ? null : result.getStringExtra(EXTRA_RESULT);
		return name == null ? YouTubeInitializationResult.SERVICE_MISSING : YouTubeInitializationResult.valueOf(name);
	}
}
