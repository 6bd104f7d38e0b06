/*
 * Stand-in for the app's backend (the server behind ProtocolConfiguration.host): a small HTTP server
 * on 127.0.0.1 that answers every funid from stubs/server/seed.json and keeps what clients send in
 * memory for its own lifetime. Image URLs it hands out are served as stubs/server/placeholder.png,
 * other URLs (web pages, share links) as a one-line HTML page. Started by ./run and by the tests.
 * It reads HTTP by hand on a ServerSocket because the app puts raw UTF-8 (Chinese keywords, names)
 * and spaces into its query strings, which com.sun.net.httpserver rejects with 400.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

/**
 * All request handling goes through the synchronized handle, so the per-user and vote maps below
 * are read and written by one connection thread at a time; the four seed maps are filled once in
 * the constructor and only read afterwards.
 */
public class BackendServer {

	/**
	 * Items per page in every paged reply; 12 matches make 3 pages holding 5, 5 and 2.
	 */
	private static final int PAGE_SIZE = 5;
	/**
	 * serve does not check the path of a request that carries a funid, so this path matters only
	 * to what clients build from host().
	 */
	private static final String PATH = "/index.php/App/Interface";

	private final ServerSocket socket;
	/**
	 * Daemon threads, so a server that was never stopped does not keep the JVM running; each
	 * connection is served on a pool thread of its own.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend-stand-in");
		t.setDaemon(true);
		return t;
	});
	private final String base;
	private final byte[] png;
	private final JSONObject seed;
	/**
	 * Clock origin of the seed: pubMs places each item its "h" hours before this instant, so
	 * publish times stay fixed while the server runs.
	 */
	private final long startMs = System.currentTimeMillis();
	/**
	 * Seed objects keyed by their integer id, in seed order.
	 */
	private final Map<Integer, JSONObject> news = new LinkedHashMap<>(), subjects = new LinkedHashMap<>(),
			meetings = new LinkedHashMap<>(), sources = new LinkedHashMap<>();

	/** What clients sent, kept for the life of the server. */
	private final Map<Integer, List<Map<String, String>>> received = new HashMap<>();
	/**
	 * A device voting again on the same item replaces its earlier vote, so each device counts once
	 * per item.
	 */
	private final Map<String, Integer> votes = new HashMap<>(); // "type:id:imei" -> 1 support / 0 oppose
	/**
	 * Each set holding a source's id adds one to that source's subscribecount in source().
	 */
	private final Map<String, Set<Integer>> booked = new HashMap<>(); // imei -> source ids
	/**
	 * Filled by login and also by user() for any uid a request names.
	 */
	private final Map<String, User> users = new HashMap<>(); // uid -> user
	private final Map<String, String> logins = new HashMap<>(); // "platform:openuid" -> uid
	/**
	 * Next uid for a new login; case 13 skips numbers already taken by uids that requests created
	 * through user().
	 */
	private int nextUid = 1001;
	private long lastTime;

	/**
	 * One account's state, created on first sight of its uid and never removed.
	 */
	private static class User {
		final JSONObject info = new JSONObject();
		final Map<String, int[]> subs = new LinkedHashMap<>(), cols = new LinkedHashMap<>(); // "type:id" -> {id, type}
		final Set<Integer> meetings = new HashSet<>();
		final Set<String> cards = new HashSet<>();
		/**
		 * Times (ms, from tick) of the last upload in funid 21 and 23; 0 until the first one.
		 */
		long subTime, colTime;
	}

	/**
	 * The seed and image paths are relative to the working directory, so the server must run from
	 * the directory that contains stubs/server; all reading and indexing happens before the socket
	 * is bound.
	 */
	private BackendServer() throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		png = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
		index("news", news);
		index("subjects", subjects);
		index("meetings", meetings);
		index("sources", sources);
		// Port 0 lets the system pick a free port; the socket listens on loopback only, with a
		// backlog of 50.
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		base = "http://127.0.0.1:" + socket.getLocalPort();
	}

	/** Binds 127.0.0.1 on a free port and returns at once. */
	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			Thread t = new Thread(s::acceptLoop, "backend-stand-in-accept");
			t.setDaemon(true);
			t.start();
			return s;
		} catch (IOException e) {
			// A missing seed or image file, or a port that cannot be bound, surfaces as
			// UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}

	/** The value for ProtocolConfiguration.host. */
	public String host() {
		return base + PATH;
	}

	/**
	 * Closing the socket makes the blocked accept throw, which ends acceptLoop; shutdownNow then
	 * interrupts pool threads and takes no further tasks.
	 */
	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	/** How many requests with this funid arrived. */
	public synchronized int count(int funid) {
		// 0 for a funid that never arrived.
		return received(funid).size();
	}

	/** The merged query and form parameters of each request with this funid, oldest first. */
	public synchronized List<Map<String, String>> received(int funid) {
		// A copy, so callers can iterate it while requests keep arriving; the maps inside are the
		// same ones handle logged.
		return new ArrayList<>(received.getOrDefault(funid, Collections.emptyList()));
	}

	// ---- HTTP ----

	private void acceptLoop() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				pool.execute(() -> serve(c));
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * Serves one request per connection: request line, headers, body, then always a 200 answer
	 * with Connection: close, and the try closes the socket.
	 */
	private void serve(Socket c) {
		try (Socket s = c) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			// A connection closed before its first line, or one starting with a blank line, gets
			// no answer.
			if (line == null || line.isEmpty()) {
				return;
			}
			int len = 0;
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				// Header names match case-insensitively; only Content-Length is used, and with
				// none no body is read.
				if (h.toLowerCase().startsWith("content-length:")) {
					// A length that is no number throws here; the catch below prints it and the
					// client gets no answer.
					len = Integer.parseInt(h.substring(15).trim());
				}
			}
			// Blocks until len bytes arrive or the stream ends, in which case fewer are returned.
			byte[] body = in.readNBytes(len);
			// The target runs to the last " HTTP/", so raw spaces inside values survive.
			int sp = line.indexOf(' '), end = line.lastIndexOf(" HTTP/");
			// Example: "GET /x?a=b c HTTP/1.1" gives sp 3, end 12 and target "/x?a=b c"; a line
			// without " HTTP/" keeps everything after the first space.
			String target = line.substring(sp + 1, end > sp ? end : line.length());
			int q = target.indexOf('?');
			// The path ends at the first '?', so a later '?' belongs to the query.
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = new LinkedHashMap<>();
			// ISO-8859-1 keeps one char per body byte, so decode can rebuild raw UTF-8 after
			// unescaping.
			parse(new String(body, StandardCharsets.ISO_8859_1), params);
			// Parsed after the body so put replaces body values; a key sent in both keeps the
			// body's place in the map order.
			if (q >= 0) {
				parse(target.substring(q + 1), params); // the URL wins over post data
			}
			byte[] out;
			String type;
			// A funid makes any path an API call; otherwise every /img/ name gets the same PNG and
			// any other path an HTML page echoing the path.
			if (params.containsKey("funid")) {
				out = handle(params).toJSONString().getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("/img/")) {
				out = png;
				type = "image/png";
			} else {
				out = ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			}
			OutputStream os = s.getOutputStream();
			// Content-Length counts the bytes of out, so multi-byte UTF-8 replies are sized right;
			// the header text itself is plain ASCII.
			os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			os.write(out);
			os.flush();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads bytes up to '\n' straight from the buffered stream, so the bytes after the headers
	 * stay there for readNBytes; every '\r' is dropped, and a last line without '\n' is still
	 * returned.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1 && ch != '\n') {
			if (ch != '\r') {
				b.write(ch);
			}
		}
		// null only at end of stream with nothing read, so an empty line (the end of the headers)
		// is "" and not null.
		return ch == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
	}

	/** Parses k=v pairs that are percent-encoded or raw UTF-8 (one char per byte in s). */
	private static void parse(String s, Map<String, String> into) {
		// Example: "a=1&&b" gives a="1" and b="", skipping the empty pair; a key repeated later
		// overwrites the earlier value.
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			// Only the first '=' splits, so "u=x=y" maps u to "x=y".
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/**
	 * URLDecoder with ISO-8859-1 turns each %XX into one char of that byte value and '+' into a
	 * space; re-reading those chars as UTF-8 bytes then joins multi-byte characters, so
	 * percent-escaped and raw UTF-8 forms of the same text give the same string, and "a%20b" and
	 * "a+b" both give "a b".
	 */
	private static String decode(String s) {
		try {
			s = URLDecoder.decode(s, StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException ignored) {
			// a raw '%' that is not an escape: keep the text as sent
		}
		// When decoding failed, s is still the text as sent, '+' included, but its raw UTF-8 bytes
		// are still rejoined here.
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	// ---- protocol ----

	/** Thrown to answer with another result code (0 = refused). */
	private static class Code extends RuntimeException {
		final int code;

		Code(int code) {
			// No message, cause, suppression or stack trace: it only steers control flow.
			super(null, null, false, false);
			this.code = code;
		}
	}

	/**
	 * Turns a missing seed object, parameter or user into code 0.
	 */
	private static <T> T need(T value) {
		if (value == null) {
			throw new Code(0);
		}
		return value;
	}

	private static void need(boolean ok) {
		if (!ok) {
			throw new Code(0);
		}
	}

	private synchronized JSONObject handle(Map<String, String> p) {
		// A missing or non-number funid is logged under -1 and then refused by the default case.
		int funid = num(p, "funid", -1);
		// Logged before answering, so refused requests show up in count and received too.
		received.computeIfAbsent(funid, k -> new ArrayList<>()).add(p);
		JSONObject r = new JSONObject();
		try {
			// user() makes a User for any non-empty uid, so a uid never seen in login still gets
			// its own state.
			answer(funid, p, user(p.get("uid")), r);
			// Success is code 1 with the filled reply; a Code gives a reply holding only
			// result.code.
			return result(r, 1);
		} catch (Code c) {
			return result(new JSONObject(), c.code);
		}
	}

	/** Fills r with the reply to one request; u is the posting user, or null. */
	private void answer(int funid, Map<String, String> p, User u, JSONObject r) {
		switch (funid) {
			case 1: { // category news list; the first tab also gets the rolling list
				int type = num(p, "type", 1);
				// No page key here, so the reply carries list and totalpage but not the page
				// number.
				page(r, byTime(news.values(), n -> n.getIntValue("cat") == type, this::newsItem), "list", null, p);
				if (type == 1) {
					// The rolling list is not paged: every rolling article and subject, merged.
					List<JSONObject> roll = byTime(news.values(), n -> n.getBooleanValue("roll"), this::newsItem);
					roll.addAll(byTime(subjects.values(), s -> s.getBooleanValue("roll"), this::subjectItem));
					// publishtime is "yyyy-MM-dd HH:mm:ss", so text order is time order and
					// reversed puts the newest first.
					roll.sort(Comparator.comparing((JSONObject o) -> o.getString("publishtime")).reversed());
					r.put("rollinglist", roll);
				}
				break;
			}
			case 2: { // ranking: 1 today, 2 this week, 3 this month; most supported first
				// The type is clamped to 0..3 to index the day counts: 1 and below look back 1
				// day, 2 looks back 7, 3 and above 30; a missing or non-number type counts as 1.
				long from = System.currentTimeMillis() - new long[] {1, 1, 7, 30}[Math.min(3, Math.max(0, num(p, "type", 1)))] * 86400000L;
				// Sorting by negated support gives most supported first; the sort is stable, so
				// ties keep seed order.
				r.put("list", news.values().stream().filter(n -> pubMs(n) >= from)
						.sorted(Comparator.comparingInt((JSONObject n) -> -votes(1, n, true))).map(this::newsItem).collect(toList()));
				r.put("totalpage", 1);
				break;
			}
			case 3: // subject list
				page(r, byTime(subjects.values(), s -> true, this::subjectInfo), "list", "currentpage", p);
				break;
			case 4: { // news detail
				JSONObject n = need(news.get(num(p, "id", -1))), src = sources.get(n.getIntValue("src"));
				// Starts from the list item and removes its type, so the detail has no type field.
				r.putAll(newsItem(n));
				r.remove("type");
				r.put("shorttitle", n.getString("title"));
				// The content begins with the article's own image, then the seed body HTML.
				r.put("content", "<p><img src=\"" + img("news" + n.get("id")) + "\"/></p>" + n.getString("body"));
				r.put("newssource", src.getString("name"));
				r.put("newsource", source(src));
				r.put("support", votes(1, n, true));
				r.put("oppose", votes(1, n, false));
				r.put("shareicon", img("news" + n.get("id")));
				r.put("shareurl", base + "/page/news?id=" + n.get("id"));
				// Ids in rel that match no article are skipped.
				r.put("relevantlist", items(n.getJSONArray("rel"), news, this::newsItem));
				break;
			}
			case 5: // vote, one per device and item
				// A missing imei keys the vote with "null", so all such devices share one vote;
				// votes() counts a value of 1 as support and any other as oppose, and a support
				// that is no number is 1.
				votes.put(p.get("type") + ":" + p.get("id") + ":" + p.get("imei"), num(p, "support", 1));
				break;
			case 6: { // subject detail
				JSONObject s = need(subjects.get(num(p, "id", -1)));
				r.putAll(subjectInfo(s));
				r.remove("imgurl");
				r.put("icon", img("subject" + s.get("id")));
				r.put("img", img("subject_large" + s.get("id")));
				r.put("typeimgurl", img("type_subject"));
				r.put("shareurl", base + "/page/subject?id=" + s.get("id"));
				r.put("support", votes(2, s, true));
				r.put("oppose", votes(2, s, false));
				r.put("newslist", items(s.getJSONArray("news"), news, this::newsItem));
				break;
			}
			case 7: // my sources by ids joined with '_', with their latest article
				// Example: ids "3_x_9" looks up 3, -1 for x and 9, keeping the ones that exist in
				// that order; an empty ids gives an empty list.
				r.put("list", Arrays.stream(p.getOrDefault("ids", "").split("_")).map(id -> sources.get(num(id, -1)))
						.filter(Objects::nonNull).map(src -> {
							JSONObject o = source(src);
							// byTime sorts newest first, so findFirst is the latest article; a
							// source with none gets no updatetime or lastnewstitle.
							byTime(news.values(), n -> n.getIntValue("src") == src.getIntValue("id"), n -> n).stream().findFirst().ifPresent(n -> {
								o.put("updatetime", time(pubMs(n)));
								o.put("lastnewstitle", n.getString("title"));
							});
							return o;
						}).collect(toList()));
				break;
			case 8: // subscription categories
				r.put("list", seed.getJSONArray("subcats").stream().map(o -> (JSONObject) o)
						.map(c -> obj("id", c.get("id"), "name", c.get("name"), "icon", img("subcat" + c.get("id")))).collect(toList()));
				break;
			case 9: { // a category's sources; -10 = the recommended set
				int id = num(p, "id", 0);
				// -10 selects sources flagged rec; any other id is compared with cat, and a
				// missing id counts as 0.
				r.put("list", sources.values().stream().filter(s -> id == -10 ? s.getBooleanValue("rec") : s.getIntValue("cat") == id)
						.map(this::source).collect(toList()));
				break;
			}
			case 10: { // a source and its articles
				JSONObject src = need(sources.get(num(p, "id", -1)));
				r.put("newsource", source(src));
				page(r, byTime(news.values(), n -> n.getIntValue("src") == src.getIntValue("id"), this::newsItem), "newslist", null, p);
				break;
			}
			case 11:
			case 20: { // start cover, shown between startTime and endTime (seconds)
				JSONObject c = seed.getJSONObject("cover");
				long now = System.currentTimeMillis() / 1000;
				// from and to are hours from now, so a seed of from -1 and to 2 yields a window
				// from an hour ago to two hours ahead, moving with every request.
				r.putAll(obj("imgurl", img("cover"), "startTime", now + c.getLongValue("from") * 3600,
						"endTime", now + c.getLongValue("to") * 3600, "targettype", c.get("targettype"), "target", c.get("target")));
				break;
			}
			case 12: { // book (isbook 1) or unbook (0) a source for a device
				// A missing imei is the null key, shared by all such devices; the set keeps each
				// id once, so booking twice counts once.
				Set<Integer> set = booked.computeIfAbsent(p.get("imei"), k -> new HashSet<>());
				if (num(p, "isbook", 1) == 1) {
					// A missing or non-number id is stored as -1.
					set.add(num(p, "id", -1));
				} else {
					set.remove(num(p, "id", -1));
				}
				break;
			}
			case 13: { // login: find or create the user of this openuid and platform
				// A missing openuid refuses with 0, as does an empty one; the platform enters the
				// key as sent, while the user info stores it parsed, 0 when it is no number.
				String openuid = need(p.get("openuid")), key = p.get("platform") + ":" + openuid;
				need(!openuid.isEmpty());
				// An unknown key gives a null uid, and users.get(null) gives null, so a new user
				// is made.
				User user = users.get(logins.get(key));
				if (user == null) {
					// Skips numbers that user() already took for uids sent with other requests.
					while (users.containsKey(String.valueOf(nextUid))) {
						nextUid++;
					}
					String uid = String.valueOf(nextUid++);
					user = user(uid);
					user.info.putAll(obj("uid", Integer.valueOf(uid), "openuid", openuid, "platform", num(p, "platform", 0),
							"name", p.get("name"), "gender", p.get("gender"), "profile_image_url", p.get("avatar")));
					logins.put(key, uid);
				}
				// For a known login the stored info is returned; the name, gender and avatar sent
				// this time are not applied.
				r.putAll(obj("openuid", openuid, "platform", user.info.get("platform"), "userinfo", user.info));
				break;
			}
			case 14: { // profile update
				User me = need(u);
				// Only these keys, and only when sent; an empty value overwrites the stored one.
				for (String k : new String[] {"name", "company", "duties", "phone", "email", "gender", "area"}) {
					if (p.containsKey(k)) {
						me.info.put(k, p.get(k));
					}
				}
				break;
			}
			case 15: { // meeting list filtered by time (seconds), location and type; oldest first
				// Times arrive in seconds; with no endtime there is no upper bound, and an endtime
				// that is no number counts as 0.
				long from = num(p, "starttime", 0) * 1000L, to = p.containsKey("endtime") ? num(p, "endtime", 0) * 1000L : Long.MAX_VALUE;
				List<JSONObject> all = meetings.values().stream().sorted(Comparator.comparingLong(this::meetingMs)).collect(toList());
				// startTime and endtime span all meetings before filtering, so the seed must hold
				// at least one meeting.
				r.put("startTime", meetingMs(all.get(0)) / 1000);
				r.put("endtime", meetingMs(all.get(all.size() - 1)) / 1000);
				r.put("locationcondition", seed.get("locations"));
				r.put("typecondition", seed.get("mtypes"));
				// match passes a filter that is missing or empty, so with no filters every meeting
				// in the time range is listed.
				r.put("meetinglist", all.stream().filter(m -> meetingMs(m) >= from && meetingMs(m) <= to
						&& match(p, "location", m.getString("loc")) && match(p, "type", m.getString("type"))).map(m -> meetingInfo(m, u)).collect(toList()));
				break;
			}
			case 16: { // meeting sign-up of the posting user; refused for past meetings
				JSONObject m = need(meetings.get(num(p, "meetingid", -1)));
				// Checked in this order: the meeting exists, has not started, then the user;
				// signing up twice keeps one entry.
				need(meetingMs(m) > System.currentTimeMillis());
				need(u).meetings.add(m.getIntValue("id"));
				break;
			}
			case 18: { // search titles of articles, subjects, meetings and discover pages
				String kw = p.getOrDefault("keyword", "");
				List<JSONObject> found = new ArrayList<>();
				// An empty keyword finds nothing: the reply is an empty page with totalpage 1.
				if (!kw.isEmpty()) {
					news.values().forEach(n -> hit(found, kw, n.getString("title"), pubMs(n), 1, n.get("id")));
					subjects.values().forEach(s -> hit(found, kw, s.getString("title"), pubMs(s), 2, s.get("id")));
					meetings.values().forEach(m -> hit(found, kw, m.getString("title"), meetingMs(m), 3, m.get("id")));
					for (Object g : seed.getJSONArray("discover")) {
						for (Object i : ((JSONObject) g).getJSONArray("items")) {
							// Discover pages have no time of their own and use startMs; their
							// target is the absolute URL.
							hit(found, kw, ((JSONObject) i).getString("title"), startMs, 4, url(((JSONObject) i).getString("url")));
						}
					}
				}
				// Newest first by seconds; a meeting still ahead sorts above every item dated at
				// or before startMs, and the stable sort keeps ties in the order news, subjects,
				// meetings, discover.
				found.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("time")).reversed());
				page(r, found, "datas", "curpage", p);
				break;
			}
			case 19: { // discover groups
				List<JSONObject> datas = new ArrayList<>();
				for (Object o : seed.getJSONArray("discover")) {
					List<JSONObject> items = new ArrayList<>();
					for (Object i : ((JSONObject) o).getJSONArray("items")) {
						JSONObject it = (JSONObject) i, item = obj("title", it.get("title"), "icon",
								img("discover" + datas.size() + "_" + items.size()), "url", url(it.getString("url")));
						// summary is added only for items whose seed has sum.
						if (it.containsKey("sum")) {
							item.put("summary", it.get("sum"));
						}
						items.add(item);
					}
					datas.add(obj("style", ((JSONObject) o).get("style"), "items", items));
				}
				r.put("datas", datas);
				break;
			}
			case 21: // upload of subscription operations [{id, operation}]
				// need(u) is evaluated before apply runs, so without a user nothing changes; a
				// list that does not parse as JSON is refused with 0.
				apply(p.get("subscribe_list"), need(u).subs);
				// The assignment both stores and returns the new time; u is known to be non-null
				// here.
				r.put("time", u.subTime = tick());
				break;
			case 22: // my subscriptions
				// Only the stored id is used to find a source, ids with no source are dropped, and
				// the list keeps the order entries were added; time stays 0 until the first
				// upload.
				r.put("list", need(u).subs.values().stream().map(e -> sources.get(e[0])).filter(Objects::nonNull).map(this::source).collect(toList()));
				r.put("time", u.subTime);
				break;
			case 23: // upload of collection operations [{id, operation, type}]
				apply(p.get("collection_list"), need(u).cols);
				r.put("time", u.colTime = tick());
				break;
			case 24: { // my collections as full list items, with the type they were collected as
				List<JSONObject> list = new ArrayList<>();
				for (int[] c : need(u).cols.values()) {
					// Type 2 looks in subjects, any other type in news; the reply type is the one
					// collected, not the item's own.
					JSONObject o = c[1] == 2 ? subjects.get(c[0]) : news.get(c[0]);
					if (o != null) {
						JSONObject item = c[1] == 2 ? subjectItem(o) : newsItem(o);
						item.put("type", c[1]);
						list.add(item);
					}
				}
				r.put("list", list);
				r.put("time", u.colTime);
				break;
			}
			case 25: // last sync times (ms, the clock of the `time` in 21 to 24)
				// need(u) here also covers the next line.
				r.put("last_subscribe_time", need(u).subTime);
				r.put("last_collection_time", u.colTime);
				break;
			case 26: { // meeting detail, with the state for the asking user
				// Without a user meetingInfo gives state 4 or 0, never 1.
				JSONObject m = need(meetings.get(num(p, "meeting_id", -1))), info = meetingInfo(m, u);
				r.put("meeting_info", info);
				r.put("large_icon", img("meeting_large" + m.get("id")));
				r.put("subjectList", items(m.getJSONArray("subjects"), subjects, this::subjectInfo));
				r.put("newsList", items(m.getJSONArray("news"), news, this::newsItem));
				// Title, location and time joined by a full-width comma.
				r.put("summary", info.getString("title") + "，" + info.getString("location") + "，" + info.getString("time"));
				r.put("shareurl", base + "/page/meeting?id=" + m.get("id"));
				r.put("shareicon", info.get("icon"));
				break;
			}
			case 27: { // picture set
				// A picture set needs an article with a pics array; either missing refuses with 0.
				JSONObject n = need(news.get(num(p, "news_psid", -1))), item = newsItem(n);
				List<JSONObject> pics = new ArrayList<>();
				for (Object des : need(n.getJSONArray("pics"))) {
					// Picture names pic<id>_<index> match the imgs that newsItem lists for type 3.
					pics.add(obj("img", img("pic" + n.get("id") + "_" + pics.size()), "des", des));
				}
				r.put("news_picture_list", pics);
				// imgs is copied from the item, which has it only when the article's type is 3.
				for (String k : new String[] {"title", "summary", "publishtime", "imgs"}) {
					r.put(k, item.get(k));
				}
				r.put("shorttitle", n.getString("title"));
				r.put("shareicon", item.get("img"));
				r.put("shareurl", base + "/page/pictures?id=" + n.get("id"));
				break;
			}
			case 28: // comment report, kept in received(28)
				// Only the log kept by handle records it; the reply is an empty success.
				break;
			case 29: // card collect: 1, or 2 when already collected
				// A missing pid or user refuses with 0; add returns false for a pid already held,
				// giving code 2.
				if (!need(u).cards.add(need(p.get("pid")))) {
					throw new Code(2);
				}
				break;
			case 30: // card uncollect
				// Removing a pid that is not held still answers 1.
				need(u).cards.remove(need(p.get("pid")));
				break;
			case 31: // card query: 1 when collected
				// Code 1 when held, 0 otherwise, also when pid is missing.
				need(need(u).cards.contains(p.get("pid")));
				break;
			default:
				// Any other funid, including 17 and the -1 of a missing funid, is refused with 0.
				throw new Code(0);
		}
	}

	/** Applies [{id, operation (1 add, 0 cancel), type}] to a user's list. */
	private static void apply(String json, Map<String, int[]> list) {
		// A missing or unparsable list refuses with 0 before any change; operation 1 adds under
		// "type:id", any other value removes, and re-adding a held entry keeps its place. Example:
		// [{id:5,operation:1,type:2}] adds "2:5" mapped to {5, 2}.
		for (Object o : need(array(json))) {
			JSONObject op = (JSONObject) o;
			int[] e = {op.getIntValue("id"), op.getIntValue("type")};
			if (op.getIntValue("operation") == 1) {
				list.put(e[1] + ":" + e[0], e);
			} else {
				list.remove(e[1] + ":" + e[0]);
			}
		}
	}

	// ---- helpers ----

	private void index(String key, Map<Integer, JSONObject> into) {
		// A repeated id keeps the later object; an object with no id is stored under 0.
		for (Object o : seed.getJSONArray(key)) {
			into.put(((JSONObject) o).getIntValue("id"), (JSONObject) o);
		}
	}

	private User user(String uid) {
		// The text "null" counts as no uid, like a missing or empty one.
		if (uid == null || uid.isEmpty() || uid.equals("null")) {
			return null;
		}
		return users.computeIfAbsent(uid, k -> {
			User u = new User();
			// Numeric uids are stored as Integer, matching the uid that login writes; others stay
			// text.
			u.info.put("uid", k.matches("\\d+") ? (Object) Integer.valueOf(k) : k);
			return u;
		});
	}

	private static JSONObject result(JSONObject r, int code) {
		// The code always sits in a nested object: {"result":{"code":1}, ...}.
		r.put("result", obj("code", code));
		return r;
	}

	private static JSONObject obj(Object... kv) {
		// The true flag makes the object ordered, so keys come out as given; arguments alternate
		// key, value.
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static int num(Map<String, String> p, String k, int def) {
		return num(p.get(k), def);
	}

	private static int num(String s, int def) {
		try {
			// null makes trim throw, which is caught too, so missing, blank and non-number values
			// all give def; " 7 " gives 7.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean match(Map<String, String> p, String k, String value) {
		String want = p.get(k);
		// Missing or empty filters match everything; otherwise the values must be equal.
		return want == null || want.isEmpty() || want.equals(value);
	}

	private static JSONArray array(String json) {
		try {
			// A parse error gives null, which need turns into code 0.
			return JSON.parseArray(json);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Puts one page (pagenum from 1) of all into r, with totalpage and, if named, the current page. */
	private static void page(JSONObject r, List<JSONObject> all, String listKey, String pageKey, Map<String, String> p) {
		// Example: 12 items and pagenum 3 give totalpage 3 and the items at index 10 and 11;
		// pagenum 9 gives an empty list with totalpage 3, a pagenum below 1 or no number reads
		// page 1, and an empty list still reports one page.
		int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), page = Math.max(1, num(p, "pagenum", 1));
		r.put(listKey, all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)));
		r.put("totalpage", total);
		if (pageKey != null) {
			r.put(pageKey, page);
		}
	}

	/** Seed objects passing f, newest first, shaped by s. */
	private List<JSONObject> byTime(Collection<JSONObject> from, Predicate<JSONObject> f, Function<JSONObject, JSONObject> s) {
		// Newest first means the smallest "h"; equal times keep seed order.
		return from.stream().filter(f).sorted(Comparator.comparingLong(this::pubMs).reversed()).map(s).collect(toList());
	}

	/** The seed objects with these ids, shaped by s. */
	private static List<JSONObject> items(JSONArray ids, Map<Integer, JSONObject> from, Function<JSONObject, JSONObject> s) {
		// Seed ids must be numbers; ids without a match are dropped, and a missing array gives an
		// empty list.
		return ids == null ? new ArrayList<>() : ids.stream().map(id -> from.get(((Number) id).intValue())).filter(Objects::nonNull).map(s).collect(toList());
	}

	private static void hit(List<JSONObject> found, String kw, String title, long ms, int targettype, Object target) {
		// contains is case-sensitive; time goes out in seconds and the target as text.
		if (title.contains(kw)) {
			found.add(obj("title", title, "time", ms / 1000, "targettype", targettype, "target", String.valueOf(target)));
		}
	}

	/** Seed votes plus the current vote of each device. */
	private int votes(int type, JSONObject o, boolean support) {
		// The trailing colon keeps item 2 from matching the keys of item 22.
		String prefix = type + ":" + o.get("id") + ":";
		// Example: seed up 10 plus two devices voting 1 and one voting 0 gives support 12 and
		// oppose down + 1.
		return o.getIntValue(support ? "up" : "down")
				+ (int) votes.entrySet().stream().filter(e -> e.getKey().startsWith(prefix) && (e.getValue() == 1) == support).count();
	}

	private long tick() {
		// Strictly rising even when two uploads share a millisecond or the clock steps back, so
		// each sync time differs.
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private long pubMs(JSONObject o) {
		// "h" may be fractional: h 1.5 is 5,400,000 ms before startMs; a missing h is startMs
		// itself.
		return startMs - (long) (o.getDoubleValue("h") * 3600000);
	}

	private long meetingMs(JSONObject m) {
		// "d" days from today at local time "at" (parsed as LocalTime); recomputed on each call,
		// so the time follows the current date and a negative d lies in the past.
		return LocalDate.now().plusDays(m.getIntValue("d")).atTime(LocalTime.parse(m.getString("at")))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
	}

	private String img(String name) {
		// serve answers every /img/ path with the same bytes, whatever the name.
		return base + "/img/" + name + ".png";
	}

	private String url(String u) {
		// Seed paths starting with '/' are made absolute on this server; full URLs pass through.
		return u.startsWith("/") ? base + u : u;
	}

	private JSONObject newsItem(JSONObject n) {
		// Items without type are plain articles (1); type 3 is a picture set and needs a pics
		// array.
		int type = n.containsKey("type") ? n.getIntValue("type") : 1;
		JSONObject o = obj("id", n.get("id"), "type", type, "title", n.get("title"), "summary", n.get("sum"),
				"img", img("news" + n.get("id")), "publishtime", time(pubMs(n)));
		if (type == 3) {
			// Example: id 7 with two pics gives base/img/pic7_0.png;base/img/pic7_1.png.
			o.put("imgs", IntStream.range(0, n.getJSONArray("pics").size()).mapToObj(i -> img("pic" + n.get("id") + "_" + i)).collect(joining(";")));
			o.put("typeimgurl", img("type_pictures"));
		}
		return o;
	}

	/** A subject as a news list item (type 2). */
	private JSONObject subjectItem(JSONObject s) {
		return obj("id", s.get("id"), "type", 2, "title", s.get("title"), "summary", s.get("sum"),
				"img", img("subject" + s.get("id")), "typeimgurl", img("type_subject"), "publishtime", time(pubMs(s)));
	}

	private JSONObject subjectInfo(JSONObject s) {
		// Shape of a subject in lists and meeting details: imgurl rather than img, and no type.
		return obj("id", s.get("id"), "title", s.get("title"), "summary", s.get("sum"),
				"imgurl", img("subject" + s.get("id")), "publishtime", time(pubMs(s)));
	}

	private JSONObject source(JSONObject s) {
		int id = s.getIntValue("id");
		// Seed count plus one for every device that booked this source.
		long count = s.getIntValue("count") + booked.values().stream().filter(b -> b.contains(id)).count();
		return obj("id", id, "name", s.get("name"), "img", img("source" + id), "description", s.get("desc"),
				"titlebg", img("source_bg" + id), "subscribecount", count);
	}

	/** State: 1 submitted by this user, 4 ended, 0 open for sign-up. */
	private JSONObject meetingInfo(JSONObject m, User u) {
		int id = m.getIntValue("id");
		// Counts every user signed up, not only the asking one.
		long signed = users.values().stream().filter(x -> x.meetings.contains(id)).count();
		String location = m.getString("loc");
		for (Object c : seed.getJSONArray("locations")) {
			// A location code is replaced by its display name from the locations seed; an unknown
			// code stays as is.
			if (location.equals(((JSONObject) c).getString("value"))) {
				location = ((JSONObject) c).getString("name");
			}
		}
		// The user's sign-up wins over ended, so a past meeting this user joined still shows 1.
		int state = u != null && u.meetings.contains(id) ? 1 : meetingMs(m) < System.currentTimeMillis() ? 4 : 0;
		// Links in desc that start with href="/ are made absolute on this server.
		return obj("id", id, "title", m.get("title"), "location", location, "host", m.get("host"), "icon", img("meeting" + id),
				"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(meetingMs(m)), "state", state,
				"count", m.getIntValue("count") + signed, "verify_count", m.get("verify"), "description", m.getString("desc").replace("href=\"/", "href=\"" + base + "/"));
	}
}
