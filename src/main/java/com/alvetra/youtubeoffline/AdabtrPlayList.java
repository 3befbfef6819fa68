/*
 * Backs a list of channel rows held as string maps, turning each map into a row view with title,
 * author, subscriber and video counts, a summary and a thumbnail. The caller's list is shared.
 * SetData, ShowIndecator and LoadView append maps whose "State" key tells getView which layout to
 * inflate. SetData also sets the LoadComplete flag that ShowIndecator reads, so the loading marker
 * is added only until a null page arrives. Helpers launch the standalone player with a fallback
 * dialog, build rounded bitmaps, run a slide-in animation and push a related-videos fragment using
 * the manager and container id set beforehand.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdabtrPlayList extends BaseAdapter implements  OnClickListener {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it with one
	 * taken from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	  /**
	   * Request codes that Checkplayer passes with the player launch and with the missing-service
	   * dialog.
	   */
	  private static final int REQ_START_STANDALONE_PLAYER = 1;
	  private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	/**
	 * Position of the row most recently bound in getView.
	 */
	int pos;
	  MenuItem refreshitem;
	  boolean showin=false;
	 /**
	  * Set by SetData: true only after a call with null, and read by ShowIndecator to choose
	  * between adding and removing the loading marker.
	  */
	 boolean LoadComplete=false;
	 boolean Loadview=false;
	 /**
	  * Overwritten on each getView call with the map being bound.
	  */
	 HashMap< String, String> row = new HashMap<String, String>();
	 HashMap< String, String> song1 = new HashMap<String, String>();
	 RelativeLayout lastview=null;
	
	 /**
	  * Item handed to LoadView along with its "First" marker.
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
		
		/**
		 * Chooses which mode string addFragmentToStack hands to the new fragment.
		 */
		private String type;

	/**
	 * The items list is kept by reference. Clear, SetData, ShowIndecator and LoadView all change the
	 * caller's list.
	 */
	public AdabtrPlayList(Context con,Activity act, ArrayList<HashMap<String, String>> items,int frame,String type) {
		activity = act;
		
		data = items;
		this.type=type;
		this.frame=frame;
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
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
		 // A null fill means no further page: LoadComplete becomes true and nothing is added. Any
		 // non-null list, even an empty one, resets it to false. For example, SetData(null) after
		 // two pages leaves the rows as they are, and later ShowIndecator(true) calls then remove
		 // the marker instead of adding one.
		 LoadComplete=true;
		if ( fill != null  ) 
		{
			LoadComplete=false;
			for (HashMap<String, String> item : fill) {
		         data.add(item);
			}
			}
		 // Sent in both cases, so the list redraws after appends and after a completion change.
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
	 * at the end, but only when more than one row exists, so a single row is always kept.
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
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// Kept in the shared row field, which the rest of this call reads.
			row = data.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_row, parent,
					false);

		}
		  // Both branches inflate a new view, so the view recycled or inflated above is replaced
		  // on every call.
		  if(row.get("State")=="Show")
		    {
		  convertView = inflater.inflate(R.layout.ll, null);
		    
		
		    }
		  else
		  {
		    	showin=true;
			  
			 // Rows without a "State" value, and the "First" marker, use the channel layout.
			 convertView = inflater.inflate(R.layout.list_row_channels, parent,
						false);
			 
			 showin=false;
		    
			
		TextView title = (TextView) convertView.findViewById(R.id.title); // title
		TextView artist = (TextView) convertView.findViewById(R.id.artist); // artist name
		TextView numvedio = (TextView) convertView.findViewById(R.id.duration);
		TextView numsubcriber = (TextView) convertView.findViewById(R.id.TextView01);
		ImageView th = (ImageView) convertView.findViewById(R.id.list_image); // thumb image
		ImageView cn=(ImageView) convertView.findViewById(R.id.Img_clic);
		TextView summry=(TextView) convertView.findViewById(R.id.summry); //summry
		
	
		pos=position;
		
		if(Loadview)
		{
			
			cn.setTag(pos);
		}
		else
		cn.setTag(pos);
		cn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
			}

			
		});

		title.setText(row.get("title"));
		artist.setText("By: "+row.get("author"));
		numsubcriber.setText(row.get("subscriberCount"));
		numvedio.setText("videos: "+row.get("videoCount"));
		summry.setText(row.get("summary"));
	    
	    // The thumbnail comes from the row's "img" value through the adapter's ImageLoader.
	    imageLoader.DisplayImage(row.get("img"), th);
		
		cn.setVisibility(View.GONE);
		  }
	
		return convertView;
		     
	}
	
	  /**
	   * Fades the panel in over 1500 ms while it slides over 500 ms from one full own width to the
	   * left into place. Passing true to AnimationSet makes both animations share one
	   * interpolator.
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
	     * True when the package manager lists at least one activity for the intent; flags 0 adds
	     * no extra filtering.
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
	   * Returns a new ARGB_8888 bitmap of the same size with corners cut to a 12 px radius. An
	   * opaque rounded rectangle is drawn first, then the source is drawn with SRC_IN, which keeps
	   * source pixels only where that rectangle lies. For a 100 x 100 input the output is 100 x
	   * 100 with transparent corner arcs.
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
		    // Clears the new canvas to fully transparent so pixels outside the rectangle keep zero
		    // alpha.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(color);
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		 
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);
		 
		    return output;
		  } 
	    
	    
	   
	    /**
	     * Opens related videos for item's "Id"; for example, Id "abc" gives
	     * ".../videos/abc/related?". SetfragmentManegar must have been called first. type is
	     * compared by reference, so only the same string instance picks "LoadRelateds"; every
	     * other value passes "LoadRelated".
	     */
	    void addFragmentToStack(HashMap<String, String> item) {
	    	if(type=="SearchChanel"||type=="LoadRelateds")
    		{
	    	
	    	// Both branches build the same related-videos URL and transaction and differ only in
	    	// the mode string, "LoadRelateds" here and "LoadRelated" below.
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
	     * Appends a "First" marker row and keeps item for it. getView here has no "First" case, so
	     * the row is drawn with the channel layout.
	     */
	    public void LoadView(HashMap<String ,String > item)
	    {
	    	// Nothing notifies observers here, so the new row shows when the list next redraws,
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
