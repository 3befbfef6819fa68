/*
 * Shows a grid of feed entries that loads page by page through a loader with id 0, and opens a
 * player screen for a tapped entry. The factories set the fields and copy them into arguments.
 * onActivityCreated restores those fields when needed, builds the adapter and calls SetChooser,
 * whose StartLoading clears the list and requests the first page. Each onLoadFinished passes the
 * page to the adapter, moves st past it and sets loading again, so onScroll can call
 * RestartLoading for the next page once the last item shows. A failed page shows a reload panel
 * whose button calls RestartLoading with st unchanged.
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

public class GridFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener , LoaderFaveroit.LoaderError {
		private GridView grid;
		/**
		 * The list handed to the adapter at construction; StartLoading clears it before a new
		 * first page.
		 */
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		private Adabtr mAdapter ;
		private String url;
	    private  FragmentManager fr;
	    /**
	     * st is the 1-based start-index of the next page to fetch; onLoadFinished adds each page's
	     * size, so after a first page of 15 it is 16. frame is passed unchanged to the adapter.
	     */
	    int st=1,frame;
	    private ListView list;
	    private ProgressBar progressbar;
	    private Button reload;
	    private RelativeLayout reloadpakeg;
	    /**
	     * True only between a finished non-empty page and the next request, so onScroll starts one
	     * fetch at a time; an empty page leaves it false and ends paging.
	     */
	    private boolean loading;
	    private HashMap<String, String> sourceItem;
	    private String title,type;
	    /**
	     * The query StartLoading last got, which RestartLoading reuses for later pages of the
	     * search types.
	     */
	    private String url_temp;
	    private static final int REQ_START_STANDALONE_PLAYER = 1;
	    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	    
	    
	    /**
	     * Optional; when set, it receives each page's list in onLoadFinished before the adapter
	     * does.
	     */
	    private LoadListener listen =null;
		public void SetLoadListener(LoadListener listen){
			this.listen = listen;
		}
	    
	    
	    /**
	     * Creates a fragment for a plain feed. sourceItem, title and frame keep their defaults (null,
	     * null and 0).
	     */
	    public static GridFragment newInstance(String url,String PlayType,FragmentManager fr){
	    	GridFragment ft = new GridFragment();
	    	ft.url = url;
	    	ft.fr = fr;
	    	ft.type = PlayType;
	    	ft.setArguments(args(url, PlayType, null, null, 0));
	    	return ft;
	    }
	    /**
	     * This variant also fills sourceItem, which StartLoading hands to the adapter's LoadView for
	     * related lists. title is appended to search queries and frame is passed to the adapter.
	     */
	    public static GridFragment newInstance(String url,String PlayType,HashMap<String, String> sourceItem ,FragmentManager fr,String title, int frame){
	    	GridFragment ft = new GridFragment();
	    	ft.url = url;
	    	ft.fr = fr;
	    	ft.type = PlayType;
	    	ft.sourceItem = sourceItem;
	    	ft.title = title;
	    	ft.frame = frame;
	    	ft.setArguments(args(url, PlayType, sourceItem, title, frame));
	    	return ft;
	    }
	    
	    /**
	     * The factories' values as arguments, which the system keeps when it rebuilds a grid
	     * fragment; onActivityCreated reads them back.
	     */
	    static Bundle args(String url, String type, HashMap<String, String> sourceItem, String title, int frame) {
	    	Bundle b = new Bundle();
	    	b.putString("url", url);
	    	b.putString("type", type);
	    	b.putSerializable("pos1", sourceItem);
	    	b.putString("title", title);
	    	b.putInt("frame", frame);
	    	return b;
	    }

	    /**
	     * Callback for a host that wants each finished page's list.
	     */
	    public interface LoadListener {
			public void onFinsh(List<HashMap<String, String>> result);
		}
	    
	    /**
	     * Needs grid from onCreateView, so it runs from onActivityCreated; mAdapter has to exist
	     * before SetChooser, because StartLoading clears the adapter's image cache and data.
	     */
	    void SetupVarible(){
			 mAdapter = new Adabtr(getActivity().getApplicationContext(),getActivity(),items,frame,type);
			mAdapter.SetfragmentManegar(fr);
			setListAdapter(mAdapter);
			grid.setOnScrollListener(this);
        	grid.setOnItemClickListener(this);
        	grid.setCacheColorHint(Color.TRANSPARENT);
        	SetChooser();
		}
	    
	    /**
	     * The two related types pass an empty query, since StartLoading builds their URL from the
	     * url field; every other type passes the url field as the query.
	     */
	    void SetChooser(){
			if (type == "LoadRelated"){
				StartLoading(""); 
		    }else if (type == "LoadRelateds"){
				StartLoading("");
		    }else if (type == "Search"){
				StartLoading(url);
		    }else if (type == "SearchChanel"){
				StartLoading(url);
		    }else 
		    	StartLoading(url);
		}    
	    
	    private void setListAdapter(Adabtr adapter) {
			grid.setAdapter(adapter);
		}
	    
	    /**
	     * The flag names the list, so true hides the progress bar and false shows it.
	     */
	    void setListShown(boolean visable){
			if (visable)
				progressbar.setVisibility(View.INVISIBLE);
			else
				progressbar.setVisibility(View.VISIBLE);
		}

	    /**
	     * Resets paging to st=1 and empties the grid, then builds the first page's URL. Non-search
	     * types append start-index, a page size of 15 and the version straight after the given
	     * URL, so that URL has to end where a query parameter can follow.
	     */
	    void StartLoading(String url){
	    	st=1;
	    	loading = false;
	    	mAdapter.imageLoader.clearCache();
	    	items.clear();
	    	mAdapter.Clear();
        	url_temp= url;
	    	setListShown(false);
		    Bundle args = new Bundle(); 
		   
		    if (type == "Search"){
		    	// The query is URL-encoded and title is appended after it as it is.
		    	args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+title+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
			}else if(type == "SearchChannels"){
				args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
			}else if(type == "SearchChanel"){
				args.putString("url", url+"start-index="+st+"&max-results="+15+"&v=2.1");
			}else if(type == "LoadRelated"||type=="LoadRelateds"){
				args.putString("url", this.url+"start-index="+st+"&max-results="+15+"&v=2.1");
				// Related lists also hand sourceItem to the adapter's LoadView before the fetch
				// starts.
				mAdapter.LoadView(sourceItem);
			}else
				args.putString("url", url+"start-index="+st+"&max-results="+15+"&v=2.1");
		    // restartLoader drops a loader with id 0 kept from an earlier view, so the first page
		    // is fetched again with these args.
		    getLoaderManager().restartLoader(0,args,this); 
	    }
	    
	    /**
	     * Requests the page at the current st without clearing the grid; onScroll uses it for the
	     * next page and the reload button to retry. In the last branch url is the field, which
	     * matches what SetChooser passed to StartLoading.
	     */
	    void RestartLoading(){
	    	loading = false;
		    Bundle args = new Bundle(); 
		    if (type == "Search"){
		    	args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url_temp)+title+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
		    }else if(type == "SearchChannels"){
				args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url_temp)+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
		    }else if(type == "SearchChanel"){
			args.putString("url", url_temp+"start-index="+st+"&max-results="+15+"&v=2.1");
		    }else if(type == "LoadRelated"||type=="LoadRelateds"){
				args.putString("url", this.url+"start-index="+st+"&max-results="+15+"&v=2.1");
			}else{
				args.putString("url", url+"start-index="+st+"&max-results="+15+"&v=2.1");
		    }
		    
		    getLoaderManager().restartLoader(0, args, this);
	    }

	    
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
		    super.onActivityCreated(savedInstanceState);    
		    // A fragment the system rebuilt has only its arguments; the factory's fields come back
		    // from them.
		    if (type == null && getArguments() != null) {
		    	Bundle b = getArguments();
		    	url = b.getString("url");
		    	// The type checks use ==, which compares references, so the restored string is
		    	// interned to make it the same object as the literals.
		    	type = b.getString("type", "").intern();
		    	sourceItem = (HashMap<String, String>) b.getSerializable("pos1");
		    	title = b.getString("title");
		    	frame = b.getInt("frame");
		    	// A FragmentManager cannot go into a Bundle, so the fragment's own manager is used
		    	// instead.
		    	fr = getFragmentManager();
		    }
		    SetupVarible();
	    }
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
			View vi=inflater.inflate(R.layout.gridlist, null);
			grid = (GridView )vi.findViewById(R.id.gridView);
			progressbar = ((ProgressBar)vi.findViewById(R.id.progressbar));
	        reload = ((Button)vi.findViewById(R.id.reload));
	        reloadpakeg = ((RelativeLayout)vi.findViewById(R.id.reloadpak));
	        // Both stay hidden until a load starts or fails.
	        progressbar.setVisibility(View.INVISIBLE);
	        reloadpakeg.setVisibility(View.INVISIBLE);
	        
	        reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A failed page never advanced st, so this retries the same start-index.
					reloadpakeg.setVisibility(View.INVISIBLE);
					RestartLoading();
				}
			});
			return vi;
		}
		@Override
		public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
				Bundle args) {
			// The loader gets the URL built in args and the current type; this fragment is its
			// LoaderError callback.
			return new LoaderFaveroit(getActivity(),
	                args.getString("url"),type,this);
		}
		
		@Override
		public void onLoadFinished(
				Loader<List<HashMap<String, String>>> loader,
				List<HashMap<String, String>> data) {
			try{
			
			// Hides the indicator that onScroll showed at the bottom of the grid.
			mAdapter.ShowIndecator(false);
			if(listen!=null){
				
				listen.onFinsh(data);
				}
			mAdapter.SetData(data);
            setListShown(true);
            // loading reopens only for a non-empty page.
            loading = true;
            if (data.size() == 0)
            	loading = false;
            // With st=16 and a second page of 15 items, the next request starts at 31.
            st +=data.size();
		}catch(Exception e){
	    	// Any exception from the listener, the adapter or a null list is logged and shows the
	    	// reload panel; loading stays false until a retry succeeds.
	    	Log.d("Error", e.toString());
	    	loading = false;
	    	OnErrors();
	    }
		}
		@Override
		public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {
			
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		/**
		 * True when at least one installed activity can handle the intent; Checkplayer relies on
		 * it before starting the standalone player.
		 */
		boolean canResolveIntent(Intent intent) {
			List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			return resolveInfo != null && !resolveInfo.isEmpty();
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Passes the tapped entry's video id, title and user id to the player screen in
			// "Normal" mode.
			Intent lunchVideo = new Intent(getActivity(), PlayerManegarV.class);
			lunchVideo.putExtra("ID", mAdapter.getItem(position).get("IdVedio"));
			lunchVideo.putExtra("title", mAdapter.getItem(position).get("title"));
			lunchVideo.putExtra("IDU", mAdapter.getItem(position).get("userId"));
			lunchVideo.putExtra("Type", "Normal");
			startActivity(lunchVideo);
		}
		void Checkplayer(Intent intent){
			if (canResolveIntent(intent)) {
	            startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
	        } else {
	            YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
	        }
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			//loading
			if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && loading) {
				mAdapter.ShowIndecator(true);
				RestartLoading();
				loading = false;
			}
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent result) {
			super.onActivityResult(requestCode, resultCode, result);
			// Only the standalone player request is handled; a failed start shows the player
			// library's dialog when the user can recover from the error.
			if (requestCode == REQ_START_STANDALONE_PLAYER) {
				if (resultCode != Activity.RESULT_OK) {
	                YouTubeInitializationResult errorReason =
	                    YouTubeStandalonePlayer.getReturnedInitializationResult(result);
	                if (errorReason.isUserRecoverableError()) {
	                    errorReason.getErrorDialog(getActivity(), 0).show();
	                }
	            }
	        }
		}

		@Override
		public void OnError() {
			
		}
		
		/**
		 * Hides the progress bar and shows the reload panel.
		 */
		public void OnErrors() {
			progressbar.setVisibility(View.INVISIBLE);
	        reloadpakeg.setVisibility(View.VISIBLE);
			
		}

}
