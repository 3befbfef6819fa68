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
 * Quickopration for that playlist, with typ passed along.
 */
public class Quicksmall extends AsyncTask<String, Void , ArrayList<HashMap<String, String>>>{
	private boolean showprogress;
	private ProgressDialog progressBar;
	private String typ;

	private ArrayList<HashMap<String, String>> col;
	/**
	 * Each field has its own matcher, and each matcher walks the text on its own. The n-th match
	 * of every field is taken to belong to the n-th entry.
	 */
	ArrayList<HashMap<String, String>> GetSearchPlayList(String url,boolean Auth,String user,String pass)
	{
		col=new ArrayList<HashMap<String, String>>();
		String Html="";
		if(Auth){
			Html=utls.DownloadPage(url,user,pass);}
		else 
		{
			Html=utls.DownloadPage(url);
		}
		String htm =Html;
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<yt:playlistId>(.+?)<");

		Matcher playlistId = htmtag.matcher(htm);
		// Requiring "<entry" before "<title>" skips the feed's own title, which comes before the
		// first entry.
		Matcher title = Pattern.compile("<entry(.+?)<title>(.+?)<").matcher(htm);
		Matcher totalResults = Pattern.compile("<openSearch:totalResults>(.+?)<").matcher(htm);
		totalResults.find();
		// This is the feed-wide count, so every row gets the same value.
		String total=totalResults.group(1).toString();
		// This also matches an empty "<summary/>", so entries without a summary still keep the
		// matchers in step.
		Matcher summary = Pattern.compile("<summary(>(.+?)<|/>)").matcher(htm);
		Matcher countHint = Pattern.compile("<yt:countHint>(.+?)<").matcher(htm);
		Matcher userId = Pattern.compile("<yt:userId>(.+?)<").matcher(htm);
		Matcher author = Pattern.compile("<entry(.+?)<author><name>(.+?)<").matcher(htm);
		Matcher thumbnailMatcher = Pattern.compile("<entry(.+?)<media:thumbnail url='(.+?)'").matcher(htm);
		col.clear();
		// The loop stops at the first matcher that runs out, so the row count is the smallest
		// match count. Because of short-circuiting, matchers after that one are not advanced on
		// the last pass.
		while (summary.find()&&title.find()&&author.find()&&thumbnailMatcher.find()&&userId.find()&&playlistId.find()&&countHint.find()) {

			HashMap<String, String> map = new HashMap<String, String>() ;
			map.put("title", title.group(2).toString());
			map.put("author", author.group(2).toString());
			map.put("totalResults",total);
			map.put("img", thumbnailMatcher.group(2).toString());
			// group(1) is either "/>" or ">text...". Removing "/" and ">" turns "/>" into an empty
			// summary.
			String s=summary.group(1).toString().replace("/", "");
			s=s.replace(">", "");
			
			map.put("summary", s);
			map.put("playlistId",playlistId.group(1).toString());
			map.put("username", userId.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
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
	protected ArrayList<HashMap<String, String>> doInBackground(String... Link) {

		typ=Link[0];
		// "default" with credentials asks for the authenticated user's own playlists: the first
		// 25, starting at index 1.
		return GetSearchPlayList("https://gdata.youtube.com/feeds/api/users/default/playlists?start-index=1&max-results=25&v=2.1",true,"","");

	}

	@Override
	protected void onPostExecute(final ArrayList<HashMap<String, String>> msg) {
		progressBar.dismiss();
		ArrayList<String> arli=new ArrayList<String>();
		for (HashMap<String, String> m : msg) {
			arli.add(m.get("title"));
		}
		CharSequence[] items = arli.toArray(new CharSequence[arli.size()]);
		// arraylist to char sequence array

		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.actvmain);
		builder.setTitle("Choose PlayList");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// msg is col, and items were built from it in the same order, so the clicked index
				// is also a valid index into col.
				new Quickopration(true, "PlayListV",typ,col.get(item).get("playlistId"));
				
			}

		});
		AlertDialog alert = builder.create();

		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {


			}

		});
		alert.show();


	}

	protected void onPreExecute() {

		// Setting.actvmain must be assigned before execute(), or no dialog can be built.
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
