/*
 * Backs a list of video rows held as string maps, binding each one to a view with title, author,
 * view count, duration and a thumbnail, plus a button that opens a popup menu of video actions.
 * The caller's list is shared. Maps whose "State" is "Show" or "First" make getView inflate a
 * loading row, or a header filled from the item last passed to LoadView. A tap hands the row's
 * position to the QuickAction menu built in the constructor, whose listener reads it back to pick
 * the video id. SetData sets the LoadComplete flag that ShowIndecator reads.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class AdabtrVedio extends BaseAdapter implements  OnClickListener {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	  /**
	   * Request codes that Checkplayer passes with the player launch and with the missing-service
	   * dialog.
	   */
	  private static final int REQ_START_STANDALONE_PLAYER = 1;
	  private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	int pos;
	  MenuItem refreshitem;
	  boolean showin=false;
	 /**
	  * True only after SetData(null); ShowIndecator then removes the loading marker instead of
	  * adding it.
	  */
	 boolean LoadComplete=false;
	 boolean Loadview=false;
	 /**
	  * Overwritten on each getView call with the map being bound.
	  */
	 HashMap< String, String> row = new HashMap<String, String>();
	 HashMap< String, String> header = new HashMap<String, String>();
	 RelativeLayout lastview=null;
	
	 /**
	  * Item handed to LoadView; the "First" header is drawn from it, not from the marker map.
	  */
	 private HashMap<String, String> prev;
	 
	
	 /**
	  * Needed by addFragmentToStack; stays null until SetfragmentManegar is called.
	  */
	 private FragmentManager fr;
		/**
		 * Id of the container view whose fragment addFragmentToStack replaces.
		 */
		private int frame;
		
		private String type;

		/** Action ID */
		private static final int ID_wach = 1;
		private static final int ID_fav = 2;
		private static final int ID_offline = 3;
		private static final int ID_playfl = 4;
		private static final int ID_play= 5;
		private static final int ID_OK= 6;
		/**
		 * Built once per adapter by CreateQuicAction and shared by all rows; before each show, the
		 * tapped row's position is stored on it.
		 */
		private QuickAction quickAction ;

	public AdabtrVedio(Context con,Activity act, ArrayList<HashMap<String, String>> items,int frame,String type) {
		activity = act;
		
		data = items;
		this.type=type;
		this.frame=frame;
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
		// Must run after activity is set, since building the items loads drawables from its
		// resources.
		CreateQuicAction();
	}
	
	 /**
	  * Builds a vertical menu with four items, in order: favorites, watch later, playlist and
	  * floating player. Each item pairs one action id with a label and a drawable, and the
	  * listener below switches on that id.
	  */
	 void CreateQuicAction()
	 {
		
		
		 //	Add action item
			ActionItem favItem 	= new ActionItem(ID_fav, "Add to Faveroits", activity.getResources().getDrawable(R.drawable.favoritebookmkar));
			ActionItem watchLaterItem 	= new ActionItem(ID_wach, "Add to WachLater", activity.getResources().getDrawable(R.drawable.flag));
			ActionItem floatItem 	= new ActionItem(ID_playfl, "Play in Floating", activity.getResources().getDrawable(R.drawable.youtube_active));
			ActionItem playlist 	= new ActionItem(ID_play, "Add to PlayList", activity.getResources().getDrawable(R.drawable.bookmark));
		

			quickAction 	= new QuickAction(activity,QuickAction.VERTICAL);

			
			//add action items into QuickAction
			quickAction.addActionItem(favItem);
			quickAction.addActionItem(watchLaterItem);
			quickAction.addActionItem(playlist);
			quickAction.addActionItem(floatItem);
			
			
			//Set listener for action item clicked
			quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				// source.getData() is cast to Integer, so each show must follow a SetData with the
				// row's Integer position, as the click handlers in getView do. That position
				// indexes the shared list to read the row's "IdVedio".
				public void onItemClick(QuickAction source, int pos, int actionId) {				
					//here we can filter which action item was clicked with pos or actionId parameter
					if (actionId == ID_offline) {
						
						Setting.mAdapter.AddVedioCashing(data.get((Integer) source.getData()).get("IdVedio"),data.get((Integer) source.getData()).get("title"));
						}
					
				
					
						else if (actionId == ID_playfl) {
							
								
							// FLAG_ACTIVITY_CLEAR_TOP reuses a PlayerPopUp already in the task and
							// closes the activities above it, instead of stacking another copy.
							Intent  i= new Intent(activity, PlayerPopUp.class);		
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The popup reads the video id from the "ID" extra.
							i.putExtra("ID", data.get((Integer) source.getData()).get("IdVedio"));
							
							activity.startActivity(i);
							
						}
					
				
				
						else if(actionId == ID_play)
						{
						 // The playlist, favorites and watch later actions each pass true, a mode
						 // string ("PlayList", "Fav" or "Watch") and the row's "IdVedio" to
						 // Quickopration.
						 new Quickopration(true, "PlayList", data.get((Integer) source.getData()).get("IdVedio"));
							
						}
					
						else if(actionId == ID_fav)
						{
						 new Quickopration(true, "Fav", data.get((Integer) source.getData()).get("IdVedio"));
							
						}
					
						else if(actionId == ID_wach)
						{
							 new Quickopration(true, "Watch", data.get((Integer) source.getData()).get("IdVedio"));
							  
						}
					
					}
			});
			
			//set listnere for on dismiss event
			quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
				public void onDismiss() {
			
				}
			});
			
	 }
	 public void SetfragmentManegar(FragmentManager fr)
	 {
		this.fr=fr; 
	 }

	 
	 public void Setrefreshitem(MenuItem item)
	  {
		  refreshitem=item;
	  }
	public void Clear()
	{
		
		// Empties the caller's own list without notifying observers; the next SetData call sends
		// the change notice.
		data.clear();
		}
	
	public void SetData(List<HashMap<String, String>> fill)
	{
		 // A null fill marks loading complete and adds nothing. Any other list, even an empty one,
		 // clears that mark and appends every map in order. For example, SetData(null) followed by
		 // ShowIndecator(true) removes a trailing marker rather than adding one.
		 LoadComplete=true;
		if ( fill != null  ) 
		{
			LoadComplete=false;
			for (HashMap<String, String> item : fill) {
		         data.add(item);
			}
			}
		 this.notifyDataSetChanged();
	}
	
	public int getCount() {
		
		return data.size();
	}

	public HashMap<String, String>getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift when markers are added or removed.
		return position;
	}

	/**
	 * Appends a "Show" marker only while loading is not complete. Otherwise it drops the marker
	 * at the end, but only when more than one row exists.
	 */
	public void ShowIndecator(boolean showindecator)
	{
		
		if(showindecator&&!LoadComplete)
		{
			 
			HashMap<String, String> s=new HashMap<String, String>();
			   s.put("State", "Show");
			    data.add(s);
				
				showin=true;
				this.notifyDataSetChanged();
	
		}
		else
		{
			
			// The "Show" literal put above and the one compared here are the same interned string,
			// so the reference test matches markers this class added.
			if(data.size()>1 && data.get(data.size()-1).get("State") == "Show")
			{
			data.remove(data.size()-1);
			this.notifyDataSetChanged();
				
			}
		}
	}
	
	/**
	 * Picks the layout from the row's "State": "Show" gives the loading row, "First" the header
	 * built from prev, and anything else a normal video row. Each branch inflates a new view, so
	 * convertView is replaced on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
			row = data.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_row_video, parent,
					false);

		}
		  if(row.get("State")=="Show")
		    {
		  convertView = inflater.inflate(R.layout.ll, null);
		    
		
		    }
		  
		  else if(row.get("State")=="First")
			{
				 // The header reads prev's keys "title", "auther", "duration", "img" and "Id"; the
				 // marker map itself holds only "State".
				 convertView = inflater.inflate(R.layout.more_detaile_list, null);
				 
				    TextView title = (TextView) convertView.findViewById(R.id.title); // title
					TextView artist = (TextView) convertView.findViewById(R.id.artist); // artist name
					TextView duration = (TextView) convertView.findViewById(R.id.duration); // duration
					ImageView th = (ImageView) convertView.findViewById(R.id.list_image); // thumb image
					
					
					Button cn=(Button) convertView.findViewById(R.id.DownloadVedio);
					// The button's tag is this row's position, which the quick action later reads
					// back as its data.
					cn.setTag(position);

					Button PlayVedio=(Button) convertView.findViewById(R.id.AddtoFavorite);
					
					
					// header is a field, and the play click reads it when tapped, so it uses the
					// header most recently bound.
					header=prev;
					title.setText(header.get("title"));
					artist.setText(header.get("auther"));
					duration.setText(header.get("duration"));
					imageLoader.DisplayImage(header.get("img"), th);
					cn.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							// Stores the tapped position on the shared menu before showing it
							// anchored to the button.
							quickAction.SetData(v.getTag());
							quickAction.show(v);	
						}
						
					});
					
					PlayVedio.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							 // Start time 0, autoplay true and lightbox false: the video plays
							 // full screen from the beginning.
							 Intent intent = YouTubeStandalonePlayer.createVideoIntent( activity, "YOUR_YOUTUBE_API_KEY", header.get("Id"), 0, true, false);
							 // If starting the activity throws, Checkplayer starts the intent for
							 // result when it resolves, or shows the service-missing dialog.
							 try {
								 activity.startActivity(intent);
							
				            } catch (Exception e) {
				                // Could not resolve the intent - must need to install or update the YouTube API service.
				            	Checkplayer(intent);
				            }
						}
						
					});
					
			}
		  
		  else
		  {
		    	// Rows with no "State" value are bound here as normal videos.
		    	showin=true;
			  
			 convertView = inflater.inflate(R.layout.list_row_video, parent,
						false);
			 
			 showin=false;
		    
			
		TextView title = (TextView) convertView.findViewById(R.id.title); // title
		TextView artist = (TextView) convertView.findViewById(R.id.artist); // artist name
		TextView duration = (TextView) convertView.findViewById(R.id.duration); // duration
		TextView numviews = (TextView) convertView.findViewById(R.id.TextView01);
		ImageView th = (ImageView) convertView.findViewById(R.id.list_image); // thumb image
		ImageView cn=(ImageView) convertView.findViewById(R.id.Img_clic);
		ImageView imageback=(ImageView) convertView.findViewById(R.id.imageback);
		
	
		pos=position;
		
		// The tag carries the position to the menu listener through SetData in the click handler
		// below.
		cn.setTag(pos);

		cn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				
				//Start Quickaction.
				
				  quickAction.SetData(v.getTag());
				  quickAction.show(v);	
				
			}

			
		});
		
		
		title.setText(row.get("title"));
		artist.setText("By " + row.get("author"));
		// Labels are prefixed here, so "viewCount" 42 shows as "View : 42".
		numviews.setText("View : " + row.get("viewCount"));
		duration.setText(row.get("duration"));
		imageback.setVisibility(View.GONE);
	    
		// The thumbnail location is derived from "IdVedio" through utls, not read from an "img"
		// key.
		imageLoader.DisplayImage(utls.GetImageLocationDefault(row.get("IdVedio")), th);
		
		// Marks the bound row's map with flag "1"; the map belongs to the caller's list, so the
		// mark is visible there too.
		if( row.get("flag")!="1")
		{
			data.get(position).put("flag", "1");
			
		}
		  }
	
		return convertView;
		     
	}
	
	  /**
	   * Fades the panel in over 1500 ms while it slides over 500 ms from one full own width to the
	   * left into place. Passing true makes both animations share one interpolator.
	   */
	  public static void setLayoutAnim_slidedownfromtop(View panel, Context ctx) {

	        AnimationSet set = new AnimationSet(true);

	        Animation animation = new AlphaAnimation(0.0f, 1.0f);
	        animation.setDuration(1500);
	        set.addAnimation(animation);

	        animation = new TranslateAnimation(
	                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
	                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                Animation.RELATIVE_TO_SELF, 0.0f
	        );
	        animation.setDuration(500);
	        set.addAnimation(animation);

	        panel.startAnimation(set);
	    }
	  
	   
	   
	    /**
	     * True when the package manager lists at least one activity that can take the intent.
	     */
	    boolean canResolveIntent(Intent intent) {
	        List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
	        return resolveInfo != null && !resolveInfo.isEmpty();
	    }
	    /**
	     * A null intent does nothing. A resolvable one is started for result with code 1;
	     * otherwise the YouTube service-missing error dialog is shown with code 2.
	     */
	    void Checkplayer(Intent intent)
	    {

	    	if (intent != null) {
	            if (canResolveIntent(intent)) {
	                activity.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
	            } else {
	                // Could not resolve the intent - must need to install or update the YouTube API service.
	               YouTubeInitializationResult.SERVICE_MISSING
	                       .getErrorDialog(activity, REQ_RESOLVE_SERVICE_MISSING).show();
	            }
	    	
	    	}
	    	
	    }
	  
	  /**
	   * Returns a new ARGB_8888 bitmap of the same size with 12 px rounded corners. An opaque
	   * rounded rectangle is painted first, then SRC_IN keeps source pixels only inside it. A 100
	   * x 100 input yields a 100 x 100 output with transparent corner arcs.
	   */
	  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
		 
		    final int color = 0xff424242;
		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		    final RectF rectF = new RectF(rect);
		    final float roundPx = 12;
		 
		    paint.setAntiAlias(true);
		    // Clears the canvas to transparent so the area outside the rectangle keeps zero alpha.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		 
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		 
		    return output;
		  } 
	    
	    
	   
	    /**
	     * Opens related videos for item's "Id", replacing the fragment in frame. SetfragmentManegar
	     * must have been called first. type is compared by reference.
	     */
	    void addFragmentToStack(HashMap<String, String> item) {
	    	// The mode is "LoadRelateds" for the two matching type values and "LoadRelated"
	    	// otherwise; the URL, title, transaction and animations are the same in both branches.
	    	if(type=="SearchChanel"||type=="LoadRelateds")
    		{
	    	
	    	Fragment newFragment = ListYoutubeSearch.newInstance( "http://gdata.youtube.com/feeds/api/videos/"+item.get("Id")+"/related?","LoadRelateds" ,item,fr, "Related Vedio",frame);
	    	FragmentTransaction ft = fr.beginTransaction();
			// The left-slide pair plays on this replace; the right-slide pair plays when the back
			// stack is popped.
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, 
	                R.anim.fragment_slide_left_exit,
	                R.anim.fragment_slide_right_enter, 
	                R.anim.fragment_slide_right_exit);
			
	    	
	    	
	    	// Replace whatever is in the fragment_container view with this fragment,
	         // and add the transaction to the back stack
	    	ft.replace(frame, newFragment);
	    	
	    	
	    	// Putting the replace on the back stack lets Back restore the previous fragment.
	    	ft.addToBackStack(null);
	    
	    	// Commit the transaction
	    	
	    	ft.commit();
    		}
    		else
    		{
    			Fragment newFragment = ListYoutubeSearch.newInstance( "http://gdata.youtube.com/feeds/api/videos/"+item.get("Id")+"/related?","LoadRelated" ,item,fr, "Related Vedio",frame);
    	    	FragmentTransaction ft = fr.beginTransaction();
    			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, 
    	                R.anim.fragment_slide_left_exit,
    	                R.anim.fragment_slide_right_enter, 
    	                R.anim.fragment_slide_right_exit);
    			
    	    	
    	    	
    	    	// Replace whatever is in the fragment_container view with this fragment,
    	         // and add the transaction to the back stack
    	    	ft.replace(frame, newFragment);
    	    	
    	    	
    	    	ft.addToBackStack(null);
    	    
    	    	// Commit the transaction
    	    	
    	    	ft.commit();
    			
    		}
	    }
	    
	    
	    /**
	     * Appends a "First" header row and keeps item as its content. The header is drawn from item
	     * wherever the marker sits in the list.
	     */
	    public void LoadView(HashMap<String ,String > item)
	    {
	    	// Nothing notifies observers here, so the header row shows when the list next redraws,
	    	// for example after SetData.
	    	HashMap<String, String> s=new HashMap<String, String>();
	 	   s.put("State", "First");
	 	    data.add(s);
	 		
	 	Loadview=true;
	    	prev=item;
	    }
	    
	   
	
	public void onClick(View v) {
		
	}
	}
