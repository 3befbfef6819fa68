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

/**
 * Resolves a video id into downloadable stream URLs on a background task and reports through
 * CashingListen.
 */
public class CashingVedio {

	Activity activ;
	CharSequence chr;
	private AdabterCashing adbter;
	private ArrayList<HashMap<String, Object>> data;

	public List<YoutubeItem> yo = new ArrayList<YoutubeItem>();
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
	 * Returns the text between Start and End. It is empty when Start is absent and runs to the end
	 * when End is absent. Example: ("a=1&b", "a=", "&") gives "1".
	 */
	public String GetBwtTex(String html, String Start, String End) {
		long sta = html.indexOf(Start);
		String tex;
		if (sta == -1) {
			tex = "";
		} else {
			sta += Start.length();
			long en = html.indexOf(End, (int) sta);
			if (en == -1) {
				tex = html.substring((int) sta);
			} else {
				tex = html.substring((int) sta, (int) en);
			}
		}
		return tex;
	}

	public String GetImageLocation(String url) {
		String tit;

		tit = String.format("http://i3.ytimg.com/vi/%s/default.jpg", GetId(url));

		return tit;
	}

	/**
	 * Everything after "?v=". Without it, indexOf gives -1, so the substring starts at index 2.
	 */
	public String GetId(String url) {
		return url.substring(url.indexOf("?v=") + 3);

	}

	public static long GetTime(String htm) {
		Log.d("Time", "Start");
		Pattern htmtag = null;
		try {
			// Capture ends at a literal backslash, because the regex escape \\ matches one
			// backslash.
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

	public List<String> ExtractUrls(String htm) {
		Pattern htmtag = Pattern.compile("url_encoded_fmt_stream_map\": \"(.+?)&");
		List<String> li = new ArrayList<String>();

		try {

			Matcher mat = htmtag.matcher(htm);
			mat.find();

			String src = mat.group(1).toString();

			src = URLDecoder.decode(src);

			// first is the text up to and including the first "=". Splitting on it and adding it
			// back makes each chunk start with that key again. split treats first as a regular
			// expression.
			String first = src.substring(0, src.indexOf("=") + 1);
			String[] last = src.split(first);

			li = new ArrayList<String>();

			for (int i = 0; i < last.length; i++) {
				last[i] = first + last[i];
			}

			for (int h = 0; h < last.length; h++) {

				String ma = last[h];
				if (ma.contains("url=")) {
					String sig;
					sig = GetBwtTex(ma, "sig=", "\\");
					String ur = GetBwtTex(ma, "url=", "," + first).replaceAll("[,]+$", "");
					ur = GetBwtTex(ur, "", "\\");

					if (sig.length() > 0) {
						// A non-empty sig is appended as a signature parameter.
						ur += "&signature=" + sig;
					}
					String st = ur;

					Log.d("Urls", st.toString());
					li.add(st);

				}
			}

			return li;

		} catch (Exception ems) {
			ems.printStackTrace();
		}
		return li;
	}

	public String FormatTitle(String st) {

		String tit;
		tit = st.replace("\\", "").replace("&#39;", "'").replace("&quot;", "'").replace("&lt;", "(").replace("&gt;", ")").replace("+", " ").replace(":", "-");

		return tit;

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
		for (int k = 0; k < 3 && !task.isCancelled(); k++) {
			

			res = GenrateItems(Url);
			if (res != null)
				break;
		}

		chr = "Waiting to Show ...";

		return res;
	}

	public List<YoutubeItem> GenrateItems(String Url) {
		yo = new ArrayList<YoutubeItem>();
		boolean mp4 = false;

		String htm = utl.DownloadPage(Url);

		Log.d("urls", "Load Page Url :" + Url);

		String VedioTitle1 = GetTitle(htm);

		String VedioImage1 = GetImageLocation(Url);

		Log.d("urls", "Load Page Url :OK ");

		chr = "Load Information ....";

		List<String> li = ExtractUrls(htm);

		for (int h = 0; h < li.size(); h++) {
			YoutubeItem y = new YoutubeItem();
			String m = li.get(h);
			y.VedioImage = VedioImage1;
			y.VedioTitle = VedioTitle1;
			y.DownloadUrl = m;

			Log.d("Loaded", "Load Loop Timr");
			y.VedioSize = utl.getsize(y.DownloadUrl);

			if (y.VedioSize != 0) {
				Log.d("Size", "Load Loop Size");
				if (y.getQuality()) {
					if (y.Extention == "mp4" || y.Extention == "3gp") {
						mp4 = true;
					}
					yo.add(y);
				}
			}
		}

		// Returns null unless at least one sized, quality-accepted item was found and one of them
		// was mp4 or 3gp.
		if (yo.size() > 0 && mp4) {
			chr = "Load (Size,Quality)";
			return yo;
		} else {
			return null;

		}
	}

	CashingVedio(Activity activ, String Vedio_ID, View listitem, ProgressBar prog, TextView artist, VideoCash vd, CashingListen lis) {
		Vedio_Id = Vedio_ID;

		active = activ;

		this.listitem = listitem;
		this.vd = vd;
		listen = lis;
		this.artist = artist;
		this.prog = prog;

		yo = new ArrayList<YoutubeItem>();

		utl = new utls();
	}

	public void GenreteVedioUrls() {
		GenrateUrls d = new GenrateUrls(active);
		// The listener is told after execute, so the task may already be running when
		// OnStartExcetionLoop fires.
		d.execute("http://www.youtube.com/watch?v=" + Vedio_Id);

		listen.OnStartExcetionLoop(d);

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

		protected List<YoutubeItem> doInBackground(String... url) {
			Log.d("Name", "Download...." + url[0]);

			List<YoutubeItem> con;

			try {
				con = GenrateItemsLoop(url[0], this);
			} catch (Exception ex) {
				
				// Failure is turned into a null result, and its text is kept for
				// OnErrorExcetionLoop.
				Log.d("Error", ex.toString());
				err = ex.toString();
				con = null;
			}

			return con;
		}

		protected void onPostExecute(List<YoutubeItem> result) {

			if (result != null) {
				listen.OnPostExcetionLoop(result, listitem, prog, artist, vd, getValidUrl(result));
			} else {
				listen.OnErrorExcetionLoop(this, vd, err);
			}
		}

		/**
		 * Prefers the last mp4 index, then the last 3gp index, otherwise -1. Example: [3gp, mp4,
		 * 3gp] gives 1, and [3gp, webm] gives 0.
		 */
		int getValidUrl(List<YoutubeItem> gr) {
			int def = -1;
			int def2 = -1;

			for (int i = 0; i < gr.size(); i++) {
				if (gr.get(i).Extention == "mp4") {
					def = i;
				}
				if (gr.get(i).Extention == "3gp") {
					def2 = i;
				}
			}

			if (def > -1)
				return def;
			return def2;
		}

		protected void onPreExecute() {
			Log.d("Names", "Started");

		}

		@Override
		protected void onProgressUpdate(Long... arg0) {

		}

		public void doProgress(Long value) {
			publishProgress(value);
		}

	}
}
