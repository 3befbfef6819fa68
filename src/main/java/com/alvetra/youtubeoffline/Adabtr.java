/*
 * Backs a list of video rows, each a HashMap of string fields, held in data, which is the very
 * list the caller passed in, so Clear, SetData, ShowIndecator and LoadView change the caller's
 * list too. getView renders an indicator layout for rows whose State is "Show" and a video row
 * otherwise. Each video row gets a menu button that opens a QuickAction menu and a play button
 * that embeds a YouTube player fragment over the thumbnail; both buttons carry the row position in
 * view tags, and their callbacks read data at that position when they fire. SetfragmentManegar
 * must be called before a play button or addFragmentToStack is used, since both begin transactions
 * on fr. The adapter is also the player's state listener and starts playback once a cued video has
 * loaded.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class Adabtr extends BaseAdapter 
implements View.OnClickListener,YouTubePlayer.PlayerStateChangeListener
 {

	private  Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares one inflater, and each constructor replaces it with one
	 * from its own activity.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader;
	private QuickAction quickAction;
	boolean showin=false;
	/**
	 * Set true only by SetData(null); while it is true, ShowIndecator(true) removes the indicator
	 * instead of adding one.
	 */
	boolean LoadComplete=false;
	boolean Loadview=false;
	private static final int ID_OK = 6;
	private FragmentManager fr;
	MenuItem refreshitem;
	private String type;
	private static final int ID_wach = 1;
	private static  final int ID_fav = 2;
	private static  final int ID_offline = 3;
	private static  final int ID_play = 5;
	private static  final int ID_playfl = 4;
	private int frame;
	/**
	 * Overwritten by every getView call, so it holds the last row bound, not a row tied to any
	 * click.
	 */
	HashMap <String ,String> row=new HashMap<String, String>();
	HashMap <String ,String> song1=new HashMap<String, String>();
	private HashMap<String ,String> prev;
	/**
	 * The most recently initialized player; onLoaded calls play on this one.
	 */
	YouTubePlayer player;
	/**
	 * Thumbnail container that currently holds the player frame; the next play click removes its
	 * last child before embedding a new player.
	 */
	RelativeLayout lastview=null;
	int pos;
	  private static final int REQ_START_STANDALONE_PLAYER = 1;
	  private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	/**
	 * The list passed in is kept as is, not copied; the menu is built here so it exists before any
	 * row can be bound.
	 */
	public Adabtr(Context con, Activity act, ArrayList<HashMap<String, String>> items, int frame,
			String type){
		activity = act;
		data = items;
		this.type=type;
		this.frame=frame;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		CreateQuicAction();
	}
	
	/**
	 * Items appear in the order favourites, watch later, playlist, floating player, and the ids
	 * given here are the ones onItemClick matches.
	 */
	void CreateQuicAction(){
 	ActionItem favItem 	= new ActionItem(ID_fav, "Add to Faveroits", activity.getResources().getDrawable(R.drawable.favoritebookmkar));
	ActionItem watchLaterItem 	= new ActionItem(ID_wach, "Add to WachLater", activity.getResources().getDrawable(R.drawable.flag));
	ActionItem  floatItem=new ActionItem(ID_playfl, "Play in Floating", activity.getResources().getDrawable(R.drawable.youtube_active));
	ActionItem  playlist=new ActionItem(ID_play, "Add to PlayList", activity.getResources().getDrawable(R.drawable.bookmark));
	quickAction 	= new QuickAction(activity, QuickAction.VERTICAL);
        
	quickAction.addActionItem(favItem);
	quickAction.addActionItem(watchLaterItem);
	quickAction.addActionItem(playlist);
	quickAction.addActionItem(floatItem);
	//setup the action item click listener
	quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		//here we can filter which action item was clicked with pos or actionId parameter
		if (actionId == ID_offline) {
Setting.mAdapter.AddVedioCashing(data.get((Integer) source.getData()).get("IdVedio") ,data.get((Integer)source.getData()).get("title"));
		}else if (actionId == ID_playfl){
			// Opens PlayerPopUp with the row's video id under the extra "ID"; source.getData() is
			// the position the menu button stored, looked up in data as it is at click time.
			Intent intent =new Intent(activity,PlayerPopUp.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("ID", data.get((Integer)source.getData()).get("IdVedio"));
			activity. startActivity(intent);
		}else if (actionId == ID_play)  {
			// The three list actions differ only in the list name passed along with the video id.
			new Quickopration(true, "PlayList", data.get((Integer)source.getData()).get("IdVedio"));
		}
		else if (actionId == ID_fav){
			new Quickopration(true, "Fav", data.get((Integer)source.getData()).get("IdVedio"));
		}
		else if (actionId == ID_wach){
			new Quickopration(true, "Watch", data.get((Integer)source.getData()).get("IdVedio"));
		}	
	} 
	});
	quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
	@Override
	public void onDismiss() {
		}
	});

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
 * A null argument marks loading complete and leaves the rows alone; any non-null list, even an
 * empty one, is appended and reopens loading. Either way the list view is told to refresh. For
 * example, SetData(null) followed by ShowIndecator(true) takes the removal branch.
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
 * True appends an indicator row while loading is open. Any other call removes the indicator row
 * at the end, if the list has more than one row. Once loading has finished, true also takes the
 * removal branch.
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
	// A new view is inflated on every call rather than reusing convertView, so all listeners,
	// texts and badges below are set on a fresh view each time.
	View vi=convertView;
	row= data.get(position);
	if(convertView==null)convertView = inflater.inflate(R.layout.list_row, parent,false);
	if (row.get("State") == "Show"){
		vi=inflater.inflate(R.layout.ll, null);
	}else {
		showin=true;
	vi = inflater.inflate(R.layout.list_row,parent,false);
	showin=false;
	TextView title = (TextView)vi.findViewById(R.id.title); // titl
	TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
	TextView duration = (TextView)vi.findViewById(R.id.duration); // duration
	TextView numviews = (TextView)vi.findViewById(R.id.TextView01); // view count
	ImageView th = (ImageView)vi.findViewById(R.id.list_image); // thumb image
	ImageView cn = (ImageView)vi.findViewById(R.id.Img_clic); // menu button
	ImageView play=(ImageView)vi.findViewById(R.id.Imageplay);
	ImageView imageback=(ImageView)vi.findViewById(R.id.imageback);
	RelativeLayout imagefront=(RelativeLayout)vi.findViewById(R.id.imagefront);
	ImageView hd=(ImageView)vi.findViewById(R.id.hd);
	ImageView thrd=(ImageView)vi.findViewById(R.id.thrd);
pos=position;
	// The position goes on the thumbnail container and the container goes on the play button, so
	// the play click can reach both the layout to embed into and the row to play.
	imagefront.setTag(pos);
	if (Loadview==true){
		play.setTag(imagefront);
			cn.setTag(pos);
		}else{
	play.setTag(imagefront);
	cn.setTag(pos);
	
		}
	cn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button's tag is the row position; handing it to the menu lets onItemClick read
			// it back through source.getData().
			quickAction.SetData(v.getTag());
			quickAction.show(v);
			
		}
	});
	play.setOnClickListener(new View.OnClickListener() {
		
		// embeds a player fragment over the clicked thumbnail, removing the previous one
		@Override
		public void onClick(View v) {
			// The player frame is the last child added to its container, so removing the last
			// child takes the previous player's frame away; the first click has no previous
			// container and skips this.
			if (lastview!=null)lastview.removeViewAt(lastview.getChildCount()-1);
			RelativeLayout lv=(RelativeLayout) v.getTag();
			lastview=lv;
			final int post =(Integer) lv.getTag();
			    FrameLayout playerFrame;
		        YouTubePlayerSupportFragment playFrag;
		        
		        playerFrame=new FrameLayout(activity);
		        // A fixed id lets the transaction below place the fragment into this frame; any
		        // earlier frame with this id was removed just above.
		        playerFrame.setId(5544554);
		        lv.addView(playerFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		        playerFrame.setVisibility(View.VISIBLE);
		    playFrag = YouTubePlayerSupportFragment.newInstance();
		    // Initialization finishes asynchronously, and the success callback looks up the
		    // captured position post in data only then, so a change to data in between changes
		    // which video it cues.
		    playFrag.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
				
				@Override
				public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
					   // cueVideo loads without playing; registering the adapter as state listener
					   // below is what makes onLoaded start it.
					   player.cueVideo(data.get(post).get("IdVedio"));
				 player.setShowFullscreenButton(false);
						 player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
						 Adabtr.this.player=player;
						 player.setPlayerStateChangeListener(Adabtr.this);
					
				}
				
				@Override
				public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
					
				}
			});
		 // The previous thumbnail's player goes with its frame.
		 FragmentTransaction t = fr.beginTransaction();
		 Fragment old = fr.findFragmentByTag("Running");
		 // Tagging the fragment "Running" lets the next click find and remove it before adding the
		 // new one.
		 if (old != null) t.remove(old);
		 t.add(playerFrame.getId(),playFrag,"Running").commit();
		
		}
	
	});

	
	
	
	title.setText(row.get("title"));
	artist.setText("By "+row.get("author"));
	numviews.setText("View : "+row.get("viewCount"));
	duration.setText(row.get("duration"));
	// With Setting.PlayAnimation on, the loader also receives the back image and the front layout;
	// otherwise the back image is hidden and only the thumbnail is loaded.
	if (Setting.PlayAnimation){
	imageback.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(row.get("img"), th,imageback,imagefront);
			}else{
			imageback.setVisibility(View.GONE);
			imageLoader.DisplayImage(row.get("img"), th);
				}
	// The HD and 3D keys switch their badges; visibility is set in both branches because each view
	// starts from its layout defaults.
	String flag=row.get("HD");
	if (flag != ""){hd.setVisibility(View.VISIBLE);
		hd.setImageResource(R.drawable.hdred);
	}else{hd.setVisibility(View.GONE);}
	
	String thr=row.get("3D");
if (thr != ""){
	thrd.setVisibility(View.VISIBLE);
	thrd.setImageResource(R.drawable.dd);
}else{
	thrd.setVisibility(View.GONE);}
	
}
return vi;
}

/**
 * The panel slides horizontally from one own width to the left into place over 500 ms while fading
 * in over 1500 ms; the AnimationSet shares one interpolator between both.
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
  * Null intents are ignored; a resolvable one is started for result with
  * REQ_START_STANDALONE_PLAYER, otherwise the SERVICE_MISSING error dialog is shown with
  * REQ_RESOLVE_SERVICE_MISSING.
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
  * Draws an opaque rounded rectangle with corner radius 12 onto a transparent ARGB_8888 bitmap of
  * the same size, then draws the source with SRC_IN so source pixels survive only inside the
  * rectangle and the corners stay transparent. A new bitmap is returned and the input is left
  * unchanged.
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
 * Pushes a related-videos list for the item's "Id" key into the container frame: types
 * "SearchChanel" and "LoadRelateds" give "LoadRelateds", and any other type gives "LoadRelated".
 * The transaction replaces the container's content with slide animations and joins the back stack,
 * so pressing Back reverses the replace.
 */
void addFragmentToStack(HashMap<String, String> item){
	String tex;
	if (type=="SearchChanel" || type=="LoadRelateds"){tex="LoadRelateds";}else {tex="LoadRelated";}
	Fragment newFragment = ListYoutubeSearch.newInstance("http://gdata.youtube.com/feeds/api/videos/"+item.get("Id")+"/related?",
		tex, item,fr,"Related Vedio",frame);

	FragmentTransaction ft = fr.beginTransaction();
	ft.setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit,R.anim.fragment_slide_right_enter,R.anim.fragment_slide_right_exit);
	ft.replace(frame, newFragment);
	ft.addToBackStack(null);
	ft.commit();
}



/**
 * Appends a row whose State is "First", sets Loadview and keeps item in prev; the list view is not
 * notified here.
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


@Override
public void onAdStarted() {
}

@Override
public void onError(YouTubePlayer.ErrorReason reason) {
	
}

/**
 * Fires once the video cued in the play click handler has loaded, which starts the embedded player
 * without a second tap.
 */
@Override
public void onLoaded(String videoId) {
	player.play();
}

@Override
public void onLoading() {
	
}

@Override
public void onVideoEnded() {
	
}

@Override
public void onVideoStarted() {
	
}

}
