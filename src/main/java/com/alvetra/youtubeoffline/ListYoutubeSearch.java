/*
 * A paged list of YouTube search, channel or related-video results, configured from factory fields
 * or, after a rebuild, from its arguments. onActivityCreated creates the adapter and calls
 * StartLoading for the given type, which clears the list and starts loader 0 with the first page
 * URL. Each finished load hands its rows to the adapter and advances st by 15. onScroll then calls
 * RestartLoading for the next page once the last row is in view. A tap plays the row's video in
 * the standalone YouTube player.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListYoutubeSearch extends SherlockListFragment implements
		LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
		AbsListView.OnScrollListener {
	private FragmentManager fr;
	private String type;
	private String title;
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private String url;
	private ListView list;
	private String url_temp;
	private Adabtr mAdapter;
	int st = 1;
	private HashMap<String, String> sourceItem;
	private int frame;
	private boolean loading;
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system rebuilt has only its arguments.
		if (type == null && getArguments() != null) {
			Bundle b = getArguments();
			url = b.getString("url");
			// Interning lets the == checks below match the string literals they compare with.
			type = b.getString("type", "").intern();
			sourceItem = (HashMap<String, String>) b.getSerializable("pos1");
			title = b.getString("title");
			frame = b.getInt("frame");
			fr = getFragmentManager();
		}
		setHasOptionsMenu(true);
		// The adapter wraps items, so StartLoading clears both together.
		mAdapter = new Adabtr(getActivity().getApplicationContext(),
				getActivity(), items, frame, type);
		mAdapter.SetfragmentManegar(fr);
		setListAdapter(mAdapter);
		getListView().setOnScrollListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(
				false);
		getSherlockActivity().getSupportActionBar()
				.setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setTitle(title);
		// The type chooses the start: related lists load from the url field, with LoadRelateds
		// also hiding the menu; Search retitles the bar; SearchChanel loads from url; any other
		// type loads nothing.
		if (type == "LoadRelated")
			StartLoading("");
		if (type == "LoadRelateds") {
			setHasOptionsMenu(false);
			StartLoading("");

		}
		if (type == "Search") {
			getSherlockActivity().getSupportActionBar().setTitle(
					"Result Search ...");
			StartLoading(url);
		}

		if (type == "SearchChanel") {
			setHasOptionsMenu(false);
			StartLoading(url);
		}
	}

	void StartLoading(String url) {
		st = 1;
		loading = false;
		items.clear();
		mAdapter.Clear();
		url_temp = url;
		setListShown(false);
		Bundle bundle = new Bundle();
		// For Search the url argument is the raw query, URL-encoded into the q parameter; with st
		// at 1 the request asks for start-index=1&max-results=15.
		if (type == "Search") {
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/videos?q="
							+ URLEncoder.encode(url)
							+ "&format=6&safeSearch=none&start-index="
							+ st + "&max-results=15&v=2");
		}
		if (type == "SearchChanel") {

			// For a channel the argument is a feed URL prefix that must end with a query
			// separator, since start-index is appended directly; related lists use the url field
			// instead and also hand sourceItem to mAdapter.LoadView.
			bundle.putString("url", url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2");
		}
		if (type == "LoadRelated" || type == "LoadRelateds") {
			bundle.putString("url", this.url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2");
			mAdapter.LoadView(sourceItem);
		}
		// restartLoader replaces a loader with id 0 kept from an earlier view, so this bundle is
		// used.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	void RestartLoading() {
		// Rebuilds the same request from url_temp and the current st, so only start-index differs
		// from the previous page; unlike StartLoading it does not clear the list.
		loading = false;
		Bundle bundle = new Bundle();
		if (type == "Search") {
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/videos?q="
							+ URLEncoder.encode(url_temp)
							+ "&format=6&safeSearch=none&start-index="
							+ st + "&max-results=15&v=2");
		}
		if (type == "SearchChanel") {
			bundle.putString("url", url_temp + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2");
		}
		if (type == "LoadRelated" || type == "LoadRelateds") {
			bundle.putString("url", this.url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2");
		}
		getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
			Bundle bundle) {

		return new LoaderFaveroit(getActivity(), bundle.getString("url"), "",
				null);
	}

	@Override
	public void onLoadFinished(
			Loader<List<HashMap<String, String>>> loader,
			List<HashMap<String, String>> data) {
		// Hides the footer indicator and passes the rows to the adapter, then reopens paging:
		// loading becomes true and st moves to the next page start, for example 1 to 16 to 31.
		mAdapter.ShowIndecator(false);
		mAdapter.SetData(data);
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
		loading = true;
		st = st + 15;

	}

	@Override
	public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {

	}

	/**
	 * This short factory leaves sourceItem, title and frame unset.
	 */
	public static ListYoutubeSearch newInstance(String url, String type,
			FragmentManager fr) {
		// Fields are set for immediate use and also stored as arguments through GridFragment.args,
		// so a rebuilt fragment can restore url and type.
		ListYoutubeSearch ft = new ListYoutubeSearch();
		ft.url = url;
		ft.fr = fr;
		ft.type = type;
		ft.setArguments(GridFragment.args(url, type, null, null, 0));
		return ft;
	}

	public static Fragment newInstance(String url, String type,
			HashMap<String, String> sourceItem, FragmentManager fr, String title,
			int frame) {
		ListYoutubeSearch ft = new ListYoutubeSearch();
		ft.url = url;
		ft.fr = fr;
		ft.type = type;
		ft.sourceItem = sourceItem;
		ft.title = title;
		ft.frame = frame;
		ft.setArguments(GridFragment.args(url, type, sourceItem, title, frame));
		return ft;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Builds a standalone-player intent for the row's Id at time 0, with autoplay on and
		// lightbox off; if starting it throws, Checkplayer tries again after checking for a
		// handler.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(
				getActivity(), "YOUR_YOUTUBE_API_KEY",
				mAdapter.getItem(position).get("Id"), 0, true, false);

		try {
			startActivity(intent);
		} catch (Exception e) {
			Checkplayer(intent);
		}

	}

	boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}


	/**
	 * When the intent resolves, the player is started for a result so onActivityResult can report
	 * init errors; otherwise the SERVICE_MISSING dialog is shown with request code 2.
	 */
	void Checkplayer(Intent intent) {
		if (canResolveIntent(intent)) {
			startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
		} else {
			YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
					getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is in view: with first 10, visible 5 and total 15, 16 > 15
		// holds, while first 9 gives 15 and does not. loading must also be true, so only one page
		// is requested at a time.
		if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount
				&& loading) {
			// No further page is requested while items holds fewer than 14 entries.
			if (items.size() >= 14) {
				mAdapter.ShowIndecator(true);
				RestartLoading();
				loading = false;

			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results from the player started in Checkplayer are checked; a failure that the user
		// can fix shows the library's error dialog.
		if (requestCode == REQ_START_STANDALONE_PLAYER) {
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer
						.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(getActivity(), 0).show();
				}
			}
		}
	}

}
