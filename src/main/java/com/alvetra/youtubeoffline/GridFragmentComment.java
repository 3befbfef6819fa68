/*
 * Shows a paged grid of feed entries, fetched fifteen at a time through a LoaderFaveroit, for a
 * request kind held in type. onCreateView builds the views, then onActivityCreated restores fields
 * from the arguments when needed and calls SetupVarible, which wires the AdabtrComment adapter and
 * starts the first page through SetChooser and StartLoading. Each finished load feeds the adapter
 * and advances st, and scrolling to the end calls RestartLoading for the next page. A null result
 * shows the reload panel, whose button asks for the same page again. The loading, Finish and st
 * fields carry this paging state between the callbacks.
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

public class GridFragmentComment extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,LoaderFaveroit.LoaderError{
	    private GridView grid;
	    private ListView list;
	    private ProgressBar progressbar;
	    /**
	     * True only after a page has arrived and before the next request; onScroll asks for more
	     * only while it is true, so one scroll to the end starts at most one request.
	     */
	    private boolean loading;
	    private RelativeLayout reloadpakeg;
	    private Button reload;
	    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	    private AdabtrComment mAdapter;
		/**
		 * Start-index of the next page, counted from 1: StartLoading resets it and each delivered
		 * page adds 15, so requests ask for 1, 16, 31 and so on.
		 */
		int st=1;
		private String type;
		private String title;
		/**
		 * Set when a page comes back empty; onScroll then asks for nothing more.
		 */
		boolean Finish=false;
		private FragmentManager fr;
		private int frame;
		private String url;
		private HashMap<String, String> sourceItem;
		private static final int REQ_START_STANDALONE_PLAYER = 1;
		private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	
		/**
		 * Argument of the last StartLoading call; RestartLoading builds later pages from it for
		 * Search, SearchChannels and SearchSubcribe.
		 */
		private String url_temp;
		
		/**
		 * This factory leaves sourceItem, title and frame unset, so they stay null, null and 0. Both
		 * factories also keep their values in the arguments, which outlive a rebuilt activity.
		 */
		public static GridFragmentComment newInstance(String url,String type,FragmentManager fr)
		{
			GridFragmentComment ft= new GridFragmentComment();
			ft.url=url;
			ft.fr=fr;
			ft.type=type;
			ft.setArguments(GridFragment.args(url, type, null, null, 0));
			return ft;
		}
		public static GridFragmentComment newInstance(String url,String type,HashMap<String, String> sourceItem,FragmentManager fr,String title,int frame)
		{
			GridFragmentComment ft= new GridFragmentComment();
			ft.url=url;
			ft.fr=fr;
			ft.type=type;
			ft.sourceItem=sourceItem;
			ft.title=title;
			ft.frame=frame;
			ft.setArguments(GridFragment.args(url, type, sourceItem, title, frame));
			return ft;
		}
		
		/**
		 * Needs grid from onCreateView and the restored fields, so onActivityCreated calls it; the
		 * adapter gets the shared items list, and the last step, SetChooser, starts the first
		 * request.
		 */
		void SetupVarible()
		{
            mAdapter = new AdabtrComment(this.getActivity().getApplicationContext(), this.getActivity(),items,frame,type);
            mAdapter.SetfragmentManegar(fr);
            setListAdapter(mAdapter);
            grid.setOnScrollListener(this);
    	    grid.setOnItemClickListener(this);
    	    grid.setCacheColorHint(Color.TRANSPARENT);
    	    getSherlockActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
    	    getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
    	    getSherlockActivity().getSupportActionBar().setTitle(title);
    	    SetChooser();
		}
		
		
   	 private void setListAdapter(AdabtrComment adapter) {
   		grid.setAdapter(adapter);

	}
		/**
		 * Chooses what StartLoading receives: the related types pass an empty string, since
		 * StartLoading builds their address from the url field, and LoadRelateds also turns off
		 * the options menu; every other type passes url.
		 */
		void SetChooser()
		{
			if(type=="LoadRelated"){StartLoading("");}
			else if(type=="LoadRelateds")
			{
				setHasOptionsMenu(false);
				StartLoading("");
			}
			else if(type=="SearchP"){
				
				StartLoading(url);
			}
			else if(type=="SearchSubcribe")
			{
				StartLoading(url);
			}
			else{StartLoading(url);}
		}
		/**
		 * true hides the progress bar and false shows it.
		 */
		void setListShown(boolean visable){	progressbar.setVisibility(visable ? View.INVISIBLE : View.VISIBLE);}
		/**
		 * Begins a new listing: paging goes back to the first page, cached images, items and
		 * adapter rows are cleared, and the progress bar is shown before the first request is
		 * built for the current type.
		 */
		void StartLoading(String url){
			st=1;
			loading=false;
			mAdapter.imageLoader.clearCache();	
			items.clear();
			mAdapter.Clear();
			url_temp=url;
			setListShown(false);
			Bundle b= new Bundle();
			// Search and SearchChannels treat url as a search term, URL-encoded so that "cats
			// dogs" becomes "cats+dogs"; SearchSubcribe and the default append the paging query
			// straight onto url, which must therefore end in '?' or '&'.
			if(type=="Search")
				b.putString("url","http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+"&format=6&safeSearch=none"+"&start-index="+st+"&max-results="+15+"&v=2.1");

			else if(type=="SearchP")
			{

				b.putString("url","http://gdata.youtube.com/feeds/api/channels?q="+URLEncoder.encode(url)+"&start-index="+st+"&max-results="+15+"&v=2.1");
			}
			else if(type=="SearchChannels")
			{
				b.putString("url","http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url)+"&format=6&safeSearch=none"+"&start-index="+st+"&max-results="+15+"&v=2.1");
			}
			else if(type=="SearchSubcribe")
				b.putString("url",url+"start-index="+st+"&max-results="+15+"&v=2.1");
			else
			if(type=="LoadRelated"||type=="LoadRelateds")
			{b.putString("url",this.url+"start-index="+st+"&max-results="+15+"&v=2.1");
			// sourceItem is null here when the three-argument factory built the fragment.
			mAdapter.LoadView(sourceItem);
			}else b.putString("url",url+"start-index="+st+"&max-results="+15+"&v=2.1");
			 // restartLoader replaces a loader with id 0 kept from an earlier view, so this bundle
			 // is always used.
			 getLoaderManager().restartLoader(0, b, this);
		}
		/**
		 * Requests the page at the current st without resetting it, so it serves both the next
		 * page from onScroll and a retry from the reload button. For SearchP it encodes the url
		 * field rather than url_temp; SetChooser passes url for that type, so both hold the same
		 * term.
		 */
		void RestartLoading()
		{	
			loading=false;
			Bundle b= new Bundle();
			if(type=="Search"||type=="SearchChannels")
			b.putString("url","http://gdata.youtube.com/feeds/api/videos?q="+URLEncoder.encode(url_temp)+"&format=6&safeSearch=none"+"&start-index="+st+"&max-results="+15+"&v=2.1");			
			else if(type=="SearchP")
			{
				b.putString("url","http://gdata.youtube.com/feeds/api/channels?q="+URLEncoder.encode(url)+"&start-index="+st+"&max-results="+15+"&v=2.1");
			}
			else if(type=="SearchSubcribe")
				b.putString("url",url_temp+"start-index="+st+"&max-results="+15+"&v=2.1");
			else if(type=="LoadRelated"||type=="LoadRelateds")
			b.putString("url",url+"start-index="+st+"&max-results="+15+"&v=2.1");
			else b.putString("url",url+"start-index="+st+"&max-results="+15+"&v=2.1");
	         getLoaderManager().restartLoader(0, b, this);
		}
		
		 @Override
		    public void onActivityCreated(Bundle savedInstanceState) {
		        super.onActivityCreated(savedInstanceState);
		        // A fragment the system rebuilt has only its arguments.
		        if(type==null&&getArguments()!=null)
		        {
		        	Bundle b=getArguments();
		        	url=b.getString("url");
		        	// Interned so that the identity comparisons of type against string literals in
		        	// this class still match after the string comes back from the Bundle.
		        	type=b.getString("type","").intern();
		        	sourceItem=(HashMap<String, String>)b.getSerializable("pos1");
		        	title=b.getString("title");
		        	frame=b.getInt("frame");
		        	// The manager given to the factory is not in the arguments, so the current one
		        	// takes its place.
		        	fr=getFragmentManager();
		        }
		   SetupVarible();
		    }
		 
			  @Override
		    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		            final Bundle savedInstanceState) {
	    	// The layout must provide gridView, progressbar, reload and reloadpak.
	    	View vi = inflater.inflate(R.layout.gridlist, null);

		    grid = (GridView) vi.findViewById(R.id.gridView);
		    progressbar=(ProgressBar)vi.findViewById(R.id.progressbar);
		    reload=(Button)vi.findViewById(R.id.reload);
		    reloadpakeg=(RelativeLayout)vi.findViewById(R.id.reloadpak);
		    progressbar.setVisibility(View.INVISIBLE);
		    this.reloadpakeg.setVisibility(View.INVISIBLE);
	  	  	    // RestartLoading reuses st, so the page that failed is asked for again.
	  	  	    reload.setOnClickListener(new View.OnClickListener(){
    	public void onClick(View v){
    		reloadpakeg.setVisibility(View.INVISIBLE);
    		RestartLoading();
    	}
    	});
		    return vi;
			  }
		 @Override
		    public Loader<List<HashMap<String, String>>> onCreateLoader(int id, Bundle args) {
		        // Called by restartLoader with the bundle just built; only its url entry is read,
		        // and this fragment goes along as the error callback.
		        return new LoaderFaveroit(getActivity(),
		        		args.getString("url"),type,this);
		    }
		 
		    @Override
		    public void onLoadFinished(
		            Loader<List<HashMap<String, String>>> loader,
		            List<HashMap<String, String>> data) {	
		    	// The bottom indicator set by onScroll is cleared first, on success and failure
		    	// alike.
		    	mAdapter.ShowIndecator(false);
		    	// A null result counts as a failed load: the reload panel appears while st,
		    	// loading and the list stay as they were.
		    	if (data == null) {
		    		OnErrors();
		    		return;
		    	}
		        mAdapter.SetData(data);
		        setListShown(true);
		        loading=true;
		        // An empty page marks the end; st still grows by 15, so after the first page it
		        // goes from 1 to 16.
		        if(data.size()==0){Finish=true;}
		        st+=15;
		    }
		    @Override
		    public void onLoaderReset(
		            Loader<List<HashMap<String, String>>> loader) {
		    }
	
		    /**
		     * True when at least one installed activity can take the intent.
		     */
		    boolean canResolveIntent(Intent intent) {
		        List<ResolveInfo> resolveInfo =
		        		getActivity().getPackageManager().queryIntentActivities(intent, 0);
		        return resolveInfo != null && !resolveInfo.isEmpty();
		    }  
		    /**
		     * Starts the player for a result when the intent resolves, otherwise shows the player
		     * library's service-missing dialog; a failed start comes back through
		     * onActivityResult.
		     */
		    void Checkplayer(Intent intent)
		    {
		        if (this.canResolveIntent(intent)) {
		            startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
		        } else {
		        	YouTubeInitializationResult.SERVICE_MISSING
		                    .getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
		        }
		    }
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					

					// True once the last item is on screen: with firstVisibleItem 5 and 10 visible
					// of 15, 5 + 1 + 10 = 16 > 15.
					if( (firstVisibleItem+1 + visibleItemCount)>totalItemCount){
				 	if(loading&&!Finish)
			      	{
			    	mAdapter.ShowIndecator(true);
			    	 RestartLoading();
			    	 loading=false;
			    	 }	
					}
				}
			    @Override
			    public void onActivityResult(int requestCode, int resultCode, Intent data) {
			        super.onActivityResult(requestCode, resultCode, data);
			        if (requestCode == REQ_START_STANDALONE_PLAYER) {
			            // On a failed start the player library's reason is read from the returned
			            // intent, and a dialog is shown only when the user can fix the problem.
			            if (resultCode != Activity.RESULT_OK) {
			                YouTubeInitializationResult errorReason =
			                    YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			                if (errorReason.isUserRecoverableError()) {
			                    errorReason.getErrorDialog(getActivity(), 0).show();
			                }
			                    }
			        }
			                   

			    }
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				/**
				 * Nothing happens here; in this class failures reach the screen through the null
				 * result in onLoadFinished.
				 */
				@Override
				public void OnError() {
					
				}
				/**
				 * Leaves the progress bar and the reload panel both visible; the button then hides
				 * the panel and retries.
				 */
				public void OnErrors()
				{
					this.reloadpakeg.setVisibility(View.INVISIBLE);
		    		progressbar.setVisibility(View.VISIBLE);
		    		this.reloadpakeg.setVisibility(View.VISIBLE);;
				}
				    
			}
