/*
 * Tests the players, the channel page, subscribing and the row menus through Robolectric, reading
 * the playing video id, playlist and play state from StandInPlayer.last. The helpers page, grid,
 * tap and open build the pager fragments, wait for their loaders and rows, and build each activity
 * from the intent the previous screen started. Connection failures are made by stopping
 * Service.server and are recovered with Service.restart. noPlayer clears the shared static before
 * each test, so no wait can see a player left over from an earlier test.
 */
package com.alvetra.youtubeoffline;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The players, the channel page, subscribing, and the row menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Before
	public void noPlayer() {
		StandInPlayer.last = null;
	}

	@Test
	public void watchVideoFromFeaturedRow() throws Exception {
		MainActivity main = Service.startMain();
		// Row 0 of the main screen's first page opens PlayerManegarV.
		tap(grid(page(main, 0), 1), 0);
		PlayerManegarV p = open(PlayerManegarV.class);
		// The video id is read only once the player reports that it is playing.
		Service.waitFor(() -> StandInPlayer.last.isPlaying());
		assertEquals("sL9oPr4ActK", StandInPlayer.last.getVideoId());
		GridView info = grid(page(p, 0), 1);
		assertEquals(Arrays.asList("Guitar solo practice loop", "By Guitar Lab", "View : 41200", "880 Like , 22 dislike",
				"A backing loop in A minor to practise your solos over."), row(info));
		assertEquals("Electric guitar tone tips", Service.texts(grid(page(p, 1), 8), R.id.title).get(0));
		assertEquals(Arrays.asList("Looping this all evening.", "Could you do one in E?"), Service.texts(grid(page(p, 2), 2), R.id.artist));
		// Tapping a row on page 1 switches the video in place; the title, view count and comments
		// must then follow the new video.
		tap(grid(page(p, 1), 1), 0);
		Service.waitFor(() -> StandInPlayer.last.isPlaying());
		assertEquals("eT2nTp6VxMz", StandInPlayer.last.getVideoId());
		assertEquals("Electric guitar tone tips", p.getSupportActionBar().getTitle());
		assertEquals("View : 233000", row(grid(page(p, 0), 1)).get(2));
		assertEquals("The pedal order tip changed everything.", Service.texts(grid(page(p, 2), 1), R.id.artist).get(0));
		((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(3);
		GridView more = grid(page(p, 3), 4);
		assertEquals(Arrays.asList("Beginner guitar chords in ten minutes", "Guitar solo practice loop", "Acoustic guitar sunset session",
				"Electric guitar tone tips"), Service.texts(more, R.id.title));
		// the connection fails as the video switches: the Comment tab offers Reload, which brings its comments
		Service.server.stop();
		tap(more, 2);
		Service.waitFor(() -> StandInPlayer.last.isPlaying());
		assertEquals("aC3sUn5TqRe", StandInPlayer.last.getVideoId());
		assertEquals("Acoustic guitar sunset session", p.getSupportActionBar().getTitle());
		View comments = page(p, 2).getView();
		Service.waitFor(() -> comments.findViewById(R.id.reloadpak).getVisibility() == View.VISIBLE);
		Service.restart();
		Service.idle();
		comments.findViewById(R.id.reload).performClick();
		// the next page, asked for as the comments show, fails; its retry keeps both comments
		for (long end = System.currentTimeMillis() + 10000; Shadows.shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;)
			Thread.sleep(5);
		Service.server.stop();
		Service.waitFor(() -> comments.findViewById(R.id.reloadpak).getVisibility() == View.VISIBLE);
		Service.restart();
		comments.findViewById(R.id.reload).performClick();
		assertEquals(Arrays.asList("Beautiful light and lovely playing.", "Fell asleep in the best way."), Service.texts(grid(page(p, 2), 2), R.id.artist));
	}

	/** A tap that switches the video before the player service has answered. */
	@Test
	public void switchBeforePlayerIsReady() {
		Service.start();
		Intent i = new Intent().putExtra("Type", "Normal").putExtra("ID", "sL9oPr4ActK").putExtra("title", "t").putExtra("IDU", "guitarlab");
		// create() alone leaves the activity before its player is ready, so onClick runs before
		// the player service answers.
		PlayerManegarV v = Robolectric.buildActivity(PlayerManegarV.class, i).create().get();
		((GridFragmentVedio.LoadListener) v.adapter).onClick("eT2nTp6VxMz", "Electric guitar tone tips");
		Service.waitFor(() -> StandInPlayer.last.isPlaying());
		assertEquals("eT2nTp6VxMz", StandInPlayer.last.getVideoId());
		// The same intent, with PlayList_ID added, builds PlayerManegar; its title must follow the
		// click at once, without waiting.
		PlayerManegar p = Robolectric.buildActivity(PlayerManegar.class, i.putExtra("PlayList_ID", "PLsamGuitarFav01")).create().get();
		((GridFragmentVedio.LoadListener) p.adapter).onClick("dU8etPn1LvQ", "Guitar and piano duet live");
		assertEquals("Guitar and piano duet live", p.getSupportActionBar().getTitle());
	}

	@Test
	public void watchPlaylistFromPlayLists() {
		MainActivity main = Service.startMain();
		// Position 15 is the navigation item this test expects to show the playlists grid in
		// Frame1.
		main.onNavigationItemSelected(15, 0);
		Service.idle();
		GridView lists = grid(main.getSupportFragmentManager().findFragmentById(R.id.Frame1), 2);
		assertEquals(Arrays.asList("Guitar favourites", "Weekend sport"), Service.texts(lists, R.id.title));
		tap(lists, 0);
		PlayerManegar p = open(PlayerManegar.class);
		// The playlist id is read only once the player has been given one.
		Service.waitFor(() -> StandInPlayer.last.getPlaylistId() != null);
		assertEquals("PLsamGuitarFav01", StandInPlayer.last.getPlaylistId());
		assertEquals("Beginner guitar chords in ten minutes", row(grid(page(p, 0), 1)).get(0));
		GridView videos = grid(page(p, 1), 4);
		assertEquals(Arrays.asList("Beginner guitar chords in ten minutes", "Acoustic guitar sunset session", "Guitar and piano duet live",
				"Guitar fails compilation"), Service.texts(videos, R.id.title));
		assertEquals("Clear and slow, just what I needed.", Service.texts(grid(page(p, 2), 3), R.id.artist).get(0));
		// The pager's page titles, joined with spaces.
		assertEquals("INFO PLAYLIST COMMENT", titles(p));
		tap(videos, 2);
		Service.idle();
		assertEquals("dU8etPn1LvQ", StandInPlayer.last.getVideoId());
		assertEquals("Guitar and piano duet live", p.getSupportActionBar().getTitle());
		assertEquals("Guitar and piano duet live", row(grid(page(p, 0), 1)).get(0));
		assertEquals("The timing between you two is perfect.", Service.texts(grid(page(p, 2), 2), R.id.artist).get(0));
	}

	@Test
	public void channelPageFromSearch() {
		ChannelInfo c = channel(Service.startMain(), "guitar");
		// Only the first four texts are compared, because row skips ids its view lacks.
		assertEquals(Arrays.asList("Guitar Lab", "2380000", "15401", "4"), row(c.findViewById(R.id.list_image).getRootView()).subList(0, 4));
		// The channel image loads after the texts, so its drawable is awaited.
		Service.waitFor(() -> ((ImageView) c.findViewById(R.id.list_image)).getDrawable() != null);
		assertEquals(Arrays.asList("Beginner guitar chords in ten minutes", "Guitar solo practice loop", "Acoustic guitar sunset session",
				"Electric guitar tone tips"), Service.texts(grid(page(c, 0), 4), R.id.title));
		assertEquals(Arrays.asList("Guitar basics course"), Service.texts(grid(page(c, 1), 1), R.id.title));
	}

	@Test
	public void subscribeAndUnsubscribe() {
		MainActivity main = Service.startMain();
		// Position 10 is expected to list subscriptions, and tapping row 0 opens its channel.
		main.onNavigationItemSelected(10, 0);
		Service.idle();
		tap(grid(main.getSupportFragmentManager().findFragmentById(R.id.Frame1), 2), 0);
		// Peeking leaves the intent in place for open() to consume and build ChannelInfo.
		Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("guitarlab UCguitarlab", opened.getStringExtra("IDU") + " " + opened.getStringExtra("channelId"));
		ChannelInfo c = open(ChannelInfo.class);
		assertTrue(subs().contains("Activity of:Guitar Lab") && look(c) == R.drawable.check);
		// Each press toggles the subscription. The feed and the button's drawable must agree after
		// every press.
		press(c);
		assertFalse(subs().contains("Activity of:Guitar Lab") || look(c) == R.drawable.check);
		press(c);
		assertTrue(subs().contains("Activity of:Guitar Lab") && look(c) == R.drawable.check);
		// a channel opened after a subscribed one offers Subscribe, and its button subscribes
		ChannelInfo river = channel(main, "river");
		assertFalse(subs().contains("Activity of:River Sound") || look(river) == R.drawable.check);
		press(river);
		assertTrue(subs().contains("Activity of:River Sound") && look(river) == R.drawable.check);
		// a request that fails gives the button back, unchanged, to try again
		Service.server.stop();
		press(river);
		assertEquals(R.drawable.check, look(river));
		assertEquals(View.INVISIBLE, river.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void floatingPlayerMovesResizesAndCloses() {
		MainActivity main = Service.startMain();
		// Play in Floating starts PlayerPopUp, and next checks that class before setup builds it.
		menu(grid(page(main, 0), 1), 0, "Play in Floating");
		ActivityController<PlayerPopUp> c = Robolectric.buildActivity(PlayerPopUp.class, next(PlayerPopUp.class)).setup();
		Service.waitFor(() -> StandInPlayer.last.isPlaying());
		assertEquals("sL9oPr4ActK", StandInPlayer.last.getVideoId());
		ShadowWindowManagerImpl wm = Shadow.extract(c.get().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// Among the window manager's views, the popup is the one holding a Delete view.
		View pop = null;
		for (View v : wm.getViews())
			if (v.findViewById(R.id.Delete) != null)
				pop = v;
		int min = c.get().getResources().getDimensionPixelSize(R.dimen.pop);
		assertEquals("10 10 " + min + " " + min, place(pop));
		// Dragging Delete from (100,100) to (150,130) moves the window by 50 and 30, so 10 10
		// becomes 60 40 while the size stays the same.
		drag(pop.findViewById(R.id.Delete), 100, 100, 150, 130);
		assertEquals("60 40 " + min + " " + min, place(pop));
		// Dragging see from (100,100) to (150,40) widens the window by 50, while the height stays
		// at min even though the finger moved up 60.
		drag(pop.findViewById(R.id.see), 100, 100, 150, 40);
		assertEquals("60 40 " + (min + 50) + " " + min, place(pop));
		// Button02 finishes the activity, and destroying it must remove the popup view from the
		// window manager.
		pop.findViewById(R.id.Button02).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertFalse(wm.getViews().contains(pop));
	}

	@Test
	public void inlinePlayOverRowThumbnail() {
		MainActivity main = Service.startMain();
		// shown lays the grid out so that row 1's Imageplay is clickable.
		View row = shown(grid(page(main, 0), 2)).getChildAt(1);
		row.findViewById(R.id.Imageplay).performClick();
		Service.waitFor(() -> StandInPlayer.last != null && StandInPlayer.last.isPlaying());
		assertEquals("fT3inL9SoPa", StandInPlayer.last.getVideoId());
		// A FrameLayout with this id inside the row's imagefront must be the parent of the player
		// fragment's view.
		View frame = row.findViewById(R.id.imagefront).findViewById(5544554);
		Fragment f = main.getSupportFragmentManager().findFragmentById(5544554);
		assertTrue(frame instanceof FrameLayout && f instanceof YouTubePlayerSupportFragment);
		assertSame(frame, f.getView().getParent());
	}

	/** The row menu lists its items in order and acts for the row it was opened on; so does the play button. */
	@Test
	public void rowMenuAndPlayButtonActForTheirRow() {
		MainActivity main = Service.startMain();
		GridView g = shown(grid(page(main, 0), 3));
		g.getChildAt(0).findViewById(R.id.Img_clic).performClick();
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The menu items of row 0, in order.
		assertEquals("Add to Faveroits Add to WachLater Add to PlayList Play in Floating", items(w));
		w.dismiss();
		// The menu opened on row 1 must add row 1's video to favorites only, and tapping the item
		// must close the window.
		menu(g, 1, "Add to Faveroits");
		assertFalse(w.isShowing());
		Service.waitFor(() -> utls.DownloadPage("https://gdata.youtube.com/feeds/api/users/default/favorites?v=2", "", "").contains("fT3inL9SoPa"));
		assertFalse(utls.DownloadPage("https://gdata.youtube.com/feeds/api/users/default/watch_later?v=2", "", "").contains("fT3inL9SoPa"));
		g.getChildAt(0).findViewById(R.id.Imageplay).performClick();
		Service.idle();
		// The fragment tagged Running after row 0's play is kept, and StandInPlayer.last is
		// cleared so the wait sees only the second player.
		Fragment first = main.getSupportFragmentManager().findFragmentByTag("Running");
		StandInPlayer.last = null;
		g.getChildAt(1).findViewById(R.id.Imageplay).performClick();
		Service.waitFor(() -> StandInPlayer.last != null && StandInPlayer.last.isPlaying());
		assertEquals("fT3inL9SoPa", StandInPlayer.last.getVideoId());
		// Playing row 1 must move the player frame off row 0 and remove the first fragment.
		assertNull(g.getChildAt(0).findViewById(5544554));
		assertNotNull(g.getChildAt(1).findViewById(5544554));
		assertFalse(first.isAdded());
	}

	private static ChannelInfo channel(MainActivity main, String query) {
		// The query opens Searchb, and row 0 of its page 1 opens the channel.
		main.onQueryTextSubmit(query);
		tap(grid(page(open(Searchb.class), 1), 1), 0);
		return open(ChannelInfo.class);
	}

	/** Presses the subscribe button and waits for its spinner to end. */
	private static void press(ChannelInfo c) {
		View b = c.findViewById(R.id.Img_clic);
		b.performClick();
		// The button is expected to be hidden while the request runs, so its return to VISIBLE
		// marks the end.
		Service.waitFor(() -> b.getVisibility() == View.VISIBLE);
	}

	/** The drawable the subscribe button shows: green check when subscribed. */
	private static int look(ChannelInfo c) {
		return Shadows.shadowOf(c.findViewById(R.id.Img_clic).getBackground()).getCreatedFromResId();
	}

	private static String subs() {
		// The subscriptions feed, read with the stored credentials.
		return utls.DownloadPage("https://gdata.youtube.com/feeds/api/users/default/subscriptions?v=2", Setting.Username, Setting.Password);
	}

	/** Opens row i's menu and taps the item with this title. */
	private static void menu(GridView g, int i, String item) {
		g.getChildAt(i).findViewById(R.id.Img_clic).performClick();
		ViewGroup m = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int k = 0; k < m.getChildCount(); k++)
			if (((TextView) m.getChildAt(k)).getText().equals(item))
				m.getChildAt(k).performClick();
		// Idling lets the item's action run before the caller checks its result.
		Service.idle();
	}

	private static String items(PopupWindow w) {
		ViewGroup m = (ViewGroup) w.getContentView();
		List<String> t = new ArrayList<String>();
		for (int k = 0; k < m.getChildCount(); k++)
			t.add(((TextView) m.getChildAt(k)).getText().toString());
		// The items' texts joined with spaces, so a whole menu can be compared as one string.
		return String.join(" ", t);
	}

	private static String place(View pop) {
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) pop.getLayoutParams();
		// The window's x, y, width and height, joined with spaces.
		return p.x + " " + p.y + " " + p.width + " " + p.height;
	}

	/** A finger put down at the first point, moved to the second and lifted there. */
	private static void drag(View v, int... xy) {
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], xy[i == 0 ? 0 : 2], xy[i == 0 ? 1 : 3], 0));
	}

	private static String titles(FragmentActivity a) {
		PagerAdapter p = ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < p.getCount(); i++)
			t.add(p.getPageTitle(i).toString());
		return String.join(" ", t);
	}

	/** The fragment of an existing pager page. */
	private static Fragment page(FragmentActivity a, int i) {
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		// Idling first lets the pager's adapter settle before the page is instantiated.
		Service.idle();
		Fragment f = (Fragment) p.getAdapter().instantiateItem(p, i);
		p.getAdapter().finishUpdate(p);
		return f;
	}

	/** The fragment's grid with at least n rows, once its paging has settled, laid out tall. */
	private static GridView grid(Fragment f, int n) {
		GridView g = (GridView) f.getView().findViewById(R.id.gridView);
		// Rows are awaited again after the loaders finish, because loading can add rows after the
		// first layout.
		Service.rows(g, n);
		Service.waitFor(() -> !f.getLoaderManager().hasRunningLoaders());
		Service.rows(g, n);
		return g;
	}

	/** The grid as the screen lays it out, where the user taps its rows' buttons. */
	private static GridView shown(GridView g) {
		g.requestLayout();
		Service.idle();
		return g;
	}

	/** The texts of the first row (title, artist, views, duration, summary). */
	private static List<String> row(View v) {
		List<String> t = new ArrayList<String>();
		// An id that the view lacks is skipped, so the list can hold fewer than five texts.
		for (int id : new int[] { R.id.title, R.id.artist, R.id.TextView01, R.id.duration, R.id.summry })
			if (!Service.texts(v, id).isEmpty())
				t.add(Service.texts(v, id).get(0));
		return t;
	}

	private static void tap(GridView g, int i) {
		// The adapter position is turned into a child index. For example, with the first visible
		// position at 2, position 3 is child 1.
		g.performItemClick(g.getChildAt(i - g.getFirstVisiblePosition()), i, i);
		Service.idle();
	}

	private static Intent next(Class<?> c) {
		// This consumes the intent, so each later call sees the next activity started.
		Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T open(Class<T> c) {
		// setup takes the activity through create, start and resume, and idling then runs the work
		// that it posted.
		T a = Robolectric.buildActivity(c, next(c)).setup().get();
		Service.idle();
		return a;
	}
}
