/*
 * Test helper that starts a fresh VideoService on a port the system picks and sets the
 * youtube.server system property to its address, and that can also run a bare HttpServer for tests
 * that need their own replies. Waiting drains the Robolectric main looper in a polling loop, so
 * results posted back to the main thread get delivered while the test checks a condition.
 */
package com.alvetra.youtubeoffline;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import videoservice.VideoService;

/**
 * Test helper: runs the service stand-in on a free port with youtube.server pointing at it, and
 * waits for the app's background work while the main looper runs.
 */
class Service {
	static VideoService server;

	/** A fresh stand-in for each test, so the account's state starts from the catalogue. */
	static void start() {
		if (server != null)
			server.stop();
		restart();
	}

	/** A new stand-in after the old one was stopped, to show a failed load recovering. */
	static void restart() {
		// Port 0 lets the system choose a free port, and the property is set before startMain
		// builds any activity that reads it.
		server = VideoService.start(0);
		System.setProperty("youtube.server", server.address());
	}

	/** A server on this machine answering every request through h. */
	static HttpServer serve(HttpHandler h) throws IOException {
		// Bound to loopback only; port 0 picks a free port, and a backlog of 0 takes the system
		// default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", h);
		s.start();
		return s;
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		// The body length becomes a fixed Content-Length; an empty body gives 0, which HttpServer
		// takes as a chunked reply, and close ends that reply.
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static MainActivity startMain() {
		start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for at most 10 seconds. */
	static void waitFor(BooleanSupplier condition) {
		// Deadline of 10000 ms from now; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check delivers anything posted since the last pass.
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// Pause for 20 ms, so background threads can progress between passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts of every TextView with this id under the view, in order. */
	static List<String> texts(View root, int id) {
		List<String> found = new ArrayList<String>();
		collect(root, id, found);
		return found;
	}

	private static void collect(View v, int id, List<String> found) {
		// Parent before children, so the list follows the order of the view tree.
		if (v.getId() == id && v instanceof TextView)
			found.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, found);
	}

	/** Waits until the adapter view holds at least n rows and lays them out. */
	static void rows(AdapterView<?> list, int n) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		// Both sizes are EXACTLY, so the view takes 480 by 4000 pixels whatever its layout params
		// say.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}
}
