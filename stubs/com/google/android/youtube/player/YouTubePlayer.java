// Stand-in for the player service's player interface: the members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void cueVideo(String videoId);
	void cuePlaylist(String playlistId);
	void play();
	void setFullscreen(boolean fullscreen);
	void setShowFullscreenButton(boolean show);
	void setPlayerStyle(PlayerStyle style);
	void setPlayerStateChangeListener(PlayerStateChangeListener listener);
	void setPlaylistEventListener(PlaylistEventListener listener);

	/**
	 * Only DEFAULT and MINIMAL here; the library also has CHROMELESS.
	 */
	enum PlayerStyle { DEFAULT, MINIMAL }

	/**
	 * Only UNKNOWN here; the library's ErrorReason has many more values, such as NETWORK_ERROR.
	 */
	enum ErrorReason { UNKNOWN }

	/**
	 * Declares no methods here, while the library's Provider declares initialize; each provider in
	 * these stubs adds its own.
	 */
	interface Provider {
	}

	interface PlayerStateChangeListener {
		void onLoading();
		void onLoaded(String videoId);
		void onAdStarted();
		void onVideoStarted();
		void onVideoEnded();
		void onError(ErrorReason reason);
	}

	interface PlaylistEventListener {
		void onPrevious();
		void onNext();
		void onPlaylistEnded();
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
