package com.alvetra.youtubeoffline;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.Prinevik.player.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	@After
	public void animationOff() {
		Setting.PlayAnimation = false;
	}

	/** Selects tab i of the pager and answers its fragment. */
	private static Fragment tab(MainActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(i, false);
		Service.idle();
		return (Fragment) pager.getAdapter().instantiateItem(pager, i);
	}

	private static GridView grid(Fragment f) {
		return (GridView) f.getView().findViewById(R.id.gridView);
	}

	private static List<String> shown(GridView grid, int n) {
		Service.rows(grid, n);
		return Service.texts(grid, R.id.title);
	}

	/** Opens a screen of the list navigation that shows in the frame and answers its grid. */
	private static GridView screen(MainActivity main, int position) {
		main.onNavigationItemSelected(position, 0);
		Service.idle();
		return (GridView) main.findViewById(R.id.Frame1).findViewById(R.id.gridView);
	}

	private static View row(GridView grid, String title) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.title);
			if (t != null && title.equals(t.getText().toString()))
				return grid.getChildAt(i);
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void featuredRowsAndTabs() {
		MainActivity main = Service.startMain();
		assertEquals(Arrays.asList("TODAY", "THIS WEEK", "ALL"), Service.texts(main.findViewById(R.id.indicator), View.NO_ID));
		assertEquals(Arrays.asList("Guitar solo practice loop", "Football skills: ten tricks to learn", "Cycling the coast road",
				"Guitar fails compilation"), shown(grid(tab(main, 0)), 4));
		GridView week = grid(tab(main, 1));
		List<String> titles = shown(week, 10);
		assertEquals(10, titles.size());
		assertTrue(titles.contains("Acoustic guitar sunset session"));
		View duet = row(week, "Guitar and piano duet live"), loop = row(week, "Guitar solo practice loop");
		assertEquals("By River Sound", text(duet, R.id.artist));
		assertEquals("View : 58800", text(duet, R.id.TextView01));
		assertEquals("30:10", text(duet, R.id.duration));
		assertEquals(View.VISIBLE, duet.findViewById(R.id.hd).getVisibility());
		assertEquals(View.VISIBLE, duet.findViewById(R.id.thrd).getVisibility());
		assertEquals("3:05", text(loop, R.id.duration));
		assertEquals(View.GONE, loop.findViewById(R.id.hd).getVisibility());
		assertEquals(View.GONE, loop.findViewById(R.id.thrd).getVisibility());
		View football = row(week, "Football skills: ten tricks to learn");
		assertEquals(View.VISIBLE, football.findViewById(R.id.hd).getVisibility());
		assertEquals(View.GONE, football.findViewById(R.id.thrd).getVisibility());
		Service.waitFor(() -> ((ImageView) duet.findViewById(R.id.list_image)).getDrawable() != null);
		titles = shown(grid(tab(main, 2)), 14);
		assertEquals(14, titles.size());
		assertTrue(titles.contains("Late night jazz sessions"));
	}

	@Test
	public void standardFeedsLoadTheirOwnOrder() {
		MainActivity main = Service.startMain();
		String[][] first = {
				{ "Cat plays the piano", "Acoustic guitar sunset session", "Violin by the waterfall", "Guitar solo practice loop" },
				{ "Weekend goals roundup", "Football skills: ten tricks to learn", "Guitar fails compilation", "Basketball buzzer beaters" },
				{ "Beginner guitar chords in ten minutes", "Football skills: ten tricks to learn", "Guitar fails compilation", "Acoustic guitar sunset session" },
				{ "Weekend goals roundup", "Football skills: ten tricks to learn", "Guitar fails compilation", "Beginner guitar chords in ten minutes" },
				{ "Guitar solo practice loop", "Football skills: ten tricks to learn", "Cycling the coast road", "Guitar fails compilation" } };
		for (int p = 1; p <= 5; p++) {
			main.onNavigationItemSelected(p, 0);
			Service.idle();
			assertEquals("feed " + p, Arrays.asList(first[p - 1]), shown(grid(tab(main, 1)), 10).subList(0, 4));
		}
	}

	@Test
	public void categoryFeedInThreeTabs() {
		MainActivity main = Service.startMain();
		main.onNavigationItemSelected(6, 0);
		Service.idle();
		assertEquals(Arrays.asList("Beginner guitar chords in ten minutes", "Guitar solo practice loop"), shown(grid(tab(main, 0)), 2));
		assertEquals(Arrays.asList("Beginner guitar chords in ten minutes", "Acoustic guitar sunset session", "Guitar and piano duet live",
				"Guitar solo practice loop", "Violin by the waterfall"), shown(grid(tab(main, 1)), 5));
		assertEquals(Arrays.asList("Electric guitar tone tips", "Beginner guitar chords in ten minutes", "Late night jazz sessions",
				"Acoustic guitar sunset session", "Guitar and piano duet live", "Guitar solo practice loop", "Violin by the waterfall",
				"River blues in the morning", "My first song on the ukulele"), shown(grid(tab(main, 2)), 9));
	}

	@Test
	public void scrollAppendsNextPageAndReloadRetriesIt() {
		MainActivity main = Service.startMain();
		Fragment f = tab(main, 2);
		GridView grid = grid(f);
		Service.waitFor(() -> grid.getCount() == 14);
		Service.server.stop();
		((GridFragment) f).onScroll(grid, 10, 4, 14);
		View panel = f.getView().findViewById(R.id.reloadpak);
		Service.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(14, grid.getCount());
		Service.restart();
		f.getView().findViewById(R.id.reload).performClick();
		List<String> titles = shown(grid, 23);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(23, new HashSet<String>(titles).size());
		assertEquals("Penalty shootout bloopers", titles.get(22));
	}

	/** Screens the system rebuilds, as after a rotation, load their feeds again. */
	@Test
	public void rebuiltScreensLoadTheirFeeds() {
		Service.start();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		List<String> week = shown(grid(tab(c.get(), 1)), 10);
		tab(c.get(), 2);
		c.recreate();
		assertEquals(week, shown(grid(tab(c.get(), 1)), 10));
		Intent i = new Intent().putExtra("Type", "Normal").putExtra("ID", "sL9oPr4ActK").putExtra("title", "t").putExtra("IDU", "guitarlab");
		ActivityController<PlayerManegarV> p = Robolectric.buildActivity(PlayerManegarV.class, i).setup();
		p.recreate();
		ViewPager pager = (ViewPager) p.get().findViewById(R.id.pager);
		Service.idle();
		GridView comments = grid((Fragment) pager.getAdapter().instantiateItem(pager, 2));
		Service.rows(comments, 2);
		assertEquals(Arrays.asList("Looping this all evening.", "Could you do one in E?"), Service.texts(comments, R.id.artist));
		// a rebuilt playlist screen still switches the video a tap picks
		ActivityController<PlayerManegar> l = Robolectric.buildActivity(PlayerManegar.class, i.putExtra("PlayList_ID", "PLsamGuitarFav01")).setup();
		l.recreate();
		pager = (ViewPager) l.get().findViewById(R.id.pager);
		GridView videos = grid((Fragment) pager.getAdapter().instantiateItem(pager, 1));
		Service.rows(videos, 4);
		videos.performItemClick(videos.getChildAt(2), 2, 2);
		assertEquals("Guitar and piano duet live", l.get().getSupportActionBar().getTitle());
	}

	@Test
	public void accountFeeds() {
		MainActivity main = Service.startMain();
		String[][] rows = { { "Beginner guitar chords in ten minutes", "Guitar solo practice loop", "Guitar fails compilation" },
				{ "Guitar Lab", "Chuckle Corner" },
				{ "Cat plays the piano", "Beginner guitar chords in ten minutes", "Weekend goals roundup" },
				{ "Guitar and piano duet live" }, { "Marathon highlights full race" },
				{ "Cycling the coast road", "My first song on the ukulele" }, { "Guitar favourites", "Weekend sport" } };
		for (int p = 9; p <= 15; p++) {
			List<String> want = Arrays.asList(rows[p - 9]);
			assertEquals("screen " + p, want, shown(screen(main, p), want.size()).subList(0, want.size()));
		}
	}

	@Test
	public void playAnimationSettingFlipsThumbnails() {
		MainActivity main = Service.startMain();
		main.onNavigationItemSelected(17, 0);
		Service.idle();
		((ViewGroup) main.findViewById(R.id.tableView2)).getChildAt(0).performClick();
		assertEquals("1", main.getPreferences(Context.MODE_PRIVATE).getString("Anim", null));
		assertTrue(Setting.PlayAnimation);
		main.onNavigationItemSelected(0, 0);
		Service.idle();
		GridView grid = grid(tab(main, 0));
		Service.rows(grid, 4);
		View row = grid.getChildAt(0), front = row.findViewById(R.id.imagefront);
		Service.waitFor(() -> front.getAnimation() instanceof Flip3dAnimation);
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageback).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
		// opened again, Settings shows the switch on, and a tap turns it off
		main.onNavigationItemSelected(17, 0);
		Service.idle();
		UITableView table = (UITableView) main.findViewById(R.id.tableView2);
		assertTrue(table.GetCheckedItem(0));
		table.getChildAt(0).performClick();
		assertEquals("0", main.getPreferences(Context.MODE_PRIVATE).getString("Anim", null));
		assertFalse(Setting.PlayAnimation);
		main.onNavigationItemSelected(0, 0);
		Service.idle();
		grid = grid(tab(main, 0));
		Service.rows(grid, 4);
		View shown = grid.getChildAt(0);
		Service.waitFor(() -> ((ImageView) shown.findViewById(R.id.list_image)).getDrawable() != null);
		assertNull(shown.findViewById(R.id.imagefront).getAnimation());
		// the action list shows its rows, and Facebook Page opens its page
		main.onNavigationItemSelected(17, 0);
		Service.idle();
		ViewGroup actions = (ViewGroup) main.findViewById(R.id.tableView);
		assertEquals(5, actions.getChildCount());
		actions.getChildAt(2).performClick();
		assertEquals("https://pages.example/company-page", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void pagingStopsAtTheEndAndAsksOnce() {
		MainActivity main = Service.startMain();
		main.onNavigationItemSelected(6, 0);
		Service.idle();
		GridFragment f = (GridFragment) tab(main, 2);
		GridView grid = grid(f);
		Service.waitFor(() -> grid.getCount() == 9);
		assertEquals(10, f.st);
		f.onScroll(grid, 0, 5, 9);
		assertEquals(9, grid.getCount());
		f.onScroll(grid, 4, 5, 9);
		f.onScroll(grid, 5, 5, 10);
		assertEquals(10, grid.getCount());
		assertEquals("Show", ((Adabtr) grid.getAdapter()).getItem(9).get("State"));
		assertNull(grid.getAdapter().getView(9, null, grid).findViewById(R.id.title));
		Service.waitFor(() -> grid.getCount() == 9);
		Service.idle();
		assertEquals(10, f.st);
		f.onScroll(grid, 4, 5, 9);
		assertEquals(9, grid.getCount());
	}

	@Test
	public void failedFirstLoadShowsReloadInChannelAndPlaylistGrids() {
		MainActivity main = Service.startMain();
		String[] first = { "Guitar Lab", "Guitar favourites" };
		int[] screens = { 10, 15 };
		for (int i = 0; i < 2; i++) {
			Service.server.stop();
			GridView grid = screen(main, screens[i]);
			View panel = main.findViewById(R.id.Frame1).findViewById(R.id.reloadpak);
			Service.waitFor(() -> panel.getVisibility() == View.VISIBLE);
			assertEquals(0, grid.getCount());
			Service.restart();
			main.findViewById(R.id.Frame1).findViewById(R.id.reload).performClick();
			assertEquals(first[i], shown(grid, 2).get(0));
		}
	}

	@Test
	public void parsersKeepOptionalFieldsWithTheirEntry() throws Exception {
		String page = "<?xml version='1.0'?><feed>" + entry("v1", "Plain one", "", "59", "")
				+ entry("v2", "Full one", "<media:description type='plain'>Full text</media:description>", "3661",
						"<yt:hd/><yt:threed/><gd:rating average='4.5' numRaters='9'/><yt:statistics favoriteCount='3' viewCount='70'/><yt:rating numDislikes='2' numLikes='7'/>")
				+ "</feed>";
		String[] served = { page };
		HttpServer s = Service.serve(ex -> Service.reply(ex, served[0].getBytes("UTF-8")));
		try {
			System.setProperty("youtube.server", "http://127.0.0.1:" + s.getAddress().getPort());
			boolean[] failed = { false };
			LoaderFaveroit l = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "http://gdata.youtube.com/feeds/api/x?", "x", () -> failed[0] = true);
			List<HashMap<String, String>> rows = l.loadInBackground();
			assertEquals(2, rows.size());
			HashMap<String, String> a = rows.get(0), b = rows.get(1);
			assertEquals(Arrays.asList("Plain one", "Ann", "ann", "v1", "0:59", "", "", "", "", "", ""),
					Arrays.asList(a.get("title"), a.get("author"), a.get("userId"), a.get("IdVedio"), a.get("duration"), a.get("viewCount"),
							a.get("description"), a.get("numLikes"), a.get("average"), a.get("HD"), a.get("3D")));
			assertEquals(Arrays.asList("Full one", "v2", "1:01:01", "70", "Full text", "7", "2", "3", "4.5", "9", "HD", "3D"),
					Arrays.asList(b.get("title"), b.get("IdVedio"), b.get("duration"), b.get("viewCount"), b.get("description"), b.get("numLikes"),
							b.get("numDislikes"), b.get("favoriteCount"), b.get("average"), b.get("numRaters"), b.get("HD"), b.get("3D")));
			assertEquals("http://i3.ytimg.com/vi/v2/default.jpg", b.get("img"));
			rows = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "http://x/?", "feature", null).loadInBackground();
			assertEquals(1, rows.size());
			assertEquals("Full one", rows.get(0).get("title"));
			served[0] = page.replace("'59'", "'x'");
			assertNull(l.loadInBackground());
			assertTrue(failed[0]);
		} finally {
			s.stop(0);
		}
		Service.start();
		List<HashMap<String, String>> lists = new LoaderFaveroit(RuntimeEnvironment.getApplication(),
				"https://gdata.youtube.com/feeds/api/users/default/playlists?", "playlistsUser", null).loadInBackground();
		assertEquals(Arrays.asList("Songs I want to learn", "4", "gL7bQx2WkPa"),
				Arrays.asList(lists.get(0).get("summary"), lists.get(0).get("videoCount"), lists.get(0).get("IdVedio")));
		assertEquals(Arrays.asList("Weekend sport", ""), Arrays.asList(lists.get(1).get("title"), lists.get(1).get("summary")));
		// a row of a playlist or of watch later carries its own entry id
		String later = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "https://gdata.youtube.com/feeds/api/users/default/watch_later?",
				"GetPlayListwatch", null).loadInBackground().get(0).get("playlistEntryId");
		String entry = new LoaderFaveroit(RuntimeEnvironment.getApplication(), "https://gdata.youtube.com/feeds/api/playlists/PLsamGuitarFav01?",
				"GetPlayListVedioSearch", null).loadInBackground().get(0).get("playlistEntryId");
		assertEquals("mR7naTh4OnX gL7bQx2WkPa", later + " " + entry);
	}

	private static String entry(String id, String title, String description, String seconds, String tail) {
		return "<entry><id>" + id + "</id><published>P" + id + "</published><updated>U" + id + "</updated><title>" + title
				+ "</title><author><name>Ann</name><uri>u</uri><yt:userId>ann</yt:userId></author><media:group>" + description
				+ "<media:title type='plain'>" + title + "</media:title><yt:duration seconds='" + seconds + "'/><yt:uploaderId>UCann</yt:uploaderId><yt:videoid>"
				+ id + "</yt:videoid></media:group>" + tail + "</entry>";
	}

	@Test
	public void timeFormat() {
		long[] seconds = { 0, 9, 65, 3599, 3600, 3661, 36005 };
		String[] shown = { "0:00", "0:09", "1:05", "59:59", "1:00:00", "1:01:01", "10:00:05" };
		for (int i = 0; i < seconds.length; i++)
			assertEquals(shown[i], utls.getTimeFormat(seconds[i]));
	}

	@Test
	public void serverUrlReplacesSchemeAndHostOnlyWhenSet() {
		String feed = "https://gdata.youtube.com/feeds/api/standardfeeds/top_rated?time=today&start-index=1";
		try {
			System.clearProperty("youtube.server");
			assertEquals(feed, utls.ServerUrl(feed));
			System.setProperty("youtube.server", "");
			assertEquals(feed, utls.ServerUrl(feed));
			System.setProperty("youtube.server", "http://127.0.0.1:8931/");
			assertEquals("http://127.0.0.1:8931/feeds/api/standardfeeds/top_rated?time=today&start-index=1", utls.ServerUrl(feed));
			assertEquals("http://127.0.0.1:8931/vi/ab/default.jpg", utls.ServerUrl("http://i3.ytimg.com/vi/ab/default.jpg"));
			assertEquals("http://127.0.0.1:8931", utls.ServerUrl("http://www.youtube.com"));
		} finally {
			System.clearProperty("youtube.server");
		}
	}
}
