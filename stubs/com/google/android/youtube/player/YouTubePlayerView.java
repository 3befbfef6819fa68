// Stand-in for the player service's view: an empty frame whose initialize reports a StandInPlayer.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * developerKey is ignored and initialization always succeeds, unlike the library, which passes
	 * the key to the player service.
	 */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		StandInPlayer.initialize(this, listener);
	}
}
