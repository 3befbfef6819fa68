/*
 * Plays one video in a small floating window added straight to the WindowManager, and sends the
 * activity's own task to the back. onCreate inflates the popup, wires two handle buttons to
 * onTouch for moving and resizing and a third to finish, starts the player with the ID extra, then
 * adds the view with the layout params held in param. The touch handlers and gesture callbacks all
 * edit param and push it with updateViewLayout, so param is the one record of the window's
 * position and size. onLoaded starts playback once a cued video is ready, and onDestroy removes
 * the window.
 */
package com.alvetra.youtubeoffline;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.Prinevik.player.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerPopUp extends YouTubeBaseActivity implements
		YouTubePlayer.PlayerStateChangeListener, GestureDetector.OnGestureListener,
		View.OnTouchListener, View.OnClickListener {
	String Video_ID;
	/**
	 * Null until the player view finishes initializing.
	 */
	protected YouTubePlayer players;
	private PlayerPopUp act;
	private GestureDetector gDetector;

	private WindowManager wmgr;
	private WindowManager.LayoutParams param;
	private View popupView;
	/**
	 * Becomes true on the first long press and stays true.
	 */
	boolean startscr = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Video_ID = getIntent().getExtras().getString("ID");
		// The task goes to the back at once, leaving the overlay window in view over whatever is
		// behind it.
		moveTaskToBack(true);
		act = this;

		// The detector receives every event dispatched to this activity through dispatchTouchEvent
		// and calls the gesture methods below.
		gDetector = new GestureDetector(this);
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent because the view is added to the WindowManager at the end of
		// onCreate rather than set as content.
		popupView = inflater.inflate(R.layout.fragments_demo, null);
		
		
	
		Button moveHandle = ((Button) popupView.findViewById(R.id.Delete));
		Button resizeHandle = ((Button) popupView.findViewById(R.id.see));
		Button closeButton = ((Button) popupView.findViewById(R.id.Button02));
		
		moveHandle.setOnTouchListener(this); resizeHandle.setOnTouchListener(this);
		closeButton.setOnClickListener(this);
		YouTubePlayerView youTubeView = (YouTubePlayerView) popupView
				.findViewById(R.id.youtube_view);
		youTubeView.setOnTouchListener(this);
		youTubeView.initialize(  "YOUR_YOUTUBE_API_KEY",
				new YouTubePlayer.OnInitializedListener() {

					@Override
					public void onInitializationSuccess(YouTubePlayer.Provider provider,
							YouTubePlayer players, boolean wasRestored) {

						// act is needed because inside the listener this means the anonymous
						// class; storing the player lets onLoaded call play.
						act.players = players;
						players.cueVideo(Video_ID);
						players.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
						players.setPlayerStateChangeListener(act);
					}

					@Override
					public void onInitializationFailure(YouTubePlayer.Provider provider,
							YouTubeInitializationResult result) {
						
					}
				});
		
		  param = new WindowManager.LayoutParams();
		    
		    // Not focusable, so key input keeps going to the window behind the popup.
		    param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		    param.format = PixelFormat.RGBA_8888;
		    // TYPE_SYSTEM_ALERT places the window above other apps, which requires the system
		    // alert window permission.
		    param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		    param.x  = 10;
		    param.y  = 10;
		    // The popup starts square at the pop dimension, which onTouch also uses as the
		    // smallest size when resizing.
		    param.width = getResources().getDimensionPixelSize(R.dimen.pop);
		    param.height = getResources().getDimensionPixelSize(R.dimen.pop);

		wmgr = (WindowManager) getApplicationContext().getSystemService(
				WINDOW_SERVICE);

		wmgr.addView(popupView, param);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.player_pop_up, menu);
		return true;
	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {

	}

	@Override
	public void onLoaded(String videoId) {
		players.play();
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

	@Override
	public boolean onDown(MotionEvent start) {
		Log.d("OnSroll", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("OnSroll", "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent start) {
		Log.d("OnSroll", "onLongPress");
		if (!startscr) {
			startscr = true;
			Log.d("OnSroll", "onLongPressT");
		}
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent finesh,
			float distanceX, float distanceY) {

		Log.d("OnSroll",
				"start= " + (int) (finesh.getX() - start.getX())
						+ " , finesh= " + (int) (finesh.getY() - start.getY())
						+ " , vx="
						+ (param.width - (int) (finesh.getX() - start.getX()))
						+ " , v2=" + param.width);
		// Each call moves by the distance since the previous one (-distanceX, -distanceY). A move
		// is capped only against the right and bottom edges. Example: display width 720, width
		// 200, x 500 leaves 20 px, so a 50 px drag moves 20.
		if (sel1 == true) {
			// move the popup, keeping it inside the display
			param.x += Math.min((int) -distanceX,
					wmgr.getDefaultDisplay().getWidth() - param.width- param.x);
			param.y += Math.min((int) -distanceY,
					wmgr.getDefaultDisplay().getHeight()- param.height - param.y);
		} else {
			// Otherwise the drag resizes, clamping width to 150..300 and height to 150..400 px;
			// e.g. width 280 with distanceX 40 gives min(max(320, 150), 300) = 300.
			param.width= Math.min(Math.max(param.width +(int) distanceX, 150), 300);
					param.height = Math.min(Math.max(param.height + (int) distanceY, 150), 400);
		}

		wmgr.updateViewLayout(popupView, param);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.d("OnSroll", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Resets the size only in param; the window shows it at the next updateViewLayout call.
		param.width = 200;
		param.height = 200;
		Log.d("OnSroll", "onSingleTapUp");
		return false;
	}

	private int _xDelta;
	private int _yDelta;

	/**
	 * Chooses onScroll's mode: true moves the window, false resizes it.
	 */
	boolean sel1 = true;

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The Delete-id button is the move handle: ACTION_DOWN stores the finger's raw offset from
		// the window origin so the same point stays under the finger, e.g. x 10 and touch at 60
		// give 50, and a move to 160 puts x at 110.
		if (v.getId() == R.id.Delete) {
			int X = (int) event.getRawX();
			int Y = (int) event.getRawY();
			// ACTION_MASK strips the pointer index so multi-touch down and up events fall into
			// their own cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				_xDelta = X - param.x;
				_yDelta = Y - param.y;
				Log.d("Rowxy", _xDelta + "," + _yDelta);
				 v.setBackgroundResource(R.drawable.holdersel);
				
				break;
			case MotionEvent.ACTION_UP:
				 v.setBackgroundResource(R.drawable.holdernor);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				param.x = X - _xDelta;
				param.y = Y - _yDelta;
				wmgr.updateViewLayout(popupView, param);
				break;
			}
		} else if (v.getId() == R.id.see) {
			int X = (int) event.getRawX();
			int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
				_xDelta = X - param.width;
				_yDelta = Y - param.height;
				Log.d("Rowxy", _xDelta + "," + _yDelta);
				v.setBackgroundResource(R.drawable.pinsel);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.pinnor);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int w =X - _xDelta;
				Log.d("Rowxy", (_xDelta + X) + ","
				+ w);
				param.width = X - _xDelta;
				param.height = Y - _yDelta;
				if(param.width<getResources().getDimensionPixelSize(R.dimen.pop)){
					param.width = getResources().getDimensionPixelSize(R.dimen.pop);}
				if(param.height<getResources().getDimensionPixelSize(R.dimen.pop)){
					param.height = getResources().getDimensionPixelSize(R.dimen.pop);}
				wmgr.updateViewLayout(popupView, param);
				break;
			}
			
			
		}
		Log.d("Row", v.getId() + "");
		// Returning true consumes every event on these views, the player view included.
		return true;
	}

	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Each event goes through the normal view dispatch first and then to the gesture
		 // detector, whose result this method returns.
		 super.dispatchTouchEvent(ev);
		
		 return gDetector.onTouchEvent(ev);
		
		
		 }
	@Override
	public void onDestroy() {
		// The overlay was added by hand to the WindowManager, so it has to be removed here or the
		// window outlives the activity.
		wmgr.removeView(popupView);
		super.onDestroy();

	}

	private void startMainActivity(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		// the app's launch intent
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		 // The close button finishes the activity, which leads to onDestroy removing the overlay.
		 finish();
		
	}
}
