/*
 * An activity that plays a playlist in an embedded YouTube player above three swipeable tabs:
 * video info, the playlist's videos and comments. onCreate reads the video and playlist IDs from
 * the intent, builds the pager and starts player initialization, which cues the playlist on
 * success. When a playlist row is clicked, the inner adapter's onClick stores the new video ID,
 * cues it in the player and rebuilds every page so the info and comments follow it.
 */
package com.alvetra.youtubeoffline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.List;

public class PlayerManegar extends SherlockFragmentActivity implements
		YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener {

	/**
	 * Replaced in onCreate before the adapter is made, so the tabs shown are Info, PlayList and
	 * Comment.
	 */
	private static String[] CONTENT = new String[] { "Comment", "Related",
			"MoreFromUser", };
	private String PlayList_ID;
	private FragmentManager fr;
	private PlayerManegar act;
	private YouTubePlayer players;
	FragmentStatePagerAdapter adapter;
	String type = "Normal";
	String Vedio_ID = "-J4ovFChqwg";
	private String userId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_layout);
		// The launching intent must carry extras; Type, ID and PlayList_ID are read from them, and
		// the IDs feed both the page URLs and the player.
		type = getIntent().getExtras().getString("Type");
		CONTENT = new String[] { "Info", "PlayList", "Comment", };
		Vedio_ID = getIntent().getExtras().getString("ID");
		PlayList_ID = getIntent().getExtras().getString("PlayList_ID");
		fr = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// Opens on the PlayList tab, index 1.
		pager.setCurrentItem(1, true);
		YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);

		act = this;
		playerFragment.initialize("YOUR_YOUTUBE_API_KEY",
				new YouTubePlayer.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(
							YouTubePlayer.Provider provider,
							YouTubePlayer player, boolean wasRestored) {

						// players stays null until initialization succeeds; onClick cues only
						// once it is set.
						players = player;
						player.setPlayerStateChangeListener(act);
						player.setPlaylistEventListener(act);

						// The player is given the playlist rather than the single video ID, so it
						// shows the playlist's first entry until a row is clicked.
						player.cuePlaylist(PlayList_ID);

					}

					@Override
					public void onInitializationFailure(
							YouTubePlayer.Provider provider,
							YouTubeInitializationResult results) {

					}
				});
	}

	class GoogleMusicAdapter extends FragmentStatePagerAdapter implements
			GridFragment.LoadListener,GridFragmentVedio.LoadListener{
		/**
		 * Records the last position that getItem was asked for.
		 */
		int pos = -1;

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			pos = position;
			// Pages 0 and 2 build their feed URLs from the current Vedio_ID and page 1 from
			// PlayList_ID; page 1 alone gets this adapter as its load listener.
			if (position == 0)
				return GridFragmentInfo
						.newInstance("https://gdata.youtube.com/feeds/api/videos/"
								+ Vedio_ID + "?", "GetVedioInfo", null, fr,
								"GetVedioInfo", -1);
			if (position == 1) {
				GridFragmentVedio vedio=GridFragmentVedio
						.newInstance("https://gdata.youtube.com/feeds/api/playlists/"
								+ PlayList_ID + "?",
								"GetPlayListVedioSearch", null, fr,
								"GetPlayListVedioSearch", -1);
				vedio.SetLoadListener(this);
				return vedio;
			}
			if (position == 2)
				return GridFragmentComment
						.newInstance(
								"https://gdata.youtube.com/feeds/api/videos/"
										+ Vedio_ID + "/comments?", "Comment",
								null, fr, "Comment", -1);
			return null;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is how
			// onClick refreshes Info and Comment for a new Vedio_ID.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// With CONTENT at three entries, position 0 reads INFO and position 2 reads COMMENT.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page the system rebuilt comes back without the listener getItem gave it.
			Object page = super.instantiateItem(container, position);
			if (page instanceof GridFragmentVedio)
				((GridFragmentVedio) page).SetLoadListener(this);
			return page;
		}

		@Override
		public void onFinsh(List<HashMap<String, String>> data) {

		}

		@Override
		public void onClick(String idVedio,String title) {

			// Vedio_ID must change before notifyDataSetChanged so the recreated pages use the new
			// ID; the title follows the clicked row.
			Vedio_ID = idVedio;
			if (players != null)
				players.cueVideo(idVedio);
			adapter.notifyDataSetChanged();
			getSupportActionBar().setTitle(title);

		}

	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {

	}

	@Override
	public void onLoaded(String videoId) {

	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onVideoEnded() {

	}

	@Override
	public void onVideoStarted() {

	}

	@Override
	public void onNext() {

	}

	@Override
	public void onPlaylistEnded() {

	}

	@Override
	public void onPrevious() {

	}

}
