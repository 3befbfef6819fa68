/*
 * Shows a paged grid of video feed entries and reports loads and taps to an optional LoadListener
 * instead of opening a player itself. Factories store url, type and an optional source item in
 * fields and arguments; onActivityCreated restores them if needed, then SetupVarible builds the
 * adapter and SetChooser starts page one for every type. StartLoading and RestartLoading build
 * request URLs by type for loader 0. onLoadFinished appends rows and advances the start index by
 * the count returned, and onScroll asks for the next page while the loading flag allows it.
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
import android.util.Log;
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

public class GridFragmentVedio extends SherlockFragment implements
		LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,LoaderFaveroit.LoaderError {
	/**
	 * Shared with the adapter through its constructor; cleared by StartLoading before each new
	 * first page.
	 */
	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	private AdabtrVedio mAdapter;
	private GridView grid;
	private ListView list;
	/**
	 * One-based start-index of the next request; reset to 1 by StartLoading and advanced by the
	 * number of rows each load returns.
	 */
	int st = 1;
	private String url;
	private String title;
	private int frame;
	/**
	 * Set by onLoadFinished after a non-empty page and cleared when a request goes out, so
	 * scrolling issues at most one request at a time.
	 */
	private boolean loading;
	/**
	 * Query or prefix from the last StartLoading call; RestartLoading reuses it for Search,
	 * SearchChannels and SearchChanel pages.
	 */
	private String url_temp;
	private FragmentManager fr;
	private ProgressBar progressbar;
	private Button reload;
	private RelativeLayout reloadpakeg;
	private String type;
	private HashMap<String, String> sourceItem;

	public GridFragmentVedio() {
	}

	public void SetLoadListener(LoadListener listen){
		this.listen=listen;
	}
	private LoadListener listen=null;
	/**
	 * Callbacks for the host: onClick gets the tapped row's IdVedio and title, and onFinsh gets
	 * each loaded list before it reaches the adapter, which may be null.
	 */
	public static interface LoadListener{

	public	void  onClick(String id,String title);
	public	void  onFinsh(List<HashMap<String, String>> data);
	}
	
	
	public static GridFragmentVedio newInstance(String url, String type,
			FragmentManager fr) {
		GridFragmentVedio ft = new GridFragmentVedio();
		ft.url = url;
		ft.fr = fr;
		ft.type = type;
		ft.setArguments(GridFragment.args(url, type, null, null, 0));
		return ft;

	}

	public static GridFragmentVedio newInstance(String url, String type,
			HashMap<String, String> sourceItem, FragmentManager fr, String title,
			int frame) {
		GridFragmentVedio ft = new GridFragmentVedio();
		ft.url = url;
		ft.fr = fr;
		ft.type = type;
		ft.sourceItem = sourceItem;
		ft.title = title;
		ft.frame = frame;
		// Arguments mirror the fields so a fragment the system recreates can restore them in
		// onActivityCreated.
		ft.setArguments(GridFragment.args(url, type, sourceItem, title, frame));

		return ft;

	}

	/**
	 * Needs grid from onCreateView; the adapter must exist before SetChooser because StartLoading
	 * clears it and its image cache.
	 */
	void SetupVarible() {
		mAdapter = new AdabtrVedio(getActivity().getApplicationContext(),
				getActivity(), items, frame, type);
		mAdapter.SetfragmentManegar(fr);
		setListAdapter(mAdapter);
		grid.setOnScrollListener(this);
		grid.setOnItemClickListener(this);
		grid.setCacheColorHint(Color.TRANSPARENT);
		SetChooser();
		
		
	}

	private void setListAdapter(AdabtrVedio adapter) {
		grid.setAdapter(adapter);
	}

	/**
	 * Every type starts a load: LoadRelated and LoadRelateds pass "" since their URL comes from
	 * the url field, and LoadRelateds and SearchChanel also turn off this fragment's options menu.
	 */
	void SetChooser() {
		if (type == "LoadRelated")
			StartLoading("");
		else if (type == "LoadRelateds") {

			setHasOptionsMenu(false);
			StartLoading("");
		} else if (type == "Search") {
			StartLoading(url);
		} else if (type == "SearchChanel") {
			setHasOptionsMenu(false);
			StartLoading(url);
		} else
			StartLoading(url);

	}

	void setListShown(boolean visable) {
		progressbar.setVisibility(visable ? View.INVISIBLE : View.VISIBLE);

	}

	/**
	 * Resets paging, results and image cache, shows the spinner, then requests page one so a new
	 * query never shows old rows.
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
		if (type == "Search")
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/videos?q="
							+ URLEncoder.encode(url)
							+ "&format=6&safeSearch=none&start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
		else if (type == "SearchChannels")
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/videos?q="
							+ URLEncoder.encode(url)
							+ "&format=6&safeSearch=none&start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
		else if (type == "SearchChanel")
			bundle.putString("url", url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2.1");
		else if (type == "LoadRelated" || type == "LoadRelateds") {
			// The url field is a prefix that "start-index=" follows directly, so it must already
			// end in "?" or "&"; a prefix ending in "?" gives
			// "...?start-index=1&max-results=15&v=2.1". The source item goes to the adapter's
			// LoadView as well.
			bundle.putString("url", this.url + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2.1");
			mAdapter.LoadView(sourceItem);
		} else
			bundle.putString("url", url + "start-index=" + st + "&max-results="
					+ 15 + "&v=2.1");
		// restartLoader replaces a loader 0 kept from an earlier view, so the first page is
		// fetched with this bundle.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	/**
	 * Requests the page at the current st without clearing rows; used for scroll paging and for
	 * the reload button after an error.
	 */
	void RestartLoading() {
		loading = false;
		Bundle bundle = new Bundle();
		if (type == "Search" || type == "SearchChannels")
			bundle.putString(
					"url",
					"http://gdata.youtube.com/feeds/api/videos?q="
							+ URLEncoder.encode(url_temp)
							+ "&format=6&safeSearch=none&start-index=" + st
							+ "&max-results=" + 15 + "&v=2.1");
		else if (type == "SearchChanel")
			bundle.putString("url", url_temp + "start-index=" + st
					+ "&max-results=" + 15 + "&v=2.1");
		else if (type == "LoadRelated" || type == "LoadRelateds")
			bundle.putString("url", url + "start-index=" + st + "&max-results="
					+ 15 + "&v=2.1");
		else
			bundle.putString("url", url + "start-index=" + st + "&max-results="
					+ 15 + "&v=2.1");
		getLoaderManager().restartLoader(0, bundle, this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment the system rebuilt has only its arguments.
		if (type == null && getArguments() != null) {
			Bundle b = getArguments();
			url = b.getString("url");
			// intern() makes the restored type the canonical string instance, so the == tests
			// against literals match it; a missing key becomes "" and falls to the default
			// branches.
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
		// The spinner and reload panel start hidden until a load or an error shows them.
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
		// The loader reads the page URL from the bundle that StartLoading or RestartLoading built.
		return new LoaderFaveroit(getActivity(), bundle.getString("url"),
				type, this);
	}

	@Override
	public void onLoadFinished(Loader<List<HashMap<String, String>>> loader,
			List<HashMap<String, String>> data) {
		// Any exception, including data.size() on a null list, lands in the catch, which stops
		// paging and shows the reload panel; the listener still receives the list first.
		try{
		mAdapter.ShowIndecator(false);
		if(listen!=null)
			listen.onFinsh(data);
		
		
		mAdapter.SetData(data);
		setListShown(true);
		loading = true;
		if (data.size() == 0)
			loading = false;
		// Advances by the rows actually returned: 15 rows move st from 1 to 16, while 7 rows would
		// move it to 8.
		st = st + data.size();
		}
		catch (Exception e) {
			Log.d("Error", e.toString());
			loading=false;
			OnErrors();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {
	}

	/**
	 * True when some activity can handle the intent; Checkplayer checks it before
	 * startActivityForResult.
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
			// With no handler, shows the SERVICE_MISSING dialog under request code 2.
			YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
					getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True once the last row is visible, e.g. first 10, visible 5, total 15 gives 16 > 15; the
		// loading flag stops repeats until the next page arrives.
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
		// Handles only the standalone player request; on failure the returned initialization
		// result is read and a dialog appears only for user-recoverable reasons.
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
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// With no listener set, a tap does nothing.
		if(listen!=null)
			listen.onClick(mAdapter.getItem(position).get("IdVedio"), mAdapter.getItem(position).get("title"));

	}

	/**
	 * Hides the spinner and shows the reload panel, whose button retries the same page through
	 * RestartLoading.
	 */
	public void OnErrors() {
		
		progressbar.setVisibility(View.INVISIBLE);
		reloadpakeg.setVisibility(View.VISIBLE);

	}

	@Override
	public void OnError() {

	}

}
