package com.alvetra.youtubeoffline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;

/**
 * The launcher. It opens on the Featured feed and reaches every other screen through the action
 * bar's list navigation, in the order of R.array.screens; its search view opens Searchb.
 */
public class MainActivity extends SherlockFragmentActivity implements
		ActionBar.OnNavigationListener, SearchView.OnQueryTextListener {
	static TextView buble;
	private static final String[] FEEDS = { "Featured", "TopRated", "MostPopular",
			"MostDiscussed", "MostResponded", "MostRecent" };
	private static final String[] CATEGORIES = { "Music", "Sports", "Comedy" };
	/** Account screens 9 to 15: the "default" user's feed and the type LoaderFaveroit reads. */
	private static final String[] ACCOUNT = { "newsubscriptionvideos", "subscriptions",
			"watch_history", "favorites", "watch_later", "uploads", "playlists" };
	private static final String[] TYPES = { "Subscribtion", "ChannelsSub", "Histroy",
			"Favorites", "GetPlayListwatch", "Upload", "playlistsUser" };
	private static final int OFFLINE = 16;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private View frame;
	private FragmentManager fr;
	private boolean offline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Setting.actvmain = this;
		Setting.PlayAnimation = "1".equals(getPreferences(MODE_PRIVATE).getString("Anim", "0"));
		new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir).mkdirs();
		Setting.mAdapter = new AdabterCashing(this);
		int count = Setting.mAdapter.database.getCountIncomplete();
		buble = (TextView) findViewById(R.id.buble);
		buble.setText((count < 10 ? "0" : "") + String.valueOf(count));
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		frame = findViewById(R.id.Frame1);
		fr = getSupportFragmentManager();
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(this, R.array.screens,
				android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// The offline list sets Setting.Show once its ListView is handed to Setting.mAdapter.
		Setting.Show = false;
		offline = position == OFFLINE;
		supportInvalidateOptionsMenu();
		boolean paged = position < FEEDS.length + CATEGORIES.length;
		pager.setVisibility(paged ? View.VISIBLE : View.GONE);
		indicator.setVisibility(paged ? View.VISIBLE : View.GONE);
		frame.setVisibility(paged ? View.GONE : View.VISIBLE);
		if (paged) {
			pager.setAdapter(position < FEEDS.length ? new GridYoutube(fr, FEEDS[position])
					: new GridYoutubeCat(fr, "https://gdata.youtube.com/feeds/api/standardfeeds/most_popular_"
							+ CATEGORIES[position - FEEDS.length]));
			indicator.setViewPager(pager);
			indicator.notifyDataSetChanged();
			return true;
		}
		Fragment fragment;
		if (position == OFFLINE)
			fragment = ListYoutubeCash.newInstance();
		else if (position > OFFLINE)
			fragment = GridSetting.newInstance();
		else {
			int i = position - FEEDS.length - CATEGORIES.length;
			String url = "https://gdata.youtube.com/feeds/api/users/default/" + ACCOUNT[i] + "?";
			fragment = TYPES[i] == "ChannelsSub" ? GridFragmentChannels.newInstance(url, TYPES[i], null, fr, TYPES[i], R.id.Frame1)
					: TYPES[i] == "playlistsUser" ? GridFragmentPlayList.newInstance(url, TYPES[i], null, fr, TYPES[i], R.id.Frame1)
					: GridFragment.newInstance(url, TYPES[i], null, fr, TYPES[i], R.id.Frame1);
		}
		fr.beginTransaction().replace(R.id.Frame1, fragment).commit();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(this);
		menu.findItem(R.id.menu_delete).setVisible(offline);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			Setting.ShowDelCash = !Setting.ShowDelCash;
			Setting.mAdapter.notifyDataSetChanged();
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, UserSettingActivity.class));
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		startActivity(new Intent(this, Searchb.class).putExtra("query", query));
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}
