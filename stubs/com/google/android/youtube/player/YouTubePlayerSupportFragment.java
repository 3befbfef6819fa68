// Stand-in for the player service's support fragment: an empty frame whose initialize reports a StandInPlayer once the fragment is created.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private YouTubePlayer.OnInitializedListener pending;

	public static YouTubePlayerSupportFragment newInstance() {
		return new YouTubePlayerSupportFragment();
	}

	/**
	 * developerKey is ignored, and the listener is held until the fragment is added and is then
	 * always given a StandInPlayer, where the library passes the key to the player service, which
	 * may fail.
	 */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		pending = listener;
		if (isAdded()) report();
	}

	private void report() {
		StandInPlayer.initialize(this, pending);
		pending = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (pending != null) report();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty frame where the library shows a player.
		return new FrameLayout(getActivity());
	}
}
