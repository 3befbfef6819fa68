/*
 * Robolectric tests that type a query into MainActivity's search view, follow the intent it starts
 * into Searchb, and check what Searchb's three ViewPager tabs show once each has loaded from the
 * server that Service starts fresh for every test. The helpers walk view trees to reach the action
 * bar menu and its search views. They pick a tab by moving the pager, and they wait until that
 * tab's progress bar is no longer visible before reading its titles. The filter tests tap rows of
 * the Filters dialog's three UITableViews and compare the check marks with the address held by the
 * first tab's LoaderFaveroit, which is read by reflection.
 */
package com.alvetra.youtubeoffline;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.GridView;

import br.com.dina.ui.widget.UITableView;

import com.Prinevik.player.R;
import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Expected titles for the query guitar, in order; both the first tab's grid and the suggestion
	 * list must match this list exactly.
	 */
	private static final List<String> GUITAR = Arrays.asList("Beginner guitar chords in ten minutes", "Acoustic guitar sunset session",
			"Guitar solo practice loop", "Electric guitar tone tips", "Guitar and piano duet live", "Guitar fails compilation");

	/**
	 * Depth-first and parent before children, starting with v itself; answers the first view that
	 * is an instance of c, or null when the tree has none.
	 */
	private static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v))
			return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The options menu the action bar shows. */
	private static Menu menu(Activity a) {
		// Drains the main looper first, so anything the activity posted has run before the action
		// bar is searched.
		Service.idle();
		return find(a.getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	/** Taps the search icon and answers the search view it opens. */
	private static SearchView search(Activity a, int id) {
		MenuItem item = menu(a).findItem(id);
		// Expanding the item makes its action view, and the SearchView is then looked for inside
		// that view rather than assumed to be it.
		item.expandActionView();
		return find(item.getActionView(), SearchView.class);
	}

	private static Fragment page(Searchb s, int i) {
		ViewPager pager = (ViewPager) s.findViewById(R.id.pager);
		// Moving to page i and idling lets the pager create that page, so the adapter call below
		// hands back the page the pager shows.
		pager.setCurrentItem(i);
		Service.idle();
		return (Fragment) pager.getAdapter().instantiateItem(pager, i);
	}

	/** The titles tab i of Searchb shows once its load has ended. */
	private static List<String> tab(Searchb s, int i) {
		View v = page(s, i).getView();
		// Loads end off the main thread, so this polls until the tab hides its progress bar.
		Service.waitFor(() -> v.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
		GridView grid = (GridView) v.findViewById(R.id.gridView);
		// n = 0 waits only until the grid has an adapter, then lays it out at 480 by 4000 pixels
		// so its rows exist as child views for texts to read.
		Service.rows(grid, 0);
		return Service.texts(grid, R.id.title);
	}

	/** The address the Vedios tab's loader requests, without its start index. */
	private static String url(Searchb s) throws Exception {
		Field f = LoaderFaveroit.class.getDeclaredField("url");
		f.setAccessible(true);
		// Loader 0 of the first tab holds the address. The page index is stripped so that
		// addresses compare whatever page was last asked for, for example
		// "...guitar+solo&start-index=16&format=6" becomes "...guitar+solo&format=6".
		return ((String) f.get(page(s, 0).getLoaderManager().getLoader(0))).replaceFirst("&start-index=\\d+", "");
	}

	/** Types q into MainActivity's search view and opens the Searchb that it starts. */
	private static Searchb searchFromMain(String q) {
		MainActivity main = Service.startMain();
		// Submitting (true) makes MainActivity start an activity, and getNextStartedActivity takes
		// that intent off Robolectric's record.
		search(main, R.id.menu_search).setQuery(q, true);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(q, intent.getStringExtra("query"));
		// setup takes the new Searchb through create, start and resume with the same intent
		// MainActivity built.
		return Robolectric.buildActivity(Searchb.class, intent).setup().get();
	}

	/** Opens the Filters dialog from Searchb's menu. */
	private static Dialog filters(Searchb s) {
		menu(s).performIdentifierAction(R.id.menu_Fillters, 0);
		// Answers the most recently shown dialog, so this assumes the menu action shows the
		// Filters dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps rows of one of the dialog's tables, answering whether each reported its click. */
	private static String tap(Dialog d, int table, int... rows) {
		String r = "";
		for (int row : rows)
			r += ((UITableView) d.findViewById(table)).getChildAt(row).performClick() ? 1 : 0;
		return r;
	}

	/**
	 * One "1" or "0" for each row in order, so "00010" means that of five rows only row 3 is
	 * checked.
	 */
	private static String checks(Dialog d, int table) {
		UITableView t = (UITableView) d.findViewById(table);
		String r = "";
		for (int i = 0; i < t.getChildCount(); i++)
			r += t.GetCheckedItem(i) ? 1 : 0;
		return r;
	}

	@Test
	public void searchShowsThreeTabsAndANewQueryReloadsThem() {
		Searchb s = searchFromMain("guitar");
		assertEquals(GUITAR, tab(s, 0));
		GridView videos = (GridView) page(s, 0).getView().findViewById(R.id.gridView);
		// tab() lays the grid out by hand, so this layout pass through the window checks that the
		// grid also gets a height and children in the activity's own layout.
		s.getWindow().getDecorView().requestLayout();
		Service.idle();
		assertTrue(videos.getHeight() > 0 && videos.getChildCount() > 0);
		assertEquals(Arrays.asList("Guitar Lab"), tab(s, 1));
		assertEquals(Arrays.asList("Guitar favourites", "Guitar basics course"), tab(s, 2));
		// A new query from Searchb's own search view must reload all three tabs; the third tab
		// comes back empty for river.
		search(s, R.id.menu_searc).setQuery("river", true);
		assertEquals(Arrays.asList("River blues in the morning"), tab(s, 0));
		assertEquals(Arrays.asList("River Sound", "Sam Rivers"), tab(s, 1));
		assertEquals(new ArrayList<String>(), tab(s, 2));
	}

	@Test
	public void filtersNarrowAndOrderTheVideos() {
		Searchb s = searchFromMain("guitar");
		Dialog d = filters(s);
		// Rows 4, 4 and 1 of the three tables, applied with Done, must both narrow the six guitar
		// videos to three and change their order.
		tap(d, R.id.tableView, 4);
		tap(d, R.id.tableView2, 4);
		tap(d, R.id.tableView3, 1);
		d.findViewById(R.id.Done).performClick();
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("Acoustic guitar sunset session", "Guitar and piano duet live", "Electric guitar tone tips"), tab(s, 0));
	}

	@Test
	public void aTappedSuggestionRunsItsSearch() {
		Searchb s = searchFromMain("river");
		SearchView v = search(s, R.id.menu_searc);
		// Typing without submitting (false) only fills the suggestions, which arrive
		// asynchronously, hence the wait.
		v.setQuery("guitar", false);
		CursorAdapter a = v.getSuggestionsAdapter();
		Service.waitFor(() -> a.getCount() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			shown.add((String) a.getItem(i));
		assertEquals(GUITAR, shown);
		// Picking the third suggestion puts its text in the search view and runs a search for it.
		s.onSuggestionClick(2);
		assertEquals("Guitar solo practice loop", v.getQuery().toString());
		assertEquals(Arrays.asList("Guitar solo practice loop"), tab(s, 0));
		assertEquals(new ArrayList<String>(), tab(s, 1));
	}

	@Test
	public void filterTablesCheckAsSearchbUsesThemAndBuildTheSearchUrl() throws Exception {
		Searchb s = searchFromMain("guitar solo");
		String base = "http://gdata.youtube.com/feeds/api/videos?q=guitar+solo", tail = "&format=6&safeSearch=none&max-results=15&v=2.1";
		assertEquals(base + tail, url(s));
		Dialog d = filters(s);
		// Row 0 reports no click. The table keeps one check, so only the last tapped row, 3, stays
		// checked.
		assertEquals("011", tap(d, R.id.tableView, 0, 2, 3));
		assertEquals("00010", checks(d, R.id.tableView));
		assertEquals("11", tap(d, R.id.tableView2, 1, 3));
		assertEquals("00010", checks(d, R.id.tableView2));
		// These rows toggle: row 1 is tapped twice and ends unchecked, rows 2 and 3 end checked,
		// and row 0 takes no click, giving "0011".
		assertEquals("11110", tap(d, R.id.tableView3, 1, 1, 2, 3, 0));
		assertEquals("0011", checks(d, R.id.tableView3));
		d.findViewById(R.id.Done).performClick();
		// Each table adds its parameters between the query and the fixed tail.
		assertEquals(base + "&duration=medium&orderby=viewCount&caption=true&3D=true" + tail, url(s));
		d = filters(s);
		// A reopened dialog shows the third table unchecked, even though its caption and 3D
		// parameters are still in the address.
		assertEquals("0000", checks(d, R.id.tableView3));
		tap(d, R.id.tableView, 1);
		tap(d, R.id.tableView2, 4);
		tap(d, R.id.tableView3, 1);
		d.findViewById(R.id.Cancel).performClick();
		// Cancel leaves the address as it was.
		assertEquals(base + "&duration=medium&orderby=viewCount&caption=true&3D=true" + tail, url(s));
		filters(s).findViewById(R.id.Done).performClick();
		// A later Done with no taps applies the choices made before Cancel: duration is dropped,
		// orderby becomes rating and hd is added, while caption and 3D are kept.
		assertEquals(base + "&orderby=rating&hd=true&caption=true&3D=true" + tail, url(s));
		search(s, R.id.menu_searc).setQuery("cat", true);
		// A new query keeps the applied filters and replaces only q.
		assertEquals("http://gdata.youtube.com/feeds/api/videos?q=cat&orderby=rating&hd=true&caption=true&3D=true" + tail, url(s));
	}
}
