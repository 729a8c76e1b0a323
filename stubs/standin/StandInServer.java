/*
 * Stand-in for the two servers the app talks to and that can't be had here: the ringtone
 * vendor's site and Twitter. It listens on a free loopback port and is reached as an HTTP proxy
 * (http.proxyHost and http.proxyPort), so each request line holds the whole URL and it routes on
 * host and path.
 * - www.ringtone-vendor.example: GET /Ringtone/Jackson/NAME answers the file NAME from the
 *   folder given at its start, 404 when the folder has none. After dropAfter(n), the next such
 *   answer is sent chunked and the connection drops after n bytes of it, ending the stand-in.
 * - twitter.com: basic authentication against the accounts given at its start (401 otherwise);
 *   POST /friendships/create/NAME.xml makes the user follow NAME (403 when it already does); POST
 *   /statuses/update.xml records the form field status for the user (403 without it).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {

	private final HttpServer server;
	private final File folder;
	private final Map<String, String> accounts = new HashMap<>();
	private final Map<String, Set<String>> follows = new HashMap<>();
	private final Map<String, List<String>> statuses = new HashMap<>();
	private final List<String> requests = new ArrayList<>();
	private int dropAfter = -1;

	/** accounts are given as "user:password". */
	public StandInServer(File folder, String... accounts) throws IOException {
		this.folder = folder;
		for (String account : accounts) {
			String[] parts = account.split(":", 2);
			this.accounts.put(parts[0], parts[1]);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void dropAfter(int bytes) {
		dropAfter = bytes;
	}

	/** Each request as it arrived: method, host and raw path. */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized Set<String> follows(String user) {
		return new HashSet<>(follows.getOrDefault(user, new HashSet<>()));
	}

	public synchronized List<String> statuses(String user) {
		return new ArrayList<>(statuses.getOrDefault(user, new ArrayList<>()));
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost();
		String path = uri.getPath();
		requests.add(ex.getRequestMethod() + " " + host + uri.getRawPath());
		byte[] body = new byte[0];
		int status = 404;
		String prefix = "/Ringtone/Jackson/";
		if ("www.ringtone-vendor.example".equals(host) && path.startsWith(prefix)) {
			File file = new File(folder, path.substring(prefix.length()));
			if (file.isFile() && file.getParentFile().equals(folder)) {
				body = Files.readAllBytes(file.toPath());
				status = 200;
				if (dropAfter >= 0) {
					ex.sendResponseHeaders(status, 0);
					ex.getResponseBody().write(body, 0, Math.min(dropAfter, body.length));
					ex.getResponseBody().flush();
					server.stop(0);
					return;
				}
			}
		} else if ("twitter.com".equals(host)) {
			status = twitter(ex, path);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private int twitter(HttpExchange ex, String path) throws IOException {
		String user = user(ex.getRequestHeaders().getFirst("Authorization"));
		if (user == null) {
			return 401;
		}
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!"POST".equals(ex.getRequestMethod())) {
			return 404;
		}
		if (path.startsWith("/friendships/create/") && path.endsWith(".xml")) {
			String name = path.substring("/friendships/create/".length(), path.length() - 4);
			return follows.computeIfAbsent(user, u -> new HashSet<>()).add(name) ? 200 : 403;
		}
		if (path.equals("/statuses/update.xml")) {
			for (String field : form.split("&")) {
				if (field.startsWith("status=")) {
					String status = URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8);
					statuses.computeIfAbsent(user, u -> new ArrayList<>()).add(status);
					return 200;
				}
			}
			return 403;
		}
		return 404;
	}

	/** The user whose basic credentials match an account, else null. */
	private String user(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] parts = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
		return parts.length == 2 && parts[1].equals(accounts.get(parts[0])) ? parts[0] : null;
	}
}
