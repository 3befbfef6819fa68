/*
 * Tests keeping videos offline against a local server that is reached through a relay opened in
 * setUp. The relay forwards each accepted connection to Service.server on two pipe threads that
 * share one byte counter. This lets the static hold flag stall an answer after about 120000 bytes,
 * leaving a partial file at cache(title). Helpers open the offline list (offline), wait for a row
 * to show a partial percentage (held) and start a stalling download (download). Tests then pause,
 * resume, play, delete, clear or cancel, and compare the file on disk with a full fetch made by
 * stream. setUp must run first because it points the youtube.server property at the relay;
 * tearDown clears hold so stalled pipes can end.
 */
package com.alvetra.youtubeoffline;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Prinevik.player.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	/**
	 * The video the offline-list tests keep; its bytes land in cache(TITLE).
	 */
	static final String ID = "gL7bQx2WkPa", TITLE = "Beginner guitar chords in ten minutes";
	/** While set, the relay lets a connection pass about 120000 bytes, then waits: a download stops half way. */
	static volatile boolean hold;
	MainActivity main;
	ServerSocket relay;
	/**
	 * This stays null until offline() runs, and row and text read from it.
	 */
	ListView list;

	/**
	 * Lets daemon run lambdas that throw checked exceptions such as IOException or
	 * InterruptedException.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * The thread is a daemon, so a blocked accept or read never keeps the JVM alive. Any exception
	 * ends the thread silently, including the one accept throws when tearDown closes the relay.
	 */
	static void daemon(Job j) {
		Thread t = new Thread(() -> {
			try {
				j.run();
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Relays a to b; the answer (down) waits while held, once it has passed 120000 bytes since the last request. */
	static void pipe(Socket a, Socket b, AtomicLong n, boolean down) {
		daemon(() -> {
			byte[] buf = new byte[8192];
			try {
				InputStream in = a.getInputStream();
				OutputStream out = b.getOutputStream();
				// The write is the loop's update step, so a chunk that crosses the limit waits
				// before it is written. With full 8192-byte reads, 14 chunks (114688 bytes) pass
				// and the 15th (total 122880) waits. Upstream chunks (down false) reset the shared
				// counter, so every new request gets a fresh allowance.
				for (int r; (r = in.read(buf)) > 0; out.write(buf, 0, r))
					if (!down)
						n.set(0);
					else if (n.addAndGet(r) > 120000)
						while (hold)
							Thread.sleep(5);
			} finally {
				// Closing both sockets makes the opposite pipe's read fail, so both directions of
				// a connection end together.
				a.close();
				b.close();
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		main = Service.startMain();
		// This static setting is reset before each test; offlineListPauseResumePlayDelete expects
		// rows to start with Delete hidden until the delete menu item is clicked.
		Setting.ShowDelCash = false;
		URI to = URI.create(Service.server.address());
		// Port 0 takes any free port. The socket is bound only to the loopback address, with a
		// backlog of 50.
		relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				// Each client connection gets its own upstream socket and its own counter, so one
				// stalled download does not stall another connection.
				Socket c = relay.accept(), s = new Socket(to.getHost(), to.getPort());
				AtomicLong n = new AtomicLong();
				// The same counter goes to both directions, so a request from the client clears
				// what the previous answer used.
				pipe(c, s, n, false);
				pipe(s, c, n, true);
			}
		});
		// Set only after the relay is listening. Code under test builds its URLs from this
		// property, as streamMapAndFormatChoice shows, so its requests pass through the relay.
		System.setProperty("youtube.server", "http://127.0.0.1:" + relay.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		// Cleared before closing so that any pipe sleeping past the limit wakes and can reach its
		// finally.
		hold = false;
		relay.close();
	}

	void offline() {
		// Position 16 is the navigation item this test expects to put a ListYoutubeCash into
		// Frame1. The wait is needed because the fragment is not there until its transaction has
		// run.
		main.onNavigationItemSelected(16, 0);
		Service.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.Frame1) instanceof ListYoutubeCash);
		list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.Frame1)).getListView();
	}

	View row(int i) {
		// getChildAt indexes visible children, so this relies on the list showing at least i + 1
		// rows from position 0.
		Service.rows(list, i + 1);
		return list.getChildAt(i);
	}

	String text(int i) {
		return ((TextView) row(i).findViewById(R.id.textView1)).getText().toString();
	}

	void held(int i) {
		// Matches a non-zero percentage with both sizes below one MB, such as "37% - 0.12/0.33MB".
		// The leading [1-9] rejects 0%, and "Starting" or "Complete" never match.
		Service.waitFor(() -> text(i).matches("[1-9]\\d*% - 0\\.\\d\\d/0\\.\\d\\dMB"));
	}

	/** Keeps a video offline as the menu's branch does, until it stops half way. */
	void download(String id, String title) {
		// Set before the download is added so that its first answer stalls. The row waited on is
		// the adapter's last, count - 1.
		hold = true;
		Setting.mAdapter.AddVedioCashing(id, title);
		held(Setting.mAdapter.getCount() - 1);
	}

	/** Taps this item in the last menu. */
	static void item(String name) {
		// Each child of the popup's content view is a TextView item. Every child whose text equals
		// name is clicked, since the loop does not stop at the first match.
		ViewGroup m = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int k = 0; k < m.getChildCount(); k++)
			if (((TextView) m.getChildAt(k)).getText().toString().equals(name))
				m.getChildAt(k).performClick();
	}

	static File cache(String title) {
		// The file name depends only on the title's hash, so downloadResumesAndReportsFailures
		// passes "codes".hashCode() to Cashingdown to reach cache("codes").
		return new File(Environment.getExternalStorageDirectory(), Setting.PathSaveDir + title.hashCode());
	}

	static byte[] stream(String url) throws Exception {
		// A URL that points at the relay is read through it, so callers clear hold first or this
		// read would stall past 120000 bytes.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static String feed(String path) {
		// Reads a feed path with two empty strings as DownloadPage's extra arguments; tests search
		// the returned text for a <title> or an <entry>.
		return utls.DownloadPage("https://gdata.youtube.com/feeds/api/" + path, "", "");
	}

	@Test
	public void rowMenuActions() {
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		Service.rows(grid, 1);
		String title = Service.texts(grid.getChildAt(0), R.id.title).get(0);
		// Each case holds a menu item, the toast it must show and the feed that must then list the
		// row's title. The last case has no toast, so the loop breaks after tapping it, and its
		// started activity is checked after the loop.
		String[][] cases = { { "Add to Faveroits", "Add To Favorite Success", "users/default/favorites" },
				{ "Add to WachLater", "Add To WachLater Success", "users/default/watch_later" },
				{ "Add to PlayList", "Add To PlayList Success", "playlists/PLsamWeekendRun1" }, { "Play in Floating", null, null } };
		for (String[] c : cases) {
			// The menu is reopened for every case because tapping an item is expected to close it.
			grid.getChildAt(0).findViewById(R.id.Img_clic).performClick();
			item(c[0]);
			if (c[1] == null)
				break;
			if (c[0].equals("Add to PlayList")) {
				// The title must be absent first, so that the later check proves a new addition
				// rather than an existing entry.
				assertFalse(feed(c[2]).contains("<title>" + title + "</title>"));
				Service.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
						&& "Choose PlayList".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
				List<CharSequence> lists = Arrays.asList(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
				assertEquals(Arrays.asList("Guitar favourites", "Weekend sport"), lists);
				// Picks the second list, whose feed is the one named in this case's third entry.
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			}
			// The toast is awaited before the feed is read, so the check runs only after the add
			// has been answered.
			Service.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(c[0], feed(c[2]).contains("<title>" + title + "</title>"));
		}
		// This consumes the intent started by Play in Floating; its ID extra must name a video
		// whose feed carries the same title.
		Intent popup = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(PlayerPopUp.class.getName(), popup.getComponent().getClassName());
		assertTrue(feed("videos/" + popup.getStringExtra("ID")).contains("<title>" + title + "</title>"));
	}

	@Test
	public void keepVideoOffline() throws Exception {
		GridView g = (GridView) main.findViewById(R.id.gridView);
		Service.rows(g, 2);
		String title = Service.texts(g.getChildAt(1), R.id.title).get(0);
		// Opening the second row starts PlayerManegarV, which is built from the intent that main
		// started.
		g.performItemClick(g.getChildAt(1), 1, 1);
		PlayerManegarV p = Robolectric.buildActivity(PlayerManegarV.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager v = (ViewPager) p.findViewById(R.id.pager);
		Service.idle();
		// instantiateItem followed by finishUpdate forces page 0's fragment to be created and
		// attached even though it has not been shown.
		Fragment f = (Fragment) v.getAdapter().instantiateItem(v, 0);
		v.getAdapter().finishUpdate(v);
		// The info grid has rows only after the page's loaders finish.
		Service.waitFor(() -> !f.getLoaderManager().hasRunningLoaders());
		GridView info = (GridView) f.getView().findViewById(R.id.gridView);
		Service.rows(info, 1);
		// hold is set before the menu tap so the download stalls, and the 100000-byte wait below
		// stays under the 120000-byte allowance.
		hold = true;
		info.getChildAt(0).findViewById(R.id.Img_clic).performClick();
		item("Add to CashOffline");
		p.onBackPressed();
		Service.waitFor(() -> cache(title).length() > 100000);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the download is stalled there must be exactly one notification, and the badge must
		// read "01".
		assertEquals(1, Shadows.shadowOf(nm).size());
		assertEquals("01", MainActivity.buble.getText().toString());
		VideoCash vd = Setting.mAdapter.database.getAllVedio().get(0);
		// The stored row must be in state Playing and must hold the second featured row's video
		// id.
		assertEquals("Playing fT3inL9SoPa", vd.getState() + " " + vd.getVideoId());
		// the rest downloads while its progress reports wait for the main thread, and Offline opens before they run
		hold = false;
		// hold is cleared first so this full fetch through the relay does not stall.
		byte[] full = stream(vd.getUrl());
		// A wall-clock loop capped at 10000 ms. If the file never fills, the byte comparison at
		// the end fails instead of hanging the test.
		for (long end = System.currentTimeMillis() + 10000; cache(title).length() < full.length && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		offline();
		// The list must already name the video before its state is awaited.
		assertEquals(title, ((TextView) row(0).findViewById(R.id.title)).getText().toString());
		Service.waitFor(() -> text(0).equals("Complete"));
		assertEquals("Complete", Setting.mAdapter.database.getAllVedio().get(0).getState());
		assertArrayEquals(full, Files.readAllBytes(cache(title).toPath()));
	}

	@Test
	public void offlineListPauseResumePlayDelete() throws Exception {
		offline();
		download(ID, TITLE);
		// The first click on a running row pauses it, and the stored state must change at once.
		row(0).findViewById(R.id.Img_clic).performClick();
		assertEquals("Paused", Setting.mAdapter.database.getAllVedio().get(0).getState());
		// hold is cleared only after pausing, so part is the stalled size; the second click then
		// resumes the download to completion.
		hold = false;
		long part = cache(TITLE).length();
		row(0).findViewById(R.id.Img_clic).performClick();
		Service.waitFor(() -> text(0).equals("Complete"));
		byte[] full = stream(Setting.mAdapter.getvedio(0).getUrl());
		// part must lie strictly between 0 and the full length, which shows a partial file existed
		// before the resume.
		assertTrue(part > 0 && part < full.length);
		assertArrayEquals(full, Files.readAllBytes(cache(TITLE).toPath()));

		// Clicking a completed row must start ACTION_VIEW with a file URI whose path is the cached
		// file.
		list.performItemClick(row(0), 0, 0);
		Intent play = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file", play.getData().getScheme());
		assertEquals(cache(TITLE).getPath(), play.getData().getPath());

		String other = "Acoustic guitar sunset session";
		// The second video stalls and is paused like the first, so the long-press delete hits a
		// row that is not running.
		download("aC3sUn5TqRe", other);
		row(1).findViewById(R.id.Img_clic).performClick();
		hold = false;
		assertTrue(cache(other).exists());
		// a finger held on the row asks to delete it, and lifting it plays nothing
		int y = row(1).getTop() + row(1).getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		Service.idle();
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		// The positive button confirms the delete, which removes the row and its file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Service.waitFor(() -> Setting.mAdapter.getCount() == 1);
		assertFalse(cache(other).exists());

		// Delete stays hidden until menu_delete is clicked; clicking row 0's Delete then removes
		// the row, its file and the stored rows with no confirmation click.
		assertEquals(View.GONE, row(0).findViewById(R.id.Delete).getVisibility());
		Shadows.shadowOf(main).clickMenuItem(R.id.menu_delete);
		row(0).findViewById(R.id.Delete).performClick();
		// Zero rows are asked for, so the wait succeeds on an empty list.
		Service.rows(list, 0);
		assertEquals(0, list.getChildCount());
		assertFalse(cache(TITLE).exists());
		assertTrue(Setting.mAdapter.database.getAllVedio().isEmpty());
	}

	/**
	 * Opens settings from the main menu, checks which activity the intent targets, and builds that
	 * activity through setup.
	 */
	UserSettingActivity settings() {
		Shadows.shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent i = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(UserSettingActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(UserSettingActivity.class, i).setup().get();
	}

	@Test
	public void clearOfflineAndHistory() throws Exception {
		offline();
		download(ID, TITLE);
		hold = false;
		Service.waitFor(() -> text(0).equals("Complete"));
		UserSettingActivity s = settings();
		PreferenceScreen screen = s.getPreferenceScreen();
		// Preference position 3, confirmed with the positive button, must empty the list, delete
		// the file and clear the stored rows.
		screen.onItemClick(null, null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Service.rows(list, 0);
		assertEquals(0, list.getChildCount());
		assertFalse(cache(TITLE).exists());
		assertTrue(Setting.mAdapter.database.getAllVedio().isEmpty());
		// clearing during a download stops it, and the list stays empty
		download(ID, TITLE);
		// helper is looked up by the row's id cast to int; the test keeps the task so it can watch
		// it end after the clear.
		Cashingdown task = (Cashingdown) Setting.mAdapter.helper.get((int) Setting.mAdapter.getvedio(0).getId());
		screen.onItemClick(null, null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// hold is cleared only after the clear, so the stalled task can get past its read and
		// reach FINISHED.
		hold = false;
		Service.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, Setting.mAdapter.getCount());
		assertFalse(cache(TITLE).exists());

		// An entry must exist before position 2 is clicked and none after its toast, which proves
		// the click emptied the history.
		assertTrue(feed("users/default/watch_history").contains("<entry>"));
		screen.onItemClick(null, null, 2, 0);
		Service.waitFor(() -> "History Deleted".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feed("users/default/watch_history").contains("<entry>"));
	}

	@Test
	public void preferencePagesOpen() {
		UserSettingActivity s = settings();
		// Positions 0 and 1 each must start ACTION_VIEW with the matching data string.
		String[] pages = { "https://social.example/pages/app-publisher", "market://details?id=com.Prinevik.player" };
		for (int k = 0; k < 2; k++) {
			s.getPreferenceScreen().onItemClick(null, null, k, 0);
			// getNextStartedActivity consumes each intent, so the second pass sees only the intent
			// from the second click.
			Intent i = Shadows.shadowOf(s).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(pages[k], i.getDataString());
		}
	}

	/** Records each call to a listener as its name followed by its arguments. */
	static <T> T recorder(Class<T> type, List<List<Object>> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			List<Object> call = new ArrayList<>(Arrays.asList(m.getName()));
			// A proxy gets null arguments for a method with none, hence the empty array. The
			// handler returns null, which suits listener methods that return void.
			call.addAll(Arrays.asList(a == null ? new Object[0] : a));
			calls.add(call);
			return null;
		}));
	}

	/**
	 * size counts every call since calls was last cleared. For example, last(calls, 6) waits for a
	 * second CashingVedio's three calls on top of the first's three.
	 */
	static List<Object> last(List<List<Object>> calls, int size) {
		Service.waitFor(() -> calls.size() >= size);
		return calls.get(calls.size() - 1);
	}

	@Test
	public void streamMapAndFormatChoice() throws Exception {
		List<List<Object>> calls = new ArrayList<>();
		CashingVedio.CashingListen l = recorder(CashingVedio.CashingListen.class, calls);
		CashingVedio cv = new CashingVedio(main, ID, null, null, null, new VideoCash(), l);
		// The expected URLs use youtube.server, which setUp points at the relay.
		String at = System.getProperty("youtube.server") + "/videoplayback?id=" + ID + "&itag=";
		// ExtractUrls must return the videoplayback URLs from the watch page in the order 22, 18,
		// 43, 36, 17, 5.
		assertEquals(Arrays.asList(at + 22, at + 18, at + 43, at + 36, at + 17, at + 5), cv.ExtractUrls(utls.DownloadPage("http://www.youtube.com/watch?v=" + ID)));
		cv.GenreteVedioUrls();
		// The third recorded call carries the list of items as argument 1, and argument 6 must be
		// 1.
		List<Object> post = last(calls, 3);
		assertEquals("OnPostExcetionLoop", post.get(0));
		List<String> types = new ArrayList<>();
		for (YoutubeItem y : (List<YoutubeItem>) post.get(1))
			types.add(y.Extention + " " + y.VedioSize);
		// Each item's Extention and VedioSize, in the order the listener received them.
		assertEquals(Arrays.asList("mp4 327680", "mp4 196608", "webm 163840", "3gp 98304", "3gp 49152", "flv 65536"), types);
		assertEquals(1, post.get(6));

		// An unknown video id must end in OnErrorExcetionLoop.
		new CashingVedio(main, "nosuchvideo", null, null, null, new VideoCash(), l).GenreteVedioUrls();
		assertEquals("OnErrorExcetionLoop", last(calls, 6).get(0));
		// a video offered only as webm gives up instead of asking again for ever
		String map = URLEncoder.encode("quality=medium&type=video/webm&url=http://x/videoplayback?itag=43\\", "UTF-8");
		// /watch answers with the stream map; every other path answers with the four bytes "webm".
		HttpServer s = Service.serve(ex -> Service.reply(ex, (ex.getRequestURI().getPath().equals("/watch") ? "\"url_encoded_fmt_stream_map\": \"" + map + "&" : "webm").getBytes()));
		// This points straight at the new server and bypasses the relay; setUp resets the property
		// for the next test.
		System.setProperty("youtube.server", "http://127.0.0.1:" + s.getAddress().getPort());
		new CashingVedio(main, ID, null, null, null, new VideoCash(), l).GenreteVedioUrls();
		assertEquals("OnErrorExcetionLoop", last(calls, 9).get(0));
		s.stop(0);

		Class<?> task = Class.forName(CashingVedio.class.getName() + "$GenrateUrls");
		// GenrateUrls is an inner class, so its constructor takes the enclosing CashingVedio first
		// and then the Activity.
		Constructor<?> make = task.getDeclaredConstructor(CashingVedio.class, Activity.class);
		Method valid = task.getDeclaredMethod("getValidUrl", List.class);
		make.setAccessible(true);
		valid.setAccessible(true);
		Object t = make.newInstance(cv, main);
		// Each item sets only Extention. getValidUrl must return 1, 2 and -1 for these lists,
		// giving -1 for a list of only webm and flv.
		String[][] lists = { { "3gp", "mp4", "3gp" }, { "3gp", "webm", "3gp", "flv" }, { "webm", "flv" } };
		int[] chosen = { 1, 2, -1 };
		for (int k = 0; k < lists.length; k++) {
			List<YoutubeItem> items = new ArrayList<>();
			for (String e : lists[k]) {
				items.add(new YoutubeItem());
				items.get(items.size() - 1).Extention = e;
			}
			assertEquals(chosen[k], valid.invoke(t, items));
		}
	}

	@Test
	public void downloadResumesAndReportsFailures() throws Exception {
		String url = System.getProperty("youtube.server") + "/videoplayback?id=" + ID + "&itag=36";
		// hold is false here, so the full reference copy is fetched through the relay without
		// stalling.
		byte[] full = stream(url);
		File file = cache("codes");
		// The file starts with the first 1000 bytes, and Cashingdown is named "codes".hashCode()
		// so it writes to the same file.
		Files.write(file.toPath(), Arrays.copyOf(full, 1000));
		List<List<Object>> calls = new ArrayList<>();
		Cashingdown.CashingdownListen l = recorder(Cashingdown.CashingdownListen.class, calls);
		VideoCash vd = new VideoCash();
		new Cashingdown(url, "" + "codes".hashCode(), vd, l).Start();
		assertEquals("OnFineshDownload", last(calls, 3).get(0));
		// The second call must be OnUpdateProgress with the name, the full length as a long, 0L
		// and vd.
		assertEquals(Arrays.asList("OnUpdateProgress", "" + "codes".hashCode(), (long) full.length, 0L, vd), calls.get(1));
		assertArrayEquals(full, Files.readAllBytes(file.toPath()));
		// a server that ignores the range sends the whole file, which replaces the part on disk
		Files.write(file.toPath(), Arrays.copyOf(full, 1000));
		// This server ignores any range and always sends every byte. The file must end equal to
		// full rather than 1000 bytes longer.
		HttpServer whole = Service.serve(ex -> Service.reply(ex, full));
		calls.clear();
		new Cashingdown("http://127.0.0.1:" + whole.getAddress().getPort() + "/videoplayback", "" + "codes".hashCode(), vd, l).Start();
		assertEquals("OnFineshDownload", last(calls, 3).get(0));
		assertArrayEquals(full, Files.readAllBytes(file.toPath()));
		whole.stop(0);

		// Opening and then closing the socket leaves a loopback port with no listener, so
		// connecting to it fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// Each failing URL must give OnError with its own last argument and the "Check Connection
		// !" toast. The full file from before must keep its length throughout.
		String[][] cases = { { url, "refresh" }, { "http://127.0.0.1:" + closed.getLocalPort() + "/videoplayback", "Con" }, { "nourl", "er" } };
		for (String[] c : cases) {
			calls.clear();
			new Cashingdown(c[0], "" + "codes".hashCode(), vd, l).Start();
			assertEquals(Arrays.asList("OnError", "" + "codes".hashCode(), vd, c[1]), last(calls, 2));
			assertEquals("Check Connection !", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(full.length, file.length());
		// a download cancelled while it reads reports its stop once, with every byte on disk
		calls.clear();
		// hold stalls the larger itag 22 stream. The wait stops at 102400 bytes, below the
		// allowance, and hold is cleared after cancel so the blocked read returns and the task can
		// finish.
		hold = true;
		String large = url.replace("itag=36", "itag=22");
		Cashingdown held = new Cashingdown(large, "" + "held".hashCode(), vd, l);
		held.Start();
		Service.waitFor(() -> cache("held").length() > 102400);
		held.cancel(true);
		hold = false;
		Service.waitFor(() -> held.getStatus() == AsyncTask.Status.FINISHED);
		List<List<Object>> stops = new ArrayList<>();
		for (List<Object> c : calls)
			if (c.get(0).equals("OnCancelledDownload"))
				stops.add(c);
		// Exactly one OnCancelledDownload is allowed, carrying the URL, the name, the file's
		// length at that moment and vd.
		assertEquals(Arrays.asList(Arrays.asList("OnCancelledDownload", large, "" + "held".hashCode(), cache("held").length(), vd)), stops);
		// the download that starts from zero reports its end, or that it stopped
		calls.clear();
		// Cashingdownresum has its own listener type. It gets a path built from PathSaveDir rather
		// than a hashed name.
		Cashingdownresum.CashingdownListen r = recorder(Cashingdownresum.CashingdownListen.class, calls);
		new Cashingdownresum(url, Setting.PathSaveDir + "resum", null, vd, null, null, r).Start();
		assertEquals("OnFineshDownload", last(calls, 3).get(0));
		// The closed port makes this download fail, and it must report OnCancelledDownload as the
		// fifth call.
		new Cashingdownresum("http://127.0.0.1:" + closed.getLocalPort() + "/x", Setting.PathSaveDir + "resum", null, vd, null, null, r).Start();
		assertEquals("OnCancelledDownload", last(calls, 5).get(0));
	}

	@Test
	public void cachedRowsAndTheirStates() {
		CashingDataSource db = Setting.mAdapter.database;
		// The second field of each row is total;done in bytes. For "3145728;1572864",
		// 1572864/3145728 is 50%, 1572864/1048576 is 1.50 and 3145728/1048576 is 3.00, which gives
		// "50% - 1.50/3.00MB".
		String[][] rows = { { "Start", "0;0" }, { "Playing", "3145728;1572864" }, { "Paused", "3145728;1572864" }, { "Complete", "3145728;3145728" } };
		for (String[] r : rows)
			db.createVideoCash("v " + r[0], "p" + r[0], "u" + r[0], r[0], ID, r[1]);
		// The three rows that are not Complete count as incomplete.
		assertEquals(3, db.getCountIncomplete());
		AdabterCashing a = new AdabterCashing(main);
		String[] texts = { "Starting", "50% - 1.50/3.00MB", "50% - 1.50/3.00MB", "Complete" };
		int[] icons = { 0, R.drawable.playcash, R.drawable.playcash, 0 };
		for (int k = 0; k < rows.length; k++) {
			View v = a.getView(k, null, null);
			assertEquals("v " + rows[k][0], ((TextView) v.findViewById(R.id.title)).getText().toString());
			assertEquals(texts[k], ((TextView) v.findViewById(R.id.textView1)).getText().toString());
			View clic = v.findViewById(R.id.Img_clic);
			// The Start row's Img_clic visibility is not checked.
			if (k > 0)
				assertEquals(icons[k] == 0 ? View.GONE : View.VISIBLE, clic.getVisibility());
			if (icons[k] != 0)
				assertEquals(icons[k], Shadows.shadowOf(clic.getBackground()).getCreatedFromResId());
		}
		// Building the views must leave the stored state of the Playing row unchanged.
		assertEquals("Playing", db.getAllVedio().get(1).getState());
		assertEquals(View.GONE, a.getView(3, null, null).findViewById(R.id.progressBar1).getVisibility());

		// Marking row 1 complete and deleting row 0 leaves only the Paused row incomplete. The
		// remaining rows must keep every field and their insertion order.
		VideoCash c = db.getAllVedio().get(1);
		c.setState("Complete");
		c.setData("3145728;3145728");
		db.UpdateVedio(c);
		db.deleteVedio(db.getAllVedio().get(0));
		assertEquals(1, db.getCountIncomplete());
		List<String> left = new ArrayList<>();
		for (VideoCash r : db.getAllVedio())
			left.add(r.getName() + "|" + r.getPath() + "|" + r.getUrl() + "|" + r.getState() + "|" + r.getVideoId() + "|" + r.getData());
		assertEquals(Arrays.asList("v Playing|pPlaying|uPlaying|Complete|" + ID + "|3145728;3145728", "v Paused|pPaused|uPaused|Paused|" + ID + "|3145728;1572864",
				"v Complete|pComplete|uComplete|Complete|" + ID + "|3145728;3145728"), left);
		db.deleteAllVedio();
		assertEquals(0, db.getCountIncomplete() + db.getAllVedio().size());
	}
}
