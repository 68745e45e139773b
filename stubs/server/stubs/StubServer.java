/*
 * Stand-in for the app's data web server and the Twitter REST API v1, which can't be reached
 * here. The app's http:// URLs reach it unchanged through the JVM's proxy settings
 * (http.proxyHost, http.proxyPort), so it sees absolute URLs and serves by path, whatever the
 * host:
 * - any path: the file at that path under the data folder, with Last-Modified from its file time;
 * - /1/statuses/user_timeline.json: the statuses in statuses.json of the data folder whose
 *   user.screen_name is the screen_name asked for, newest first, cut by count and page.
 *
 * Usage: StubServer PORT DATA_FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	public static final String TIMELINE_PATH = "/1/statuses/user_timeline.json";

	private final File dataFolder;
	private final HttpServer server;

	public StubServer(int port, File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new StubServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stub server on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			if (TIMELINE_PATH.equals(uri.getPath())) {
				timeline(exchange, query(uri));
			} else {
				file(exchange, new File(dataFolder, uri.getPath()));
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void file(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(dataFolder.getCanonicalPath())) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(file.lastModified())));
		String type = Files.probeContentType(file.toPath());
		send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private void timeline(HttpExchange exchange, Map<String, String> query) throws Exception {
		String screenName = query.get("screen_name");
		File statusesFile = new File(dataFolder, "statuses.json");
		if (screenName == null || !statusesFile.isFile()) {
			send(exchange, 404, "application/json", "{\"error\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONArray all = new JSONArray(new String(Files.readAllBytes(statusesFile.toPath()), StandardCharsets.UTF_8));
		TreeMap<Long, JSONObject> newestFirst = new TreeMap<Long, JSONObject>(Collections.reverseOrder());
		for (int i = 0; i < all.length(); i++) {
			JSONObject status = all.getJSONObject(i);
			if (screenName.equalsIgnoreCase(status.getJSONObject("user").getString("screen_name"))) {
				newestFirst.put(status.getLong("id"), status);
			}
		}
		List<JSONObject> statuses = new ArrayList<JSONObject>(newestFirst.values());
		// Count is not capped, where the real API gives at most 200 per page; a count or page that
		// is not a number makes parseInt throw, and handle then replies 500.
		int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		JSONArray answer = new JSONArray();
		for (int i = (page - 1) * count; i < Math.min(page * count, statuses.size()); i++) {
			answer.put(statuses.get(i));
		}
		send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Values are kept as written and not percent-decoded, unlike the real API, so a
	 * percent-encoded screen_name never equals the name in statuses.json.
	 */
	private static Map<String, String> query(URI uri) {
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
