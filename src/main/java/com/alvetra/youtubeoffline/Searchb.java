/*
 * Shows search results in three swipeable tabs (videos, channels, playlists), each one a grid
 * fragment built from the current query text and filter string. The query first comes from the
 * launching intent. A submitted search or an applied filter set changes the shared fields and
 * calls notifyDataSetChanged. Because getItemPosition reports every page as changed, the pager
 * then rebuilds each fragment with the new values. The filter dialog turns the rows the user taps
 * into query-string pieces, and Done joins them into SearchTotal.
 */
package com.alvetra.youtubeoffline;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.viewpagerindicator.TabPageIndicator;

public class Searchb extends SherlockFragmentActivity implements
		SearchView.OnQueryTextListener, SearchView.OnSuggestionListener,
		MenuItem.OnMenuItemClickListener {

	/**
	 * The query text handed to every tab fragment; it is replaced on each submitted search.
	 */
	private String queryMain;
	private PlacesAutoCompleteAdapter adapter;
	private AutoCompleteTextView style;
	private AdView adView;
	@Override
	public void onBackPressed() {
		// Closes the activity directly instead of first popping fragment back stack entries.
		finish();
	}
	private PlacesAutoCompleteAdapter adapterComplete;

	/**
	 * Adds a banner, sized to its content, to relativeLayout2 and requests an ad right away; it
	 * must run after setContentView so the layout lookup finds the view.
	 */
	void CreateAds() {
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.relativeLayout2);
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(lparams);
		// Add the adView to it
		lay.addView(adView);

		adView.loadAd(new AdRequest());
	}

	private FragmentManager fr;
	private FragmentStatePagerAdapter adapters;

	/**
	 * Pager adapter for the three result tabs; every page is a fresh fragment that reads
	 * queryMain, fr and SearchTotal when it is built.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Position 1 gives channels and 2 gives playlists; 0 and any other position fall
			// through to the video grid.
			if (position == 1) {
				Fragment fragment = GridFragmentChannels.newInstance(
						queryMain, "SearchP", null, fr, SearchTotal, -1);
				return fragment;
			} else if (position == 2) {
				Fragment fragment = GridFragmentPlayList.newInstance(
						queryMain, "SearchPlayList", null, fr, SearchTotal, -1);
				return fragment;
			} else {
				Fragment fragment = GridFragment.newInstance(queryMain, "Search",
						null, fr, SearchTotal, -1);
				return fragment;
			}

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT, and titles are upper-cased, so "Vedios"
			// shows as "VEDIOS".
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged drop and recreate the
			// fragments, which is how a new query or filter reaches the tabs.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Tab titles in page order; the length sets the page count, so it must stay in step with the
	 * positions getItem handles.
	 */
	private static final String[] CONTENT = new String[] { "Vedios", "Channels",
			"Playlist" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchb);

		// handleIntent and the fr assignment both run before pager.setAdapter because getItem
		// reads queryMain and fr when the pages are built.
		handleIntent(getIntent());
		fr = getSupportFragmentManager();
		adapters = new GoogleMusicAdapter(getSupportFragmentManager());
		CreateAds();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapters);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The indicator takes its tab labels from the adapter's getPageTitle.
		indicator.setViewPager(pager);
		getSupportActionBar().setTitle("Search");
	}

	private void handleIntent(Intent intent) {

		// Holds null if the extra is missing; the value goes unchanged into the fragments.
		queryMain = intent.getStringExtra("query");
	}

	/**
	 * The request code that onActivityResult checks for; results carrying any other code are only
	 * passed to super.
	 */
	private final int REQ_START_STANDALONE_PLAYER = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_START_STANDALONE_PLAYER) {
			if (resultCode != RESULT_OK) {
				// On failure the standalone player returns an initialization result; only errors
				// the user can recover from get the platform error dialog, and the rest are
				// ignored.
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer
						.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(this, 0).show();
				}
			}
		}
	}

	private SearchView searchView;

	/**
	 * Replaces whatever is in Frame1 with a video grid for query, after popping the top back stack
	 * entry; the four animations cover enter, exit and the matching pop transitions.
	 */
	private void showResults(String query) {
		Fragment newFragment = GridFragment.newInstance(query, "Search", null,
				fr, "YoutubeHome", R.id.Frame1);
		FragmentTransaction ft = fr.beginTransaction();
		fr.popBackStack();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit,
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_right_exit);
		ft.replace(R.id.Frame1, newFragment);
		ft.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) {
		getSupportMenuInflater().inflate(R.menu.searchmenu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.menu_searc)
				.getActionView();
		// A failing searchable lookup is only printed, so the menu still builds.
		try {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The same adapter fills the suggestion list and, in onSuggestionClick, supplies the text
		// of the tapped suggestion.
		adapterComplete = new PlacesAutoCompleteAdapter(this,
				R.layout.itemlistauto, null, new String[] { "Name" },
				new int[] { R.id.text });

		searchView.setSuggestionsAdapter(adapterComplete);
		searchView.setOnQueryTextListener(this);
		searchView.setOnSuggestionListener(this);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {

		// Setting the query with submit true routes the suggestion through onQueryTextSubmit,
		// which reloads the tabs; returning false keeps the default suggestion handling.
		searchView.setQuery(adapterComplete.getItem(position), true);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// A new query rebuilds all tab fragments through POSITION_NONE; returning false lets the
		// search view also do its default submit action.
		queryMain = query;
		adapters.notifyDataSetChanged();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		// No item ids are handled here, so every click is reported as unhandled.
		switch (id) {
			default :
				return false;
		}

	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {

		switch (item.getItemId()) {
			// Home does nothing here and, like Filters, ends at return false.
			case android.R.id.home :
				break;
			case R.id.menu_Fillters :
				createList();
				break;
			default :
				return super.onOptionsItemSelected(item);
		}
		return false;
	}

	/**
	 * Each filter holds either a query-string piece such as "&duration=short" or an empty string
	 * for no filter; Done joins them into SearchTotal, the string the tab fragments receive.
	 */
	private String Searchopttime = "";
	private String Searchoptsort = "";
	private String SearchHD = "";
	private String SearchCC = "";
	private String Search3D = "";
	private String SearchTotal = "";
	UITableView tableView;
	UITableView tableView2;
	UITableView tableView3;
	private Button Cancel;

	private Button done;

	/**
	 * Builds a new filter dialog each time it opens. The Search fields keep earlier choices
	 * between openings, while the tables are rebuilt fresh.
	 */
	private void createList() {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.tableview);
		dialog.setTitle("Filters");
		tableView = (UITableView) dialog.findViewById(R.id.tableView);
		tableView2 = (UITableView) dialog.findViewById(R.id.tableView2);
		tableView3 = (UITableView) dialog.findViewById(R.id.tableView3);

		done = (Button) dialog.findViewById(R.id.Done);
		Cancel = (Button) dialog.findViewById(R.id.Cancel);
		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves SearchTotal unchanged, though rows tapped in the dialog have
				// already updated the separate filter fields.
				dialog.dismiss();

			}
		});
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pieces join in the order duration, sort, HD, captions, 3D; for example Short,
				// Rating and HD give "&duration=short&orderby=rating&hd=true".
				SearchTotal = Searchopttime + Searchoptsort + SearchHD
						+ SearchCC + Search3D;
				dialog.dismiss();
				// Rebuilding the pages hands the new SearchTotal to every tab.
				adapters.notifyDataSetChanged();
			}
		});
		tableView.setClickListener(new CustomClickListener());

		tableView2.setClickListener(new CustomClickListener2());
		tableView3.setClickListener(new CustomClickListener3());

		// Each table opens with a heading item, so option rows start at index 1, which the
		// listeners undo with index - 1.
		tableView.addBasicItem(new BasicItem("Duration", "", false));
		tableView.addBasicItem("All", "");
		tableView.addBasicItem("Short < 4 minutes", "");
		tableView.addBasicItem("Medium < 20 minutes", "");
		tableView.addBasicItem("Long  > 20 minutes", "");

		tableView2.addBasicItem(new BasicItem("Sort By", "", false));
		tableView2.addBasicItem("Relevance", "");
		tableView2.addBasicItem("Published", "");
		tableView2.addBasicItem("View Count", "");
		tableView2.addBasicItem("Rating", "");

		tableView3.addBasicItem(new BasicItem("Features", "", false));
		tableView3.addBasicItem("HD (high definition)", "");
		tableView3.addBasicItem("CC (closed caption)", "");
		tableView3.addBasicItem("3D", "");
		tableView.commit();
		tableView2.commit();
		tableView3.commit();
		dialog.setCancelable(true);
		dialog.show();

	}

	private class CustomClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {

			Log.d("num", "" + index);
			tableView.setCheked(index, 2);
			// Rows map as 1 All (clears the filter), 2 short, 3 medium and 4 long; the heading at
			// index 0 matches no case and changes nothing.
			switch (index - 1) {
				case 0 :
					Searchopttime = "";
					break;
				case 1 :
					Searchopttime = "&duration=short";
					break;
				case 2 :
					Searchopttime = "&duration=medium";
					Log.d("filter", Searchopttime);
					break;
				case 3 :
					Searchopttime = "&duration=long";
					break;
			}
		}
	}

	private class CustomClickListener2 implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {

			Log.d("Searchoptsort", "" + index);
			tableView2.setCheked(index, 2);

			// Rows 1 to 4 map to relevance, published, viewCount and rating; no row resets the
			// sort to empty once one is chosen.
			switch (index - 1) {
				case 0 :
					Searchoptsort = ("&orderby=relevance");
					Log.d("filter", Searchoptsort);
					break;
				case 1 :
					Searchoptsort = ("&orderby=published");
					Log.d("filter", Searchoptsort);
					break;
				case 2 :
					Searchoptsort = ("&orderby=viewCount");
					Log.d("filter", Searchoptsort);
					break;
				case 3 :
					Searchoptsort = ("&orderby=rating");
					Log.d("filter", Searchoptsort);
					break;
			}
		}
	}

	private class CustomClickListener3 implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {

			Log.d("num", "" + index);
			tableView3.setCheked(index, 1);
			// The three features toggle independently: each case reads its row's checked state
			// after the toggle and either sets or clears its own piece.
			switch (index - 1) {
				case 0 :	// HD (high definition)
					SearchHD = tableView3.GetCheckedItem(index) ? "&hd=true"
							: "";
					break;
				case 1 :                                            // CC (closed caption)
					SearchCC = tableView3.GetCheckedItem(index) ? "&caption=true"
							: "";
					break;
				case 2 :
					Search3D = tableView3.GetCheckedItem(index) ? "&3D=true"
							: "";
					break;
			}
		}
	}
}
