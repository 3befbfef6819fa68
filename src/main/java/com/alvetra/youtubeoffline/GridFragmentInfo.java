/*
 * Shows a grid of feed entries loaded through a LoaderFaveroit into an Adabtrinfo adapter, and
 * reports each loaded list to an optional LoadListener. onCreateView builds the views, and
 * onActivityCreated restores fields from the arguments before SetupVarible wires the adapter and
 * SetChooser starts the first request. Each result goes to the listener, then to the adapter, and
 * st grows by the number of entries received. Scrolling to the end only clears the loading flag;
 * in this class RestartLoading, which asks for the page at st, is called from the reload button
 * that OnErrors shows after a failed load.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridFragmentInfo extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<HashMap<String, String>>>,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,LoaderFaveroit.LoaderError{
    private GridView grid;
    private ListView list;
    private ProgressBar progressbar;
    /**
     * Set after a non-empty page arrives; cleared by onScroll at the end of the grid, by an empty
     * page and by a failure.
     */
    private boolean loading;
    private RelativeLayout reloadpakeg;
    private Button reload;
    ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    private Adabtrinfo mAdapter;
	/**
	 * Start-index for the next request, counted from 1 and raised by the size of each page
	 * received.
	 */
	int st=1;
	private String type;
	private String title;
	private FragmentManager fr;
	private int frame;
	private String url;
	private HashMap<String, String> sourceItem;
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	/**
	 * Optional observer; while it is null no one is told about loads.
	 */
	private LoadListener listen=null;
	 /**
	  * Receives each result from onLoadFinished before the adapter does, including a null one.
	  */
	 public interface LoadListener{
	    	public void onFinsh(List<HashMap<String, String>> data);
	    }
		/**
		 * Argument of the last StartLoading call; RestartLoading uses it as the feed address for
		 * Search and SearchChanel.
		 */
		private String url_temp;
		public void SetLoadListener(LoadListener listen)
		{
			this.listen=listen;
		}
		
		public static GridFragmentInfo newInstance(String url,String type,FragmentManager fr)
		{
			GridFragmentInfo ft= new GridFragmentInfo();
			ft.url=url;
			ft.fr=fr;
			ft.type=type;
			ft.setArguments(GridFragment.args(url, type, null, null, 0));
			return ft;
		}
		public static GridFragmentInfo newInstance(String url,String type,HashMap<String, String> sourceItem,FragmentManager fr,String title,int frame)
		{
			GridFragmentInfo ft= new GridFragmentInfo();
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
		 * action bar is touched only by the Search title set in SetChooser.
		 */
		void SetupVarible()
		{
            mAdapter = new Adabtrinfo(this.getActivity().getApplicationContext(), this.getActivity(),items,frame,type);
            mAdapter.SetfragmentManegar(fr);
            setListAdapter(mAdapter);
            grid.setOnScrollListener(this);
    	    grid.setOnItemClickListener(this);
    	    grid.setCacheColorHint(Color.TRANSPARENT);
    	    SetChooser();
		}
		
		
   	 private void setListAdapter(Adabtrinfo adapter) {
   		grid.setAdapter(adapter);

	}
		/**
		 * The related types pass an empty string because StartLoading reads their address from the
		 * url field; LoadRelateds and SearchChanel turn off the options menu and Search retitles
		 * the action bar.
		 */
		void SetChooser()
		{
			if(type=="LoadRelated"){StartLoading("");}
			else if(type=="LoadRelateds")
			{
				setHasOptionsMenu(false);
				StartLoading("");
			}
			else if(type=="Search")
			{
				getSherlockActivity().getSupportActionBar().setTitle("Result Search ...");
				StartLoading(url);}
			else if(type=="SearchChanel")
			{
				setHasOptionsMenu(false);
				StartLoading(url);}
			else{StartLoading(url);}
		}
		void setListShown(boolean visable){	progressbar.setVisibility(visable ? View.INVISIBLE : View.VISIBLE);}
		/**
		 * The first request appends only "v=2" and no paging parameters, so url must end in '?' or
		 * '&': "...?" becomes "...?v=2". The related types use the url field, as the parameter is
		 * empty for them.
		 */
		void StartLoading(String url){
			st=1;
			loading=false;
			// Cached images, items and adapter rows are cleared before the first request so a new
			// listing does not mix with the previous one.
			mAdapter.imageLoader.clearCache();	
			items.clear();
			mAdapter.Clear();
			url_temp=url;
			setListShown(false);
			Bundle b= new Bundle();
			b.putString("url",(type=="LoadRelated"||type=="LoadRelateds"?this.url:url)+"v=2");
			 // restartLoader replaces a loader with id 0 kept from an earlier view.
			 getLoaderManager().restartLoader(0, b, this);
		}
		/**
		 * Later pages use v=2.1 with start-index taken from st, on the same feed address as the
		 * first.
		 */
		void RestartLoading()
		{	
			loading=false;
			Bundle b= new Bundle();
			// Search and SearchChanel page through url_temp, the others through the url field; st
			// is not reset, so a retry asks for the same page again.
			if(type=="Search")
				b.putString("url",url_temp+"start-index="+st+"&max-results="+15+"&v=2.1");			
			else if(type=="SearchChanel")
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
		    	// Any exception in this block, such as data.size() on a null result, is logged,
		    	// clears loading and shows the reload panel.
		    	try{
		    	mAdapter.ShowIndecator(false);
		    	// The listener sees the raw result first, before the adapter or the paging state
		    	// change.
		    	if(listen!=null)listen.onFinsh(data);
		        mAdapter.SetData(data);
		        setListShown(true);
		        loading=true;
		        if(data.size()==0)loading=false;
		        // st advances by the real page size: 25 entries after the first request move it
		        // from 1 to 26, the start-index of the next page; an empty page leaves it
		        // unchanged and clears loading.
		        st+=data.size();
		    	}catch (Exception e){Log.d("Error", e.toString());loading=false;this.OnErrors();}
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
					

					// True once the last item is on screen, as in 5 + 1 + 10 > 15; after a
					// finished page it then only clears loading and starts no request itself.
					if( (firstVisibleItem+1 + visibleItemCount)>totalItemCount){
				 	if(loading)
			      	{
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
				 * Nothing happens here; in this class failures reach the screen through the
				 * exception path in onLoadFinished.
				 */
				@Override
				public void OnError() {
					
				}
				/**
				 * Shows the reload panel without a progress bar; its button hides the panel again
				 * and calls RestartLoading.
				 */
				public void OnErrors()
				{
		    		progressbar.setVisibility(View.INVISIBLE);
		    		this.reloadpakeg.setVisibility(View.VISIBLE);
				}
			}
