/*
 * Resolves a video id into downloadable stream entries on a background AsyncTask. The task
 * downloads the watch page, takes the title and thumbnail, and splits the
 * url_encoded_fmt_stream_map field into stream URLs, adding a signature when one is present. Each
 * URL is probed for its size, and entries that pass the quality check are kept. The whole attempt
 * runs up to three times until an mp4 or 3gp stream is found. The CashingListen callback receives
 * the result, the views and VideoCash given to the constructor, and the index of the preferred
 * stream; status holds a text for the current stage.
 */
package com.alvetra.youtubeoffline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashingVedio {

	Activity activ;
	CharSequence status;
	private AdabterCashing adbter;
	private ArrayList<HashMap<String, Object>> data;

	public List<YoutubeItem> streams = new ArrayList<YoutubeItem>();
	utls utl = new utls();
	private View listitem;
	private ProgressBar prog;
	private TextView artist;
	private VideoCash vd;
	CashingListen listen;
	String Vedio_Id;
	Activity active;
	public ProgressDialog dialog;

	/**
	 * Returns the text after the first Start up to the next End. It is empty when Start is absent
	 * and runs to the end when End is absent. For example, ("a=1&b=2", "a=", "&") gives "1". An
	 * empty Start matches at 0, so the result is the prefix before End.
	 */
	public String GetBwtTex(String html, String Start, String End) {
		int sta = html.indexOf(Start);
		String tex;
		if (sta == -1) {
			tex = "";
		} else {
			sta += Start.length();
			int en = html.indexOf(End, sta);
			if (en == -1) {
				tex = html.substring(sta);
			} else {
				tex = html.substring(sta, en);
			}
		}
		return tex;
	}

	public String GetImageLocation(String url) {
		return String.format("http://i3.ytimg.com/vi/%s/default.jpg", GetId(url));

	}

	public String GetId(String url) {
		// With no "?v=" present, indexOf gives -1, so the substring starts at index 2.
		return url.substring(url.indexOf("?v=") + 3);

	}

	public static long GetTime(String htm) {
		Log.d("Time", "Start");
		Pattern htmtag = null;
		try {
			// The lazy group captures the shortest text between "length_seconds=" and the next
			// backslash, which is then parsed as a long.
			htmtag = Pattern.compile("length_seconds=(.+?)\\\\");
		} catch (Exception e) {
			Log.d("Time", e.getMessage().toString());
		}
		Matcher mat = htmtag.matcher(htm);
		mat.find();

		String src = mat.group(1).toString();

		long dt = Long.valueOf(src);
		Log.d("Time", dt + "");
		return dt;
	}

	/**
	 * Takes the encoded map up to the first '&' and URL-decodes it. The first key, including its
	 * '=', is then used to split the map into per-stream chunks, and that key is put back on each
	 * chunk. Any exception returns the URLs collected before it happened.
	 */
	public List<String> ExtractUrls(String htm) {
		Pattern htmtag = Pattern.compile("url_encoded_fmt_stream_map\": \"(.+?)&");
		List<String> li = new ArrayList<String>();

		try {

			Matcher mat = htmtag.matcher(htm);
			mat.find();

			String src = mat.group(1).toString();

			src = URLDecoder.decode(src);

			String first = src.substring(0, src.indexOf("=") + 1);
			// For example, "k=1,url=A,k=2,url=B" splits on "k=" into "", "1,url=A," and "2,url=B",
			// which are then prefixed to "k=", "k=1,url=A," and "k=2,url=B". Only chunks
			// containing "url=" produce a URL.
			String[] chunks = src.split(first);

			for (int i = 0; i < chunks.length; i++) {
				chunks[i] = first + chunks[i];
			}

			for (int h = 0; h < chunks.length; h++) {

				String ma = chunks[h];
				if (ma.contains("url=")) {
					String sig;
					sig = GetBwtTex(ma, "sig=", "\\");
					// For "k=1,url=A," no ",k=" follows, so the result is "A,", and the trailing
					// commas are stripped to leave "A". The next line then cuts at the first
					// backslash.
					String streamUrl = GetBwtTex(ma, "url=", "," + first).replaceAll("[,]+$", "");
					streamUrl = GetBwtTex(streamUrl, "", "\\");

					if (sig.length() > 0) {
						streamUrl += "&signature=" + sig;
					}

					Log.d("Urls", streamUrl);
					li.add(streamUrl);

				}
			}

			return li;

		} catch (Exception ems) {
			ems.printStackTrace();
		}
		return li;
	}

	public String FormatTitle(String st) {

		// For example, "A+b: c&#39;d" becomes "A b- c'd".
		return st.replace("\\", "").replace("&#39;", "'").replace("&quot;", "'").replace("&lt;", "(").replace("&gt;", ")").replace("+", " ").replace(":", "-");

	}

	public String GetTitle(String htm) {
		Log.d("Title", "Start");

		String tit;
		tit = GetBwtTex(htm, "\"title\" content=\"", "\"");

		Log.d("Title", " Title :" + tit);

		return FormatTitle(tit);

	}

	/**
	 * Repeats the full download and parse until GenrateItems returns a list, at most three times
	 * and only while the task is not cancelled; null when none gave one.
	 */
	public List<YoutubeItem> GenrateItemsLoop(String Url, GenrateUrls task) {
		List<YoutubeItem> res = null;

		listen.OnStartGenrateLoop();
		// Cancellation is checked only before each attempt, so an attempt already running
		// finishes.
		for (int k = 0; k < 3 && !task.isCancelled(); k++) {
			

			res = GenrateItems(Url);
			if (res != null)
				break;
		}

		// Set whether or not an attempt produced a list.
		status = "Waiting to Show ...";

		return res;
	}

	public List<YoutubeItem> GenrateItems(String Url) {
		// Reset so that each retry starts with an empty list.
		streams = new ArrayList<YoutubeItem>();
		boolean mp4 = false;

		String htm = utl.DownloadPage(Url);

		Log.d("urls", "Load Page Url :" + Url);

		String vedioTitle = GetTitle(htm);

		String vedioImage = GetImageLocation(Url);

		Log.d("urls", "Load Page Url :OK ");

		status = "Load Information ....";

		List<String> li = ExtractUrls(htm);

		for (int h = 0; h < li.size(); h++) {
			YoutubeItem y = new YoutubeItem();
			String m = li.get(h);
			y.VedioImage = vedioImage;
			y.VedioTitle = vedioTitle;
			y.DownloadUrl = m;

			Log.d("Loaded", "Load Loop Timr");
			y.VedioSize = utl.getsize(y.DownloadUrl);

			// Streams whose size comes back as 0 are skipped. The list is returned only if at
			// least one kept stream is mp4 or 3gp; otherwise null makes GenrateItemsLoop try
			// again.
			if (y.VedioSize != 0) {
				Log.d("Size", "Load Loop Size");
				if (y.getQuality()) {
					if (y.Extention == "mp4" || y.Extention == "3gp") {
						mp4 = true;
					}
					streams.add(y);
				}
			}
		}

		if (streams.size() > 0 && mp4) {
			status = "Load (Size,Quality)";
			return streams;
		} else {
			return null;

		}
	}

	/**
	 * The view, progress bar, text view and VideoCash are passed back unchanged in
	 * OnPostExcetionLoop.
	 */
	CashingVedio(Activity activ, String Vedio_ID, View listitem, ProgressBar prog, TextView artist, VideoCash vd, CashingListen listener) {
		Vedio_Id = Vedio_ID;

		active = activ;

		this.listitem = listitem;
		this.vd = vd;
		listen = listener;
		this.artist = artist;
		this.prog = prog;

		streams = new ArrayList<YoutubeItem>();

		utl = new utls();
	}

	/**
	 * The listener receives the started task, so it can cancel it, which the retry loop checks.
	 */
	public void GenreteVedioUrls() {
		GenrateUrls task = new GenrateUrls(active);
		task.execute("http://www.youtube.com/watch?v=" + Vedio_Id);

		listen.OnStartExcetionLoop(task);

	}

	public interface CashingListen {

		public void OnPostExcetionLoop(List<YoutubeItem> model, View li, ProgressBar prog, TextView artist, VideoCash vd, int inx);

		public void OnErrorExcetionLoop(AsyncTask cv, VideoCash vd, String ex);

		public void OnStartExcetionLoop(AsyncTask cv);

		public void OnSucssesGenrate(List<YoutubeItem> result);

		public void OnFineshGenrate(List<YoutubeItem> result);

		public void OnStartGenrateLoop();
	}

	private class GenrateUrls extends AsyncTask<String, Long, List<YoutubeItem>> {

		Activity act = null;
		private String err;

		GenrateUrls(Activity act) {
			this.act = act;
		}

		/**
		 * An exception leaves its text in err for OnErrorExcetionLoop. When all attempts return
		 * null without one, err stays null.
		 */
		protected List<YoutubeItem> doInBackground(String... url) {
			Log.d("Name", "Download...." + url[0]);

			List<YoutubeItem> found;

			try {
				found = GenrateItemsLoop(url[0], this);
			} catch (Exception ex) {
				
				Log.d("Error", ex.toString());
				err = ex.toString();
				found = null;
			}

			return found;
		}

		/**
		 * Runs on the UI thread, so the listener can update the views it receives.
		 */
		protected void onPostExecute(List<YoutubeItem> result) {

			if (result != null) {
				listen.OnPostExcetionLoop(result, listitem, prog, artist, vd, getValidUrl(result));
			} else {
				listen.OnErrorExcetionLoop(this, vd, err);
			}
		}

		/**
		 * Returns the last mp4 index, or else the last 3gp index, or else -1. For example,
		 * extensions [3gp, mp4, webm, mp4] give 3. GenrateItems applies the same test before
		 * returning a list, so the index passed on is not -1.
		 */
		int getValidUrl(List<YoutubeItem> items) {
			int lastMp4 = -1;
			int last3gp = -1;

			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).Extention == "mp4") {
					lastMp4 = i;
				}
				if (items.get(i).Extention == "3gp") {
					last3gp = i;
				}
			}

			if (lastMp4 > -1)
				return lastMp4;
			return last3gp;
		}

		protected void onPreExecute() {
			Log.d("Names", "Started");

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		/**
		 * publishProgress hands the value to onProgressUpdate on the UI thread, which does nothing
		 * with it here.
		 */
		public void doProgress(Long value) {
			publishProgress(value);
		}

	}
}
