/*
 * Adapter that lists video details, such as title, author, views, likes and description, in rows
 * built from the vedio_info layout. Rows whose map has State "Show" are drawn with the ll layout
 * as a loading indicator. Each normal row has an image button that stores its position as a tag
 * and opens one shared vertical QuickAction menu. The menu reads that position back to cache the
 * video, play it in a floating window, or pass it to Quickopration for playlist, favourites or
 * watch later. Static helpers animate a panel and round bitmap corners, and addFragmentToStack
 * needs SetfragmentManegar to have been called first.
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

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class Adabtrinfo extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so all instances share it, and each constructor replaces it with an inflater from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	private String type;
	private QuickAction quickAction;

	/**
	 * Container view id that addFragmentToStack replaces and hands on to the new fragment.
	 */
	private int frame;
	MenuItem refreshitem;
	private FragmentManager fr;
	boolean showin = false;
	/**
	 * Set by SetData and read by ShowIndecator: while true, a request to show the indicator only
	 * removes a trailing placeholder and never adds one.
	 */
	boolean LoadComplete = false;
	boolean Loadview = false;
	private HashMap<String, String> prev;
	public ImageLoader imageLoader;
	/**
	 * Holds the map of whichever row getView drew last, because getView overwrites it on every
	 * call.
	 */
	HashMap<String, String> row = new HashMap<String, String>();
	HashMap<String, String> song1 = new HashMap<String, String>();

	int pos;

	RelativeLayout lastview = null;

	/**
	 * The items list is kept by reference, so Clear, SetData, ShowIndecator and LoadView change
	 * the caller's list too.
	 */
	public Adabtrinfo(Context c, Activity act,
			ArrayList<HashMap<String, String>> items, int framelayout, String type) {

		activity = act;
		data = items;
		this.type = type;
		frame = framelayout;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

		// Must run after activity is set, because building the menu loads drawables from the
		// activity's resources.
		CreateQuicAction();
	}

	/**
	 * Ids given to ActionItem and matched in the click listener; no menu item is created with
	 * ID_OK.
	 */
	private static final int ID_OK = 6;
	private static final int ID_play = 5;
	private static final int ID_playfl = 4;
	private static final int ID_offline = 3;
	private static final int ID_fav = 2;
	private static final int ID_wach = 1;

	/**
	 * Items show in the order they are added: favourites, watch later, playlist, offline,
	 * floating.
	 */
	void CreateQuicAction() {
		ActionItem favItem = new ActionItem(ID_fav, "Add to Faveroits",
				activity.getResources().getDrawable(
						R.drawable.favoritebookmkar));
		ActionItem watchLaterItem = new ActionItem(ID_wach, "Add to WachLater",
				activity.getResources().getDrawable(R.drawable.flag));
		ActionItem offlineItem = new ActionItem(ID_offline,
				"Add to CashOffline", activity.getResources().getDrawable(
						R.drawable.downloadtray));
		ActionItem floatItem = new ActionItem(ID_playfl, "Play in Floating",
				activity.getResources().getDrawable(
						R.drawable.youtube_active));

		ActionItem playlist = new ActionItem(ID_play, "Add to PlayList",
				activity.getResources().getDrawable(R.drawable.bookmark));

		quickAction = new QuickAction(activity, QuickAction.VERTICAL);
		quickAction.addActionItem(favItem);
		quickAction.addActionItem(watchLaterItem);
		quickAction.addActionItem(playlist);

		quickAction.addActionItem(offlineItem);
		quickAction.addActionItem(floatItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(
							QuickAction source, int pos,
							int actionId) {

						// source.getData() returns the Integer tag that getView put on the tapped
						// image, so it indexes whatever data holds when the item is clicked.
						if (actionId == ID_offline) {
							Setting.mAdapter.AddVedioCashing(
									data.get((Integer) source.getData())
											.get("IdVedio"),
									data.get((Integer) source.getData())
											.get("title"));
						} else if (actionId == ID_playfl) {
							Intent intent = new Intent(activity,
									PlayerPopUp.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("ID", data.get(
									(Integer) source.getData())
									.get("IdVedio"));
							activity.startActivity(intent);
						} else if (actionId == ID_play) {
							// Each Quickopration is built only for its constructor's effect, with
							// a flag, the target list name and the video id.
							new Quickopration(
									true,
									"PlayList",
									data.get((Integer) source.getData())
											.get("IdVedio"));
						} else if (actionId == ID_fav) {
							new Quickopration(
									true,
									"Fav",
									data.get((Integer) source.getData())
											.get("IdVedio"));
						} else if (actionId == ID_wach) {
							new Quickopration(
									true,
									"Watch",
									data.get((Integer) source.getData())
											.get("IdVedio"));
						}
					}
				});

		quickAction
				.setOnDismissListener(new QuickAction.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
	}

	public void SetfragmentManegar(FragmentManager fragmentManager) {
		fr = fragmentManager;
	}

	public void Setrefreshitem(MenuItem item) {
		refreshitem = item;
	}

	public void Clear() {
		data.clear();
	}

	/**
	 * A null argument means no more pages: LoadComplete becomes true and nothing is added. Any
	 * non-null list, even an empty one, sets it back to false. For example, SetData(null) followed
	 * by ShowIndecator(true) adds no placeholder, while SetData of three maps appends three rows
	 * first.
	 */
	public void SetData(List<HashMap<String, String>> d) {
		LoadComplete = true;
		if (d != null) {
			LoadComplete = false;
			for (HashMap<String, String> h : d) {
				data.add(h);
			}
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

	public void onClick(View v) {

	}

	/**
	 * Showing appends a placeholder row with State "Show" to the end of data. Hiding removes that
	 * placeholder from the end, but never empties a one-row list.
	 */
	public void ShowIndecator(boolean Show) {
		if (Show && !LoadComplete) {
			HashMap<String, String> h = new HashMap<String, String>();
			h.put("State", "Show");
			data.add(h);
			showin = true;
			this.notifyDataSetChanged();

		} else {
			// The size check keeps a lone placeholder row in place. For example, five rows plus a
			// placeholder gives a size of 6, so the sixth row is removed.
			if (data.size() > 1 && data.get(data.size() - 1).get("State") == "Show") {

				data.remove(data.size() - 1);
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A fresh view is inflated on each call, ll for a placeholder and vedio_info for any other
	 * row, so the view returned is never convertView. Rows from LoadView have State "First" and go
	 * through the normal branch.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		// The row's map is kept in the shared field row, so it reflects the most recently drawn
		// row.
		row = data.get(position);

		if (convertView == null)
			vi = inflater.inflate(R.layout.vedio_info, parent, false);

		if (row.get("State") == "Show") {
			vi = inflater.inflate(R.layout.ll, null);
		} else {
			showin = true;

			vi = inflater.inflate(R.layout.vedio_info, parent, false);

			// showin is false after any normal row has been drawn, whatever ShowIndecator last
			// set.
			showin = false;
			TextView title = (TextView) vi.findViewById(R.id.title);
			TextView artist = (TextView) vi.findViewById(R.id.artist);
			TextView likes = (TextView) vi.findViewById(R.id.duration);
			TextView views = (TextView) vi.findViewById(R.id.TextView01);
			TextView summry = (TextView) vi.findViewById(R.id.summry);

			ImageView cn = (ImageView) vi.findViewById(R.id.Img_clic);

			pos = position;

			// The position travels as the view's tag, through quickAction.SetData, to
			// source.getData() in the menu listener.
			cn.setTag(pos);

			cn.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					quickAction.SetData(v.getTag());
					quickAction.show(v);
				}
			});

			title.setText(row.get("title"));
			// Missing keys print as "null". For example, numLikes "10" and numDislikes "2" give
			// "10 Like , 2 dislike".
			artist.setText("By " + row.get("author"));
			views.setText("View : " + row.get("viewCount"));
			likes.setText(row.get("numLikes") + " Like , "
					+ row.get("numDislikes") + " dislike");
			summry.setText(row.get("description"));
		}

		return vi;
	}

	/**
	 * Fades the panel in over 1.5 s while it slides in from one full width to its left over 0.5 s.
	 * The true argument makes both animations share one interpolator.
	 */
	public static void setLayoutAnim_slidedownfromtop(View panel, Context ctx) {

		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1500);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		panel.startAnimation(set);

	}

	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	/**
	 * True when at least one installed activity can handle the intent.
	 */
	boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = activity.getPackageManager()
				.queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}

	/**
	 * A null intent does nothing. Otherwise the player starts with request code 1, or the YouTube
	 * service-missing dialog opens with code 2. Either result comes back through the activity's
	 * onActivityResult.
	 */
	void Checkplayer(Intent intentPlayer) {
		if (intentPlayer != null) {
			if (canResolveIntent(intentPlayer)) {
				activity.startActivityForResult(intentPlayer,
						REQ_START_STANDALONE_PLAYER);
			} else {
				// Could not resolve the intent - must need to install or update
				// the YouTube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
						activity, REQ_RESOLVE_SERVICE_MISSING).show();
			}
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size, leaving the source untouched. An opaque
	 * rounded rectangle with a 12 px radius is drawn on a transparent canvas. SRC_IN then keeps
	 * source pixels only where that shape is, so the corners come out transparent.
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
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Lists opened from "SearchChanel" or "LoadRelateds" get type "LoadRelateds", and any other
	 * type gets "LoadRelated". The related feed URL is built from the item's "Id" value. fr must
	 * not be null here.
	 */
	void addFragmentToStack(HashMap<String, String> item) {

		String listType = "LoadRelated";
		if (type == "SearchChanel" || type == "LoadRelateds") {
			listType = "LoadRelateds";
		}

		Fragment newFragment = ListYoutubeSearch.newInstance(
				"http://gdata.youtube.com/feeds/api/videos/" + item.get("Id")
						+ "/related?", listType, item, fr, "Related Vedio", frame);

		FragmentTransaction ft = fr.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit,
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_right_exit);
		ft.replace(frame, newFragment);
		// Adding to the back stack lets Back restore the previous list, and the last two animation
		// ids are used when that happens.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Appends a marker row with State "First" and keeps the given item in prev. The marker is not
	 * a "Show" row, so getView draws it as an ordinary video row.
	 */
	public void LoadView(HashMap<String, String> item) {
		HashMap<String, String> h = new HashMap<String, String>();
		h.put("State", "First");
		data.add(h);
		Loadview = true;
		prev = item;
	}

}
