/*
 * Shows a paged grid of playlist feed entries, fetched through loader 0 with a LoaderFaveroit
 * built from a request URL. A factory stores url, type and the optional source item both in fields
 * and in the arguments. onCreateView builds the views, and onActivityCreated restores fields if
 * needed before SetupVarible builds the adapter and SetChooser picks the first load by type.
 * StartLoading fetches page one, and RestartLoading fetches later pages or retries. The loading
 * flag and start index st, changed by onScroll and onLoadFinished, keep one request in flight;
 * tapping an entry opens PlayerManegar.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Prinevik.player.R;
import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridFragmentPlayList extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,AbsListView.OnScrollListener,AdapterView.OnItemClickListener ,LoaderFaveroit.LoaderError {
	/**
	 * Backing list handed to the adapter in SetupVarible; StartLoading empties it before a new
	 * first page so old rows never mix with a new query.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	private AdabtrPlayList mAdapter;
	private GridView grid;
	private ListView list;
	/**
	 * One-based start-index of the next page to request; StartLoading resets it to 1 and each
	 * successful load adds 15, so pages begin at 1, 16, 31 and so on.
	 */
	int st = 1;
	private String url;
	private String title;
	private int frame;
	/**
	 * True only while another page may be requested: onScroll clears it when it fires a request,
	 * and onLoadFinished sets it again only for a non-empty page, so an empty page ends paging.
	 */
	private boolean loading;
	/**
	 * Query or URL prefix from the last StartLoading call, reused by RestartLoading for the Search
	 * and SearchSubcribe page URLs.
	 */
	private String url_temp;
	private FragmentManager fr;
	private ProgressBar progressbar;
	private Button reload;
	private RelativeLayout reloadpakeg;
	private String type;
	private HashMap<String, String> sourceItem;

	public GridFragmentPlayList() {
	}

	public static GridFragmentPlayList newInstance(String url,String type,
			FragmentManager fr) {
		GridFragmentPlayList ft = new GridFragmentPlayList();
		ft.url = url;
		ft.fr = fr;
		ft.type=type;
		// The same values go into the arguments so onActivityCreated can restore them when the
		// system recreates the fragment with empty fields.
		ft.setArguments(GridFragment.args(url, type, null, null, 0));
		return ft;

	}
	/**
	 * Variant for related lists: frame and type go to the adapter constructor, and sourceItem is
	 * later handed to the adapter's LoadView when loading starts.
	 */
	public static GridFragmentPlayList newInstance(String url,String type,HashMap<String, String> sourceItem,
			FragmentManager fr,String title,int frame) {
		GridFragmentPlayList ft = new GridFragmentPlayList();
		ft.url = url;
		ft.fr = fr;
		ft.type=type;
		ft.sourceItem=sourceItem;
		ft.title=title;
		ft.frame=frame;
		ft.setArguments(GridFragment.args(url, type, sourceItem, title, frame));
		return ft;

	}
	
	/**
	 * Runs from onActivityCreated, after onCreateView has set grid; the adapter must exist before
	 * SetChooser, because StartLoading clears the adapter and its image cache.
	 */
	void SetupVarible() {
		mAdapter = new AdabtrPlayList(getActivity().getApplicationContext(),
				getActivity(), items,frame,type);
		mAdapter.SetfragmentManegar(fr);
		setListAdapter(mAdapter);
		grid.setOnScrollListener(this);
		grid.setOnItemClickListener(this);
		grid.setCacheColorHint(Color.TRANSPARENT);
		SetChooser();
		
	}

	private void setListAdapter(AdabtrPlayList adapter) {
		grid.setAdapter(adapter);
	}
	/**
	 * Starts page one only for LoadRelated, LoadRelateds, SearchPlayList, SearchSubcribe and
	 * playlistsUser; any other type starts no load. The related types pass "" because StartLoading
	 * builds their URL from the url field, not the argument.
	 */
	void SetChooser()
	{
		if (type=="LoadRelated")
		{
		StartLoading("");
		}
		if (type=="LoadRelateds")	{
		
			setHasOptionsMenu(false);
			StartLoading("");
			}
		if (type=="SearchPlayList")
			StartLoading(url);	
		if (type=="SearchSubcribe")	
				StartLoading(url);
		if (type=="playlistsUser")
			StartLoading(url);


	}
	/**
	 * Passing true hides the spinner once content is shown; false shows it while a first page
	 * loads.
	 */
	void setListShown(boolean visable) {
		progressbar.setVisibility(visable ? View.INVISIBLE : View.VISIBLE);

	}

	/**
	 * Resets paging, results and the image cache before requesting page one, so rows of an earlier
	 * query are dropped.
	 */
	void StartLoading(String url) {
		st = 1;
		loading = false;
		mAdapter.imageLoader.clearCache();
		items.clear();
		mAdapter.Clear();
		url_temp = url;
		setListShown(false);
		Bundle bundle = new Bundle();
		
		if (type=="Search")	{
		bundle.putString(
				"url",
				"http://gdata.youtube.com/feeds/api/videos?q="
						+ URLEncoder.encode(url)
						+ "&format=6&safeSearch=none&start-index=" + st
						+ "&max-results=" + 15 + "&v=2.1");
		}
		if (type=="SearchPlayList")	{
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/playlists/snippets?q="
							+ URLEncoder.encode(url) + "&start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
		}		
		if (type=="SearchChannels")	{
		bundle.putString(
				"url",
				"http://gdata.youtube.com/feeds/api/videos?q="
						+ URLEncoder.encode(url)
						+ "&format=6&safeSearch=none&start-index=" + st
						+ "&max-results=" + 15 + "&v=2.1");
		}	 	
		if (type=="SearchSubcribe")	{
				// The prefix is used as-is and "start-index=" follows with no separator, so it
				// must already end in "?" or "&"; a prefix ending in "?" becomes
				// "...?start-index=1&max-results=15&v=2.1".
				bundle.putString("url",	url+ "start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
				}
		if (type=="playlistsUser")
			bundle.putString("url",	url+ "start-index=" + st
					+ "&max-results=" + 15 + "&v=2.1");
		if (type=="LoadRelated"||type=="LoadRelateds"){
			bundle.putString(
					"url",
					this.url + "start-index=" + st + "&max-results=" + 15
							+ "&v=2.1");
			// Related types also pass sourceItem to the adapter's LoadView alongside the request.
			mAdapter.LoadView(sourceItem);}
		// restartLoader replaces a loader 0 kept from an earlier view, so this bundle is used.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	/**
	 * Requests the page at the current st without clearing the grid. It serves both scroll paging
	 * and the reload button; since a failed load leaves st unchanged, a retry asks for the same
	 * page again.
	 */
	void RestartLoading() {
		loading = false;

		Bundle bundle = new Bundle();
		if (type=="Search")	{
		bundle.putString(
				"url",
				"http://gdata.youtube.com/feeds/api/videos?q="
						+ URLEncoder.encode(url_temp)
						+ "&format=6&safeSearch=none&start-index=" + st
						+ "&max-results=" + 15 + "&v=2.1");
		}
		if (type=="SearchPlayList")	{
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/playlists/snippets?q="
							+ URLEncoder.encode(url) + "&start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
		}		
		
		if (type=="SearchSubcribe")	
		bundle.putString(
				"url",
				url_temp + "start-index=" + st + "&max-results=" + 15
						+ "&v=2.1");
		
		if (type=="LoadRelated"|| type=="LoadRelateds")	
		bundle.putString("url", this.url + "start-index=" + st
				+ "&max-results=" + 15 + "&v=2.1");
		
		if (type=="playlistsUser")	
			bundle.putString("url", this.url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2.1");
		getLoaderManager().restartLoader(0, bundle, this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system rebuilt has only its arguments.
		if (type == null && getArguments() != null) {
			Bundle b = getArguments();
			url = b.getString("url");
			// intern() gives the canonical instance of the string, so the == tests against
			// literals in SetChooser, StartLoading and RestartLoading match a type read back from
			// the bundle; a missing key becomes "" and matches none of them.
			type = b.getString("type", "").intern();
			sourceItem = (HashMap<String, String>) b.getSerializable("pos1");
			title = b.getString("title");
			frame = b.getInt("frame");
			fr = getFragmentManager();
		}
		SetupVarible();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The spinner and reload panel start hidden; StartLoading shows the spinner and OnErrors
		// shows the panel.
		View vi = inflater.inflate(R.layout.gridlist, null);
		grid = (GridView) vi.findViewById(R.id.gridView);
		progressbar = (ProgressBar) vi.findViewById(R.id.progressbar);
		reload = (Button) vi.findViewById(R.id.reload);
		reloadpakeg = (RelativeLayout) vi.findViewById(R.id.reloadpak);
		progressbar.setVisibility(View.INVISIBLE);
		reloadpakeg.setVisibility(View.INVISIBLE);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadpakeg.setVisibility(View.INVISIBLE);
				RestartLoading();
			}
		});
		return vi;
	}

	@Override
	public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
			Bundle bundle) {
		// The loader takes the page URL from the bundle built by StartLoading or RestartLoading,
		// plus the type, and this fragment as its error callback.
		return new LoaderFaveroit(getActivity(), bundle.getString("url"),type,this);
	}

	@Override
	public void onLoadFinished(Loader<List<HashMap<String, String>>> loader,
			List<HashMap<String, String>> data) {
		mAdapter.ShowIndecator(false);
		// Null data means the fetch failed: the reload panel appears and the method returns before
		// st advances.
		if (data == null) {
			OnErrors();
			return;
		}
		mAdapter.SetData(data);
		setListShown(true);
		// Re-enables scroll paging; an empty page leaves it false so no further page is asked for.
		loading = true;
		if (data.size() == 0)
			loading = false;
		// Advances by the full page size whatever count came back.
		st = st + 15;
	}

	@Override
	public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {
	
	}

	/**
	 * True when at least one activity can handle the intent; Checkplayer checks this before
	 * calling startActivityForResult.
	 */
	boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	void Checkplayer(Intent intent) {
		if (canResolveIntent(intent)) {
			startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
		} else {
			// With no handler, shows the SERVICE_MISSING error dialog under request code 2 instead
			// of launching.
			YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
					getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last visible row reaches the end: first 10, visible 5, total 15 gives 16
		// > 15 and requests; first 9 gives 15 > 15 and does not. An empty grid (0, 0, 0) passes
		// the test, but loading is still false right after StartLoading.
		if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
			if (loading) {
				mAdapter.ShowIndecator(true);
				RestartLoading();
				loading = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the standalone player request is handled; on a result other than RESULT_OK the
		// returned initialization result gives the reason, and only user-recoverable reasons get a
		// dialog.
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent = new Intent(getActivity(), PlayerManegar.class);
		// The adapter rows carry the keys IdVedio and playlistId; the player receives both with
		// Type "PlayList".
		intent.putExtra("ID", mAdapter.getItem(position).get("IdVedio"));
		intent.putExtra("PlayList_ID", mAdapter.getItem(position).get("playlistId"));
		intent.putExtra("Type", "PlayList");
		startActivity(intent);
		
		
	}
	public void OnError()
	{
	}
	/**
	 * Leaves the spinner visible and shows the reload panel; its button hides the panel and calls
	 * RestartLoading.
	 */
	public void OnErrors() {

		reloadpakeg.setVisibility(View.INVISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		reloadpakeg.setVisibility(View.VISIBLE);
	}
}
