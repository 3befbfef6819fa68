/*
 * Shows a YouTube video in an embedded player fragment above a tabbed pager of four pages about
 * it. onCreate reads the type, video id, title and user id from the intent extras, builds the
 * pager with its tab indicator, and initializes the player, which cues the current video once
 * ready. The activity is the player's state listener, so onLoaded starts playback of whatever was
 * cued. The inner adapter builds each page from Vedio_ID, and a click on a related or uploads item
 * swaps Vedio_ID, cues the new video and rebuilds the pages.
 */
package com.alvetra.youtubeoffline;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.List;

public class PlayerManegarV extends SherlockFragmentActivity implements
		YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener {

	/**
	 * Holds this activity so the anonymous init listener can register it as the player's state
	 * listener; it is set in onCreate before initialize is called.
	 */
	private PlayerManegarV act;
	private TabPageIndicator indicator;
	private      FragmentManager fr;
	/**
	 * Tab titles in page order; its length is the page count, and getItem sends position 3 and any
	 * higher position to the uploads page.
	 */
	private static String[] CONTENT = { "Info", "Related", "Comment","More" };
	FragmentStatePagerAdapter adapter;

	/**
	 * Null until initialization succeeds; onConfigurationChanged and onClick check for null, while
	 * onLoaded can only run after the init listener has set this field.
	 */
	private YouTubePlayer players;
	String Vedio_ID = "-J4ovFChqwg";
	private String PlayList_ID;
	private String title;
	private String userId = "";

	String type = "Normal";
	/**
	 * Set only when rotation to landscape turned fullscreen on, so a portrait change leaves
	 * fullscreen only if this code started it.
	 */
	boolean full = false;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (players != null) {  players.setFullscreen(true);full = true;  }	}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (players != null && full == true) {  players.setFullscreen(false);full = false;	} }	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout);
		
		// getExtras() is used without a null check, so the starting intent must carry extras; a
		// missing key gives a null string here.
		type = getIntent().getExtras().getString("Type");
		Vedio_ID = getIntent().getExtras().getString("ID");
		title = getIntent().getExtras().getString("title");
		userId = getIntent().getExtras().getString("IDU");
		
		getSupportActionBar().setTitle(title);
		fr = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		pager.setAdapter(adapter);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Opens on the related-videos page (position 1) rather than the info page.
		pager.setCurrentItem(1, true);
		YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.youtube_fragment);

	
		act = this;

		playerFragment.initialize("YOUR_YOUTUBE_API_KEY",
				new YouTubePlayer.OnInitializedListener() {
					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider,
							YouTubePlayer player, boolean wasRestored) {
					
						// The field is set before the listener and cue, so the onLoaded that
						// follows cueVideo finds a player to call play on.
						players = player;
								player.setPlayerStateChangeListener(act);
								player.cueVideo(Vedio_ID);
					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider provider,
							YouTubeInitializationResult errorReason) {

					}
				});
	}

				@Override
				public void onPlaylistEnded() {
					
					
				}
				@Override
				public void onNext() {
					
					
				}

				@Override
				public void onPrevious() {
				}

	// ------------------------------------------YouTubePlayerListener
	// ------------------------------------------
	@Override
	public void onAdStarted() {
		
	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {
		
	}

	@Override
	public void onLoaded(String videoId) {
		players.play();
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

	// ------------------------------------------------------------PAGER-------------------------

	class GoogleMusicAdapter extends FragmentStatePagerAdapter implements GridFragment.LoadListener,GridFragmentVedio.LoadListener {
		int pos = -1;

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			pos = position;
			SherlockFragment fragment = null;
			// Each page is a feed URL built from the current Vedio_ID (or userId for the last
			// page), so a page shows the id that was current when it was built.
			if (position == 0)
				// InfoVedio
				fragment = GridFragmentInfo.newInstance(
						"https://gdata.youtube.com/feeds/api/videos/"
								+ Vedio_ID + "?", "GetVedioInfo", null, fr,
						"GetVedioInfo", -1);
			else
			if (position == 2) { 
				fragment = GridFragmentComment.newInstance(
						"https://gdata.youtube.com/feeds/api/videos/"
								+ Vedio_ID + "/comments?", "Comment", null, fr,
						"Comment", -1);
			} else if (position==1){
				// Related and uploads pages get this adapter as their load listener, so a click on
				// one of their items reaches onClick below.
				fragment = GridFragmentVedio.newInstance(
						"https://gdata.youtube.com/feeds/api/videos/"
								+ Vedio_ID + "/related?", "related", null, fr,
								"Comment", -1);	
					((GridFragmentVedio) fragment).SetLoadListener(this);
			}
     else {
					// Position 3 and above build the uploads feed of the user whose id came in the
					// IDU extra.
					fragment = GridFragmentVedio.newInstance(
							"https://gdata.youtube.com/feeds/api/users/"
									+ userId + "/uploads?", "uploadsUser", null, fr,
									"Comment", -1);	
					((GridFragmentVedio) fragment).SetLoadListener(this);
				}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside CONTENT, e.g. position 5 maps to 5 % 4 = 1,
			// giving RELATED.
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
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is how
			// onClick's new Vedio_ID reaches all of them.
			return POSITION_NONE;
		}

		@Override
		public void onFinsh(List<HashMap<String, String>> data) {
		}

		@Override
		public void onClick(String idVedio, String title) {
			// Vedio_ID must be replaced before notifyDataSetChanged so the rebuilt pages use the
			// new id. The cue then reaches onLoaded, which plays it; a player still initializing
			// cues Vedio_ID itself.
			Vedio_ID = idVedio;if (players != null) players.cueVideo(idVedio);
			adapter.notifyDataSetChanged();
			
			getSupportActionBar().setTitle(title);
		}

	}
}
