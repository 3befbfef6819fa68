/*
 * Shows one channel's header, filled from the launching intent's extras, above a pager with an
 * uploads tab and a playlists tab whose feed URLs are built from userId. A check button toggles
 * the subscription by running Operation off the main thread. Operation subscribes with Channel_Id,
 * or unsubscribes with the id kept in the button's tag. For a new subscription, the id arrives
 * through OnFinshWork into data and moves into the tag once the subscribe succeeds. Subcriber
 * carries the current state between clicks.
 */
package com.alvetra.youtubeoffline;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.List;

public class ChannelInfo extends SherlockFragmentActivity implements
		YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener,utls.ActivityListen {
	class GoogleMusicAdapter extends FragmentPagerAdapter implements
			GridFragment.LoadListener,GridFragmentVedio.LoadListener {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only positions 0 and 1 are requested, because getCount returns two.
		 */
		@Override
		public Fragment getItem(int position) {
			SherlockFragment fragment = null;
			if (position ==0)
			{
				fragment = GridFragment.newInstance("https://gdata.youtube.com/feeds/api/users/"+userId+"/uploads?", "uploadsUser", null, fr, "uploadsUser", -1);
			}
			else if (position ==1)
			{
				fragment = GridFragmentPlayList.newInstance("https://gdata.youtube.com/feeds/api/users/"+userId+"/playlists?", "playlistsUser", null, fr, "playlistsUser", -1);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public void onFinsh(List<HashMap<String, String>> data) {
			
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT; the tabs read UPLOAD and PLAYLIST.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		/**
		 * Stores the picked video id, cues it in players without starting playback, and makes the
		 * pager refresh.
		 */
		@Override
		public void onClick(String idVedio, String title) {
			Vedio_ID = idVedio;
			players.cueVideo(Vedio_ID);
			adapter.notifyDataSetChanged();
			
		}
	}

	String Vedio_ID = "-J4ovFChqwg";
	/**
	 * Its length sets the tab count that getCount returns.
	 */
	private static String[] CONTENT = new String[] { "Upload", "PlayList" };
	private String ViewCount;
	private String VedioCount;
	private String img;
	private String Subcribe;
	private String Titel;
	private String userId = "";
	private String Channel_Id;
	private String PlayList_ID;
	private ImageView imgc;
	private ProgressBar prog;
	static String type = "Normal";
	private FragmentManager fr;
	private String Idsubcribe;
	FragmentPagerAdapter adapter;
	private ChannelInfo act;
	/**
	 * Whether this page's channel is subscribed: true exactly when it was opened with a
	 * subscription id, then flipped by the button.
	 */
	boolean Subcriber = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_info);

		// Every value comes from getExtras, so the intent must carry a bundle; a missing key
		// yields null, and a null idsubcribe leaves the button in the unsubscribed state.
		ViewCount = getIntent().getExtras().getString("Upload");
		Subcribe = getIntent().getExtras().getString("Subcribe");
		VedioCount = getIntent().getExtras().getString("videoCount");
		Titel = getIntent().getExtras().getString("titel");
		img = getIntent().getExtras().getString("img");
		Channel_Id = getIntent().getExtras().getString("channelId");
		userId = getIntent().getExtras().getString("IDU");
		Idsubcribe= getIntent().getExtras().getString("idsubcribe");
		ImageLoader imageLoader = new ImageLoader(this);
		ImageView imgv = (ImageView) findViewById(R.id.list_image);
		 prog = (ProgressBar)findViewById(R.id.progressBar1);
		imgc = (ImageView)findViewById(R.id.Img_clic);
		TextView uplod = (TextView) findViewById(R.id.duration);
		TextView title = (TextView) findViewById(R.id.title);
		TextView subcrib = (TextView) findViewById(R.id.TextView01);
		TextView viewcount = (TextView) findViewById(R.id.artist);
		if (Idsubcribe != null)
			{
			// The tag holds the subscription id that a later unsubscribe request sends.
			imgc.setTag(Idsubcribe);
			imgc.setBackgroundResource(R.drawable.check);
			Subcriber=true;
			}
		act=this;
		prog.setVisibility(View.INVISIBLE);
		imgc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Operation op =new Operation();
				// The button stays hidden while the spinner shows, so no second request can start
				// until onPostExecute restores it.
				prog.setVisibility(View.VISIBLE);
				imgc.setVisibility(View.INVISIBLE);
				
				// "S" subscribes; "UnS" takes the unsubscribe branch of doInBackground.
				if (! Subcriber)
					op.execute("S");
				else
					op.execute("UnS");
				
			}
		});
		uplod.setText(VedioCount);
		subcrib.setText(Subcribe);
		viewcount.setText(ViewCount);
		title.setText(Titel);
		imageLoader.DisplayImage(img, imgv);
		// fr must be set before the adapter below is created, since getItem hands it to each tab
		// fragment.
		fr = getSupportFragmentManager();
	
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onLoaded(String videoId) {

	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onVideoStarted() {

	}

	@Override
	public void onVideoEnded() {

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {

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

	private YouTubePlayer players;
	private String data;
	 
	private class Operation extends AsyncTask<String, Void, Boolean>{

		
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Boolean doInBackground(String... params) {
			if (params[0].equals("S"))
			{
			 // act, as a utls.ActivityListen, is passed along with the stored credentials.
			 return utls.SubcribeChannel(Setting.Username, Setting.Password, Channel_Id, act);
			}
			else
			{
				return utls.DeleteSubcribeChannel(Setting.Username, Setting.Password, (String) imgc.getTag(), act);
			}
			
			 
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
			}

		@Override
		protected void onPostExecute(Boolean succeeded) {
			// Either way the spinner ends and the button comes back, so a failed request can be
			// tried again; only a true result flips the subscription.
			prog.setVisibility( View.INVISIBLE);
			imgc.setVisibility(View.VISIBLE);
			if (succeeded)
			{
				// After a subscribe, the tag takes data if OnFinshWork supplied it, so the next
				// unsubscribe sends that id; otherwise the tag keeps its earlier value.
				if (! Subcriber)
				{
					
					imgc.setBackgroundResource(R.drawable.check);
					
					Subcriber=true;
					if (data != null)
					{
					imgc.setTag( data);
					}
				}
				else
				{
					
					// The tag keeps the old id here; the next click subscribes and does not read
					// it.
					imgc.setBackgroundResource(R.drawable.slider_selector);
					
					Subcriber=false;
					
				}
			}

	}
	
	
	}

	@Override
	public void OnFinshWork(String msg, String data) {
		// msg is ignored; data persists until the next call and is read by Operation.onPostExecute
		// after a successful subscribe.
		this.data = data;
		
	}

}
