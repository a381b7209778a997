package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the position tracker server, which can't be had here: HTTPS on 127.0.0.1 with the
 * certificate in stubs/tracker.p12 (made for tracker.example), serving /t/i.php. A report with a
 * key k and numbers x (longitude), y (latitude), h (height), d (bearing) and s (speed) is kept, a
 * line on the output, and answered OK; any other is answered with an error line.
 * Start: java stubs/Tracker.java [port, 443 by default]
 */
public class Tracker {

	/** The accepted reports, one line each. */
	public static final List<String> reports = new CopyOnWriteArrayList<>();

	public static HttpsServer start(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/tracker.p12")) {
			keys.load(in, "tracker".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "tracker".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/t/i.php", Tracker::report);
		server.start();
		return server;
	}

	private static void report(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String answer;
		try {
			if (q.getOrDefault("k", "").isEmpty()) throw new IllegalArgumentException("no key");
			StringBuilder line = new StringBuilder("k=" + q.get("k"));
			for (String name : new String[] {"x", "y", "h", "d", "s"}) {
				line.append(' ').append(name).append('=').append(Double.parseDouble(q.get(name)));
			}
			reports.add(line.toString());
			System.out.println("report " + line);
			answer = "OK\n";
		} catch (RuntimeException e) {
			answer = "ERROR " + e + "\n";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
		System.out.println("tracker stand-in on https://127.0.0.1" + (args.length > 0 ? ":" + args[0] : "") + "/t/i.php");
	}
}
