// Stand-in for the player service: a player that cues and plays by reporting to its listeners on the main thread.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

public class StandInPlayer implements YouTubePlayer {
	/** The player most recently handed out by initialize. */
	public static StandInPlayer last;

	private PlayerStateChangeListener stateListener;
	private String videoId, playlistId;
	private boolean playing;

	/** Hands a new player to the listener on the main thread, as the service answers later. */
	static void initialize(final Provider provider, final OnInitializedListener listener) {
		final StandInPlayer player = new StandInPlayer();
		last = player;
		post(() -> listener.onInitializationSuccess(provider, player, false));
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void cueVideo(String id) {
		videoId = id; playlistId = null;
		cue(id);
	}

	public void cuePlaylist(String id) {
		playlistId = id; videoId = null;
		cue(id);
	}

	private void cue(final String id) {
		playing = false;
		post(() -> { if (stateListener != null) stateListener.onLoading(); });
		post(() -> { if (stateListener != null) stateListener.onLoaded(id); });
	}

	public void play() {
		if (videoId == null && playlistId == null) return;
		playing = true;
		post(() -> { if (stateListener != null) stateListener.onVideoStarted(); });
	}

	/**
	 * The fullscreen, style and playlist-listener calls are ignored here, whereas the library's
	 * player acts on them.
	 */
	public void setFullscreen(boolean f) { }
	public void setShowFullscreenButton(boolean show) { }
	public void setPlayerStyle(PlayerStyle s) { }
	public void setPlayerStateChangeListener(PlayerStateChangeListener l) { stateListener = l; }
	public void setPlaylistEventListener(PlaylistEventListener l) { }

	public String getVideoId() { return videoId; }
	public String getPlaylistId() { return playlistId; }
	public boolean isPlaying() { return playing; }
}
