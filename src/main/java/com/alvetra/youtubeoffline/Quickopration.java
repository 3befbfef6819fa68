/*
 * Runs one account action on a video in the background, adding it to favorites, to watch later or
 * to a playlist, chosen by the type string. The constructor stores its arguments and starts itself
 * at once, or for type "PlayList" hands data[0] to a Quicksmall task instead. onPreExecute can
 * show a spinner on Setting.actvmain, doInBackground calls the matching utls method, and
 * onPostExecute dismisses the spinner and toasts the outcome. GetSearchPlayList separately
 * downloads a playlist feed and parses it into maps with regular expressions.
 */
package com.alvetra.youtubeoffline;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Quickopration extends AsyncTask<String, Void, Boolean> {
	private boolean showprogress;

	private ProgressDialog progressBar;

	private String[] data;
	private String typ;

	private ArrayList<HashMap<String, String>> col;

	Quickopration hand;

	/**
	 * Construction starts the task, so it must be built on the UI thread and not executed again,
	 * since an AsyncTask runs once.
	 */
	Quickopration(boolean showprogress, String type, String... data) {
		this.showprogress = showprogress;
		this.typ = type;
		this.data = data;
		hand = this;
		// Types are compared by reference with ==, so a match needs the same string instance, such
		// as the literal "PlayList".
		if (type == "PlayList") {
			new Quicksmall().execute(data[0]);
		} else {
			execute(data);
		}

	}

	private static final String USERINFO_SCOPE = "oauth2:https://gdata.youtube.com";
	private static final String G_PLUS_SCOPE = "https://www.googleapis.com/auth/youtubepartner";
	private static final String SCOPES = "oauth2:https://gdata.youtube.com";

	@Override
	protected Boolean doInBackground(String... params) {

		// params[0] is the video id. "PlayListV" also needs the playlist id in params[1].
		String videoId = params[0];
		// Stays false for any type other than the three handled, which onPostExecute reports as
		// not complete.
		boolean success = false;

		if (typ == "Fav") {
			success = utls.AddVideotofavorites("", "", videoId);
		} else if (typ == "Watch") {
			success = utls.AddVideotoWatchLater("", "", videoId);

		} else if (typ == "PlayListV") {
			success = utls.AddVideotoPlayList("", "", params[1], videoId);

		}

		return success;
	}

	ArrayList<HashMap<String, String>> GetSearchPlayList(String url,
			boolean Auth, String user, String pass) {
		col = new ArrayList<HashMap<String, String>>();

		String htm;
		if (Auth)
			htm = utls.DownloadPage(url, user, pass);
		else
			htm = utls.DownloadPage(url);
		Log.d("Load", htm);

		// Each field gets its own matcher over the whole page, and the loop advances them
		// together, pairing the nth match of each into the nth entry.
		Pattern htmtag = Pattern.compile("<yt:playlistId>(.+?)<");
		Matcher playlistId = htmtag.matcher(htm);

		htmtag = Pattern.compile("<entry(.+?)<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);

		htmtag = Pattern
				.compile("<openSearch:totalResults>(.+?)<");
		Matcher totalResults = htmtag.matcher(htm);
		// totalResults is read once and copied into every entry; if find() fails, group(1) throws
		// IllegalStateException.
		totalResults.find();
		String total = totalResults.group(1).toString();

		// Matches both a summary with text and an empty <summary/>; the replaces below remove
		// every '/' and '>' from group 1, so "/>" becomes an empty string and any '/' inside the
		// text is dropped too.
		htmtag = Pattern.compile("<summary(>(.+?)<|/>)");
		Matcher summary = htmtag.matcher(htm);

		htmtag = Pattern.compile("<yt:countHint>(.+?)<");
		Matcher countHint = htmtag.matcher(htm);

		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);

		htmtag = Pattern
				.compile("<entry(.+?)<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);

		htmtag = Pattern.compile("<entry(.+?)<media:thumbnail url='(.+?)'");
		Matcher thumbnailMatcher = htmtag.matcher(htm);

		col.clear();
		HashMap<String, String> map;
		// The loop stops when any matcher runs out, so the entry count is the smallest match count
		// among the seven patterns.
		while (summary.find() && title.find() && author.find() && thumbnailMatcher.find()
				&& userId.find() && playlistId.find() && countHint.find()) {
			map = new HashMap<String, String>();

			map.put("title", title.group(2).toString());
			map.put("author", author.group(2).toString());
			map.put("totalResults", total);
			map.put("img", thumbnailMatcher.group(2).toString());
			String summaryText = summary.group(1).toString();
			summaryText = summaryText.replace("/", "");
			summaryText = summaryText.replace(">", "");
			map.put("summary", summaryText);
			map.put("playlistId", playlistId.group(1).toString());
			map.put("username", userId.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
			// The video id is the path segment after /vi/ in the thumbnail URL; a thumbnail
			// without that form makes find fail and group throw.
			htmtag = Pattern.compile("http://i.ytimg.com/vi/(.+?)/");
			Matcher IdVedio = htmtag.matcher(thumbnailMatcher.group(2).toString());
			IdVedio.find();
			map.put("IdVedio", IdVedio.group(1).toString());

			col.add(map);

		}

		return col;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// progressBar exists only when showprogress was true, so the same flag guards dismiss.
		if (showprogress)
			progressBar.dismiss();

		if (success) {
			if (typ == "Fav") {

				Toast.makeText(Setting.actvmain, "Add To Favorite Success",
						Toast.LENGTH_SHORT).show();
			} else if (typ == "Fav") {

				Toast.makeText(Setting.actvmain, "Add To Favorite Success",
						Toast.LENGTH_SHORT).show();
			} else if (typ == "PlayListV") {

				Toast.makeText(Setting.actvmain, "Add To PlayList Success",
						Toast.LENGTH_SHORT).show();
			} else if (typ == "Watch") {

				Toast.makeText(Setting.actvmain, "Add To WachLater Success",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			Toast.makeText(Setting.actvmain, "Action Not Complete",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		if (showprogress) {
			progressBar = new ProgressDialog(Setting.actvmain);
			progressBar.setCancelable(true);
			progressBar.setMessage("Please Waiting....");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

}
