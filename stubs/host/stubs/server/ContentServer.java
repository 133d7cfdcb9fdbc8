// Stand-in for the app's content server (api.*.example:8080, and :8443 over HTTPS), which can't be had here: it answers the endpoints the app calls from the files in stubs/data.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.OpenSSLProvider;

/**
 * Serves, on 127.0.0.1:8080 and over HTTPS on 127.0.0.1:8443 (the self-signed certificate of api.appservice.example
 * in stubs/https.p12, which surefire makes the JVM trust), every reply as {"code":0,"msg":"ok","data":...} computed from the data directory
 * (system property {@code stubs.data}, else {@code stubs/data}): setting.json, fansclub.json, categories.json,
 * suites.json, templates.json (each template's config is built from its photo count), and files under img/;
 * entries.json (the entry screen's banners) is served as it is, a bare array.
 * Routes are keyed "METHOD /path" (a key ending in '/' serves every file under it); add one with {@code routes.put}.
 */
public final class ContentServer {
	public static final int PORT = 8080, HTTPS_PORT = 8443;
	private static final String KEYSTORE = "stubs/https.p12", KEYSTORE_PASSWORD = "chuachua";
	private static final String JSON = "application/json;charset=utf-8";
	private static ContentServer running;

	private interface Route {
		void serve(HttpExchange ex, Map<String, String> q) throws IOException;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Route> routes = new HashMap<>();
	private final Path dataDir;
	private final JsonElement setting, categories, qrCodeName;
	private final List<JsonObject> suites = new ArrayList<>(), templates = new ArrayList<>();
	private final Map<String, JsonArray> stats = new HashMap<>();
	private HttpServer http, https;
	private ExecutorService pool;

	public static synchronized ContentServer startOnce() {
		if (running == null) {
			ContentServer s = new ContentServer(Paths.get(System.getProperty("stubs.data", "stubs/data")));
			try {
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (IOException e) {
				throw new UncheckedIOException("content server: cannot listen on 127.0.0.1:" + PORT, e);
			}
			try {
				HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
				tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
				s.https = tls;
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException("content server: cannot listen over HTTPS on 127.0.0.1:" + HTTPS_PORT, e);
			}
			s.pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "content-server");
				t.setDaemon(true);
				return t;
			});
			for (HttpServer server : new HttpServer[]{s.http, s.https}) {
				server.setExecutor(s.pool);
				server.createContext("/", s::handle);
			}
			try { // from a daemon thread, so that the servers' dispatcher threads are daemons too and keep no JVM alive
				s.pool.submit(s.http::start).get();
				s.pool.submit(s.https::start).get();
			} catch (InterruptedException | ExecutionException e) {
				throw new IllegalStateException("content server: cannot start", e);
			}
			running = s;
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.https.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** TLS with the key and certificate in stubs/https.p12. */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
		// Conscrypt, which Robolectric puts first among the providers: the JDK's own TLS fails there on its EC curves
		SSLContext context = SSLContext.getInstance("TLS", new OpenSSLProvider());
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The stat records received so far under "upload" or "report", oldest first. */
	public static JsonArray statItems(String kind) {
		synchronized (running.stats) {
			return running.stats.getOrDefault(kind, new JsonArray()).deepCopy();
		}
	}

	/** The client setting it serves, for a test to change a field of (and put back). */
	public static JsonObject setting() {
		return running.setting.getAsJsonObject();
	}

	/** The categories it lists, for a test to add one to (and remove again). */
	public static JsonArray categories() {
		return running.categories.getAsJsonArray();
	}

	private ContentServer(Path dir) {
		dataDir = dir.toAbsolutePath().normalize();
		setting = read("setting.json");
		categories = read("categories.json");
		qrCodeName = read("fansclub.json").getAsJsonObject().get("qrCodeName");
		read("suites.json").getAsJsonArray().forEach(s -> suites.add(s.getAsJsonObject()));
		JsonObject tf = read("templates.json").getAsJsonObject();
		tf.getAsJsonArray("templates").forEach(e -> templates.add(template(e.getAsJsonObject(), tf)));
		for (JsonObject s : suites) { // every photo count a suite fits must have its template, and no other
			long code = s.get("appliedImageCode").getAsLong();
			Set<Integer> fits = new TreeSet<>(), has = new TreeSet<>();
			if (code == 0) fits.add(0);
			for (int n = 1; n <= 9; n++) if ((code >> (n - 1) & 1) != 0) fits.add(n);
			for (JsonObject tpl : templates) if (num(tpl, "suiteId") == num(s, "suiteId")) has.add(num(tpl, "appliedImageCount"));
			if (!fits.equals(has)) throw new IllegalStateException("suite " + num(s, "suiteId") + " fits " + fits + " photos, templates.json has " + has);
		}

		routes.put("GET /v1/clientSetting/getClientSetting", (ex, q) -> reply(ex, setting));
		routes.put("GET /v1/clientResource/getCategories", (ex, q) -> reply(ex, categories));
		routes.put("GET /v1/clientResource/getTemplateSuitePagination", (ex, q) -> {
			int cat = num(q, "categoryId");
			reply(ex, page(suites, s -> s.get("enable").getAsBoolean() && (cat == 1 || num(s, "categoryId") == cat), q));
		});
		routes.put("GET /v1/clientResource/getTemplateByCategory", (ex, q) -> {
			int cat = num(q, "categoryId"), n = num(q, "appliedImageCount");
			reply(ex, page(templates, t -> t.get("enable").getAsBoolean() && num(t, "appliedImageCount") == n
					&& (cat == -1 || num(t, "categoryId") == cat), q));
		});
		routes.put("GET /v1/clientResource/getTemplate", (ex, q) -> {
			int id = num(q, "suiteId"), n = num(q, "appliedImageCount");
			reply(ex, first(templates, t -> num(t, "suiteId") == id && num(t, "appliedImageCount") == n));
		});
		routes.put("GET /v1/clientResource/updateLikesOrFavoriteNum", (ex, q) -> {
			int id = num(q, "suiteId"), type = num(q, "updateType"), by = num(q, "plusOrMinus");
			String field = type == 2 ? "favorite" : type == 1 ? "likes" : null;
			JsonObject s = first(suites, x -> num(x, "suiteId") == id);
			synchronized (this) {
				if (s != null && field != null) s.addProperty(field, Math.max(0, num(s, field) + by));
			}
			reply(ex, s);
		});
		routes.put("GET /v1/fansclub/getQRCodePath", (ex, q) -> reply(ex, qrCodeName));
		routes.put("GET /v1/fansclub/download", (ex, q) -> file(ex, dataDir, q.get("qrCodeName")));
		// The image search (the app's search screen): search.json holds pictures with names and tags, and the hot tags.
		JsonObject search = read("search.json").getAsJsonObject();
		routes.put("GET /v1/search/getHotTags", (ex, q) -> reply(ex, search.get("hotTags")));
		routes.put("GET /v1/search/searchPhotos", (ex, q) -> { // a bare array: the page (pageIndex from 1) of pictures whose name or a tag holds the keyword
			String keyword = q.getOrDefault("keyword", "");
			int index = num(q, "pageIndex"), size = num(q, "pageSize");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : search.getAsJsonArray("photos")) {
				JsonObject p = e.getAsJsonObject();
				boolean tagged = false;
				for (JsonElement tag : p.getAsJsonArray("tags")) tagged |= tag.getAsString().contains(keyword);
				if (tagged || p.get("photoName").getAsString().contains(keyword)) found.add(p);
			}
			JsonArray out = new JsonArray();
			for (int i = Math.max(0, (index - 1) * size); i < found.size() && i < index * size; i++) {
				JsonObject bean = new JsonObject();
				bean.addProperty("position", i);
				bean.addProperty("paramFeature", 0);
				for (String f : new String[]{"photoName", "photoSmall", "photoLarge"}) bean.add(f, found.get(i).get(f));
				out.add(bean);
			}
			send(ex, 200, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
		});
		routes.put("GET /img/search/", (ex, q) -> file(ex, dataDir.resolve("img/search"), ex.getRequestURI().getPath().substring(12)));
		for (String kind : new String[]{"upload", "report"}) { // the stat server: keeps the records it is sent
			routes.put("POST /v1/stat/" + kind, (ex, q) -> {
				JsonArray items = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
						.getAsJsonObject().getAsJsonArray("items");
				synchronized (stats) {
					stats.computeIfAbsent(kind, k -> new JsonArray()).addAll(items);
				}
				reply(ex, new JsonPrimitive(true));
			});
		}
		routes.put("GET /v1/clientResource/getEntries", (ex, q) -> send(ex, 200, JSON, Files.readAllBytes(dataDir.resolve("entries.json"))));
		routes.put("GET /img/", (ex, q) -> file(ex, dataDir.resolve("img"), ex.getRequestURI().getPath().substring(5)));
	}

	/** A template as served: the entry's ids and name, the suite's category and cover, the defaults, and a config for its photo count. */
	private JsonObject template(JsonObject e, JsonObject all) {
		int suiteId = num(e, "suiteId"), n = num(e, "appliedImageCount");
		JsonObject suite = first(suites, s -> num(s, "suiteId") == suiteId);
		if (suite == null) throw new IllegalStateException("template " + e.get("tplId") + ": no suite " + suiteId);
		JsonObject t = new JsonObject(), config = new JsonObject(), text = new JsonObject(), area = all.getAsJsonObject("photoArea");
		t.add("tplId", e.get("tplId"));
		t.addProperty("suiteId", suiteId);
		t.add("categoryId", suite.get("categoryId"));
		t.addProperty("appliedImageCount", n);
		t.add("name", e.get("name"));
		t.add("cover", e.has("cover") ? e.get("cover") : suite.get("cover"));
		all.getAsJsonObject("defaults").entrySet().forEach(d -> t.add(d.getKey(), e.has(d.getKey()) ? e.get(d.getKey()) : d.getValue()));
		config.add("background", e.get("background"));
		JsonArray photos = new JsonArray();
		int cols = (int) Math.ceil(Math.sqrt(n)), rows = n == 0 ? 0 : (n + cols - 1) / cols;
		double gap = area.get("gap").getAsDouble(), x = area.get("x").getAsDouble(), y = area.get("y").getAsDouble();
		double w = (area.get("width").getAsDouble() - gap * (cols - 1)) / cols, h = (area.get("height").getAsDouble() - gap * (rows - 1)) / rows;
		for (int i = 0; i < n; i++) {
			JsonObject photo = new JsonObject();
			photo.addProperty("id", i + 1);
			photo.add("position", rect(x + i % cols * (w + gap), y + i / cols * (h + gap), w, h));
			photos.add(photo);
		}
		config.add("userImageConfigs", photos);
		text.addProperty("id", 10);
		text.add("title", e.has("text") ? e.get("text") : suite.get("name"));
		all.getAsJsonObject("text").entrySet().forEach(d -> text.add(d.getKey(), d.getValue()));
		config.add("textConfigs", one(text));
		config.add("stickerConfigs", new JsonArray());
		config.add("logoConfigs", one(all.get("logo")));
		config.add("concealedImageConfigs", new JsonArray());
		t.add("config", config);
		return t;
	}

	private static JsonObject rect(double x, double y, double w, double h) {
		JsonObject r = new JsonObject();
		r.addProperty("x", Math.round(x * 10000) / 10000.0);
		r.addProperty("y", Math.round(y * 10000) / 10000.0);
		r.addProperty("width", Math.round(w * 10000) / 10000.0);
		r.addProperty("height", Math.round(h * 10000) / 10000.0);
		return r;
	}

	private static JsonArray one(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private JsonElement read(String name) {
		try (Reader r = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
			return new JsonParser().parse(r);
		} catch (IOException e) {
			throw new UncheckedIOException("content server: cannot read " + dataDir.resolve(name), e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
			Route r = routes.containsKey(key) ? routes.get(key) : routes.get(key.substring(0, key.lastIndexOf('/') + 1));
			if (r == null) send(ex, 404, JSON, envelope(404, "not found", null));
			else r.serve(ex, query(ex.getRequestURI().getRawQuery()));
		} catch (IllegalArgumentException e) {
			send(ex, 400, JSON, envelope(400, "bad request: " + e.getMessage(), null));
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, JSON, envelope(500, String.valueOf(e), null));
		} finally {
			ex.close();
		}
	}

	private void reply(HttpExchange ex, JsonElement data) throws IOException {
		send(ex, 200, JSON, envelope(0, "ok", data));
	}

	private byte[] envelope(int code, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		o.add("data", data);
		synchronized (this) { // the like/favourite counters change under this lock
			return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
		}
	}

	private void file(HttpExchange ex, Path dir, String name) throws IOException {
		Path f = name == null || name.isEmpty() || name.contains("..") ? null : dir.resolve(name).normalize();
		if (f == null || !f.startsWith(dir) || !Files.isRegularFile(f)) {
			send(ex, 404, JSON, envelope(404, "not found", null));
			return;
		}
		String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
		send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: "application/octet-stream", Files.readAllBytes(f));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	private static JsonArray page(List<JsonObject> all, Predicate<JsonObject> keep, Map<String, String> q) {
		int index = num(q, "pageIndex"), size = num(q, "pageSize");
		JsonArray out = new JsonArray();
		if (index < 0 || size <= 0) return out;
		all.stream().filter(keep).skip((long) index * size).limit(size).forEach(out::add);
		return out;
	}

	private static JsonObject first(List<JsonObject> all, Predicate<JsonObject> keep) {
		return all.stream().filter(keep).findFirst().orElse(null);
	}

	private static int num(JsonObject o, String field) {
		return o.get(field).getAsInt();
	}

	private static int num(Map<String, String> q, String param) {
		String v = q.get(param);
		if (v == null) throw new IllegalArgumentException("missing " + param);
		return Integer.parseInt(v.trim());
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String p : raw.split("&")) {
			int i = p.indexOf('=');
			if (!p.isEmpty()) q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
		}
		return q;
	}
}
