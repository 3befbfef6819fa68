/*
 * Downloads a feed page in the background and turns it into a list of rows, each row a HashMap of
 * named string fields. loadInBackground picks one parser from the type string given to the
 * constructor and hands it the stored url. Each parser fetches the text through utls.DownloadPage,
 * runs several regular expressions over it, and builds one map for each step in which every
 * required pattern still finds a next match. Every parser clears and refills the single col list,
 * so each load returns the same list object with new contents. An exception thrown while
 * downloading or parsing is caught in loadInBackground, reported through the optional LoaderError,
 * and turned into a null result; a load starts whenever the loader is started and again when
 * OnFinesh gets a non-empty token.
 */
package com.alvetra.youtubeoffline;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Typed as an AsyncTaskLoader of a list of string maps, so the parsed rows are the loader's
 * result; implementing utls.AuthorizeLestin lets a token callback restart the load.
 */
public class LoaderFaveroit extends AsyncTaskLoader<List<HashMap<String, String>>> implements utls.AuthorizeLestin {
	/**
	 * Feed address, handed unchanged to whichever parser the type selects.
	 */
	private String url;
	/**
	 * One result list shared by every parser: each clears it before filling it and returns this
	 * same object, so a caller still holding the list from an earlier load sees its contents
	 * replaced by the next load.
	 */
	ArrayList<HashMap<String, String>> col = new ArrayList<HashMap<String, String>>();
	/**
	 * Optional failure callback; null is allowed and means a failed load is only turned into a
	 * null result, with no report.
	 */
	LoaderError listen;
	/**
	 * Compared by exact, case-sensitive equals in loadInBackground; a null or unrecognised value
	 * falls through to the unauthenticated GetVedios.
	 */
	private String type;

	/**
	 * Only stores the inputs; no download happens here, since all the work is in loadInBackground.
	 */
	public LoaderFaveroit(Context context, String url, String type,
			LoaderError listen) {
		super(context);
		this.url = url;
		this.type = type;
		this.listen = listen;
	}

	/**
	 * Runs on the loader's worker thread; the result is either the shared col list filled by one
	 * parser or null after a failure.
	 */
	@Override
	public List<HashMap<String, String>> loadInBackground() {
		try {

			// Maps type to a parser and auth flag: SearchP to GetSearchChannels without auth;
			// ChannelsSub to GetChannels with auth; Subscribtion, Histroy, Upload and Favorites to
			// GetVedios with auth; SearchPlayList and playlistsUser to GetSearchPlayList without
			// and with auth; GetPlayListwatch to GetVediosWacthLater with auth;
			// GetPlayListVedioSearch to GetVediosPlayList; Comment to GetComment; feature to
			// GetVediosf; anything else to GetVedios without auth. Calling equals on the literal
			// keeps a null type from throwing.
			return "SearchP".equals(type) ? GetSearchChannels(url, false, "", "") : "ChannelsSub".equals(type) ? GetChannels(
					url, true, "", "")
					: "Subscribtion".equals(type) ? GetVedios(url, true, "", "")
							: "SearchPlayList".equals(type) ? GetSearchPlayList(url,
									false, "", "") : "playlistsUser".equals(type) ? GetSearchPlayList(
									url, true, "", "")
									: "GetPlayListwatch".equals(type) ? GetVediosWacthLater(
											url, true, "", "")
											: "GetPlayListVedioSearch".equals(type) ? GetVediosPlayList(
													url, false, "", "")
													: "Histroy".equals(type) ? GetVedios(
															url, true, "", "")
															: "Upload".equals(type) ? GetVedios(
																	url, true,
																	"", "")
																	: "Favorites".equals(type) ? GetVedios(
																			url,
																			true,
																			"",
																			"")
																			: "Comment".equals(type) ? GetComment(
																					url,
																					false,
																					"",
																					"")
																					: "feature".equals(type) ? GetVediosf(
																							url,
																							false,
																							"",
																							"")
																							: GetVedios(
																									url,
																									false,
																									"",
																									"");

		} catch (Exception e) {

			// Catching Exception covers the runtime failures the parsers can raise, such as
			// IllegalStateException from group() after a failed find and NumberFormatException
			// from Long.parseLong on a duration; the callback therefore runs on the worker thread.
			if (listen != null) {
				listen.OnError();
			}
		}
		// Reached only when the try block threw, since every branch returns from inside it; a
		// consumer must treat null as a failed load.
		return null;
	}

	/**
	 * Reads profile statistics for one user id with the credentialed download. Each loop pass
	 * replaces map with a fresh one, so the result holds the last position where all six patterns
	 * matched together, or an empty map when any pattern never matches. Textg and Auther both hold
	 * the author name, and every filled map has State set to Hide.
	 */
	HashMap<String, String> GetInformationUser(String Id,
			String user, String pass) {
		String htm = utls.DownloadPage(
				"https://gdata.youtube.com/feeds/api/users/" + Id, user, pass);
		// htmtag is only a holder: each Matcher keeps the Pattern it was made from, so reassigning
		// htmtag does not change matchers already created.
		Pattern htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("videoWatchCount='(.+?)'");
		Matcher videoWatchCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("subscriberCount='(.+?)'");
		Matcher subscriberCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("totalUploadViews='(.+?)'");
		Matcher totalUploadViews = htmtag.matcher(htm);
		htmtag = Pattern.compile("<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:thumbnail url='(.+?)'");
		Matcher thumbnail = htmtag.matcher(htm);
		HashMap<String, String> map = new HashMap<String, String>();
		while (viewCount.find() && subscriberCount.find()
				&& videoWatchCount.find() && totalUploadViews.find()
				&& author.find() && thumbnail.find()) {
			map = new HashMap<String, String>();
			map.put("Textg", author.group(1).toString());
			map.put("Auther", author.group(1).toString());
			map.put("viewCount", viewCount.group(1).toString());
			map.put("videoWatchCount", videoWatchCount.group(1).toString());
			map.put("subscriberCount", subscriberCount.group(1).toString());
			map.put("totalUploadViews", totalUploadViews.group(1).toString());
			map.put("img", thumbnail.group(1).toString());
			map.put("State", "Hide");
		}
		return map;
	}

	ArrayList<HashMap<String, String>> GetSearchPlayList(String url,
			boolean Auth, String user, String pass) {
		String htm;
		// Auth chooses between the two utls.DownloadPage overloads; every parser repeats the same
		// choice at its start.
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		// Writes the whole downloaded page to the debug log under tag Load, so a large feed
		// produces equally large log output.
		Log.d("Load", htm);
		Pattern htmtag = Pattern.compile("<yt:playlistId>(.+?)<");
		Matcher playlistId = htmtag.matcher(htm);
		// The leading <entry(.+?) makes each match start at an entry, skipping a feed-level title
		// before the first one; group 2 is the title text. Without DOTALL, . does not cross line
		// breaks, so the entry tag and its title must lie on one line.
		htmtag = Pattern.compile("<entry(.+?)<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<openSearch:totalResults>(.+?)<");
		Matcher totalResults = htmtag.matcher(htm);
		// The first totalResults on the page is read once and copied into every row; if there is
		// none, group(1) throws IllegalStateException and the whole load ends through the catch in
		// loadInBackground.
		totalResults.find();
		String total = totalResults.group(1).toString();
		// The alternation lets an empty <summary/> count as a match, so a playlist with no summary
		// keeps its place in the sequence instead of taking the next playlist's summary.
		htmtag = Pattern.compile("<summary(>(.+?)<|/>)");
		Matcher summary = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:countHint>(.+?)<");
		Matcher countHint = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<entry(.+?)<media:thumbnail url='(.+?)'");
		Matcher thumbnail = htmtag.matcher(htm);
		// Clearing first keeps rows from a previous load out of this result.
		col.clear();
		// One row per pass; the loop stops at the first pattern with no further match, and because
		// && short-circuits, the matchers listed after it are not advanced on that final pass.
		while (summary.find() && title.find() && author.find() && thumbnail.find()
				&& userId.find() && playlistId.find() && countHint.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.group(2).toString());
			map.put("author", author.group(2).toString());
			map.put("totalResults", total);
			map.put("img", thumbnail.group(2).toString());
			// Group 1 holds the text with its brackets, or "/>" for a self-closing <summary/>; the
			// replacements leave the bare text or "".
			String summaryText = summary.group(1).toString().replace("/", "");
			// replace acts on every occurrence, so slashes inside the text go too: a summary
			// written as >a/b< is stored as ab.
			summaryText = summaryText.replace(">", "").replace("<", "");
			map.put("summary", summaryText);
			map.put("playlistId", playlistId.group(1).toString());
			map.put("username", userId.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
			// The video id is the path segment after /vi/ in the thumbnail address, so a thumbnail
			// path ending in /vi/XYZ/default.jpg gives XYZ; a thumbnail address without that
			// segment makes group(1) throw and fails the whole load.
			Pattern htmtag1 = Pattern
					.compile("http://i.ytimg.com/vi/(.+?)/");
			Matcher IdVedio = htmtag1.matcher(thumbnail.group(2).toString());
			IdVedio.find();
			map.put("IdVedio", IdVedio.group(1).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds the same playlist rows as GetSearchPlayList minus the video id. Here the title and
	 * author patterns are not anchored to <entry, so they also match feed-level elements before
	 * the first entry, and the nth row takes the nth such match on the page.
	 */
	ArrayList<HashMap<String, String>> GetPlayLists(String url, boolean Auth,
			String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		// Takes whatever follows playlist: up to the closing id tag, so an id ending in
		// playlist:PL1</id> gives PL1.
		Pattern htmtag = Pattern.compile("playlist:(.+?)</id>");
		Matcher playlistId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<openSearch:totalResults>(.+?)<");
		Matcher totalResults = htmtag.matcher(htm);
		totalResults.find();
		String total = totalResults.group(1).toString();
		htmtag = Pattern.compile("<summary(>(.+?)<|/>)");
		Matcher summary = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:countHint>(.+?)<");
		Matcher countHint = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<entry(.+?)<media:thumbnail url='(.+?)'");
		Matcher thumbnail = htmtag.matcher(htm);
		col.clear();
		while (summary.find() && title.find() && author.find() && thumbnail.find()
				&& userId.find() && playlistId.find() && countHint.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.group(1).toString());
			map.put("author", author.group(1).toString());
			map.put("totalResults", total);
			map.put("img", thumbnail.group(2).toString());
			String summaryText = summary.group(1).toString().replace("/", "");
			// Only > is removed here, so a summary >Hi< is stored as Hi<, while the /> of an empty
			// summary becomes an empty string.
			summaryText = summaryText.replace(">", "");
			map.put("summary", summaryText);
			map.put("playlistId", playlistId.group(1).toString());
			map.put("username", userId.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds comment rows with text, author, author id, an avatar address built from that id, and
	 * the self link stored for replies. The nth row pairs the nth self link, entry title, entry
	 * author, user id and content found on the page.
	 */
	ArrayList<HashMap<String, String>> GetComment(String url, boolean Auth,
			String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		// Not anchored to <entry, so a self link that comes before the first entry also takes a
		// place in the sequence; group 2 is the href value.
		Pattern htmtag = Pattern.compile("<link rel='self'(.+?)href='(.+?)'");
		Matcher CommentReply = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);
		// Needs non-empty content text on one line; a content element that is empty or spans lines
		// is passed over, and the next match found is used instead.
		htmtag = Pattern.compile("<content>(.+?)<");
		Matcher content = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		col.clear();
		while (CommentReply.find() && title.find() && author.find()
				&& userId.find() && content.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.group(2).toString());
			map.put("author", author.group(2).toString());
			// String.format drops the user id into the %s slot of the image path, so id U1 yields
			// the path segment /i/U1/0.jpg.
			map.put("img", String
					.format("https://i1.ytimg.com/i/%s/0.jpg",
							userId.group(1).toString()));
			map.put("UrlCommentReply", CommentReply.group(2).toString());
			map.put("userId", userId.group(1).toString());
			map.put("content", content.group(1).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds channel search rows with counts, ids, thumbnail, cleaned summary and the shared
	 * result total. subscriberCount holds a labelled string and subscriber the bare value, so a
	 * count of 120 gives subscriber :120 and 120.
	 */
	ArrayList<HashMap<String, String>> GetSearchChannels(String url,
			boolean Auth, String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern.compile("<yt:channelId>(.+?)<");
		Matcher channelId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<openSearch:totalResults>(.+?)<");
		Matcher totalResults = htmtag.matcher(htm);
		totalResults.find();
		String total = totalResults.group(1).toString();
		htmtag = Pattern.compile("<summary(>(.+?)<|/>)");
		Matcher summary = htmtag.matcher(htm);
		htmtag = Pattern.compile("subscriberCount='(.+?)'");
		Matcher subscriberCount = htmtag.matcher(htm);
		// Matches countHint as an attribute, unlike the element form <yt:countHint> used by the
		// playlist parsers.
		htmtag = Pattern.compile("countHint='(.+?)'");
		Matcher videoCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<entry(.+?)<media:thumbnail url='(.+?)'");
		Matcher thumbnail = htmtag.matcher(htm);
		col.clear();
		// All nine patterns must match again for a row; the first one to run out ends the list,
		// and matches already taken on that pass by the earlier patterns are dropped.
		while (viewCount.find() && summary.find() && title.find()
				&& author.find() && thumbnail.find() && userId.find()
				&& channelId.find() && subscriberCount.find()
				&& videoCount.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.group(2).toString());
			map.put("viewCount", viewCount.group(1).toString());
			map.put("author", author.group(2).toString());
			map.put("totalResults", total);
			map.put("img", thumbnail.group(2).toString());
			String summaryText = summary.group(1).toString().replace("/", "");
			summaryText = summaryText.replace(">", "").replace("<", "");
			map.put("summary", summaryText);
			map.put("channelId", channelId.group(1).toString());
			map.put("userId", userId.group(1).toString());
			map.put("subscriberCount",
					"subscriber :" + subscriberCount.group(1).toString());
			map.put("subscriber", subscriberCount.group(1).toString());
			map.put("videoCount", videoCount.group(1).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds subscription rows from the authenticated feed: channel, user and subscription ids,
	 * the display name taken from each entry title, unread count, video count, username and
	 * thumbnail.
	 */
	ArrayList<HashMap<String, String>> GetChannels(String url, boolean Auth,
			String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern.compile("<yt:channelId>(.+?)<");
		Matcher channelId = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:userId>(.+?)<");
		Matcher userId = htmtag.matcher(htm);
		// Group 3 is the text after the first colon in the entry title, so a title Activity of:
		// Name gives " Name" with its leading space kept.
		htmtag = Pattern.compile("<entry(.+?)<title>(.+?):(.+?)<");
		Matcher title = htmtag.matcher(htm);
		// Takes the id after the subscription: marker, so an id ending in subscription:S9</id>
		// gives S9.
		htmtag = Pattern.compile("subscription:(.+?)</id>");
		Matcher idsubcribe = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:unreadCount>(.+?)<");
		Matcher unreadCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:countHint>(.+?)<");
		Matcher countHint = htmtag.matcher(htm);
		// Group 1 absorbs the element's attributes up to the first >, and group 2 is the username
		// text.
		htmtag = Pattern.compile("<yt:username(.+?)>(.+?)<");
		Matcher username = htmtag.matcher(htm);
		htmtag = Pattern.compile("<author><name>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<entry(.+?)<media:thumbnail url='(.+?)'");
		Matcher thumbnail = htmtag.matcher(htm);
		col.clear();
		while (channelId.find() && title.find() && unreadCount.find()
				&& author.find() && thumbnail.find() && username.find()
				&& userId.find() && countHint.find() && idsubcribe.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", title.group(3).toString());
			map.put("author", author.group(1).toString());
			// The unread count is stored under the subscriberCount key with a prefix, so 3 is
			// stored as unreadCount:3.
			map.put("subscriberCount",
					"unreadCount:" + unreadCount.group(1).toString());
			map.put("img", thumbnail.group(2).toString());
			map.put("userId", userId.group(1).toString());
			map.put("channelId", channelId.group(1).toString());
			map.put("username", username.group(2).toString());
			map.put("idsubcribe", idsubcribe.group(1).toString());
			map.put("videoCount", countHint.group(1).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds video rows with title, author and user id, formatted duration, image location, video
	 * id, publish and update times, plus ratings, HD and 3D flags, description and view count read
	 * from inside each entry. Fields read from inside the entry fall back to an empty string when
	 * absent, while the page-wide fields need a match for every row.
	 */
	ArrayList<HashMap<String, String>> GetVedios(String url, boolean Auth,
			String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:title type='plain'>(.+?)</media:title>");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		// Each match is one entry's body up to its closing tag on the same line; the per-entry
		// patterns below search only this text, so an absent attribute blanks that row alone.
		htmtag = Pattern.compile("<entry(.+?)</entry");
		Matcher entry = htmtag.matcher(htm);
		col.clear();
		// Each matcher scans the whole page on its own, so fields are paired only by the order in
		// which they occur: the third title found goes with the third entry found. The loop
		// ends as soon as any one pattern runs out of matches, so the shortest list of matches
		// sets the number of rows. The view count is read from each entry's own text.
		while (entry.find() && author.find() && title.find() && duration.find()
				&& publish.find()) {
			HashMap<String, String> map = new HashMap<String, String>();
			String entryText = entry.group(1).toString();
			// These per-entry patterns are compiled again on every pass, once for each row.
			htmtag = Pattern.compile("favoriteCount='(.+?)'");
			Matcher favoriteCount = htmtag.matcher(entryText);
			htmtag = Pattern.compile("numDislikes='(.+?)'");
			Matcher numDislikes = htmtag.matcher(entryText);
			htmtag = Pattern.compile("numLikes='(.+?)'");
			Matcher numLikes = htmtag.matcher(entryText);
			htmtag = Pattern.compile("numRaters='(.+?)'");
			Matcher numRaters = htmtag.matcher(entryText);
			htmtag = Pattern.compile("average='(.+?)'");
			Matcher average = htmtag.matcher(entryText);
			htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
			Matcher description = htmtag.matcher(entryText);
			htmtag = Pattern.compile("<yt:hd/>");
			Matcher HD = htmtag.matcher(entryText);
			htmtag = Pattern.compile("<yt:threed");
			Matcher thrD = htmtag.matcher(entryText);
			// Presence checks: 3D and HD hold the literal marker when the tag occurs in this entry
			// and an empty string otherwise.
			if (thrD.find()) {
				map.put("3D", "3D");
			} else {
				map.put("3D", "");
			}
			if (HD.find()) {
				map.put("HD", "HD");
			} else {
				map.put("HD", "");
			}
			if (description.find()) {
				map.put("description", description.group(1).toString());
			} else {
				map.put("description", "");
			}
			if (numLikes.find()) {
				map.put("numLikes", numLikes.group(1).toString());
			} else {
				map.put("numLikes", "");
			}
			if (numDislikes.find()) {
				map.put("numDislikes", numDislikes.group(1).toString());
			} else {
				map.put("numDislikes", "");
			}
			if (favoriteCount.find()) {
				map.put("favoriteCount", favoriteCount.group(1).toString());
			} else {
				map.put("favoriteCount", "");
			}
			if (average.find()) {
				map.put("average", average.group(1).toString());
			} else {

				map.put("average", "");
			}
			if (numRaters.find()) {
				map.put("numRaters", numRaters.group(1).toString());
			} else {

				map.put("numRaters", "");
			}

			// reset(CharSequence) rebinds this matcher to the entry's text and rewinds it, so
			// find() returns the first viewCount inside the entry; the page-wide input it was
			// created with is not scanned in this loop.
			viewCount.reset(entryText);
			map.put("viewCount", viewCount.find() ? viewCount.group(1).toString() : "");
			map.put("title", title.group(1).toString());
			map.put("author", author.group(1).toString());
			map.put("userId", author.group(3).toString());
			// Long.parseLong needs the seconds attribute to be a plain integer such as 245 before
			// utls.getTimeFormat formats it; any other text throws NumberFormatException and fails
			// the whole load.
			map.put(
					"duration",
					utls.getTimeFormat(Long.parseLong(duration.group(1)
							.toString())));
			// The image location is resolved by utls.GetImageLocation from a watch address built
			// around the video id in duration group 4.
			map.put(
					"img",
					utls.GetImageLocation("http://www.youtube.com/watch?v="
							+ duration.group(4).toString()));
			map.put("IdVedio", duration.group(4).toString());
			map.put("published", publish.group(2).toString());
			map.put("updated", publish.group(3).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Parses exactly like GetVedios, except that the first full match produces no row.
	 */
	ArrayList<HashMap<String, String>> GetVediosf(String url, boolean Auth,
			String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:title type='plain'>(.+?)</media:title>");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("<entry(.+?)</entry");
		Matcher entry = htmtag.matcher(htm);
		col.clear();
		// the first entry is skipped
		int skippedFirst = 0;
		// On the first pass every matcher in the condition has already advanced, so the first
		// match of each pattern is consumed together and later rows stay aligned: a page yielding
		// five full matches gives four rows, and one yielding a single match gives an empty list.
		while (entry.find() && author.find() && title.find() && duration.find()
				&& publish.find()) {
			if (skippedFirst != 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				String entryText = entry.group(1).toString();
				htmtag = Pattern.compile("favoriteCount='(.+?)'");
				Matcher favoriteCount = htmtag.matcher(entryText);
				htmtag = Pattern.compile("numDislikes='(.+?)'");
				Matcher numDislikes = htmtag.matcher(entryText);
				htmtag = Pattern.compile("numLikes='(.+?)'");
				Matcher numLikes = htmtag.matcher(entryText);
				htmtag = Pattern.compile("numRaters='(.+?)'");
				Matcher numRaters = htmtag.matcher(entryText);
				htmtag = Pattern.compile("average='(.+?)'");
				Matcher average = htmtag.matcher(entryText);
				htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
				Matcher description = htmtag.matcher(entryText);
				htmtag = Pattern.compile("<yt:hd/>");
				Matcher HD = htmtag.matcher(entryText);
				htmtag = Pattern.compile("<yt:threed");
				Matcher thrD = htmtag.matcher(entryText);
				if (thrD.find()) {
					map.put("3D", "3D");
				} else {
					map.put("3D", "");
				}
				if (HD.find()) {
					map.put("HD", "HD");
				} else {
					map.put("HD", "");
				}
				if (description.find()) {
					map.put("description", description.group(1).toString());
				} else {
					map.put("description", "");
				}
				if (numLikes.find()) {
					map.put("numLikes", numLikes.group(1).toString());
				} else {
					map.put("numLikes", "");
				}
				if (numDislikes.find()) {
					map.put("numDislikes", numDislikes.group(1).toString());
				} else {
					map.put("numDislikes", "");
				}
				if (favoriteCount.find()) {
					map.put("favoriteCount", favoriteCount.group(1).toString());
				} else {
					map.put("favoriteCount", "");
				}
				if (average.find()) {
					map.put("average", average.group(1).toString());
				} else {

					map.put("average", "");
				}
				if (numRaters.find()) {
					map.put("numRaters", numRaters.group(1).toString());
				} else {

					map.put("numRaters", "");
				}

				viewCount.reset(entryText);
				map.put("viewCount", viewCount.find() ? viewCount.group(1).toString() : "");
				map.put("title", title.group(1).toString());
				map.put("author", author.group(1).toString());
				map.put("userId", author.group(3).toString());
				map.put(
						"duration",
						utls.getTimeFormat(Long.parseLong(duration.group(1)
								.toString())));
				map.put(
						"img",
						utls.GetImageLocation("http://www.youtube.com/watch?v="
								+ duration.group(4).toString()));
				map.put("IdVedio", duration.group(4).toString());
				map.put("published", publish.group(2).toString());
				map.put("updated", publish.group(3).toString());
				col.add(map);
			} else {
				// Set once; every later pass builds a row.
				skippedFirst = 1;
			}

		}

		return col;
	}

	/**
	 * Builds video rows from a favorites feed, each with its favorite id. Unlike GetVedios, the
	 * ratings, view count and description are matched across the whole page, so rows continue only
	 * while all twelve patterns in the condition still have a next match.
	 */
	ArrayList<HashMap<String, String>> GetVediosFavroits(String url,
			boolean Auth, String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:title type='plain'>(.+?)</media:title>");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
		Matcher description = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("favoriteCount='(.+?)'");
		Matcher favoriteCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("numDislikes='(.+?)'");
		Matcher numDislikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numLikes='(.+?)'");
		Matcher numLikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numRaters='(.+?)'");
		Matcher numRaters = htmtag.matcher(htm);
		htmtag = Pattern.compile("average='(.+?)'");
		Matcher average = htmtag.matcher(htm);
		// Group 1 is the text after favorite: up to the closing id tag, so an id ending in
		// favorite:F7</id> gives F7; this pattern is tried first in the loop condition.
		htmtag = Pattern.compile("favorite:(.+?)</id>");
		Matcher favoriteID = htmtag.matcher(htm);
		col.clear();
		// A row needs a description with text on one line and all five rating attributes somewhere
		// after the matches used by the previous row; otherwise the list ends there.
		while (favoriteID.find() && author.find() && title.find()
				&& duration.find() && publish.find() && description.find()
				&& viewCount.find() && numRaters.find() && average.find()
				&& favoriteCount.find() && numDislikes.find()
				&& numLikes.find()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("numLikes", numLikes.group(1).toString());
			map.put("numDislikes", numDislikes.group(1).toString());
			map.put("favoriteCount", favoriteCount.group(1).toString());
			map.put("average", average.group(1).toString());
			map.put("numRaters", numRaters.group(1).toString());

			map.put("viewCount", viewCount.group(1).toString());
			map.put("description", description.group(1).toString());
			map.put("favoriteID", favoriteID.group(1).toString());

			map.put("title", title.group(1).toString());
			map.put("author", author.group(1).toString());
			map.put("userId", author.group(3).toString());
			map.put(
					"duration",
					utls.getTimeFormat(Long.parseLong(duration.group(1)
							.toString())));
			map.put(
					"img",
					utls.GetImageLocation("http://www.youtube.com/watch?v="
							+ duration.group(4).toString()));
			map.put("IdVedio", duration.group(4).toString());
			map.put("published", publish.group(2).toString());
			map.put("updated", publish.group(3).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds the video rows of one playlist, tagging each with the playlist id and the entry's own
	 * id inside the playlist.
	 */
	ArrayList<HashMap<String, String>> GetVediosPlayList(String url,
			boolean Auth, String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);

		// Anchored at <entry so the playlist's own title is skipped; group 2 is the video title,
		// taken from <title> rather than the <media:title> used by the other video parsers.
		htmtag = Pattern.compile("<entry(.+?)<title>(.+?)<");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
		Matcher description = htmtag.matcher(htm);
		htmtag = Pattern.compile("<yt:playlistId>(.+?)<");
		Matcher playlistId = htmtag.matcher(htm);
		// Read once: the first playlistId on the page goes into every row, and a page without one
		// makes group(1) throw inside the loop, which fails the load only when at least one row is
		// being built.
		playlistId.find();
		// Groups 2 and 3 are the parts after playlist: split at the next colon, so an id ending in
		// playlist:P1:E5</id> gives P1 and E5, and group 3 becomes the entry id.
		htmtag = Pattern.compile("<entry(.+?)playlist:(.+?):(.+?)</id>");
		Matcher playlistEntryId = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("favoriteCount='(.+?)'");
		Matcher favoriteCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("numDislikes='(.+?)'");
		Matcher numDislikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numLikes='(.+?)'");
		Matcher numLikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numRaters='(.+?)'");
		Matcher numRaters = htmtag.matcher(htm);
		htmtag = Pattern.compile("average='(.+?)'");
		Matcher average = htmtag.matcher(htm);
		col.clear();
		// The entry-id pattern drives the row count and gives each row its entry id. The rating
		// counters are found page-wide, not per entry, so an entry without them shifts every later
		// counter onto the wrong row.
		while (playlistEntryId.find() && author.find() && title.find()
				&& duration.find() && publish.find() && description.find()
				&& viewCount.find() && numRaters.find() && average.find()
				&& favoriteCount.find() && numDislikes.find()
				&& numLikes.find()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("numLikes", numLikes.group(1).toString());
			map.put("numDislikes", numDislikes.group(1).toString());
			map.put("favoriteCount", favoriteCount.group(1).toString());
			map.put("average", average.group(1).toString());
			map.put("numRaters", numRaters.group(1).toString());

			map.put("viewCount", viewCount.group(1).toString());
			map.put("description", description.group(1).toString());
			map.put("playlistId", playlistId.group(1).toString());
			map.put("playlistEntryId", playlistEntryId.group(3).toString());

			map.put("title", title.group(2).toString());
			map.put("author", author.group(1).toString());
			map.put("userId", author.group(3).toString());
			map.put(
					"duration",
					utls.getTimeFormat(Long.parseLong(duration.group(1)
							.toString())));
			map.put(
					"img",
					utls.GetImageLocation("http://www.youtube.com/watch?v="
							+ duration.group(4).toString()));
			map.put("IdVedio", duration.group(4).toString());
			map.put("published", publish.group(2).toString());

			map.put("updated", publish.group(3).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Same row shape as GetVediosPlayList, but titles come from <media:title> and the playlist id
	 * is a fixed marker rather than a value read from the page.
	 */
	ArrayList<HashMap<String, String>> GetVediosWacthLater(String url,
			boolean Auth, String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:title type='plain'>(.+?)</media:title>");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
		Matcher description = htmtag.matcher(htm);
		// This pattern drives the row count, and group 2 is the row's watch-later entry id.
		htmtag = Pattern.compile("<entry(.+?)watch_later:(.+?)</id>");
		Matcher playlistEntryId = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("favoriteCount='(.+?)'");
		Matcher favoriteCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("numDislikes='(.+?)'");
		Matcher numDislikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numLikes='(.+?)'");
		Matcher numLikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numRaters='(.+?)'");
		Matcher numRaters = htmtag.matcher(htm);
		htmtag = Pattern.compile("average='(.+?)'");
		Matcher average = htmtag.matcher(htm);
		col.clear();
		while (playlistEntryId.find() && author.find() && title.find()
				&& duration.find() && publish.find() && description.find()
				&& viewCount.find() && numRaters.find() && average.find()
				&& favoriteCount.find() && numDislikes.find()
				&& numLikes.find()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("numLikes", numLikes.group(1).toString());
			map.put("numDislikes", numDislikes.group(1).toString());
			map.put("favoriteCount", favoriteCount.group(1).toString());
			map.put("average", average.group(1).toString());
			map.put("numRaters", numRaters.group(1).toString());

			map.put("viewCount", viewCount.group(1).toString());
			map.put("description", description.group(1).toString());
			// A constant, so this parser needs no playlistId element in the page.
			map.put("playlistId", "watch_later");
			map.put("playlistEntryId", playlistEntryId.group(2).toString());

			map.put("title", title.group(1).toString());
			map.put("author", author.group(1).toString());
			map.put("userId", author.group(3).toString());
			map.put(
					"duration",
					utls.getTimeFormat(Long.parseLong(duration.group(1)
							.toString())));
			map.put(
					"img",
					utls.GetImageLocation("http://www.youtube.com/watch?v="
							+ duration.group(4).toString()));
			map.put("IdVedio", duration.group(4).toString());
			map.put("published", publish.group(2).toString());

			map.put("updated", publish.group(3).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * Builds history rows, each with the address of its entry's edit link; ratings, description
	 * and view count are paired by order across the page as in GetVediosFavroits.
	 */
	ArrayList<HashMap<String, String>> GetVediosHistory(String url,
			boolean Auth, String user, String pass) {
		String htm;
		if (Auth) {
			htm = utls.DownloadPage(url, user, pass);
		} else {
			htm = utls.DownloadPage(url);
		}
		Log.d("Load", htm);
		Pattern htmtag = Pattern
				.compile("<entry(.+?)<published>(.+?)</published><updated>(.+?)</updated>");
		Matcher publish = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:title type='plain'>(.+?)</media:title>");
		Matcher title = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<yt:duration seconds='(.+?)'(.+?)<yt:uploaderId>(.+?)</yt:uploaderId><yt:videoid>(.+?)<");
		Matcher duration = htmtag.matcher(htm);
		htmtag = Pattern
				.compile("<author><name>(.+?)<(.+?)<yt:userId>(.+?)<");
		Matcher author = htmtag.matcher(htm);
		htmtag = Pattern.compile("<media:description type='plain'>(.+?)<");
		Matcher description = htmtag.matcher(htm);
		// Group 2 is the href of each rel='edit' link, stored as UrlHistory; this pattern is tried
		// first in the loop condition.
		htmtag = Pattern.compile("<link rel='edit'(.+?)href='(.+?)'");
		Matcher UrlHistory = htmtag.matcher(htm);
		htmtag = Pattern.compile("viewCount='(.+?)'");
		Matcher viewCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("favoriteCount='(.+?)'");
		Matcher favoriteCount = htmtag.matcher(htm);
		htmtag = Pattern.compile("numDislikes='(.+?)'");
		Matcher numDislikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numLikes='(.+?)'");
		Matcher numLikes = htmtag.matcher(htm);
		htmtag = Pattern.compile("numRaters='(.+?)'");
		Matcher numRaters = htmtag.matcher(htm);
		htmtag = Pattern.compile("average='(.+?)'");
		Matcher average = htmtag.matcher(htm);
		col.clear();
		while (UrlHistory.find() && author.find() && title.find()
				&& duration.find() && publish.find() && description.find()
				&& viewCount.find() && numRaters.find() && average.find()
				&& favoriteCount.find() && numDislikes.find()
				&& numLikes.find()) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("numLikes", numLikes.group(1).toString());
			map.put("numDislikes", numDislikes.group(1).toString());
			map.put("favoriteCount", favoriteCount.group(1).toString());
			map.put("average", average.group(1).toString());
			map.put("numRaters", numRaters.group(1).toString());

			map.put("viewCount", viewCount.group(1).toString());
			map.put("description", description.group(1).toString());
			map.put("UrlHistory", UrlHistory.group(2).toString());
			// playlistEntryId gets the same user id as userId, both from author group 3.
			map.put("playlistEntryId", author.group(3).toString());

			map.put("title", title.group(1).toString());
			map.put("author", author.group(1).toString());
			map.put("userId", author.group(3).toString());
			map.put(
					"duration",
					utls.getTimeFormat(Long.parseLong(duration.group(1)
							.toString())));
			map.put(
					"img",
					utls.GetImageLocation("http://www.youtube.com/watch?v="
							+ duration.group(4).toString()));
			map.put("IdVedio", duration.group(4).toString());
			map.put("published", publish.group(2).toString());

			map.put("updated", publish.group(3).toString());
			col.add(map);
		}

		return col;
	}

	/**
	 * forceLoad is called on every start with no check for an earlier result, so each start
	 * downloads and parses again.
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	/**
	 * Called from loadInBackground on the worker thread whenever a load throws, so implementations
	 * run off the main thread.
	 */
	public interface LoaderError {
		void OnError();
	}

	/**
	 * A non-empty token restarts the load with the same url and type; an empty one leaves the
	 * loader as it is.
	 */
	@Override
	public void OnFinesh(String acc_token) {
		if (!"".equals(acc_token)) {
			forceLoad();
		}
	}
}
