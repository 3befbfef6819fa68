/*
 * Turns a list of string-keyed maps into comment rows for a ListView, with a loading row for maps
 * whose State is Show. Callers append pages through SetData and add or drop the loading row
 * through ShowIndecator, and both of these notify the list. getView then binds each map's author,
 * content and img into list_row_comment. The data list is shared with the caller, and the
 * LoadComplete flag that SetData sets decides whether a loading row may be appended. Other members
 * start a player intent, push a related-videos fragment and round bitmap corners.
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

public class AdabtrComment extends BaseAdapter  implements View.OnClickListener {

	/**
	 * Request code sent with the player intent, kept apart from code 2, which the service-missing
	 * dialog uses.
	 */
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it with one
	 * taken from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	boolean showin = false;
	/**
	 * Set to true by SetData after a null page and to false after a non-null one, and
	 * ShowIndecator checks it before appending a loading row.
	 */
	boolean LoadComplete = false;
	boolean Loadview = false;
	HashMap<String, String> row = new HashMap<String, String>();
	HashMap<String, String> song1 = new HashMap<String, String>();
	int pos;
	RelativeLayout lastview = null;
	private String type;
	MenuItem refreshitem;
	private FragmentManager  fr;
	private int frame;
	/**
	 * The items list is kept by reference, so Clear and SetData change the caller's list as well.
	 */
	public AdabtrComment(Context con,Activity act,ArrayList<HashMap<String, String>> items,int frame,String type) {
		activity = act;
		data=items;
		this.type=type;
		this.frame=frame;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	}
	
	public void SetfragmentManegar(FragmentManager fr) {
		this.fr=fr;
	}
	public void Setrefreshitem(MenuItem refreshitem) {
		this.refreshitem=refreshitem;
	}
	public void Clear(){
		data.clear();
	};
	
	 /**
	  * Appends, so 15 held rows plus 5 new maps give 20. A null page adds nothing, still notifies
	  * the list and leaves LoadComplete true, and ShowIndecator(true) then adds nothing.
	  */
	 public void SetData(List<HashMap<String, String>>  newData){
		LoadComplete=true;
		 if(newData!=null){
		    	LoadComplete=false;
		    	for (HashMap<String, String> d: newData) 
		    		data.add(d);
		    }
		    notifyDataSetChanged();
	 }

	@Override
	public int getCount() {
		// Includes loading rows and State First rows in the count.
		return data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they move when earlier rows are removed.
		return position;
	}
	/**
	 * The placeholder is added only while loading is incomplete. Otherwise the placeholder at the
	 * end is removed, but only while more than one row remains.
	 */
	public void ShowIndecator(boolean showin) {
		if(showin&&!LoadComplete){
			 HashMap<String, String> h=new HashMap<String, String>();
			 h.put("State", "Show");
			 data.add(h);
		 	 this.showin=true;
			 notifyDataSetChanged();
		}else{
			if(data.size()>1 && data.get(data.size()-1).get("State") == "Show"){
			data.remove(data.size()-1);
			notifyDataSetChanged();
			}
		}		
		
	}
	
	
	
	
	
	
	
	
	/**
	 * The State key picks the layout: Show rows get ll, and any other row becomes a
	 * list_row_comment view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row=data.get(position);
		View vi;
		if(convertView==null)
	    vi = inflater.inflate(R.layout.list_row, parent,false);
		// A loading row holds only the State key, so no fields are bound into this view.
		if(row.get("State")=="Show"){		 			
	    vi = inflater.inflate(R.layout.ll, null);		    
		 }else{	
		showin=true;
	    vi = inflater.inflate(R.layout.list_row_comment, parent,false);
	    showin=false;
	    TextView author = (TextView)vi.findViewById(R.id.title); // comment author
	    TextView content = (TextView)vi.findViewById(R.id.artist); // comment text
	    ImageView th = (ImageView)vi.findViewById(R.id.Imageplay); // thumb image
	    ImageView cn = (ImageView)vi.findViewById(R.id.Img_clic); // click icon
       // Setting all values in listview
		pos=position;
		if(Loadview){
			// Stores the position whichever way Loadview is set.
			cn.setTag(pos);
		}else{cn.setTag(pos);
		}
		cn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		}
		});
		// A missing key leaves the view's text null.
		author.setText(row.get("author"));
		content.setText(row.get("content"));
		// The click icon is hidden on every comment row, so it receives no taps.
		cn.setVisibility(View.GONE);
	    // Passes the img value and the thumbnail view to the ImageLoader built from the
	    // application context.
	    imageLoader.DisplayImage(row.get("img"), th);
		 }
        
        return vi;
	}
	
	/**
	 * slide and fade in motion upon view open
	 * @param panel
	 * @param ctx
	 */
	public static void setLayoutAnim_slidedownfromtop(View panel, Context ctx) {

	    // true makes both animations share one interpolator. The fade lasts 1500 ms, and the 500
	    // ms slide starts one own width to the left.
	    AnimationSet set = new AnimationSet(true);

	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(1500);
	    set.addAnimation(animation);

	    animation = new TranslateAnimation(
	            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
	            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	            Animation.RELATIVE_TO_SELF, 0.0f);

	    animation.setDuration(500);
	    set.addAnimation(animation);

	    panel.startAnimation(set);
	}
	
	
	/**
	 * True when at least one installed activity matches the intent.
	 */
	boolean canResolveIntent(Intent intent) {
		  List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
		  return resolveInfo != null && !resolveInfo.isEmpty();
		}
	  /**
	   * A null intent is ignored. A resolvable intent starts with code 1, and otherwise the
	   * YouTube service-missing dialog opens with code 2.
	   */
	  void Checkplayer(Intent intent){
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

	@Override
	public void onClick(View v) {
	
	}
	  
	   /**
	    * Builds a same-size ARGB_8888 copy whose corners are cut with a 12 px radius. A 64 x 64
	    * input gives a 64 x 64 output with transparent corners.
	    */
	   public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
  
	  Bitmap output = Bitmap.createBitmap(bitmap
	    .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(output);

	  final int color = 0xff424242;
	  final Paint paint = new Paint();
	  final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
	    .getHeight());
	  final RectF rectF = new RectF(rect);
	  final float roundPx = 12;
	  
	  paint.setAntiAlias(true);
	  canvas.drawARGB(0, 0, 0, 0);
	  paint.setColor(color);
	  // The grey shape serves only as an alpha mask, and its color never reaches the output.
	  canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	  // With SRC_IN, only the source pixels that land on the opaque rounded shape are kept.
	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	  canvas.drawBitmap(bitmap, rect, rect, paint);
	  
	  return output;
	 }
    /**
     * Calls beginTransaction on fr, so SetfragmentManegar must be called first. Replaces the frame
     * container with a related-videos list for the item's Id.
     */
    void addFragmentToStack(HashMap<String, String> item) {
	    String listType;
	// SearchChanel or LoadRelateds sources lead to LoadRelateds, and other types lead to
	// LoadRelated.
	if(type=="SearchChanel"||type=="LoadRelateds"){
		listType="LoadRelateds";
	}else	
		listType="LoadRelated";
		Fragment newFragment = ListYoutubeSearch.newInstance("http://gdata.youtube.com/feeds/api/videos/"+
		item.get("Id")+"/related?",listType,item,fr,"Related Vedio",frame);			
		FragmentTransaction ft = fr.beginTransaction();	
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
		ft.replace(frame, newFragment);
	    // Back then returns to the fragment that was replaced.
	    ft.addToBackStack(null);
		ft.commit();
	}

/**
 * Appends a "State"="First" row without notifying the list, and keeps item in prev.
 */
public void LoadView(HashMap<String, String> item) {
	HashMap<String, String> map=new HashMap<String, String>();
	map.put("State", "First");
	data.add(map);
	Loadview=true;
	prev=item;
}
/**
 * Keeps the item from the last LoadView call.
 */
private HashMap<String, String> prev;
}
