/*
 * Backs a list of channel rows, each a HashMap of string fields, held in data, which is the list
 * the caller passed in, so Clear, SetData, ShowIndecator and LoadView change the caller's list as
 * well. getView renders rows whose State is "Show" with the indicator layout and all others with
 * list_row_channels. Those rows are filled with title, author, video and subscriber counts,
 * summary and thumbnail. SetData and ShowIndecator share the LoadComplete flag: SetData(null)
 * closes loading, so later indicator requests remove rather than add. The remaining helpers launch
 * intents, round bitmaps, animate panels and push a related-videos fragment through fr, which
 * SetfragmentManegar must set first.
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

public class AdabtrChannelinfo extends BaseAdapter implements View.OnClickListener{

	private  Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static and shared by all instances; each constructor replaces it with an inflater from its
	 * own activity.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader;
	boolean showin=false;
	/**
	 * True only after SetData(null), which turns ShowIndecator(true) into a removal.
	 */
	boolean LoadComplete=false;
	boolean Loadview=false;
	private FragmentManager fr;
	MenuItem refreshitem;
	private String type;
	private int frame;
	/**
	 * Holds whichever row getView bound last.
	 */
	HashMap <String ,String> row=new HashMap<String, String>();
	HashMap <String ,String> song1=new HashMap<String, String>();
	private HashMap<String ,String> prev;
	RelativeLayout lastview=null;
	int pos;
	  private static final int REQ_START_STANDALONE_PLAYER = 1;
	  private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	/**
	 * No menu is built here, and the list passed in is kept, not copied.
	 */
	public AdabtrChannelinfo(Context con, Activity act, ArrayList<HashMap<String, String>> items, int frame,
			String type){
		activity = act;
		data = items;
		this.type=type;
		this.frame=frame;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
	
	}
	
	

public void SetfragmentManegar(FragmentManager fr){
	this.fr=fr;
}

public void Setrefreshitem(MenuItem refreshitem){
	this.refreshitem=refreshitem;
}
public void Clear(){
	data.clear();
}

/**
 * Null marks loading complete without touching the rows; any other list, even an empty one, is
 * appended and reopens loading, and the view refreshes in both cases.
 */
public void SetData(List<HashMap<String, String>> newData){
	LoadComplete=true;
	if (newData != null){
	LoadComplete=false;
	for (HashMap<String, String> d :newData )
	data.add(d);
	}

	notifyDataSetChanged();
}

@Override
public int getCount() {
	return data.size();
}



@Override
public HashMap<String, String> getItem(int position) {
	return data.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}




/**
 * True appends an indicator row while loading is open. Any other call, and true once loading has
 * finished, removes the indicator row at the end if the list has more than one.
 */
public void ShowIndecator(boolean showin){
	if (showin && LoadComplete==false){
	HashMap<String, String> h=new HashMap<String, String>();
	h.put("State", "Show");
	data.add(h);
	this.showin=true;
	notifyDataSetChanged();
	}else if (data.size()>1 && data.get(data.size()-1).get("State") == "Show"){
	data.remove(data.size()-1);
	notifyDataSetChanged();
	}
	
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	// Every call inflates a fresh view instead of reusing convertView, so each field below is set
	// from scratch.
	View vi=convertView;
	row= data.get(position);
	if(convertView==null)convertView = inflater.inflate(R.layout.list_row_channels, parent,false);
	if (row.get("State") == "Show"){
		vi=inflater.inflate(R.layout.ll, null);
	}else {
		showin=true;
	vi = inflater.inflate(R.layout.list_row_channels,parent,false);
	showin=false;
	TextView title = (TextView)vi.findViewById(R.id.title); // titl
	TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
	TextView numvedio = (TextView)vi.findViewById(R.id.duration); // video count
	TextView numsubcriber = (TextView)vi.findViewById(R.id.TextView01); // subscriber count
	ImageView th = (ImageView)vi.findViewById(R.id.list_image); // thumb image
	ImageView cn = (ImageView)vi.findViewById(R.id.Img_clic); // menu button
	TextView summry=(TextView)vi.findViewById(R.id.summry);

// The menu button carries its row position as its tag.
pos=position;
	if (Loadview==true){
			cn.setTag(pos);
		}else{
	cn.setTag(pos);
	
		}
	cn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			
		}
	});
	
	
	title.setText(row.get("title"));
	artist.setText("By: "+row.get("author"));
	// The subscriber count is shown bare, while the video count gets a "videos: " prefix and the
	// author a "By: " prefix.
	numsubcriber.setText(row.get("subscriberCount"));
	numvedio.setText("videos: "+row.get("videoCount"));
	summry.setText(row.get("summary"));
			// Only the plain thumbnail overload of the loader is used here, with no animation
			// images.
			imageLoader.DisplayImage(row.get("img"), th);
		
}
return vi;
}

/**
 * Fades the panel in over 1500 ms while it slides horizontally from one own width to the left into
 * place over 500 ms.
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
 * True when at least one installed activity can handle the intent.
 */
boolean canResolveIntent(Intent intent) {
    List<ResolveInfo> resolveInfo =
        activity.getPackageManager().queryIntentActivities(intent, 0);
    return resolveInfo != null && !resolveInfo.isEmpty();
  }
 /**
  * Null intents are ignored; a resolvable intent is started for result, otherwise the YouTube
  * service-missing dialog appears.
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

 
 /**
  * Masks the bitmap to a rounded rectangle of radius 12 in a new ARGB_8888 bitmap; SRC_IN keeps
  * source pixels only inside the rectangle, leaving the corners transparent.
  */
 public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	            .getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	   final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = 12;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}

/**
 * "SearchChanel" or "LoadRelateds" yields list type "LoadRelateds", and any other type yields
 * "LoadRelated". The new related list for the item's "Id" replaces the container frame's content
 * and goes onto the back stack.
 */
void addFragmentToStack(HashMap<String, String> item){
	String listType;
	if (type=="SearchChanel" || type=="LoadRelateds"){listType="LoadRelateds";}else {listType="LoadRelated";}
	Fragment newFragment = ListYoutubeSearch.newInstance("http://gdata.youtube.com/feeds/api/videos/"+item.get("Id")+"/related?",
		listType, item,fr,"Related Vedio",frame);

	FragmentTransaction ft = fr.beginTransaction();
	ft.setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit,R.anim.fragment_slide_right_enter,R.anim.fragment_slide_right_exit);
	ft.replace(frame, newFragment);
	ft.addToBackStack(null);
	ft.commit();
}



/**
 * Appends a "First" state row, sets Loadview and remembers item in prev without notifying the list
 * view.
 */
public void LoadView(HashMap<String, String> item){
	HashMap<String, String> map=new HashMap<String, String>();
	map.put("State", "First");
    data.add(map);
    Loadview=true;
    prev=item;
}


@Override
public void onClick(View v) {
	
}

}
