/*
 * Shows a grid of channel entries that loads page by page through a loader with id 0, and opens a
 * channel info screen for a tapped entry. It works like the video grid, whose args helper stores
 * the factory values for a rebuilt fragment. onActivityCreated restores them, builds the adapter
 * and calls SetChooser, and StartLoading then clears the grid and requests the first page. Each
 * non-null result moves st on by a fixed 15 and allows the next page. An empty page sets Finish,
 * which stops onScroll from asking for more; a null result shows the reload panel.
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

public class GridFragmentChannels extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener,LoaderFaveroit.LoaderError  {
			private GridView grid;
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			private AdabtrChannels mAdapter ;
		    private String url;
		    private FragmentManager fr;
		    /**
		     * st is the 1-based start-index of the next page; it grows by 15 per finished page
		     * whatever the page size, so pages start at 1, 16, 31 and so on.
		     */
		    int st=1,frame;
		    private ListView list;
		    private ProgressBar progressbar;
		    private Button reload;
		    private RelativeLayout reloadpakeg;
		    /**
		     * Set after each non-null page and cleared when a request starts, so onScroll triggers
		     * one fetch at a time.
		     */
		    private boolean loading;
		    private HashMap<String, String> sourceItem;
		    private String title;
		    private String type,url_temp;
		    /**
		     * Set by the first empty page and never reset, not even by StartLoading, so paging
		     * stays stopped for this fragment.
		     */
		    boolean Finish=false;
		    private static final int REQ_START_STANDALONE_PLAYER = 1;
		    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
		    
		    public static GridFragmentChannels newInstance(String url,String PlayType,FragmentManager fr){
		    	GridFragmentChannels ft = new GridFragmentChannels();
		    	ft.url = url;
		    	ft.fr = fr;
		    	ft.type = PlayType;
		    	// Reuses the video grid's argument layout so onActivityCreated can read the same
		    	// keys.
		    	ft.setArguments(GridFragment.args(url, PlayType, null, null, 0));
		    	return ft;
		    }
		    
		    /**
		     * Fills sourceItem for related lists, title for the caller, and frame for the adapter. The
		     * shorter newInstance leaves these at null, null and 0.
		     */
		    public static GridFragmentChannels newInstance(String url,String PlayType,HashMap<String, String> sourceItem ,FragmentManager fr,String title, int frame){
		    	GridFragmentChannels ft = new GridFragmentChannels();
		    	ft.url = url;
		    	ft.fr = fr;
		    	ft.type = PlayType;
		    	ft.sourceItem = sourceItem;
		    	ft.title = title;
		    	ft.frame = frame;
		    	ft.setArguments(GridFragment.args(url, PlayType, sourceItem, title, frame));
		    	return ft;
		    }
		    
		    
		    /**
		     * Runs from onActivityCreated after onCreateView has set grid; mAdapter must exist
		     * before SetChooser because StartLoading clears its cache and data.
		     */
		    void SetupVarible(){
				 mAdapter = new AdabtrChannels(getActivity().getApplicationContext(),getActivity(),items,frame,type);
				mAdapter.SetfragmentManegar(fr);
				setListAdapter(mAdapter);
				grid.setOnScrollListener(this);
				grid.setOnItemClickListener(this);
        	    grid.setCacheColorHint(Color.TRANSPARENT);
        	    SetChooser();
			}
	    
		    private void setListAdapter(AdabtrChannels adapter) {
				grid.setAdapter(adapter);
			}
		    void SetChooser(){
				if (type == "LoadRelated"){
					StartLoading(""); 
				}else if (type == "LoadRelateds"){
					// Related lists of this type add no options menu items.
					setHasOptionsMenu(false);
					StartLoading("");
				}else if(type == "SearchP"){
					StartLoading(url);
			    }else if (type == "SearchSubcribe"){
			    	StartLoading(url);
			    }else 
			    	StartLoading(url);
			}
		    
		    /**
		     * true hides the progress bar, false shows it.
		     */
		    void setListShown(boolean visable){
				if (visable)
					progressbar.setVisibility(View.INVISIBLE);
				else
					progressbar.setVisibility(View.VISIBLE);
			}

		    /**
		     * Resets st to 1, empties the grid and requests the first page. Non-search types
		     * append start-index, a page size of 15 and the version directly to the given URL, so
		     * it needs to end where a parameter can follow.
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
			    	args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
			    }else if(type == "SearchP"){
			    	// SearchP queries the channel feed rather than the video feed.
			    	args.putString("url", "http://gdata.youtube.com/feeds/api/channels?q="+URLEncoder.encode(url)+"&start-index="+st+"&max-results=15&v=2.1");
				}else if(type == "SearchChannels"){
					args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
				}else if (type == "SearchSubcribe"){
					args.putString("url", url+"start-index="+st+"&max-results="+15+"&v=2.1");
				}else if(type == "LoadRelated"||type=="LoadRelateds"){
					args.putString("url", this.url+"start-index="+st+"&max-results="+15+"&v=2.1");
					// Related lists first give sourceItem to the adapter's LoadView.
					mAdapter.LoadView(sourceItem);
				}else
					args.putString("url", url+"start-index="+st+"&max-results="+15+"&v=2.1");
			    // restartLoader replaces a loader with id 0 kept from an earlier view, so these args
			    // are used.
			    getLoaderManager().restartLoader(0,args,this); 
		    }
		    
		   
		    
		    /**
		     * Fetches the page at the current st without clearing, for scrolling and for the
		     * reload button. Search and SearchChannels share the video search built from url_temp,
		     * and SearchP uses the url field, which is the query SetChooser passed to
		     * StartLoading.
		     */
		    void RestartLoading(){
		    	loading = false;
			    Bundle args = new Bundle(); 
			    if (type == "Search" || type == "SearchChannels"){
			    	args.putString("url", "http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url_temp)+"&format=6&safeSearch=none&start-index="+st+"&max-results=15&v=2.1");
			    }else if(type == "SearchP"){
			    	args.putString("url", "http://gdata.youtube.com/feeds/api/channels?q="+URLEncoder.encode(url)+"&start-index="+st+"&max-results=15&v=2.1");
				}else if (type == "SearchSubcribe"){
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
			    // A fragment the system rebuilt has only its arguments.
			    if (type == null && getArguments() != null) {
			    	Bundle b = getArguments();
			    	url = b.getString("url");
			    	// Interned so the == comparisons against the type literals can match.
			    	type = b.getString("type", "").intern();
			    	sourceItem = (HashMap<String, String>) b.getSerializable("pos1");
			    	title = b.getString("title");
			    	frame = b.getInt("frame");
			    	// A FragmentManager is not kept in the arguments, so the fragment's own
			    	// manager is used.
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
						// st only advances on a non-null page, so the retry asks for the same
						// start-index.
						reloadpakeg.setVisibility(View.INVISIBLE);
						RestartLoading();
					}
				});
				return vi;
			}
			

			@Override
			public Loader<List<HashMap<String, String>>> onCreateLoader(int id,
					Bundle args) {
				// The loader gets the URL built in args plus the current type, with this fragment
				// as its LoaderError callback.
				return new LoaderFaveroit(getActivity(),
		                args.getString("url"),type,this);
			}
			
			/**
			 * A failed load (null) shows the reload panel.
			 */
			@Override
			public void onLoadFinished(
					Loader<List<HashMap<String, String>>> loader,
					List<HashMap<String, String>> data) {
				// The bottom indicator is hidden before the null check, so it also goes away on
				// failure.
				mAdapter.ShowIndecator(false);
				if (data == null) {
					OnErrors();
					return;
				}
				mAdapter.SetData(data);
	            setListShown(true);
	            // loading is reopened even for an empty page; Finish is what blocks more requests
	            // then.
	            loading = true;
	            if (data.size() == 0)
	            	Finish =true;
	            // A short last page of 7 still moves st by 15.
	            st+=15;
			}
			@Override
			public void onLoaderReset(Loader<List<HashMap<String, String>>> loader) {
				
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			/**
			 * True when at least one installed activity can handle the intent; Checkplayer uses it
			 * before starting the standalone player.
			 */
			boolean canResolveIntent(Intent intent) {
				List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
				return resolveInfo != null && !resolveInfo.isEmpty();
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Copies the tapped channel's ids, counts, title and image from the adapter item
				// into the info screen's extras.
				Intent intent = new Intent(getActivity(), ChannelInfo.class);
				intent.putExtra("IDU", mAdapter.getItem(position).get("userId"));
				intent.putExtra("Upload", mAdapter.getItem(position).get("viewCount"));
				intent.putExtra("Subcribe", mAdapter.getItem(position).get("subscriber"));
				intent.putExtra("videoCount", mAdapter.getItem(position).get("videoCount"));
				intent.putExtra("titel", mAdapter.getItem(position).get("title"));
				intent.putExtra("img", mAdapter.getItem(position).get("img"));
				intent.putExtra("channelId", mAdapter.getItem(position).get("channelId"));
				intent.putExtra("idsubcribe", mAdapter.getItem(position).get("idsubcribe"));
				startActivity(intent);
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
				if (firstVisibleItem + 1 + visibleItemCount > totalItemCount && loading&&!Finish) {
					mAdapter.ShowIndecator(true);
					RestartLoading();
					loading = false;
				}
			}
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent result) {
				super.onActivityResult(requestCode, resultCode, result);
				// A non-OK result from the standalone player shows the library's dialog only when
				// the error is user recoverable.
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
           * Leaves the reload panel visible and the progress bar showing.
           */
          public void OnErrors() {
				
				reloadpakeg.setVisibility(View.INVISIBLE);
				progressbar.setVisibility(View.VISIBLE);
		        reloadpakeg.setVisibility(View.VISIBLE);
			}
}
