/*
 * Loads the signed-in user's playlist feed on a background thread and turns it into one map of
 * strings per playlist. onPreExecute shows a spinner on Setting.actvmain. doInBackground keeps the
 * video id and calls GetSearchPlayList. onPostExecute dismisses the spinner and lists the titles.
 * The rows stay in col, and the chooser's click handler reads them again, so Setting.actvmain must
 * be set before execute is called.
 */
package com.alvetra.youtubeoffline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the signed-in user's playlists and shows their titles in a chooser. Picking one starts
 * Quickopration for that playlist, with videoId passed along.
 */
public class Quicksmall extends AsyncTask<String, Void , ArrayList<HashMap<String, String>>>{
	private boolean showprogress;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private ProgressDialog progressBar;
	/**
	 * Taken from the first execute argument and handed unchanged to Quickopration when a title is
	 * picked.
	 */
	private String videoId;

	/**
	 * Holds the rows built by the last GetSearchPlayList call; the chooser indexes into it by the
	 * clicked position.
	 */
	private ArrayList<HashMap<String, String>> col;
	/**
	 * Downloads the feed as text and scans it with one regex matcher per field, putting the nth
	 * match of each matcher into the nth map, so fields line up only when every entry carries
	 * every tag in the same order.
	 */
	ArrayList<HashMap<String, String>> GetSearchPlayList(String url,boolean Auth,String user,String pass)
	{
		col=new ArrayList<HashMap<String, String>>();
		String htm;
		// When Auth is true the credentials go to the download; otherwise the plain overload is
		// used.
		if(Auth){
			htm=utls.DownloadPage(url,user,pass);}
		else 
		{
			htm=utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<yt:playlistId>(.+?)<");

		Matcher playlistId = htmtag.matcher(htm);
		Matcher title = Pattern.compile("<entry(.+?)<title>(.+?)<").matcher(htm);
		Matcher totalResults = Pattern.compile("<openSearch:totalResults>(.+?)<").matcher(htm);
		// The feed-wide total is read once and copied into every row.
		totalResults.find();
		String total=totalResults.group(1).toString();
		Matcher summary = Pattern.compile("<summary(>(.+?)<|/>)").matcher(htm);
		Matcher countHint = Pattern.compile("<yt:countHint>(.+?)<").matcher(htm);
		Matcher userId = Pattern.compile("<yt:userId>(.+?)<").matcher(htm);
		Matcher author = Pattern.compile("<entry(.+?)<author><name>(.+?)<").matcher(htm);
		Matcher thumbnailMatcher = Pattern.compile("<entry(.+?)<media:thumbnail url='(.+?)'").matcher(htm);
		col.clear();
		// The && chain stops at the first matcher that finds no further match, so the row count
		// equals the smallest match count, and matchers earlier in the chain may already have
		// advanced one extra step.
		while (summary.find()&&title.find()&&author.find()&&thumbnailMatcher.find()&&userId.find()&&playlistId.find()&&countHint.find()) {

			HashMap<String, String> map = new HashMap<String, String>() ;
			map.put("title", title.group(2).toString());
			map.put("author", author.group(2).toString());
			map.put("totalResults",total);
			map.put("img", thumbnailMatcher.group(2).toString());
			// Group 1 is either the summary text with its surrounding delimiters or "/>" for an
			// empty summary; for "/>" both replaces leave an empty string.
			String summaryText=summary.group(1).toString().replace("/", "");
			summaryText=summaryText.replace(">", "");
			
			map.put("summary", summaryText);
			map.put("playlistId",playlistId.group(1).toString());
			map.put("username", userId.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
			// Takes the path segment right after the vi/ part of the thumbnail URL, up to the next
			// slash, as the row's video id.
			Pattern htmtag1 = Pattern.compile("http://i.ytimg.com/vi/(.+?)/");
			Matcher IdVedio = htmtag1.matcher(thumbnailMatcher.group(2).toString());
			IdVedio.find();
			map.put("IdVedio", IdVedio.group(1).toString());
			col.add(map);

		}
		return col;


	}



	private static final String SCOPES = "oauth2:https://gdata.youtube.com";
	private static final String G_PLUS_SCOPE ="https://www.googleapis.com/auth/youtubepartner";
	private static final String USERINFO_SCOPE ="oauth2:https://gdata.youtube.com";
	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

		// The feed URL asks for the first 25 playlists of the authenticated user, with empty user
		// and pass strings.
		videoId=params[0];
		return GetSearchPlayList("https://gdata.youtube.com/feeds/api/users/default/playlists?start-index=1&max-results=25&v=2.1",true,"","");

	}

	@Override
	protected void onPostExecute(final ArrayList<HashMap<String, String>> playlists) {
		// Runs on the UI thread after doInBackground, so the spinner created in onPreExecute
		// already exists.
		progressBar.dismiss();
		ArrayList<String> titles=new ArrayList<String>();
		for (HashMap<String, String> m : playlists) {
			titles.add(m.get("title"));
		}
		CharSequence[] items = titles.toArray(new CharSequence[titles.size()]);
		// arraylist to char sequence array

		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.actvmain);
		builder.setTitle("Choose PlayList");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// playlists is col, and items were built from it in the same order, so the clicked index
				// is also a valid index into col.
				new Quickopration(true, "PlayListV",videoId,col.get(item).get("playlistId"));
				
			}

		});
		AlertDialog alert = builder.create();

		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {


			}

		});
		alert.show();


	}

	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground; Back can close the spinner, and no cancel
		// listener is set on it.
		progressBar = new ProgressDialog(Setting.actvmain);
		progressBar.setCancelable(true);
		progressBar.setMessage("Retriveing PlayLists....");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.show();

	}

	@Override
	protected void onProgressUpdate(Void... progress) {

	}
}
