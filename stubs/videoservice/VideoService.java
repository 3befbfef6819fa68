// Stand-in of the video service's data server for this app: feeds, watch pages, pictures, streams and the account's actions, worked out from catalogue.txt.
package videoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Answers the addresses the app builds (their paths and queries; utls.ServerUrl points the app
 * here) in the one-line Atom its parsers read. The signed-in account's favourites, watch later,
 * history, subscriptions and playlists live in memory, one set per running instance.
 */
public class VideoService {
	static final String NS = " xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/' xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'";
	static final String TAG = "tag:youtube.com,2008:", API = "http://gdata.youtube.com/feeds/api/";
	static final long DAY = 86400000L;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	/** itag, quality, type, stream size in percent of the catalogue's; the watch page lists them in this order. */
	static final String[][] FORMATS = { { "22", "hd720", "video/mp4", "100" }, { "18", "medium", "video/mp4", "60" },
			{ "43", "medium", "video/webm", "50" }, { "36", "small", "video/3gpp", "30" }, { "17", "small", "video/3gpp", "15" },
			{ "5", "small", "video/x-flv", "20" } };

	static class Video {
		String id, user, category, title, description;
		long seconds, views, likes, dislikes, favourites, published, size;
		double rating;
		boolean hd, threeD, caption;
	}

	static class Channel {
		String id, name, summary;
		long subscribers, views;
	}

	static class PlayList {
		String id, user, title, summary;
		long published;
		List<String> videos = new ArrayList<>();
	}

	static class Comment {
		String id, video, user, text;
		long published;
	}

	final long now = System.currentTimeMillis();
	final Map<String, Video> videos = new LinkedHashMap<>();
	final Map<String, Channel> channels = new LinkedHashMap<>();
	final Map<String, PlayList> playlists = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<String> favorites = new ArrayList<>(), watchLater = new ArrayList<>(), history = new ArrayList<>();
	/** subscription id -> the channel's user id, in the order they were made */
	final Map<String, String> subscriptions = new LinkedHashMap<>();
	String account;
	int ids;
	HttpServer server;
	ExecutorService pool;

	/** Starts an instance with a fresh account state on port (0 picks a free one). */
	public static VideoService start(int port) {
		try {
			VideoService s = new VideoService();
			s.load();
			s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "videoservice");
				t.setDaemon(true);
				return t;
			});
			s.server.setExecutor(s.pool);
			s.server.createContext("/", s::handle);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String address() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		VideoService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8931);
		System.out.println(s.address());
	}

	void load() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(VideoService.class.getResourceAsStream("/videoservice/catalogue.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|", -1);
				switch (f[0]) {
				case "account":
					account = f[1];
					break;
				case "channel":
					Channel c = new Channel();
					c.id = f[1];
					c.name = f[2];
					c.subscribers = Long.parseLong(f[3]);
					c.views = Long.parseLong(f[4]);
					c.summary = f[5];
					channels.put(c.id, c);
					break;
				case "video":
					Video v = new Video();
					v.id = f[1];
					v.user = f[2];
					v.category = f[3];
					v.seconds = Long.parseLong(f[4]);
					v.views = Long.parseLong(f[5]);
					v.likes = Long.parseLong(f[6]);
					v.dislikes = Long.parseLong(f[7]);
					v.favourites = Long.parseLong(f[8]);
					v.rating = Double.parseDouble(f[9]);
					v.published = ago(f[10]);
					v.hd = f[11].contains("hd");
					v.threeD = f[11].contains("3d");
					v.caption = f[11].contains("cc");
					v.size = Long.parseLong(f[12]) * 1024;
					v.title = f[13];
					v.description = f[14];
					videos.put(v.id, v);
					break;
				case "playlist":
					PlayList l = new PlayList();
					l.id = f[1];
					l.user = f[2];
					l.published = ago(f[3]);
					l.title = f[4];
					l.summary = f[5];
					l.videos.addAll(Arrays.asList(f[6].split(" ")));
					playlists.put(l.id, l);
					break;
				case "comment":
					Comment m = new Comment();
					m.id = "c" + comments.size();
					m.video = f[1];
					m.user = f[2];
					m.published = ago(f[3]);
					m.text = f[4];
					comments.add(m);
					break;
				case "subscription":
					subscriptions.put("s" + ++ids, f[1]);
					break;
				case "favorite":
					favorites.add(f[1]);
					break;
				case "watch_later":
					watchLater.add(f[1]);
					break;
				case "history":
					history.add(f[1]);
					break;
				}
			}
		}
	}

	long ago(String days) {
		return now - (long) (Double.parseDouble(days) * DAY);
	}

	void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.equals("/videoplayback"))
				stream(ex, q);
			else if (path.matches("/(vi|i)/[^/]+/.+"))
				reply(ex, 200, "image/png", picture(path.split("/")[2]));
			else
				synchronized (this) {
					answer(ex, path, q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				}
		} catch (Exception e) {
			try {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException gone) {
				// the answer had begun, or the client left
			}
		} finally {
			ex.close();
		}
	}

	void answer(HttpExchange ex, String path, Map<String, String> q, String body) throws IOException {
		// Further down, a request counts as signed in whenever it has an Authorization header,
		// whatever its token holds, unlike the real service, which checks the token.
		String method = ex.getRequestMethod();
		String[] p = path.replaceFirst("^/feeds/api/", "").split("/");
		if (path.equals("/watch")) {
			Video v = videos.get(q.get("v"));
			String host = ex.getRequestHeaders().getFirst("Host");
			if (v != null)
				html(ex, watchPage(v, host != null ? host : address().substring(7)));
		} else if (path.equals("/complete/search")) {
			// Suggestions here are only catalogue titles that contain the typed text, at most ten,
			// whereas the real suggest service proposes search phrases.
			String t = q.getOrDefault("q", "").toLowerCase();
			html(ex, "<?xml version=\"1.0\"?><toplevel>" + videos.values().stream().filter(v -> v.title.toLowerCase().contains(t)).limit(10)
					.map(v -> "<CompleteSuggestion><suggestion data=\"" + esc(v.title) + "\"/></CompleteSuggestion>").collect(Collectors.joining()) + "</toplevel>");
		} else if (!path.startsWith("/feeds/api/") || p.length < 2 && !p[0].equals("videos") && !p[0].equals("channels")) {
			// not an address of the service: 404 below
		} else if (!ex.getRequestHeaders().containsKey("Authorization") && (p.length > 1 && p[1].equals("default") || !method.equals("GET")))
			reply(ex, 401, "text/plain", new byte[0]);
		else if (method.equals("GET"))
			feed(ex, p, q);
		else
			act(ex, method, p, body);
		if (ex.getResponseCode() == -1)
			reply(ex, 404, "text/plain", new byte[0]);
	}

	void feed(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
		String id = String.join("/", p);
		Function<Video, String> plain = v -> entry(v, TAG + "video:" + v.id);
		if (p[0].equals("standardfeeds")) {
			String base = p[1], cat = null;
			int u = base.lastIndexOf('_');
			if (u > 0 && u + 1 < base.length() && Character.isUpperCase(base.charAt(u + 1))) {
				cat = base.substring(u + 1);
				base = base.substring(0, u);
			}
			// recently_featured lists the catalogue videos in file order, filtered by q, rather
			// than an editors' choice as on the real service.
			if (!base.equals("recently_featured") && order(base) == null)
				return;
			List<Video> list = new ArrayList<>();
			for (Video v : videos.values())
				if (cat == null || cat.equals(v.category))
					list.add(v);
			if (order(base) != null)
				list.sort(order(base));
			xml(ex, feed(id, "Videos", "", select(list, q), q, plain));
		} else if (p[0].equals("videos") && p.length == 1)
			xml(ex, feed(id, "Videos matching: " + q.getOrDefault("q", ""), "", select(videos.values(), q), q, plain));
		else if (p[0].equals("videos")) {
			Video v = videos.get(p[1]);
			if (v == null)
				return;
			if (p.length == 2)
				xml(ex, root(plain.apply(v)));
			else if (p[2].equals("related")) {
				List<Video> list = new ArrayList<>();
				for (Video o : videos.values())
					if (o != v && (o.category.equals(v.category) || o.user.equals(v.user)))
						list.add(o);
				// Related here means the same category or the same uploader, most viewed first,
				// whereas the real service ranks relatedness by its own means.
				list.sort(order("most_popular"));
				xml(ex, feed(id, "Videos related to " + v.title, "", select(list, q), q, plain));
			} else if (p[2].equals("comments")) {
				List<Comment> list = comments(v.id);
				list.sort(Comparator.comparingLong((Comment m) -> -m.published));
				xml(ex, feed(id, "Comments on " + v.title, "", list, q, this::commentEntry));
			}
		} else if (p[0].equals("channels")) {
			List<Channel> list = channels.values().stream().filter(c -> matches(c.name, q)).collect(Collectors.toList());
			xml(ex, feed(id, "Channels matching: " + q.getOrDefault("q", ""), "", list, q, this::channelEntry));
		} else if (p[0].equals("playlists") && p[1].equals("snippets")) {
			List<PlayList> list = playlists.values().stream().filter(l -> matches(l.title, q)).collect(Collectors.toList());
			xml(ex, feed(id, "Playlists matching: " + q.getOrDefault("q", ""), "", list, q, this::playlistEntry));
		} else if (p[0].equals("playlists")) {
			PlayList l = playlists.get(p[1]);
			if (l != null)
				xml(ex, feed(id, l.title, "<yt:playlistId>" + l.id + "</yt:playlistId>", videos(l.videos), q, v -> entry(v, TAG + "playlist:" + l.id + ":" + v.id)));
		} else if (p[0].equals("users") && p.length > 2) {
			String user = user(p[1]);
			String own = TAG + "user:" + account + ":";
			if (user == null)
				return;
			if (p[2].equals("uploads")) {
				List<Video> list = uploads(user);
				list.sort(order("most_recent"));
				xml(ex, feed(id, "Uploads by " + user, "", select(list, q), q, plain));
			} else if (p[2].equals("playlists"))
				xml(ex, feed(id, "Playlists of " + user, "", playlists.values().stream().filter(l -> l.user.equals(user)).collect(Collectors.toList()), q, this::playlistEntry));
			else if (!user.equals(account))
				return;
			else if (p[2].equals("favorites"))
				xml(ex, feed(id, "Favorites of " + user, "", select(videos(favorites), q), q, v -> entry(v, own + "favorite:" + v.id)));
			else if (p[2].equals("watch_later"))
				xml(ex, feed(id, "Watch Later of " + user, "", select(videos(watchLater), q), q, v -> entry(v, own + "watch_later:" + v.id)));
			else if (p[2].equals("watch_history"))
				xml(ex, feed(id, "Watch History of " + user, "", select(videos(history), q), q, v -> entry(v, own + "watch_history:" + v.id)));
			else if (p[2].equals("newsubscriptionvideos")) {
				List<Video> list = new ArrayList<>();
				for (Video v : videos.values())
					if (subscriptions.containsValue(v.user))
						list.add(v);
				list.sort(order("most_recent"));
				xml(ex, feed(id, "New subscription videos of " + user, "", select(list, q), q, plain));
			} else if (p[2].equals("subscriptions"))
				xml(ex, feed(id, "Subscriptions of " + user, "", new ArrayList<>(subscriptions.keySet()), q, this::subscriptionEntry));
		}
	}

	/** The account's actions: add to favourites, watch later or a playlist; subscribe, unsubscribe; clear history. */
	void act(HttpExchange ex, String method, String[] p, String body) throws IOException {
		Matcher m = Pattern.compile("<id>(.+?)</id>").matcher(body);
		Video v = m.find() ? videos.get(m.group(1)) : null;
		String own = TAG + "user:" + account + ":", what = p.length > 2 && account.equals(user(p[1])) ? p[2] : "";
		if (method.equals("POST") && p[0].equals("playlists") && playlists.containsKey(p[1]) && v != null) {
			playlists.get(p[1]).videos.add(v.id);
			xml(ex, 201, root(entry(v, TAG + "playlist:" + p[1] + ":" + v.id)));
		} else if (method.equals("POST") && p.length == 3 && (what.equals("favorites") || what.equals("watch_later")) && v != null) {
			List<String> list = what.equals("favorites") ? favorites : watchLater;
			list.remove(v.id);
			list.add(0, v.id);
			xml(ex, 201, root(entry(v, own + (what.equals("favorites") ? "favorite:" : "watch_later:") + v.id)));
		} else if (method.equals("POST") && p.length == 3 && what.equals("subscriptions")) {
			Matcher name = Pattern.compile("<yt:username>(.+?)</yt:username>").matcher(body);
			String user = name.find() ? user(name.group(1)) : null;
			if (user == null)
				return;
			String sub = subscriptions.entrySet().stream().filter(e -> e.getValue().equals(user)).map(Map.Entry::getKey).findFirst().orElse("s" + ++ids);
			subscriptions.put(sub, user);
			xml(ex, 201, root(subscriptionEntry(sub)));
		} else if (method.equals("DELETE") && p.length == 4 && what.equals("subscriptions") && subscriptions.remove(p[3]) != null)
			reply(ex, 200, "text/plain", new byte[0]);
		else if (method.equals("POST") && p.length == 5 && what.equals("watch_history") && p[3].equals("actions") && p[4].equals("clear")) {
			history.clear();
			reply(ex, 200, "text/plain", new byte[0]);
		}
	}

	/** A channel by its user id, its channel id ("UC" + user id) or "default" for the account; null if none. */
	String user(String id) {
		if (id.equals("default"))
			return account;
		if (!channels.containsKey(id) && id.startsWith("UC"))
			id = id.substring(2);
		return channels.containsKey(id) ? id : null;
	}

	List<Video> videos(List<String> ids) {
		return ids.stream().map(videos::get).collect(Collectors.toList());
	}

	List<Video> uploads(String user) {
		return videos.values().stream().filter(v -> v.user.equals(user)).collect(Collectors.toList());
	}

	List<Comment> comments(String video) {
		return comments.stream().filter(m -> m.video.equals(video)).collect(Collectors.toList());
	}

	Comparator<Video> order(String name) {
		switch (name) {
		case "top_rated":
		case "rating":
			return Comparator.comparingDouble((Video v) -> -v.rating);
		case "most_popular":
		case "viewCount":
			return Comparator.comparingLong((Video v) -> -v.views);
		case "most_discussed":
			return Comparator.comparingInt((Video v) -> -comments(v.id).size());
		// most_responded sorts by favourite count here, whereas the real feed ranks by the number
		// of video responses.
		case "most_responded":
			return Comparator.comparingLong((Video v) -> -v.favourites);
		case "most_recent":
		case "published":
			return Comparator.comparingLong((Video v) -> -v.published);
		}
		return null;
	}

	/**
	 * Search here only checks that each word occurs inside the title, whereas the real search also
	 * looks at descriptions and other fields.
	 */
	static boolean matches(String title, Map<String, String> q) {
		for (String word : q.getOrDefault("q", "").toLowerCase().trim().split("\\s+"))
			if (!title.toLowerCase().contains(word))
				return false;
		return true;
	}

	/** The videos that pass q (every word in the title), time, duration, hd, caption and 3D, sorted by orderby. */
	List<Video> select(Collection<Video> in, Map<String, String> q) {
		String time = q.getOrDefault("time", ""), d = q.getOrDefault("duration", "");
		long since = time.equals("today") ? now - DAY : time.equals("this_week") ? now - 7 * DAY : time.equals("this_month") ? now - 30 * DAY : Long.MIN_VALUE;
		List<Video> out = new ArrayList<>();
		for (Video v : in)
			if (v.published >= since && matches(v.title, q) && (!d.equals("short") || v.seconds < 240) && (!d.equals("medium") || v.seconds >= 240 && v.seconds <= 1200)
					&& (!d.equals("long") || v.seconds > 1200) && (v.hd || !"true".equals(q.get("hd"))) && (v.caption || !"true".equals(q.get("caption")))
					&& (v.threeD || !"true".equals(q.get("3D"))))
				out.add(v);
		Comparator<Video> by = order(q.getOrDefault("orderby", ""));
		if (by != null)
			out.sort(by);
		return out;
	}

	/** A one-line feed of the items from start-index, at most max-results of them, with the total count. */
	<T> String feed(String id, String title, String head, List<T> items, Map<String, String> q, Function<T, String> entry) {
		int start = Math.max(1, Integer.parseInt(q.getOrDefault("start-index", "1"))), max = Math.min(50, Integer.parseInt(q.getOrDefault("max-results", "25")));
		StringBuilder b = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed" + NS + "><id>" + API + id + "</id><updated>" + time(now) + "</updated><title>" + esc(title) + "</title>" + head
				+ "<openSearch:totalResults>" + items.size() + "</openSearch:totalResults><openSearch:startIndex>" + start + "</openSearch:startIndex><openSearch:itemsPerPage>" + max + "</openSearch:itemsPerPage>");
		for (int i = start - 1; i < Math.min(items.size(), start - 1 + max); i++)
			b.append(entry.apply(items.get(i)));
		return b.append("</feed>").toString();
	}

	static String root(String entry) {
		return "<?xml version='1.0' encoding='UTF-8'?><entry" + NS + entry.substring("<entry".length());
	}

	String author(String user) {
		Channel c = channels.get(user);
		return "<author><name>" + esc(c.name) + "</name><uri>" + API + "users/" + c.id + "</uri><yt:userId>" + c.id + "</yt:userId></author>";
	}

	static String summary(String s) {
		return s.isEmpty() ? "<summary/>" : "<summary>" + esc(s) + "</summary>";
	}

	static String thumbnails(String video) {
		return "<media:thumbnail url='http://i.ytimg.com/vi/" + video + "/default.jpg' height='90' width='120' yt:name='default'/><media:thumbnail url='http://i.ytimg.com/vi/" + video
				+ "/hqdefault.jpg' height='360' width='480' yt:name='hqdefault'/>";
	}

	String entry(Video v, String id) {
		String t = esc(v.title), p = time(v.published), cat = "<media:category label='" + v.category + "' scheme='http://gdata.youtube.com/schemas/2007/categories.cat'>" + v.category + "</media:category>";
		return "<entry><id>" + id + "</id><published>" + p + "</published><updated>" + p + "</updated><category scheme='http://gdata.youtube.com/schemas/2007/categories.cat' term='"
				+ v.category + "' label='" + v.category + "'/><title>" + t + "</title><link rel='alternate' type='text/html' href='http://www.youtube.com/watch?v=" + v.id + "'/>"
				+ author(v.user) + "<media:group>" + cat + "<media:credit role='uploader' scheme='urn:youtube' yt:display='" + esc(channels.get(v.user).name) + "'>" + v.user
				+ "</media:credit><media:description type='plain'>" + esc(v.description) + "</media:description><media:player url='http://www.youtube.com/watch?v=" + v.id + "'/>"
				+ thumbnails(v.id) + "<media:title type='plain'>" + t + "</media:title><yt:duration seconds='" + v.seconds + "'/><yt:uploaded>" + p + "</yt:uploaded><yt:uploaderId>UC"
				+ v.user + "</yt:uploaderId><yt:videoid>" + v.id + "</yt:videoid></media:group>" + (v.hd ? "<yt:hd/>" : "") + (v.threeD ? "<yt:threed/>" : "")
				+ (v.caption ? "<yt:caption/>" : "") + "<gd:rating average='" + v.rating + "' max='5' min='1' numRaters='" + (v.likes + v.dislikes)
				+ "' rel='http://schemas.google.com/g/2005#overall'/><yt:statistics favoriteCount='" + v.favourites + "' viewCount='" + v.views + "'/><yt:rating numDislikes='"
				+ v.dislikes + "' numLikes='" + v.likes + "'/></entry>";
	}

	String commentEntry(Comment m) {
		String p = time(m.published);
		String[] words = m.text.split(" ");
		return "<entry><id>" + TAG + "video:" + m.video + ":comment:" + m.id + "</id><published>" + p + "</published><updated>" + p + "</updated><title>"
				+ esc(String.join(" ", Arrays.asList(words).subList(0, Math.min(4, words.length)))) + "</title><content>" + esc(m.text) + "</content><link rel='self' type='application/atom+xml' href='"
				+ API + "videos/" + m.video + "/comments/" + m.id + "'/>" + author(m.user) + "</entry>";
	}

	String channelEntry(Channel c) {
		return "<entry><id>" + TAG + "channel:UC" + c.id + "</id><updated>" + time(now) + "</updated><title>" + esc(c.name) + "</title>" + summary(c.summary) + author(c.id) + "<yt:channelId>UC"
				+ c.id + "</yt:channelId><gd:feedLink rel='http://gdata.youtube.com/schemas/2007#channel.content' href='" + API + "users/" + c.id + "/uploads' countHint='" + uploads(c.id).size()
				+ "'/><yt:channelStatistics subscriberCount='" + (c.subscribers + (subscriptions.containsValue(c.id) ? 1 : 0)) + "' viewCount='" + c.views
				+ "'/><media:thumbnail url='http://i1.ytimg.com/i/" + c.id + "/1.jpg' height='88' width='88'/></entry>";
	}

	String playlistEntry(PlayList l) {
		String p = time(l.published);
		return "<entry><id>" + TAG + "user:" + l.user + ":playlist:" + l.id + "</id><published>" + p + "</published><updated>" + p + "</updated><title>" + esc(l.title) + "</title>" + summary(l.summary)
				+ author(l.user) + "<yt:countHint>" + l.videos.size() + "</yt:countHint><media:group>" + thumbnails(l.videos.get(0)) + "</media:group><yt:playlistId>" + l.id + "</yt:playlistId></entry>";
	}

	String subscriptionEntry(String sub) {
		Channel c = channels.get(subscriptions.get(sub));
		long unread = uploads(c.id).stream().filter(v -> v.published >= now - 7 * DAY).count();
		return "<entry><id>" + TAG + "user:" + account + ":subscription:" + sub + "</id><published>" + time(now) + "</published><updated>" + time(now)
				+ "</updated><category scheme='http://gdata.youtube.com/schemas/2007/subscriptiontypes.cat' term='channel'/><title>Activity of:" + esc(c.name) + "</title>" + author(c.id)
				+ "<yt:channelId>UC" + c.id + "</yt:channelId><yt:countHint>" + uploads(c.id).size() + "</yt:countHint><media:thumbnail url='http://i1.ytimg.com/i/" + c.id
				+ "/1.jpg' height='88' width='88'/><yt:unreadCount>" + unread + "</yt:unreadCount><yt:username display='" + esc(c.name) + "'>" + c.id + "</yt:username></entry>";
	}

	/**
	 * The watch page: the title in a meta tag, and the stream map URL-encoded up to the first '&'.
	 * Decoded, the map is "quality=...&type=...&url=ADDRESS\" per format, joined by ','.
	 */
	String watchPage(Video v, String host) {
		// Stream entries carry no signature, and the page holds only video_id and the stream map,
		// far fewer player arguments than a real watch page.
		List<String> map = new ArrayList<>();
		for (String[] f : FORMATS)
			map.add("quality=" + f[1] + "&type=" + f[2] + "&url=http://" + host + "/videoplayback?id=" + v.id + "&itag=" + f[0] + "\\");
		return "<!DOCTYPE html><html><head><meta name=\"title\" content=\"" + esc(v.title) + "\"><title>" + esc(v.title) + "</title></head><body><script>var ytplayer = {\"args\": {\"video_id\": \""
				+ v.id + "\", \"url_encoded_fmt_stream_map\": \"" + URLEncoder.encode(String.join(",", map), StandardCharsets.UTF_8) + "&length_seconds=" + v.seconds + "\\u0026video_id=" + v.id
				+ "\"}};</script></body></html>";
	}

	/** The stream's bytes (byte i is (seed + i) mod 251), whole or from N for "Range: bytes=N-". */
	void stream(HttpExchange ex, Map<String, String> q) throws IOException {
		Video v = videos.get(q.get("id"));
		String[] f = Arrays.stream(FORMATS).filter(x -> x[0].equals(q.get("itag"))).findFirst().orElse(null);
		if (v == null || f == null) {
			reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		long size = v.size * Integer.parseInt(f[3]) / 100, from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		// Only the open form "bytes=N-" is honoured, so "bytes=N-M" or a suffix range gets the
		// whole stream with 200, whereas the real stream servers answer those with 206 and the
		// part asked for.
		if (range != null && range.matches("bytes=\\d+-"))
			from = Long.parseLong(range.substring(6, range.length() - 1));
		else
			range = null;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from >= size) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
			reply(ex, 416, "text/plain", new byte[0]);
			return;
		}
		if (range != null)
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		ex.getResponseHeaders().set("Content-Type", f[2]);
		ex.sendResponseHeaders(range != null ? 206 : 200, size - from);
		// The bytes are a fixed pattern rather than playable media of the named type, unlike a
		// real stream.
		int seed = (v.id + f[0]).hashCode();
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[8192];
		for (long i = from; i < size;) {
			int n = (int) Math.min(buf.length, size - i);
			for (int k = 0; k < n; k++)
				buf[k] = (byte) Math.floorMod(seed + i + k, 251);
			out.write(buf, 0, n);
			i += n;
		}
	}

	/** A small picture of one colour worked out from the id. */
	static byte[] picture(String id) throws IOException {
		// Every picture path gets a PNG of one colour at 120 by 90, even for .jpg names and for
		// the 480 by 360 and 88 by 88 sizes the feeds announce, whereas the real image hosts send
		// a JPEG of the video or channel at that size.
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[120 * 90];
		Arrays.fill(px, Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
		img.setRGB(0, 0, 120, 90, px, 0, 120);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	static String time(long t) {
		return TIME.format(java.time.Instant.ofEpochMilli(t));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					q.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	void xml(HttpExchange ex, String body) throws IOException {
		xml(ex, 200, body);
	}

	void xml(HttpExchange ex, int code, String body) throws IOException {
		reply(ex, code, "application/atom+xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	void html(HttpExchange ex, String body) throws IOException {
		reply(ex, 200, (body.startsWith("<?xml") ? "text/xml" : "text/html") + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}
}
