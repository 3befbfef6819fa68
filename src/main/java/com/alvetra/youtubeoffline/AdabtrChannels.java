/*
 * Turns a list of string-keyed maps into channel rows for a ListView, with a loading row for maps
 * whose State is Show. Callers append pages through SetData and add or drop the loading row
 * through ShowIndecator, and both of these notify the list. getView then binds each map's title,
 * author, counts, summary and image into list_row_channels. The data list is shared with the
 * caller, and the LoadComplete flag that SetData sets decides whether ShowIndecator may append a
 * loading row. Other members start a player intent, push a related-videos fragment into a
 * container, round bitmap corners and run subscribe or unsubscribe calls in an AsyncTask.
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
import android.os.AsyncTask;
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

/**
 * Implements utls.ActivityListen so that the adapter itself can be handed to the utls subscription
 * calls made in Operation.
 */
public class AdabtrChannels extends BaseAdapter  implements View.OnClickListener,utls.ActivityListen  {

	/**
	 * Request code sent with the player intent, so the hosting activity can tell that result apart
	 * from the result of the service-missing dialog, which uses code 2.
	 */
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so all instances share one inflater, and each constructor overwrites it with one
	 * taken from its own activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	boolean showin = false;
	/**
	 * SetData sets this to true after a null page and to false after a non-null one, and
	 * ShowIndecator reads it before adding a loading row.
	 */
	boolean LoadComplete = false;
	/**
	 * LoadView sets this, but getView tags the click icon with the position whichever way it is
	 * set.
	 */
	boolean Loadview = false;
	HashMap<String, String> row = new HashMap<String, String>();
	HashMap<String, String> song1 = new HashMap<String, String>();
	int pos;
	RelativeLayout lastview = null;
	private String type;
	MenuItem refreshitem;
	private FragmentManager  fr;
	private int frame;
	utls.ActivityListen listener;
	/**
	 * The items list is kept by reference, so Clear, SetData and ShowIndecator change the caller's
	 * list as well.
	 */
	public AdabtrChannels(Context con,Activity act,ArrayList<HashMap<String, String>> items,int frame,String type) {
		activity = act;
		data=items;
		this.type=type;
		this.frame=frame;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		// listener points at this adapter, so Operation can pass it to the utls calls as their
		// listener.
		listener=this;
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
	  * Appends rather than replaces, so with 20 rows held and 10 new maps the list grows to 30. A
	  * null page adds nothing, leaves LoadComplete true and still notifies the list, and later
	  * ShowIndecator(true) calls then add no loading row.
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
		// Counts loading rows and State First rows as well as channel rows.
		return data.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever rows before it are removed.
		return position;
	}
	/**
	 * The loading row is added only while LoadComplete is false. Otherwise the loading row at the
	 * end is dropped, but only while more than one row exists.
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
	 * The row's State key picks the layout: a Show row gets the bare ll layout, and any other row
	 * becomes a list_row_channels view filled from its keys.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// row is overwritten on every call and holds the row being drawn.
		row=data.get(position);
		View vi;
		if(convertView==null)
	    vi = inflater.inflate(R.layout.list_row_channels, parent,false);
		// Loading rows from ShowIndecator carry only the State key, so nothing is bound here.
		// Because the view is inflated without a parent, the layout parameters on its XML root are
		// not applied.
		if(row.get("State")=="Show"){		 			
	     vi = inflater.inflate(R.layout.ll, null);		    
		 }else{	
		showin=true;
	    vi = inflater.inflate(R.layout.list_row_channels, parent,false);
	    showin=false;
	    TextView title = (TextView)vi.findViewById(R.id.title); // title
	    TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
	    TextView numvedio = (TextView)vi.findViewById(R.id.duration); // video count
	    TextView numsubcriber = (TextView)vi.findViewById(R.id.TextView01); // subscriber count
	    ImageView th = (ImageView)vi.findViewById(R.id.list_image); // thumb image
	    ImageView cn = (ImageView)vi.findViewById(R.id.Img_clic); // click icon
	    TextView summry = (TextView)vi.findViewById(R.id.summry); // summary

       // Setting all values in listview
		pos=position;
		if(Loadview){
			cn.setTag(pos);
		}else{cn.setTag(pos);
		}
		cn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		title.setText(row.get("title"));
		// The click icon is hidden on every channel row, so it takes no taps while gone.
		cn.setVisibility(View.GONE);
		// A map with no author shows By: null, because string concatenation turns a missing value
		// into the text null. The videos label below behaves the same way.
		artist.setText("By: "+row.get("author"));
	    numsubcriber.setText(row.get("subscriberCount"));
		numvedio.setText("videos: "+row.get("videoCount"));
		summry.setText(row.get("summary"));
	    // Passes the img value and the target ImageView to the shared ImageLoader, which sets the
	    // thumbnail.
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

	    // With true, the fade and the slide share the set's interpolator. The panel fades in over
	    // 1500 ms while it slides in over 500 ms, starting one full width of its own to the left
	    // (-1.0 relative to itself).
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
	 * True when at least one activity on the device can handle the intent. Flags of 0 add no extra
	 * filtering.
	 */
	boolean canResolveIntent(Intent intent) {
		  List<ResolveInfo> resolveInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
		  return resolveInfo != null && !resolveInfo.isEmpty();
		}
	  /**
	   * A null intent does nothing. An intent that resolves starts with request code 1, so its
	   * result returns to the activity's onActivityResult.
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
	    * Returns a new ARGB_8888 bitmap the size of the input with corners of radius 12 px, and
	    * leaves the input untouched. For a 100 x 100 source the output is also 100 x 100, with
	    * transparent corners of radius 12.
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
	  // Clears the canvas to fully transparent, so only the rounded shape carries alpha.
	  canvas.drawARGB(0, 0, 0, 0);
	  paint.setColor(color);
	  // The grey fill only acts as a mask, and its color does not show in the output.
	  canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	  // SRC_IN keeps source pixels only where the destination is opaque, so the bitmap is clipped
	  // to the rounded rectangle and the corners stay transparent.
	  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	  canvas.drawBitmap(bitmap, rect, rect, paint);
	  
	  return output;
	 }
	   /**
	    * fr must be set through SetfragmentManegar before this is called. Builds the
	    * related-videos query from the item's Id and shows a ListYoutubeSearch fragment in the
	    * container frame.
	    */
	   void addFragmentToStack(HashMap<String, String> item) {
		    String listType;
		// SearchChanel and LoadRelateds sources map to LoadRelateds, and other types map to
		// LoadRelated.
		if(type=="SearchChanel"||type=="LoadRelateds"){
			listType="LoadRelateds";
		}else	
			listType="LoadRelated";
			Fragment newFragment = ListYoutubeSearch.newInstance("http://gdata.youtube.com/feeds/api/videos/"+
			item.get("Id")+"/related?",listType,item,fr,"Related Vedio",frame);			
			FragmentTransaction ft = fr.beginTransaction();	
			// The first pair animates this transaction, and the second pair plays when Back pops
			// it.
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
			ft.replace(frame, newFragment);
		    // Putting the transaction on the back stack lets Back restore the fragment that was
		    // replaced.
		    ft.addToBackStack(null);
			ft.commit();
		}

/**
 * Appends a "State"="First" row and keeps item in prev. Nothing notifies the list here, so the row
 * appears only after the next notifyDataSetChanged.
 */
public void LoadView(HashMap<String, String> item) {
	HashMap<String, String> map=new HashMap<String, String>();
	map.put("State", "First");
	data.add(map);
	Loadview=true;
	prev=item;
}
/**
 * Holds the last item handed to LoadView.
 */
private HashMap<String, String> prev;



/**
 * Sends a subscribe or unsubscribe request off the UI thread. execute needs at least two strings:
 * params[0] picks the action, and params[1] goes to the utls call along with the stored username
 * and password.
 */
private class Operation extends AsyncTask<String, Void, Boolean> {
	String typ="";
	@Override
	protected Boolean doInBackground(String... params) {
		typ=params[0];
		 // Only S subscribes, and any other value deletes the subscription. The boolean result of
		 // the utls call becomes the task's result.
		 if(params[0].equals("S"))
			 return utls.SubcribeChannel(Setting.Username, Setting.Password, params[1],listener);
		 else
			 return utls.DeleteSubcribeChannel(Setting.Username, Setting.Password, params[1],listener);			 
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}
}



/**
 * Callback of utls.ActivityListen. The adapter is handed to the utls calls as that listener.
 */
@Override
public void OnFinshWork(String msg, String data) {
	
}
}
